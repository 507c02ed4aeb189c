/*
 * A list page that requests the company's activities, current or past by its mode, and fills a
 * RecyclerView through an adapter sharing its item list. The request is sent once from the
 * constructor after the list and click handler are set up. On success the items are replaced and
 * the adapter notified; on empty data or an error a placeholder with a mode-specific message and
 * image is shown. Tapping a row opens the detail screen with that row's bean.
 */
package com.brivalio.hdsec.breach;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.BreachMainBean;
import com.brivalio.hdsec.breach.adapter.BreachMainAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.view.BaseView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class BreachMainView extends BaseView {
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.iv_nodata_img)
    ImageView ivNodataImg;
    @BindView(R.id.tv_nodata_msg)
    TextView tvNodataMsg;
    @BindView(R.id.nodata)
    View nodata;

    private BreachMainAdapter adapter;
    /**
     * Shared by reference with the adapter, so it is changed in place and never reassigned.
     */
    private List<BreachMainBean.DataBean> items = new ArrayList<>();

    /**
     * Must be set before getData runs, because it picks the request flag and the placeholder text.
     */
    private int type =0;//0 最新活动，1 往期活动


    private void getData() {
        showLoading();
        AjaxParams params = new AjaxParams();
        // Mode is sent as isHistory, so 0 asks for current and 1 for past activities, while
        // isAdmin is always sent as 0.
        params.put("isHistory", String.valueOf(type));
        params.put("companyId", PrefStore.getInstance().get("key_customerid"));
        params.put("isAdmin", "0");
        ApiClient<BreachMainBean> client = new ApiClient<>();
        client.postWithCallback("http://service.example:8080/hdsec/singleItem/getActivityListSimple", params, new ApiClient.ResultCallback<BreachMainBean>() {
            @Override
            public void onSuccess(BreachMainBean response) {
                dismissLoading();
                // An empty list shows the placeholder and still runs the clear below, so old rows
                // disappear too.
                if (response.data.size() <= 0) {
                    nodata.setVisibility(View.VISIBLE);
                    if (type == 0) {
                        tvNodataMsg.setText("您的公司最近未发布活动，赶快登录小蜜后台发布试试吧！");
                        ivNodataImg.setImageResource(R.mipmap.ic_nodata_new_action);
                    } else {
                        tvNodataMsg.setText("无历史活动记录");
                        ivNodataImg.setImageResource(R.mipmap.ic_nodata_outwork_sign);
                    }
                } else {
                    nodata.setVisibility(View.GONE);
                }
                // Replaces the contents rather than appending, so repeated loads never duplicate
                // rows.
                items.clear();
                items.addAll(response.data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errorCode, String msg) {
                dismissLoading();
                // On error the placeholder is shown but items are left untouched, so rows from an
                // earlier load stay listed.
                nodata.setVisibility(View.VISIBLE);
                if (type == 0) {
                    tvNodataMsg.setText("您的公司最近未发布活动，赶快登录小蜜后台发布试试吧！");
                    ivNodataImg.setImageResource(R.mipmap.ic_nodata_new_action);
                } else {
                    tvNodataMsg.setText("无历史活动记录");
                    ivNodataImg.setImageResource(R.mipmap.ic_nodata_outwork_sign);
                }
            }
        }, BreachMainBean.class);
    }

    public BreachMainView(Context context,int type) {
        super(context, R.layout.layout_breach_main_view);
        ButterKnife.bind(this);
        // Set before getData, which reads it when building the request.
        this.type = type;
        adapter = new BreachMainAdapter(items);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
        bindItemClick();
         // The request starts as soon as the page is constructed, before the pager shows it.
         getData();
    }

    private void bindItemClick() {
        adapter.setMyOnItemClickListener(pos -> {
            Intent i = new Intent(getContext(), BreachDetailActivity.class);
            // pos indexes items, the same list the adapter draws, and the bean goes under the
            // "data" key that the detail screen reads with getSerializableExtra.
            i.putExtra("data", items.get(pos));
            getContext().startActivity(i);
        });
    }
}
