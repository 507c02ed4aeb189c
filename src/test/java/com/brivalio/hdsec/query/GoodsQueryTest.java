package com.brivalio.hdsec.query;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static com.brivalio.hdsec.query.QueryScreens.amoxicillin;
import static com.brivalio.hdsec.query.QueryScreens.click;
import static com.brivalio.hdsec.query.QueryScreens.items;
import static com.brivalio.hdsec.query.QueryScreens.rows;
import static com.brivalio.hdsec.query.QueryScreens.tap;
import static com.brivalio.hdsec.query.QueryScreens.texts;
import static com.brivalio.hdsec.query.QueryScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.brivalio.hdsec.util.LoadingDialog;
import com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Goods search, the rankings, near-expiry goods and the product detail, opened from the goods quick-query hub and computed by the server from its goods, stock and sales rows. */
@RunWith(RobolectricTestRunner.class)
public class GoodsQueryTest extends ServerTest {

    /** The goods quick-query of the store manager, at the first store (1001 东门店). */
    private static MdseQueryActivity hub() {
        return QueryScreens.hub(SignIn.Account.MANAGER);
    }

    /** The ranking has loaded its last page: no loading row ends its list and its loading overlay is gone (an answer still on its way would reach the next test's screens). */
    private static boolean loaded(RecyclerView rv) {
        return waitUntil(() -> rv.getAdapter().getItemViewType(rv.getAdapter().getItemCount() - 1) != EndlessRecyclerViewAdapter.TYPE_PENDING
                && !(ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing()));
    }

    private static long roleChecks() {
        return server.requests().stream().filter(r -> r.path.endsWith("getuserrole")).count();
    }

    @Test
    public void searchListsTheMatchingGoodsAndSaysWhenNothingMatches() {
        MdseSearchActivity search = (MdseSearchActivity) tap(hub(), R.id.imgt);
        ((EditText) search.findViewById(R.id.et_search)).setText("胶囊");
        click(search.findViewById(R.id.tv_search));
        RecyclerView rv = search.findViewById(R.id.rv);
        assertTrue(waitUntil(() -> rows(rv).contains("布洛芬缓释胶囊")));
        String shown = rows(rv);
        assertTrue(shown, shown.contains("阿莫西林胶囊"));
        assertFalse(shown, shown.contains("维生素C片"));

        ((EditText) search.findViewById(R.id.et_search)).setText("不存在的药");
        click(search.findViewById(R.id.tv_search));
        assertTrue(waitUntil(() -> search.findViewById(R.id.llytNoSearchResult).getVisibility() == View.VISIBLE));
        assertEquals("搜索无结果", ((TextView) search.findViewById(R.id.tvNoSearchResult)).getText().toString());
    }

    @Test
    public void theWeekRankingOrdersByAmountOrByQuantity() {
        MdseSaleRankActivity rank = (MdseSaleRankActivity) tap(hub(), R.id.rly_daysale);
        RecyclerView rv = rank.findViewById(R.id.rv);
        assertTrue("the first tab has loaded", loaded(rv));
        click(rank.findViewById(R.id.btn_center));
        // last 7 days at store 1001: amount 79.00 (5), 55.00 (10), 50.40 (3), 22.00 (1)
        assertTrue(waitUntil(() -> rows(rv).startsWith("1.（0.25g*24粒）阿莫西林胶囊\n79.00")));
        String byAmount = rows(rv);
        assertTrue(byAmount, byAmount.indexOf("维生素C片") < byAmount.indexOf("板蓝根颗粒")
                && byAmount.indexOf("板蓝根颗粒") < byAmount.indexOf("布洛芬缓释胶囊"));
        assertTrue(byAmount, byAmount.contains("79.00"));
        click(rank.findViewById(R.id.tv_change_order_by_sale_num));
        assertTrue(rows(rv), rows(rv).startsWith("1.（0.1g*100片）维生素C片"));
        assertTrue("the ranking has loaded its last page", loaded(rv));
    }

    @Test
    public void newGoodsOfTheLast30DaysAreGroupedByCategoryAndNumberedWithinEach() {
        MdseSaleRankActivity rank = (MdseSaleRankActivity) tap(hub(), R.id.rly_newmdse);
        RecyclerView rv = rank.findViewById(R.id.rv);
        assertTrue(waitUntil(() -> rows(rv).contains("维生素C片")));
        // first listed 5 and 20 days ago (呼吸) and 10 days ago (维矿); the older ware of 30 days before is not new
        assertEquals("呼吸\n1.（10g*20袋）板蓝根颗粒\n20天前\n2.（100片）复方甘草片\n5天前\n维矿\n1.（0.1g*100片）维生素C片\n10天前",
                rows(rv));
        assertTrue("the new goods have loaded their last page", loaded(rv));
    }

