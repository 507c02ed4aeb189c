/*
 * Shows the out-of-stock items of one store and lets the user flip their order. The store number
 * arrives in the intent's "busno" extra, and getData queries the "salesReportOfShopowner3" rows
 * for it on an IO thread. The rows are delivered on the main thread, where allRows keeps the
 * server order. displayRows, the list the adapter reads, is rebuilt from allRows either as is or
 * reversed. The sort control toggles originalOrder and rebuilds displayRows the same way.
 */
package com.brivalio.hdsec.report;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.report.adapter.StoreManagerReportOOSDetailAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

public class StoreManagerReportOOSDetailActivity extends BaseActivity {

    private String busno;

    @BindView(R.id.lv)
    ListView lv;

    @BindView(R.id.tv_msg)
    TextView tvMsg;

    @BindView(R.id.iv_sort)
    ImageView ivSort;

    @BindView(R.id.llyt_sort)
    LinearLayout llytSort;

    private List<List<String>> allRows = new ArrayList<>();
    private List<List<String>> displayRows = new ArrayList<>();

    private StoreManagerReportOOSDetailAdapter adapter;

    /**
     * True shows rows in server order and false shows them reversed, so rows A, B, C display as C,
     * B, A after one tap on the sort control.
     */
    private boolean originalOrder = true;

    private void getData() {
        showLoading();
        rx.Observable.create((rx.Observable.OnSubscribe<List>) emitter -> {
            List list = new ApiClient<>().queryRows("salesReportOfShopowner3", new net.tsz.afinal.http.AjaxParams("busno", busno));
            // An empty result is raised as an error with an empty message, which onError turns
            // into the generic load-failure text.
            if (CommonUtils.isEmptyNestedList(list)) {
                emitter.onError(new Throwable(""));
                return;
            }
            // The rows are handed to the main thread, where they are copied into allRows.
            emitter.onNext(list);
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<List>() {
                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        if (CommonUtils.isEmptyOrNull(e.getMessage())) {
                            alert(getResources().getString(R.string.load_data_failed));
                        } else {
                            alert(e.getMessage());
                        }
                    }

                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onNext(List list) {
                        allRows.clear();
                        allRows.addAll(list);
                        displayRows.clear();
                        // Lists.reverse gives a reversed view of allRows, and addAll copies its
                        // elements, so displayRows holds its own entries rather than sharing the
                        // view.
                        displayRows.addAll(originalOrder ? allRows : com.google.common.collect.Lists.reverse(allRows));
                        tvMsg.setText(String.format("共缺货%s品，只显示前100条记录", allRows.size()));
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_manager_report_oos_detail);
        setTitleText("缺货品种");

        busno = getIntent().getStringExtra("busno");

        // Binding must come before getData and the adapter setup, since both end up touching the
        // bound views.
        ButterKnife.bind(this);

        // The rows reach onNext through the main-thread scheduler after onCreate returns, and by
        // then the adapter below has been assigned.
        getData();

        adapter = new StoreManagerReportOOSDetailAdapter(displayRows);
        lv.setAdapter(adapter);
    }

    @OnClick(R.id.llyt_sort)
    public void sort() {
        originalOrder = !originalOrder;
        ivSort.setImageResource(originalOrder ? R.mipmap.ic_xqpz_down_disalble : R.mipmap.ic_xqpz_up_disalble);
        displayRows.clear();
        // Rebuilding from allRows, rather than reversing displayRows in place, means two taps
        // always restore the server order.
        displayRows.addAll(originalOrder ? allRows : com.google.common.collect.Lists.reverse(allRows));
        adapter.notifyDataSetChanged();
    }
}
