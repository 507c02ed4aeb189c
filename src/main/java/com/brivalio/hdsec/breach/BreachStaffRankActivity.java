/*
 * Lists the staff ranked within the picked store and shows that store's name above the list.
 * onCreate reads the time range and target type from the intent and sets the adapter over
 * staffList. getData then queries on an io thread and refills staffList on the main thread. The
 * request sends the selected ranges as they are, without the per-product filter that the
 * single-product screen applies.
 */
package com.brivalio.hdsec.breach;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.breach.adapter.BreachStaffRankAdapter;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import net.tsz.afinal.http.AjaxParams;


public class BreachStaffRankActivity extends BaseActivity {

    @BindView(R.id.rv)
    RecyclerView rv;

    private String busName;
    private String targetType;
    private String startTime;
    private String endTime;


    /**
     * Built over staffList itself, so onNext only needs to refill the list and notify.
     */
    BreachStaffRankAdapter rankAdapter;
    private List<List<String>> staffList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_breach_staff_rank);
        targetType = getIntent().getStringExtra("targetType");

        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        setTitleText("门店员工排名");
        showIssue("018");

        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rankAdapter = new BreachStaffRankAdapter(staffList);
        rv.setAdapter(rankAdapter);
        // The store name comes from stored preferences, not from the intent.
        busName = PrefStore.getInstance().get("key_mdse_query_busname");
        ((TextView)findViewById(R.id.tv_bus_name)).setText(busName);
        // Runs last, so the adapter is already set when results arrive.
        getData();
    }

    /**
     * An empty result is raised as an error, so it ends in onError: the loading indicator is
     * dismissed and the empty-data toast is shown.
     */
    private void getData() {
        showLoading();
        Observable.create((Observable.OnSubscribe<List<List<String>>>) subscriber -> {
            AjaxParams params = new AjaxParams();
            params.put("starttime", startTime);
            params.put("endtime", endTime);
            params.put("target_type", targetType);
            // The picked store's records, as the store detail selected them for its totals.
            params.put("range_list", new Gson().toJson(App.getInstance().selectedRangeList));
            List<List<String>> data = new ApiClient<>().queryRows("single_item_act_salerrank", params);
            if (CommonUtils.isEmptyNestedList(data)) {
                subscriber.onError(new Throwable(""));
            } else {
                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<List<String>>>() {
            @Override
            public void onError(Throwable t) {
                // Loading is dismissed here as well as in onCompleted, because only one of the two
                // runs for a given request.
                dismissLoading();
                ToastUtil.getInstance().showToast("数据为空，继续努力！");
            }

            @Override
            public void onCompleted() {
                dismissLoading();
            }

            @Override
            public void onNext(List<List<String>> lists) {
                // Clearing first makes each result replace the previous one instead of being
                // appended to it.
                staffList.clear();
                staffList.addAll(lists);
                rankAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 说明交互
     */
    @OnClick(R.id.bt_issue)
    public void issue() {
        alert("【员工排名】是根据参与本次活动门店内员工的销售业绩,按从高到低的顺序进行排序。");
    }
}
