/*
 * Lists the items that belong to one product category, numbered in order. The category name comes
 * from the launching intent's "name" extra. The rows come from the shared DataCache entry
 * "busiClsSaleTargetData", which must be filled before this screen opens; a missing entry yields
 * an empty list. Rows whose clsName equals that name are formatted into strings and shown through
 * a plain ArrayAdapter.
 */
package com.brivalio.hdsec.report;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BusiClsSaleTargetBean;
import com.brivalio.hdsec.util.DataCache;

import java.util.ArrayList;
import java.util.List;

/**报表-门店店长报表-品类详情页*/
public class StoreManagerReportCategoryPercentDetailActivity extends BaseActivity {

    private List<String> items = new ArrayList<>();

    private List<BusiClsSaleTargetBean.DataBean> dataList;

    private String className;

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.lv)
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_manager_report_category_percent_detail);
        setTitleText("品类详情");

        dataList = (List<BusiClsSaleTargetBean.DataBean>) DataCache.getInstance().get("busiClsSaleTargetData");
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        className = getIntent().getStringExtra("name");

        tvName.setText(String.format("%s品类包含的单品", className));

        // Only matching rows are counted, so the numbers stay consecutive: with classes A, B, A
        // and name A, the two lines read 1.（code）name and 2.（code）name.
        int num = 1;
        for(int i=0;i<dataList.size();i++){
            BusiClsSaleTargetBean.DataBean bean = dataList.get(i);
            if(className.equals(bean.clsName)){
                items.add(String.format("%s.（%s）%s", num, bean.itemCode, bean.itemName));
                num++;
            }
        }

        lv.setAdapter(new ArrayAdapter<String>(this, R.layout.item_category_percent_detail, R.id.tv_name, items));
    }
}
