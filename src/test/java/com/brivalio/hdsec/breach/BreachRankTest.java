/*
 * Walks from the activity detail into the store ranking, the item ranking with one item's staff
 * ranking, and one store's staff ranking, checking order and figures against the sales data.
 * storeDetail is the shared path into BreachStoreDetailActivity for two of the detail's entries.
 * It waits for the 60-day sales figure as the sign that the screen has loaded. Lists are read
 * through rows, which lays them out at phone size so that every row's text exists.
 */
package com.brivalio.hdsec.breach;

import static com.brivalio.hdsec.start.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The rankings of the running activity, computed by the server from the sales rows for the task
 * lists that the detail screen keeps: stores by completion of their task, items, the staff of an
 * item and the staff of the stores.
 */
@RunWith(RobolectricTestRunner.class)
public class BreachRankTest extends BreachServerTest {

    /**
     * The tile's view id decides which of the detail's entries opens the store screen.
     */
    private BreachStoreDetailActivity storeDetail(int tile) {
        BreachDetailActivity detail = openDetail(SignIn.Account.MANAGER);
        detail.findViewById(tile).performClick();
        BreachStoreDetailActivity store = next(detail, BreachStoreDetailActivity.class);
        // An empty 60-day figure means the screen's data has not arrived yet.
        assertTrue(waitUntil(() -> !"".equals(text(store, R.id.tv_60day_sale_money)), 10000));
        return store;
    }

    @Test
    public void storeRankingOrdersStoresByCompletionOfTheirTask() {
        BreachStoreDetailActivity summary = storeDetail(R.id.tv_xshz);
        summary.findViewById(R.id.llyt_store_rank).performClick();
        BreachStoreRankActivity rank = next(summary, BreachStoreRankActivity.class);
        RecyclerView list = rank.findViewById(R.id.rv);
        // Completion is actual sales over target, rounded to two decimals: 67/180 = 37.22%, 37/150
        // = 24.67%, 19/80 = 23.75%. The rows run in falling completion, and the targets are those
        // of companyRangeList.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 3, 10000));
        // medals for ranks 1 to 3; 1001: 67 of 180 boxes, 1002: 37 of 150, 1003: 19 of 80
        assertEquals(Arrays.asList(
                "东门店", "销售指标：180", "实际销售：67", "37.22%",
                "西湖店", "销售指标：150", "实际销售：37", "24.67%",
                "南山加盟店", "销售指标：80", "实际销售：19", "23.75%"), rows(list));
    }

    @Test
    public void itemRankingAndAnItemsStaffRanking() {
        BreachDetailActivity detail = openDetail(SignIn.Account.MANAGER);
        detail.findViewById(R.id.tv_sku_rank).performClick();
        BreachSkuRankActivity items = next(detail, BreachSkuRankActivity.class);
        RecyclerView byQty = page(items, R.id.vp, 0);
        // Two items are sold in the activity, ranked here by quantity.
        assertTrue(waitUntil(() -> byQty.getAdapter().getItemCount() == 2, 10000));
        List<String> shown = rows(byQty);
        // 84 boxes of 阿莫西林胶囊 is the sum of its staff's sales below: 38 + 19 + 18 + 9.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("阿莫西林胶囊", "销售量：84", "库存：50")));
        assertTrue(shown.toString(), shown.indexOf("维生素C片") > shown.indexOf("阿莫西林胶囊"));

        byQty.getChildAt(0).performClick();
        BreachSkuStaffRankActivity staff = next(items, BreachSkuStaffRankActivity.class);
        // The first row opens that item's staff ranking, which heads with its barcode.
        assertEquals("编码：6901000000011", text(staff, R.id.tv_code));
        RecyclerView staffByQty = page(staff, R.id.viewPager, 0);
        // Four staff members sold W001.
        assertTrue(waitUntil(() -> staffByQty.getAdapter().getItemCount() == 4, 10000));
        List<String> people = rows(staffByQty);
        // boxes of W001: 010 38, 1007 19, 1001 18, 1002 9
        assertTrue(people.toString(), people.indexOf("王店长（010）") < people.indexOf("周伟（1007）")
                && people.indexOf("周伟（1007）") < people.indexOf("张晓明（1001）") && people.indexOf("张晓明（1001）") < people.indexOf("张三（1002）"));
        // The rows name each seller's store, so both 东门店 and 南山加盟店 appear.
        assertTrue(people.toString(), people.containsAll(Arrays.asList("销售量：38", "东门店", "南山加盟店")));
    }

    @Test
    public void staffRankingOrdersTheStaffBySales() {
        BreachStoreDetailActivity store = storeDetail(R.id.tv_mdxq);
        store.findViewById(R.id.llyt_staff_rank).performClick();
        BreachStaffRankActivity rank = next(store, BreachStaffRankActivity.class);
        RecyclerView list = rank.findViewById(R.id.rv);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() > 0, 10000));
        // the picked store's (东门店) staff only: 010 950, 1002 525 yuan; not 西湖店's 1001 nor 南山加盟店's 1007
        List<String> shown = rows(list);
        // The list must hold exactly two rows, which shows that staff of other stores are left
        // out.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("王店长（010）", "销售额：950", "张三（1002）", "销售额：525")));
        assertEquals(shown.toString(), 2, list.getAdapter().getItemCount());
    }
}
