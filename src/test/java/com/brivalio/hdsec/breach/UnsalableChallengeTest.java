package com.brivalio.hdsec.breach;

import static com.brivalio.hdsec.start.Screens.texts;
import static com.brivalio.hdsec.start.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.unsalableChallenge.UCMainActivity2;
import com.brivalio.hdsec.unsalableChallenge.UCRankActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The unsalable-goods challenge for an executive: the stores' challenges of the last 30 days
 * (1001: 30 boxes of W005 at 12 yuan, 1002: 20 boxes), then the store and staff rankings by what
 * was sold of the challenged goods (1001: 15 boxes, 180 yuan of a stock of 40; 1002: 10, 120, of 15).
 */
@RunWith(RobolectricTestRunner.class)
public class UnsalableChallengeTest extends BreachServerTest {

    private static List<String> listed(ListView list) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return shown;
    }

    @Test
    public void storeHubAndTheStoreAndStaffRankings() {
        UCMainActivity2 hub = Robolectric.buildActivity(UCMainActivity2.class, new Intent().putExtra("type", 1)).setup().get();
        RecyclerView stores = hub.findViewById(R.id.rv);
        assertTrue(waitUntil(() -> stores.getAdapter().getItemCount() == 2, 10000));
        assertEquals(Arrays.asList("1、（1001）东门店", "1", "360", "2、（1002）西湖店", "1", "240"), rows(stores));

        hub.findViewById(R.id.bt_rank_one).performClick();
        UCRankActivity storeRank = next(hub, UCRankActivity.class);
        ListView byStore = storeRank.findViewById(R.id.lv);
        assertTrue(waitUntil(() -> byStore.getAdapter() != null && byStore.getAdapter().getCount() == 2, 10000));
        List<String> shown = listed(byStore);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("15", "180", "10", "120")));
        assertTrue(shown.toString(), shown.indexOf("180") < shown.indexOf("120"));
        String summary = text(storeRank, R.id.tv_summary);
        // 2 challenges, 50 boxes challenged, 3 accepted on consignment, 25 sold for 300 yuan, 25 of 55 in stock
        assertTrue(summary, summary.contains("共挑战2个滞销品") && summary.contains("接受代销总数3")
                && summary.contains("累计消化库存量25") && summary.contains("消耗库存总金额300") && summary.contains("454.55‰"));

        hub.findViewById(R.id.bt_rank_two).performClick();
        UCRankActivity staffRank = next(hub, UCRankActivity.class);
        ListView byStaff = staffRank.findViewById(R.id.lv);
        assertTrue(waitUntil(() -> byStaff.getAdapter() != null && byStaff.getAdapter().getCount() == 2, 10000));
        List<String> staff = listed(byStaff);
        assertTrue(staff.toString(), staff.containsAll(Arrays.asList("15", "180", "10", "120")));
    }
}
