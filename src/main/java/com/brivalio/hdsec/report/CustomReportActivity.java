/*
 * Shows the user's defined reports as a paged, endlessly scrolling list and opens a detail screen
 * for a tapped report. onCreate wraps CustomReportAdapter in an EndlessRecyclerViewAdapter and
 * requests page 1. Reaching the end of the list calls getData(true) for the next page, and the
 * loading flag blocks overlapping requests. Each response appends rows to dataList, tells the
 * wrapper whether loading should continue, and shows an access dialog or an empty-list alert.
 */
package com.brivalio.hdsec.report;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.CustomReportListBean;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.report.adapter.CustomReportAdapter;
import com.brivalio.hdsec.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CustomReportActivity extends BaseActivity {

    @BindView(R.id.rv)
    RecyclerView rv;

    private List<CustomReportListBean.DataBean> dataList;
    private CustomReportAdapter adapter;
    private com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter endlessAdapter;
    /**
     * Set at the start of getData and cleared in both callbacks; the load-more callback skips new
     * requests while it is true.
     */
    private boolean loading;
    private int pageNum;
    private HdsecDialog dialogHelper;//dialog帮助类

    public CustomReportActivity() {
        dataList = new ArrayList<>();
        loading = false;
        pageNum = 1;
    }

    private void getData(boolean loadMore) {
        loading = true;
        // A fresh load clears the list and resets to page 1 so old rows never mix in; load more
        // keeps the rows and asks for the next page of 20.
        if (loadMore) {
            pageNum++;
        } else {
            dataList.clear();
            pageNum = 1;
        }
        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", "20");
        new ApiClient<CustomReportListBean>().postWithCallback("http://backend.example:8080/hdsec/report/listReportsDefined", params, new ApiClient.ResultCallback<CustomReportListBean>() {
            @Override
            public void onSuccess(CustomReportListBean bean) {
                // Passing true lets the wrapper ask for another page; an empty page passes false
                // and ends endless loading.
                if (bean.data != null && bean.data.size() > 0) {
                    dataList.addAll(bean.data);
                    endlessAdapter.onDataReady(true);
                } else {
                    endlessAdapter.onDataReady(false);
                }
                adapter.notifyDataSetChanged();

                loading = false;
                // Without access, the two-button dialog is shown; its helper is created on first
                // need and reused after that.
                if (!bean.jurisdiction) {
                    if (dialogHelper == null) {
                        dialogHelper = new HdsecDialog(CustomReportActivity.this);
                    }
                    dialogHelper.showTwoButtonDialog("提示",
                            "功能状态：未开通  \n开通方式：联系星河客服  \n功能特色：报表的查询条件、显示数据和样式可以根据使用者需求自定义。\n小蜜客服电话：12300000000",
                            "联系我们",
                            "确定",
                            confirm -> {
                                if (confirm) {
                                    Intent i = new Intent(Intent.ACTION_DIAL);
                                    i.setData(Uri.parse("tel:12300000000"));
                                    // A null result means no app can dial, so startActivity is
                                    // skipped rather than throwing ActivityNotFoundException.
                                    if (i.resolveActivity(getPackageManager()) != null) {
                                        startActivity(i);
                                    }
                                }
                            });
                } else if (dataList.size() <= 0) {
                    alert("您尚未发布报表，赶紧登录后台发布一个试试看吧！");
                }
            }

            @Override
            public void onError(String error, String errorEvent) {
                // A failed request also stops endless loading; the empty-list alert appears only
                // if no earlier page had rows.
                endlessAdapter.onDataReady(false);
                loading = false;
                if (dataList.size() <= 0) {
                    alert("您尚未发布报表，赶紧登录后台发布一个试试看吧！");
                }
            }
        }, CustomReportListBean.class);
    }

    private void setListener() {
        adapter.setMyOnItemClickListener(position -> {
            CustomReportListBean.DataBean data = dataList.get(position);
            Intent intent = new Intent();
            intent.setClass(this, CustomReportDetailActivity.class);
            intent.putExtra("reportsId", data.reportsId);
            intent.putExtra("reportsType", data.reportsType);
            intent.putExtra("haveDetail", data.sqlDetailId != null);
            intent.putExtra("title", data.name);
            startActivity(intent);
        });
    }

    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        // The menu button only shows an alert telling the user to publish reports from the backend
        // web page.
        alert("亲，请登录后台发布魔方报表！\n（网址：http://backend.example:8080/hdsec）");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_report);
        insertLog("报表","魔方报表");
        setTitleText("魔方报表");
        showMenuText("发布");
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new SpaceItemDecoration(1));
        adapter = new CustomReportAdapter(dataList);
        endlessAdapter = new com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter(this, adapter, () -> {
            if (!loading) {
                getData(true);
            }
        });
        rv.setAdapter(endlessAdapter);
        // setListener needs adapter, and getData's callbacks use both adapters, so these two calls
        // come last.
        setListener();
        getData(false);
    }

}
