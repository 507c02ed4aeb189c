package com.brivalio.hdsec.breach;

import static com.brivalio.hdsec.start.Screens.inWindow;
import static com.brivalio.hdsec.start.Screens.tap;
import static com.brivalio.hdsec.start.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.myResults.MyResultsActivity;
import com.brivalio.hdsec.myResults.MyResultsRankActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The monthly staff ranking, opened from an employee's personal results: every saler of the
 * company's stores by this month's sales, highest first; a search keeps the matching saler. Each row shows its
 * rank, name, store and both sums whole in the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyResultsRankTest extends BreachServerTest {

    @Test
    public void rankingOrdersTheStaffByThisMonthsSalesAndSearchKeepsTheMatch() {
        MyResultsActivity mine = (MyResultsActivity) SignIn.openCard(SignIn.as(SignIn.Account.MANAGER), "员工业绩");
        tap(mine.findViewById(R.id.title_menu_tv));
        MyResultsRankActivity rank = next(mine, MyResultsRankActivity.class);
        RecyclerView list = rank.findViewById(R.id.rv);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() > 0, 10000));
        for (int row = 0; row < list.getChildCount(); row++) {
            for (int id : new int[] {R.id.tv_rank, R.id.tv_name, R.id.tv_store_name, R.id.tv_sum, R.id.tv_sum2}) {
                TextView v = list.getChildAt(row).findViewById(id);
                assertTrue(v.getText() + " whole in the window", inWindow(v) && v.getLineCount() == 1);
            }
        }
        List<String> shown = rows(list);
        List<Double> sums = new ArrayList<>();
        for (String t : shown) {
            if (t.endsWith("元") && sums.size() < 8) {
                sums.add(Double.parseDouble(t.substring(0, t.length() - 1)));
            }
        }
        // this month's and last month's sums of each row: this month's go down the list
        assertEquals(shown.toString(), 8, sums.size());
        assertTrue(shown.toString(), sums.get(0) >= sums.get(2) && sums.get(2) >= sums.get(4) && sums.get(4) >= sums.get(6));
        assertEquals("1", shown.get(0));

        EditText search = rank.findViewById(R.id.et_search);
        search.setText("王");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 1, 10000));
        assertTrue(rows(list).contains("王店长（010）"));
    }
}
