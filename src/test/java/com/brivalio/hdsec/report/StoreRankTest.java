/*
 * Drives three store report screens against the shared test server as the manager account. Each
 * test opens a screen with QueryScreens.open and polls its list adapter with waitUntil until the
 * server's rows have loaded, then compares text joined by QueryScreens.items. The first test reads
 * the store's rank header, measure rows and other stores, the second filters the all-stores list
 * and follows a row, and the third checks the out-of-stock count line and its sort toggle.
 */
package com.brivalio.hdsec.report;

import static com.brivalio.hdsec.query.QueryScreens.click;
import static com.brivalio.hdsec.query.QueryScreens.items;
import static com.brivalio.hdsec.query.QueryScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.query.QueryScreens;
import com.brivalio.hdsec.util.PrefStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The store composite ranking, the ranking of all stores and a store's out-of-stock goods, from the server's sales and stock. */
@RunWith(RobolectricTestRunner.class)
public class StoreRankTest extends ServerTest {

    @Before
    public void signIn() {
        // Runs before every test, so each screen queries the server under the manager's session.
        SignIn.as(SignIn.Account.MANAGER);
    }

    @Test
    public void aStoresRankingShowsItsScoreMeasuresAndTheOtherStores() {
        StoreRankActivity rank = QueryScreens.open(StoreRankActivity.class, new Intent());
        ListView others = rank.findViewById(R.id.lv2);
        // The header and rows are filled asynchronously, so the wait for exactly three rows must
        // come before any view is read, or the asserts below would see empty views.
        assertTrue(waitUntil(() -> others.getAdapter().getCount() == 3));
        assertEquals("东门店", ((TextView) rank.findViewById(R.id.tv_busname)).getText().toString());
        assertEquals("1", ((TextView) rank.findViewById(R.id.tv_top_rank)).getText().toString());
        assertTrue(((TextView) rank.findViewById(R.id.tv_content)).getText().toString().contains("综合得分77.78，排名第1"));
        // The joined rows put each row's texts one per line in layout order, so the startsWith and
        // contains checks below depend on that order.
        String measures = items(rank.findViewById(R.id.lv));
        // the last 30 days' sales: 367 200 yuan, first of three and one place up on the 30 days before; customers second
        assertTrue(measures, measures.startsWith("销售额\n36.72万\n1\n+1\n100"));
        assertTrue(measures, measures.contains("客流量\n9000\n2\n-"));
        String stores = items(others);
        assertTrue(stores, stores.contains("得分：72.22 排名：2\n西湖店") && stores.contains("得分：50.00 排名：3\n南山加盟店"));
    }

    @Test
    public void theRankingOfAllStoresSearchesByNameAndOpensTheStoresRanking() {
        StoreRankActivity2 all = QueryScreens.open(StoreRankActivity2.class, new Intent());
        ListView list = all.findViewById(R.id.lv);
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 3));
        ((EditText) all.findViewById(R.id.et_search)).setText("西湖");
        click(all.findViewById(R.id.btn_search));
        // The count is read straight after the click with no wait, so the search is expected to
        // narrow the already loaded rows at once.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(items(list), items(list).contains("西湖店"));
        // Position 0 is the only row left after the filter.
        list.performItemClick(null, 0, 0);
        assertEquals(StoreRankActivity.class.getName(), shadowOf(all).getNextStartedActivity().getComponent().getClassName());
        // Besides starting the ranking screen, the click is expected to leave the chosen store's
        // number in PrefStore under this key.
        assertEquals("1002", PrefStore.getInstance().get("key_mdse_query_busno"));
    }

    @Test
    public void outOfStockGoodsAreThoseSoldLatelyWithNoStockLeft() {
        // The busno and busname extras choose the store whose out-of-stock goods are listed.
        StoreManagerReportOOSDetailActivity oos = QueryScreens.open(StoreManagerReportOOSDetailActivity.class,
                new Intent().putExtra("busno", "1002").putExtra("busname", "西湖店"));
        ListView list = oos.findViewById(R.id.lv);
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 2));
        assertEquals("共缺货2品，只显示前100条记录", ((TextView) oos.findViewById(R.id.tv_msg)).getText().toString());
        // best seller first
        assertTrue(items(list), items(list).indexOf("W003") < items(list).indexOf("W004"));
        // Tapping the sort area must reverse the order; the indexOf comparison only holds while
        // each goods code appears once in the joined text.
        click(oos.findViewById(R.id.llyt_sort));
        assertTrue(items(list), items(list).indexOf("W004") < items(list).indexOf("W003"));
    }
}
