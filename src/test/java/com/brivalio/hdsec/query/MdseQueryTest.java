package com.brivalio.hdsec.query;

import static com.brivalio.hdsec.query.QueryScreens.click;
import static com.brivalio.hdsec.query.QueryScreens.texts;
import static com.brivalio.hdsec.query.QueryScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The goods quick-query hub from Home's 商品速查: the store, the company's newest shares, and the role-gated rankings. */
@RunWith(RobolectricTestRunner.class)
public class MdseQueryTest extends ServerTest {

    @Test
    public void theHubShowsTheFirstStoreAndTheCompanysNewestSharePerWare() {
        MdseQueryActivity hub = QueryScreens.hub(SignIn.Account.MANAGER);
        assertEquals("东门店", ((TextView) hub.findViewById(R.id.tv_busname)).getText().toString());
        ListView shares = hub.findViewById(R.id.lv_new_share);
        // two wares shared in company C0001, newest first; C0003's share is not shown
        assertEquals(2, shares.getAdapter().getCount());
        String screen = texts(hub);
        assertTrue(screen, screen.indexOf("换季热销") < screen.indexOf("饭后服用") && screen.indexOf("换季热销") >= 0);
        assertFalse(screen, screen.contains("另一家公司"));
        // more than one store: the store switch is offered
        assertEquals(View.VISIBLE, hub.findViewById(2131297187).getVisibility());
    }

    /** Whether the view shows on the window once its list scrolls to it, as a user scrolls. */
    private static boolean onScreen(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Rect shown = new Rect();
        return view.getGlobalVisibleRect(shown) && shown.height() > 0;
    }

    @Test
    public void theHubsTilesAndTheSwitchScreensStoresShowUnderTheTitleBar() {
        MdseQueryActivity hub = QueryScreens.hub(SignIn.Account.MANAGER);
        assertTrue(onScreen(hub.findViewById(R.id.rly_daysale)));
        SwitchStoreActivity switchStore = (SwitchStoreActivity) QueryScreens.tap(hub, R.id.rly_busname);
        RecyclerView stores = switchStore.findViewById(R.id.recyclerview);
        assertTrue(waitUntil(() -> stores.getAdapter().getItemCount() > 1));
        stores.scrollToPosition(1);
        assertTrue(waitUntil(() -> stores.findViewHolderForAdapterPosition(1) != null
                && onScreen(stores.findViewHolderForAdapterPosition(1).itemView)));
    }

    @Test
    public void aRoleHoldingTheReportOpensTheRankingAndOneWithoutItIsRefused() {
        MdseQueryActivity hub = QueryScreens.hub(SignIn.Account.CLERK);
        click(hub.findViewById(R.id.rly_daysale));
        assertTrue(waitUntil(() -> shadowOf(hub).peekNextStartedActivity() != null));
        Intent rank = shadowOf(hub).getNextStartedActivity();
        assertEquals(MdseSaleRankActivity.class.getName(), rank.getComponent().getClassName());
        assertEquals(0, rank.getIntExtra("type", -1));
        assertEquals("1001", rank.getStringExtra("busno"));

        click(hub.findViewById(R.id.rly_stock));
        assertTrue(waitUntil(() -> "功能权限尚未打开，请联系公司管理员。".equals(QueryScreens.dialogMessage())));
        assertNull(shadowOf(hub).getNextStartedActivity());
    }
}
