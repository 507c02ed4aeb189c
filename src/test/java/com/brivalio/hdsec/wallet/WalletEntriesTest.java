package com.brivalio.hdsec.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.start.Screens;
import com.brivalio.hdsec.train.TrainYSMianActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** The wallet's ways to earn: the two training hubs. */
@RunWith(RobolectricTestRunner.class)
public class WalletEntriesTest extends ServerTest {

    /** The wallet reads 厂家培训 and 企业内训 (not their view names); 企业内训 opens the company's training hub. */
    @Test
    public void theWalletsTrainingEntriesReadAsTheirHubs() {
        SignIn.as(SignIn.Account.MANAGER);
        // as the Me tab's 小蜜钱包 opens it
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, new Intent(App.getContext(), WalletActivity.class)).setup().get();
        List<String> shown = Screens.texts(wallet.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("厂家培训", "企业内训"))
                && Collections.disjoint(shown, List.of("flo_train_mfrs", "flo_train_qynx")));
        Screens.click(wallet.findViewById(R.id.flo_train_qynx));
        Intent hub = shadowOf(wallet).getNextStartedActivity();
        assertEquals(TrainYSMianActivity.class.getName(), hub.getComponent().getClassName());
        assertEquals(1, hub.getIntExtra("type", 0));
    }
}
