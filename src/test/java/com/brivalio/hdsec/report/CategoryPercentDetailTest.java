package com.brivalio.hdsec.report;

import static com.brivalio.hdsec.query.QueryScreens.items;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.BusiClsSaleTargetBean;
import com.brivalio.hdsec.query.QueryScreens;
import com.brivalio.hdsec.util.DataCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The category detail lists, numbered, the goods of the category picked on the results screen. */
@RunWith(RobolectricTestRunner.class)
public class CategoryPercentDetailTest {

    private static BusiClsSaleTargetBean.DataBean item(String cls, String code, String name) {
        BusiClsSaleTargetBean.DataBean bean = new BusiClsSaleTargetBean.DataBean();
        bean.clsName = cls;
        bean.itemCode = code;
        bean.itemName = name;
        return bean;
    }

    @Test
    public void onlyThePickedCategorysGoodsAreListedAndNumberedWithoutGaps() {
        List<BusiClsSaleTargetBean.DataBean> targets = new ArrayList<>();
        targets.add(item("呼吸", "W004", "复方甘草片"));
        targets.add(item("维矿", "W003", "维生素C片"));
        targets.add(item("呼吸", "W005", "板蓝根颗粒"));
        // as the results screen hands them on
        DataCache.getInstance().put("busiClsSaleTargetData", targets);
        StoreManagerReportCategoryPercentDetailActivity detail = QueryScreens.open(StoreManagerReportCategoryPercentDetailActivity.class,
                new Intent().putExtra("name", "呼吸"));
        assertEquals("呼吸品类包含的单品", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1.（W004）复方甘草片\n2.（W005）板蓝根颗粒\n", items((ListView) detail.findViewById(R.id.lv)));
    }
}