    @Test
    public void nearExpiryGoodsFallInTabsByMonthsLeft() {
        MdseQueryValidActivity valid = (MdseQueryValidActivity) tap(hub(), R.id.rly_validdays);
        RecyclerView rv = valid.findViewById(R.id.rv);
        assertTrue(waitUntil(() -> rows(rv).contains("阿莫西林胶囊")));
        // within a month: only batch A2301 of the amoxicillin (30 in stock); the later batch A2305 is not near expiry
        String month = rows(rv);
        assertTrue(month, month.contains("A2301") && month.contains("30"));
        assertFalse(month, month.contains("布洛芬缓释胶囊") || month.contains("A2305"));
        click(valid.findViewById(R.id.tv_tab1));
        assertTrue(waitUntil(() -> rows(rv).contains("布洛芬缓释胶囊")));
        click(valid.findViewById(R.id.tv_tab3));
        assertTrue(waitUntil(() -> rows(rv).contains("复方甘草片")));
        assertFalse(rows(rv).contains("阿莫西林胶囊"));
    }

    @Test
    public void theProductDetailShowsPriceStockBatchesAndWhatSellsWithIt() {
        SingleProductDetailActivity detail = amoxicillin(hub());
        assertTrue(waitUntil(() -> detail.findViewById(R.id.rlyt_psj).getVisibility() == View.VISIBLE));
        assertEquals("ID : W001", ((TextView) detail.findViewById(R.id.tv_id)).getText().toString());
        assertEquals("15.80元", ((TextView) detail.findViewById(R.id.tv_price)).getText().toString());
        // 30 + 12 in two batches at store 1001; 5 sold and 1 returned in 30 days
        assertEquals("42盒", ((TextView) detail.findViewById(R.id.tv_qty)).getText().toString());
        assertEquals("5盒", ((TextView) detail.findViewById(R.id.tv_j30t)).getText().toString());
        assertEquals("1盒", ((TextView) detail.findViewById(R.id.tv_d30t)).getText().toString());
        assertEquals("处方药柜", ((TextView) detail.findViewById(R.id.tv_stall_name)).getText().toString());
        assertEquals("九州通医药", ((TextView) detail.findViewById(R.id.tv_gys)).getText().toString());
        assertEquals("10.50元", ((TextView) detail.findViewById(R.id.tv_psj)).getText().toString());
        // back on the screen, it loads again: its contact card shows the ware's code once
        getInstrumentation().callActivityOnPause(detail);
        getInstrumentation().callActivityOnResume(detail);
        assertTrue(waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing())));
        click(detail.findViewById(R.id.tv_contact));
        View card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("6901000000011", ((TextView) card.findViewById(R.id.tv_popup_code)).getText().toString());
    }

    @Test
    public void theProductDetailShowsTheMarginOfItsPriceAndOfItsDistributionPrice() {
        // at the hub's store, as the search opens a ware it found
        hub();
        SingleProductDetailActivity detail = QueryScreens.open(SingleProductDetailActivity.class, new Intent().putExtra("wareid", "W002"));
        assertTrue(waitUntil(() -> "布洛芬缓释胶囊".contentEquals(((TextView) detail.findViewById(R.id.tv_product_name)).getText())));
        // price 22.00, distribution price 15.00, average purchase 12.00
        assertEquals("45.45%", ((TextView) detail.findViewById(R.id.tv_rate)).getText().toString());
        assertEquals("20.00%", ((TextView) detail.findViewById(R.id.tv_pxml)).getText().toString());
    }

    @Test
    public void aRoleWithoutThePriceRightsDoesNotSeeTheWholesalePrice() {
        MdseQueryActivity hub = QueryScreens.hub(SignIn.Account.CLERK);
        long before = roleChecks();
        SingleProductDetailActivity detail = amoxicillin(hub);
        assertTrue(waitUntil(() -> roleChecks() >= before + 6));
        assertTrue(waitUntil(() -> detail.findViewById(R.id.rlyt_psj).getVisibility() == View.GONE));
    }

    @Test
    public void otherStoresStockListsEachStoreHoldingTheWare() {
        MdseStoreStockActivity stock = (MdseStoreStockActivity) tap(amoxicillin(hub()), R.id.llyt_other_stock);
        ListView stores = stock.findViewById(R.id.lv);
        assertTrue(waitUntil(() -> items(stores).contains("西湖店")));
        String shown = items(stores);
        assertTrue(shown, shown.contains("1.（1001）东门店") && shown.contains("42") && shown.contains("2.（1002）西湖店"));
        assertFalse(shown, shown.contains("南山加盟店"));
    }
}
