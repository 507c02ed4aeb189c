package com.brivalio.hdsec.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import io.rong.imkit.RongExtension;

/** The chat's input bar as the app sets up the IM: its "+" panel holds the app's own plug-ins. */
@RunWith(RobolectricTestRunner.class)
public class ChatPanelTest extends ServerTest {

    /** "+" offers 照片 and 推荐商品; 推荐商品 opens the product picker whose pick the chat sends as a card. */
    @Test
    public void thePlusPanelOffersTheRecommendedProductCard() {
        SignIn.as(SignIn.Account.MANAGER);
        // as a conversation row of the message centre opens it
        CustomChatActivity chat = Robolectric.buildActivity(CustomChatActivity.class,
                new Intent(App.getContext(), CustomChatActivity.class).putExtra("targetId", "9001")).setup().get();
        RongExtension bar = chat.findViewById(R.id.rc_extension);
        ArrayList<View> found = new ArrayList<>();
        bar.findViewsWithText(found, "+", View.FIND_VIEWS_WITH_TEXT);
        Screens.click(found.get(0));
        assertTrue(Screens.texts(bar).toString(), Screens.texts(bar).containsAll(java.util.List.of("照片", "推荐商品")));

        found.clear();
        bar.findViewsWithText(found, "推荐商品", View.FIND_VIEWS_WITH_TEXT);
        Screens.click(found.get(0));
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(RecommendCommodityActivity.class.getName(), pick.getComponent().getClassName());
    }
}
