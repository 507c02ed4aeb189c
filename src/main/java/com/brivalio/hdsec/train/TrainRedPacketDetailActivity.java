/*
 * Shows the reward claim details for one training source: onCreate reads the source id from the
 * launching intent, binds an adapter over a shared list, then posts the customer and source ids to
 * the server. On success the header text is filled with the two amounts and the list contents are
 * replaced in place, which the adapter picks up after notifyDataSetChanged. On failure only a
 * toast is shown and the list keeps its previous contents.
 */
package com.brivalio.hdsec.train;

import android.os.Bundle;
import android.text.Html;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.TrainRedPacketDetailBean;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.train.adapter.TrainRedPacketDetailAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 领取明细
 */
public class TrainRedPacketDetailActivity extends BaseActivity {
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.tv_msg)
    TextView tvMsg;
    private String sourceId;
    private List<TrainRedPacketDetailBean.DataBean> dataList = new ArrayList<>();
    private TrainRedPacketDetailAdapter adapter;
    private void getData() {
        showLoading();
        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("sourceId", sourceId);
        new ApiClient<TrainRedPacketDetailBean>().postWithCallback("http://server.example:8080/hdsec/api/training/listTrainRewards", params, new ApiClient.ResultCallback<TrainRedPacketDetailBean>() {
            @Override
            public void onSuccess(TrainRedPacketDetailBean bean) {
                // The first placeholder receives amount and the second residueAmount, each inside
                // a colored font tag that Html.fromHtml turns into styled text.
                tvMsg.setText(Html.fromHtml(String.format("共<font color='#29a6df'>%s</font>元，已领<font color='#29a6df'>%s</font>元", bean.amount, bean.residueAmount)));
                // Clearing before adding stops a repeated load from appending duplicates, and a
                // null data field leaves the list empty.
                dataList.clear();
                if (bean.data != null) {
                    dataList.addAll(bean.data);
                }
                adapter.notifyDataSetChanged();
                dismissLoading();
            }

            @Override
            public void onError(String errorNo, String strMsg) {
                dismissLoading();
                toast(R.string.unable_to_fetch_data);
            }
        }, TrainRedPacketDetailBean.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_red_packet_detail);
        setTitleText("领取明细");
        sourceId = getIntent().getStringExtra("id");
        // The adapter wraps this same list object, so the in-place changes made in getData reach
        // it. It must exist before getData runs, because the success callback calls
        // notifyDataSetChanged on it.
        adapter = new TrainRedPacketDetailAdapter(dataList);
        lv.setAdapter(adapter);
        getData();
    }
}
