package com.brivalio.hdsec.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BreachShareBean;
import com.brivalio.hdsec.query.list.ShareAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.PrefStore;

import java.util.ArrayList;
import java.util.List;

/**
 * All goods shares ("更多" on the goods quick-query hub): the same share/listTypeSharesUnique
 * request as the hub's newest-share list, shown in full. A tap opens the shared item's detail.
 */
public class MdseQueryShareListActivity extends BaseActivity {

    private ListView lvShare;
    private ShareAdapter shareAdapter;
    private List<BreachShareBean.DataBean> shareList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mdse_query_share_list);
        setTitleText("最新分享");
        lvShare = findViewById(R.id.lv_share);
        shareAdapter = new ShareAdapter(shareList);
        lvShare.setAdapter(shareAdapter);
        lvShare.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, SingleProductDetailActivity.class);
            intent.putExtra("wareid", shareList.get(position).sourceId);
            startActivity(intent);
        });
        loadShares();
    }

    private void loadShares() {
        showLoading();
        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        params.put("sourceType", "2");
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        new ApiClient<BreachShareBean>().postWithCallback("http://api.example:8080/hdsec/share/listTypeSharesUnique", params, new ApiClient.ResultCallback<BreachShareBean>() {
            @Override
            public void onSuccess(BreachShareBean result) {
                dismissLoading();
                shareList.clear();
                if (result != null && result.data != null) {
                    shareList.addAll(result.data);
                }
                shareAdapter.notifyDataSetChanged();
                findViewById(R.id.tv_no_share).setVisibility(shareList.size() > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onError(String errorCode, String message) {
                dismissLoading();
                findViewById(R.id.tv_no_share).setVisibility(View.VISIBLE);
            }
        }, BreachShareBean.class);
    }
}
