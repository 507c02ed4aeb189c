/*
 * Robolectric tests of the goods quick-query hub opened from Home as a signed-in account. They
 * check the store and the newest shares the hub shows, and that its controls lie on screen. Its
 * search, ranking, goods detail and store switch each open with their first rows visible. For the
 * clerk role they check which reports open and which are refused. Each test gets the hub from
 * QueryScreens.hub and follows the screens it starts.
 */
package com.brivalio.hdsec.query;

import static com.brivalio.hdsec.query.QueryScreens.click;
import static com.brivalio.hdsec.query.QueryScreens.texts;
import static com.brivalio.hdsec.query.QueryScreens.waitUntil;
import static com.brivalio.hdsec.start.Screens.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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
        // Checks that 换季热销 is present and comes before 饭后服用, so the newest share is listed first.
        assertTrue(screen, screen.indexOf("换季热销") < screen.indexOf("饭后服用") && screen.indexOf("换季热销") >= 0);
        assertFalse(screen, screen.contains("另一家公司"));
        // more than one store: the store switch is offered
        assertEquals(View.VISIBLE, hub.findViewById(2131297187).getVisibility());
    }

    @Test
    public void theQuickQuerysControlsShowInTheWindowSayWhatTheyDoAndATypedWordSearches() {
        MdseQueryActivity hub = QueryScreens.hub(SignIn.Account.MANAGER);
        assertTrue(onScreen(hub.findViewById(R.id.rly_daysale)));
        // the grey box opens the scanner and says so; the icon opens the search
        assertEquals("扫码", ((TextView) hub.findViewById(R.id.btnt)).getText().toString());
        assertEquals("搜索", hub.findViewById(R.id.imgt).getContentDescription().toString());
        // The grey box labelled 扫码 starts the scanner screen, not the search.
        assertTrue(QueryScreens.tap(hub, R.id.btnt) instanceof com.brivalio.hdsec.me.ScanActivity);

        MdseSearchActivity search = (MdseSearchActivity) QueryScreens.tap(hub, R.id.imgt);
        assertTrue(onScreen(search.findViewById(R.id.et_search)) && onScreen(search.findViewById(R.id.tv_search)));
        ((EditText) search.findViewById(R.id.et_search)).setText("胶囊");
        click(search.findViewById(R.id.tv_search));
        RecyclerView found = search.findViewById(R.id.rv);
        assertTrue(waitUntil(() -> QueryScreens.rows(found).contains("阿莫西林胶囊")));
        // twoRowsShow checks that the result list shows its first rows in the window without
        // scrolling.
        assertTrue(QueryScreens.twoRowsShow(found));

        MdseSaleRankActivity rank = (MdseSaleRankActivity) QueryScreens.tap(hub, R.id.rly_daysale);
        RecyclerView ranked = rank.findViewById(R.id.rv);
        click(rank.findViewById(R.id.btn_center));
        assertTrue(waitUntil(() -> QueryScreens.rows(ranked).contains("维生素C片")));
        assertTrue(QueryScreens.twoRowsShow(ranked));

        // the goods detail under its bar: the store switch, other stores' stock, the combined use and the comment bar
        SingleProductDetailActivity detail = QueryScreens.amoxicillin(hub);
        if (detail.findViewById(R.id.iv_guide).isShown()) {
            click(detail.findViewById(R.id.iv_guide));
        }
        // Each control is checked in turn, and a failure is reported with the view's resource
        // entry name.
        for (int id : new int[] {R.id.tv_switch_store, R.id.llyt_other_stock, R.id.tv_UniteUse, R.id.rlyt_comment,
                R.id.tv_search_text, R.id.tv_send_comment}) {
            assertTrue(detail.getResources().getResourceEntryName(id), onScreen(detail.findViewById(id)));
        }

        // 切换门店: its header and its first store show at once
        SwitchStoreActivity switchStore = (SwitchStoreActivity) QueryScreens.tap(hub, R.id.rly_busname);
        RecyclerView stores = switchStore.findViewById(R.id.recyclerview);
        // More than one store must load before the header and first-row check is meaningful.
        assertTrue(waitUntil(() -> stores.getAdapter().getItemCount() > 1));
        assertTrue(QueryScreens.twoRowsShow(stores));
    }

    @Test
    public void aRoleHoldingTheReportOpensTheRankingAndOneWithoutItIsRefused() {
        MdseQueryActivity hub = QueryScreens.hub(SignIn.Account.CLERK);
        click(hub.findViewById(R.id.rly_daysale));
        // The ranking opens only after the server has answered the role check, so the test waits
        // for the started intent.
        assertTrue(waitUntil(() -> shadowOf(hub).peekNextStartedActivity() != null));
        Intent rank = shadowOf(hub).getNextStartedActivity();
        assertEquals(MdseSaleRankActivity.class.getName(), rank.getComponent().getClassName());
        // The ranking's type extra 0 with busno 1001 asks for the sales ranking of the hub's
        // store.
        assertEquals(0, rank.getIntExtra("type", -1));
        assertEquals("1001", rank.getStringExtra("busno"));

        click(hub.findViewById(R.id.rly_stock));
        // The clerk lacks the stock report, so a refusal dialog shows and no screen is started.
        assertTrue(waitUntil(() -> "功能权限尚未打开，请联系公司管理员。".equals(QueryScreens.dialogMessage())));
        assertNull(shadowOf(hub).getNextStartedActivity());
    }
}
