/*
 * Loads the help tips of one module and lists them. The list view is bound to the empty row list
 * first; HelpTipsLoader fetches the tips, and the success callback refills that same list and then
 * refreshes the adapter. The loading indicator is dismissed on success and on failure, and a
 * failure leaves the empty view showing.
 */
package com.brivalio.hdsec.base;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.HelpfulTipsBean;
import com.brivalio.hdsec.util.HelpTipsLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帮助中心：显示某个功能模块（extra "moduleId"）的帮助说明（标题和内容）
 */
public class HelpCenterActivity extends BaseActivity {

    private ListView lvTips;
    /**
     * Backs the SimpleAdapter directly, so it is refilled in place and never replaced; each row
     * maps "title" and "content" to the two text views.
     */
    private final List<Map<String, String>> tips = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        setTitleText("帮助中心");
        lvTips = findViewById(R.id.lv_help_tips);
        lvTips.setAdapter(new SimpleAdapter(this, tips, R.layout.item_help_tip,
                new String[]{"title", "content"}, new int[]{R.id.tv_tip_title, R.id.tv_tip_content}));
        setEmptyView(lvTips, "暂无帮助信息", R.mipmap.ic_launcher);

        showLoading();
        HelpTipsLoader.loadHelpTips(getIntent().getStringExtra("moduleId"), new HelpTipsLoader.HelpTipsCallback() {
            @Override
            public void onSuccess(List<HelpfulTipsBean.DataBean.DatasBean> datasBeans) {
                dismissLoading();
                // Cleared first so the list holds only this reply's tips.
                tips.clear();
                for (HelpfulTipsBean.DataBean.DatasBean bean : datasBeans) {
                    Map<String, String> row = new HashMap<>();
                    row.put("title", bean.title);
                    row.put("content", bean.content);
                    tips.add(row);
                }
                ((SimpleAdapter) lvTips.getAdapter()).notifyDataSetChanged();
            }

            @Override
            public void onFail() {
                dismissLoading();
            }
        });
    }
}
