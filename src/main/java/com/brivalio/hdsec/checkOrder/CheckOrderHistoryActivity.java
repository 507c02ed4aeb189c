/*
 * Lists past bills fetched from the server, and opens the tapped one in CheckOrderAddActivity in
 * history mode. onCreate attaches the adapter to dataList, then getData fills that same list on a
 * background thread and refreshes the adapter on the main thread. Each row is a list of strings.
 * An empty result is handled as an error and shows the no-data panel.
 */
package com.brivalio.hdsec.checkOrder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.checkOrder.adapter.CheckOrderAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

/**
 * 历史单据
 */

public class CheckOrderHistoryActivity extends BaseActivity {

    @BindView(R.id.lv)
    ListView lv;
    /**
     * Given to the adapter once; getData clears and refills this object and never replaces it.
     */
    private List<List<String>> dataList = new ArrayList<>();
    private CheckOrderAdapter adapter;
    @BindView(R.id.rlyt_nodata)
    RelativeLayout rlytNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_order_history);
        setTitleText("历史单据");
        adapter = new CheckOrderAdapter(dataList, 1);
        lv.setAdapter(adapter);
        getData();
        lv.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, CheckOrderAddActivity.class);
            intent.putExtra("type", 2);//历史单据
            // The row must be an ArrayList for this cast to succeed; the whole row is passed as
            // "detailData" together with type 2.
            intent.putStringArrayListExtra("detailData", (ArrayList<String>) dataList.get(position));
            startActivity(intent);
        });
    }

    private void getData() {
        showLoading();
        // Cleared before the request so that a reload does not append to the old rows.
        dataList.clear();
        // load on a background thread, deliver results on the main thread
        rx.Observable.create((rx.Observable.OnSubscribe<List<List<String>>>) emitter -> {
            ApiClient client = new ApiClient();
            List<List<String>> data = client.queryRows("hookSheet_his_bill_v2", null);
            // An empty or missing result goes to onError, so the no-data panel also serves as the
            // empty state, and onCompleted is not called on that path.
            if (CommonUtils.isEmptyNestedList(data)) {
                emitter.onError(new Throwable(""));
            } else {
                emitter.onNext(data);
                emitter.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<List<List<String>>>() {
                    @Override
                    public void onError(Throwable e) {
                        // Each path ends with dismissLoading: onError here, onCompleted on
                        // success.
                        rlytNoData.setVisibility(View.VISIBLE);
                        dismissLoading();
                    }

                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onNext(List<List<String>> result) {
                        // Hides the panel in case an earlier load had shown it.
                        rlytNoData.setVisibility(View.GONE);
                        dataList.addAll(result);
                        adapter.notifyDataSetChanged();
                    }
                });

    }

}
