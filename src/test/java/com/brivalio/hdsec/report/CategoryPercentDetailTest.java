package com.brivalio.hdsec.report;

import static com.brivalio.hdsec.query.QueryScreens.items;
import static com.brivalio.hdsec.query.QueryScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.ServerTest;
import com.brivalio.hdsec.SignIn;
import com.brivalio.hdsec.myResults.MyResultsActivity;
import com.brivalio.hdsec.query.QueryScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The category detail lists, numbered, the goods of the key category picked on the user's results screen. */
@RunWith(RobolectricTestRunner.class)
public class CategoryPercentDetailTest extends ServerTest {

    @Test
    public void onlyThePickedCategorysGoodsAreListedAndNumberedWithoutGaps() {
        SignIn.as(SignIn.Account.MANAGER);
        // my results (个人业绩) list the manager's key categories: 抗感染 (W001), then 呼吸 (W005)
        MyResultsActivity results = QueryScreens.open(MyResultsActivity.class, new Intent());
        ListView categories = results.findViewById(R.id.lv_percent);
        assertTrue(waitUntil(() -> categories.getAdapter().getCount() == 2));
        categories.performItemClick(null, 1, 1);
        StoreManagerReportCategoryPercentDetailActivity detail = (StoreManagerReportCategoryPercentDetailActivity) QueryScreens.follow(results);
        assertEquals("呼吸品类包含的单品", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        // the second target, numbered first
        assertEquals("1.（W005）板蓝根颗粒\n", items((ListView) detail.findViewById(R.id.lv)));
    }
}
