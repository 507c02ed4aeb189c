package com.brivalio.hdsec.breach;

import static com.brivalio.hdsec.start.Screens.onScreen;
import static com.brivalio.hdsec.start.Screens.texts;
import static com.brivalio.hdsec.start.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

/**
 * My results in the running activity and the commission paid out, for ERP user 010: 2 boxes a day
 * of W001 in store 1001 for 19 days at 2 yuan a box, paid out for the days up to 10 days ago.
 */
@RunWith(RobolectricTestRunner.class)
public class BreachMyResultTest extends BreachServerTest {

    @Test
    public void myResultsShowTheCommissionAndRankAndTheRecordsThePayouts() {
        BreachDetailActivity detail = openDetail(SignIn.Account.MANAGER);
        detail.findViewById(R.id.tv_result).performClick();
        BreachMyResultActivity mine = next(detail, BreachMyResultActivity.class);
        assertTrue(waitUntil(() -> "76".equals(text(mine, R.id.tv_all_money))
                && !"".equals(text(mine, R.id.tv_rank)), 10000));
        assertTrue(onScreen(mine.findViewById(R.id.ll_select_money)) && onScreen(mine.findViewById(R.id.ll_select_num)));
        assertEquals("已发放：40元", text(mine, R.id.tv_not_grant_money));
        // 38 boxes: more than 1001 (37), 1002 (29) and 1007 (19)
        assertEquals("1", text(mine, R.id.tv_rank));
        assertEquals("东门店", text(mine, R.id.tv_store_name));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.chart).getVisibility());

        mine.findViewById(R.id.tv_check_record).performClick();
        BreachBonusRecordActivity records = next(mine, BreachBonusRecordActivity.class);
        ListView list = records.findViewById(2131297383);
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 10 && texts(records.getWindow().getDecorView()).contains("36元"), 10000));
        // latest first: 10 days ago, 2 boxes
        assertEquals(List.of(LocalDate.now().minusDays(10) + " 00:00:00", "4元"), texts(list.getAdapter().getView(0, null, list)));
    }
}
