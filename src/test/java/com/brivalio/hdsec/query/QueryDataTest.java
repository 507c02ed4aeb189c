/*
 * Two checks of the server's data through the query screens. The first only requires the
 * merchant's "spsc" code to reach MdseQueryActivity. The second builds a store group from the
 * hub's switch screen and picks it, so the hub shows it as its store set. It then opens 缺货品种 and
 * compares the header's count with one computed by SQL over the same tables. Each hop uses follow
 * to open the activity the previous screen started. Screens.backFromAnotherApp is called on the
 * screen beneath before its refreshed content is awaited.
 */
package com.brivalio.hdsec.query;

import static com.brivalio.hdsec.query.QueryScreens.follow;
import static com.brivalio.hdsec.query.QueryScreens.waitUntil;
import static com.brivalio.hdsec.start.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.report.StoreManagerReportOOSDetailActivity;
import com.brivalio.hdsec.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The stand-in's data as the query screens read it: the merchant's 商品速查, a store group's 缺货品种. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QueryDataTest extends ServerTest {

    @Test
    public void theMerchantsGoodsQueryOpens() {
        Activity opened = SignIn.openCode(SignIn.as(SignIn.Account.MERCHANT), "spsc");
        assertTrue("refused: " + opened, opened instanceof MdseQueryActivity);
    }

    /** 东片区 (1001 and 1002, the direct-run stores) picked on the hub: 缺货品种 lists the goods both stores ran out of. */
    @Test
    public void aStoreGroupsOutOfStockGoodsList() throws Exception {
        MdseQueryActivity hub = QueryScreens.hub(SignIn.Account.MANAGER);
        Screens.tap(hub.findViewById(R.id.rly_busname));
        Activity switchStore = follow(hub);
        RecyclerView stores = switchStore.findViewById(R.id.recyclerview);
        // The switch screen's list fills asynchronously, so position 0 needs a view holder before
        // its nowNewTv button can be tapped.
        assertTrue(waitUntil(() -> stores.findViewHolderForAdapterPosition(0) != null));
        Screens.tap(stores.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.nowNewTv));
        Activity group = follow(switchStore);
        // The group form lists three stores; check_all_direct then selects the direct-run ones,
        // which the later name "东片区（2）" expects to number two.
        assertTrue(waitUntil(() -> ((RecyclerView) group.findViewById(R.id.create_group_list)).getAdapter().getItemCount() == 3));
        ((EditText) group.findViewById(R.id.create_group_name)).setText("东片区");
        Screens.tap(group.findViewById(R.id.check_all_direct));
        Screens.tap(group.findViewById(R.id.submit_create_group));
        assertTrue(waitUntil(group::isFinishing));
        Screens.backFromAnotherApp(switchStore, () -> { });
        assertTrue(waitUntil(() -> Screens.texts(stores).contains("东片区（2）")));
        Screens.tap(withText(stores, "东片区（2）"));
        assertTrue(waitUntil(switchStore::isFinishing));
        Screens.backFromAnotherApp(hub, () -> { });
        // contentEquals compares the CharSequence from getText directly, so no String conversion
        // is needed.
        assertTrue(waitUntil(() -> "东片区（2）".contentEquals(((TextView) hub.findViewById(R.id.tv_busname)).getText())));

        Screens.tap(hub.findViewById(R.id.rly_oos));
        StoreManagerReportOOSDetailActivity oos = (StoreManagerReportOOSDetailActivity) follow(hub);
        // The expected count is the distinct wares sold by 1001 or 1002 in the last 30 days that
        // have no positive stock row at the store that sold them. A ware missing at only one of
        // the two stores still counts.
        String count = server.sql().query("select cast(count(distinct s.wareid) as varchar) from q_sale s where s.busno in ('1001', '1002')"
                + " and s.saledate >= dateadd(day, -30, current_date) and not exists (select 1 from q_stock st where st.busno = s.busno"
                + " and st.wareid = s.wareid and st.qty > 0)").get(0).get(0);
        // The data must hold at least one such ware, or the header check below would not exercise
        // a real count.
        assertTrue(Integer.parseInt(count) > 0);
        // The header is "共缺货N品，只显示前100条记录" with N taken from the SQL; a count of 7 gives
        // "共缺货7品，只显示前100条记录".
        assertTrue(waitUntil(() -> ("共缺货" + count + "品，只显示前100条记录").contentEquals(((TextView) oos.findViewById(R.id.tv_msg)).getText())));
    }
}
