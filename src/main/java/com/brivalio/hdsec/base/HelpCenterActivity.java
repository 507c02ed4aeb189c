package com.brivalio.hdsec.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.adapter.CommonViewHolder;
import com.brivalio.hdsec.base.adapter.SimpleListAdapter;
import com.brivalio.hdsec.bean.HelpfulTipsBean;
import com.brivalio.hdsec.util.HelpTipsLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Help for one module (extra "moduleId", opened from a screen's help icon): the module's help
 * tips, each a title and its text, from HelpTipsLoader's cache refreshed from the server.
 */
public class HelpCenterActivity extends BaseActivity {
    private final List<HelpfulTipsBean.DataBean.DatasBean> tips = new ArrayList<>();
    private SimpleListAdapter<HelpfulTipsBean.DataBean.DatasBean> adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        setTitleText("帮助中心");
        emptyView = findViewById(R.id.tv_empty_view);
        ListView listView = findViewById(R.id.lv);
        adapter = new SimpleListAdapter<HelpfulTipsBean.DataBean.DatasBean>(this, tips, R.layout.item_help_tip) {
            @Override
            public void convert(CommonViewHolder holder, HelpfulTipsBean.DataBean.DatasBean item, int position) {
                holder.setText2(R.id.tv_title, item.title);
                holder.setText2(R.id.tv_content, item.content);
            }
        };
        listView.setAdapter(adapter);
        loadTips(getIntent().getStringExtra("moduleId"));
    }

    private void loadTips(String moduleId) {
        showLoading();
        HelpTipsLoader.loadHelpTips(moduleId, new HelpTipsLoader.HelpTipsCallback() {
            @Override
            public void onSuccess(List<HelpfulTipsBean.DataBean.DatasBean> datasBeans) {
                dismissLoading();
                tips.clear();
                if (datasBeans != null) {
                    tips.addAll(datasBeans);
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(tips.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail() {
                dismissLoading();
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }
}
