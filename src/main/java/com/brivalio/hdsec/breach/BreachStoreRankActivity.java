/*
 * Shows a ranking of stores for one activity, either company-wide or within the user's region,
 * chosen by the "type" intent extra. onCreate reads the query window and target type from the
 * intent, sets the title and help marker, wires the adapter to the shared rankRows list and then
 * calls getData. getData runs the query on an io thread and delivers rows on the main thread,
 * where they replace the contents of rankRows in place. onDestroy unsubscribes so no callback
 * reaches a destroyed screen.
 */
package com.brivalio.hdsec.breach;

import com.brivalio.hdsec.R;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.breach.adapter.OrgSalesProgressAdapter;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import net.tsz.afinal.http.AjaxParams;


/**
 * 门店排名 & 本区域门店排名 页面
 */
public class BreachStoreRankActivity extends BaseActivity {
    @BindView(R.id.rv)
    RecyclerView rv;

    /**
     * Sent to the server as target_type and also given to the adapter, so the rows and their
     * display use the same target type.
     */
    private String targetType;

    /**
     * The adapter holds this same list instance, so results are copied into it rather than
     * assigned; a new list here would leave the adapter showing the old one.
     */
    private List<List<String>> rankRows = new ArrayList<>();
    private OrgSalesProgressAdapter adapter;
    // 参数
    private String busNos;
    private String startTime;
    private String endTime;

    private int type;

    private Subscription rankSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_breach_store_rank);

        // Holds entries joined by "|", each of the form "code,storeNo"; only read when type is 0.
        busNos = PrefStore.getInstance().get("key_mdse_query_busno");

        targetType = getIntent().getStringExtra("targetType");
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");

        // A missing extra falls back to 1, the company-wide ranking.
        type = getIntent().getIntExtra("type", 1);//0为本区域门店排名，1为门店排名

        if (type == 1) {
            setTitleText("门店排名汇总");
            showIssue("017");
        } else {
            setTitleText("区域门店排名");
            showIssue("031");
        }
        /* 使用listView形式  */
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrgSalesProgressAdapter(rankRows, targetType);
        rv.setAdapter(adapter);

        getData();
    }

    @Override
    protected void onDestroy() {
        if (rankSubscription != null) {
            rankSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @OnClick(R.id.iv_issue)
    public void issue() {
        // Type 0 is the regional ranking, so its help text speaks of regional stores; every other
        // value gets the company-wide wording.
        if (type == 0) {
            alert("【门店排名】是根据参与本次活动区域门店在全公司的指标完成率，按从高到低的顺序进行排序。");
        } else {
            alert("【门店排名】是根据参与本次活动门店在全公司的指标完成率，按从高到低的顺序进行排序。");
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        showLoading();
        // Kept so onDestroy can cancel the request if the screen closes before the result arrives.
        rankSubscription = Observable.create((Observable.OnSubscribe<List<List<String>>>) subscriber -> {
            ContactDataManager.getInstance().getOrgBusiByBusno("");
            AjaxParams params = new AjaxParams();
            params.put("starttime", startTime);
            params.put("endtime", endTime);
            params.put("target_type", targetType);
            List<List<String>> result = null;
            if (type == 0) {
                // Each entry must contain a comma, since index 1 of its split is taken unguarded;
                // for example "A,1002|B,1005" yields ["1002","1005"], sent as a JSON array.
                String[] given_busnos = busNos.split("\\|");
                String[] realBusnos = new String[given_busnos.length];
                // 每项形如 "编号,门店号"，取逗号后的门店号
                for (int i = 0; i < given_busnos.length; i++) {
                    realBusnos[i] = given_busnos[i].split(",")[1];
                }
                params.put("busno", new Gson().toJson(realBusnos));
                // The regional query also sends the area range list; the company query below sends
                // the company range list instead.
                params.put("range_list", new Gson().toJson(App.getInstance().areaRangeList));
                result = new ApiClient<List<List<String>>>().queryRows("single_item_act_area_shoprankdis", params);
            } else {
                //门店排名
                params.put("range_list", new Gson().toJson(App.getInstance().companyRangeList));
                result = new ApiClient<List<List<String>>>().queryRows("single_item_act_company_shoprank", params);
            }
            // An empty result goes to onError, so the user sees the "no data" toast rather than a
            // blank list.
            if (CommonUtils.isEmptyNestedList(result)) {
                subscriber.onError(new Throwable(""));
            } else {
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<List<String>>>() {
                    @Override
                    public void onError(Throwable e) {
                        // Both onError and onCompleted hide the loading indicator, because each
                        // request ends in exactly one of them.
                        dismissLoading();
                        ToastUtil.getInstance().showToast("数据为空，继续努力！");
                    }

                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onNext(List<List<String>> data) {
                        rankRows.clear();
                        rankRows.addAll(data);
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
