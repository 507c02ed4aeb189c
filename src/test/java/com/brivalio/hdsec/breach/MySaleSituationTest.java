package com.brivalio.hdsec.breach;

import static com.brivalio.hdsec.start.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.myResults.MyResultsActivity;
import com.brivalio.hdsec.myResults.MySaleSituationActivity;
import com.brivalio.hdsec.query.MdseSearchActivity;
import com.brivalio.hdsec.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** The clerk's results page and the personal sales of one ware this month, as a clerk's goods search (type 0, from the clerk's results) opens it for 1002. */
@RunWith(RobolectricTestRunner.class)
public class MySaleSituationTest extends BreachServerTest {

    @Test
    public void showsWhatTheUserSoldOfTheWareThisMonth() {
        // the clerk's own 个人业绩 card, the goods search on it, the ware found
        Activity results = SignIn.openCard(SignIn.as(SignIn.Account.CLERK), "个人业绩");
        assertTrue(String.valueOf(results), results instanceof MyResultsActivity);
        assertEquals("个人业绩", text(results, R.id.title));
        // the header with its goods search stays on the page once the page scrolls down and back
        ScrollView page = results.findViewById(R.id.sv);
        page.scrollTo(0, page.getChildAt(0).getHeight());
        page.scrollTo(0, 0);
        assertTrue(Screens.onScreen(results.findViewById(R.id.tv_name)) && Screens.onScreen(results.findViewById(R.id.et_text)));
        // its tabs: 昨日 and 本月, 一级分类 and 二级分类, each with a width
        for (int tab : new int[] {R.id.llyt_report_label_1, R.id.llyt_report_label_2, R.id.llyt_category_level_1, R.id.llyt_category_level_2, R.id.rg}) {
            assertTrue(results.getResources().getResourceEntryName(tab), Screens.onScreen(results.findViewById(tab)));
        }
        Screens.click(results.findViewById(R.id.et_text));
        MdseSearchActivity search = next(results, MdseSearchActivity.class);
        assertTrue(Screens.onScreen(search.findViewById(R.id.et_search)) && Screens.onScreen(search.findViewById(R.id.tv_search)));
        ((EditText) search.findViewById(R.id.et_search)).setText("W003");
        Screens.click(search.findViewById(R.id.tv_search));
        RecyclerView found = search.findViewById(R.id.rv);
        assertTrue(waitUntil(() -> rows(found).contains("IDW003"), 10000));
        Screens.click(found.findViewHolderForAdapterPosition(0).itemView);
        MySaleSituationActivity screen = next(search, MySaleSituationActivity.class);
        assertTrue(waitUntil(() -> !"".equals(text(screen, R.id.tv_name)), 10000));
        // 1002 sells 2 bottles of W003 a day (30 yuan, 12 gross profit; the screen writes the ware's unit after each figure) on each of the last 10 days
        int days = Math.min(10, LocalDate.now().getDayOfMonth() - 1);
        assertEquals("维生素C片", text(screen, R.id.tv_name));
        assertEquals("0.1g*100片", text(screen, R.id.tv_spec));
        assertEquals(2 * days + "瓶", text(screen, R.id.tv_sale_qty));
        assertEquals(30 * days + "瓶", text(screen, R.id.tv_sale_amount));
        assertEquals(12 * days + "瓶", text(screen, R.id.tv_sale_profit));
    }
}
