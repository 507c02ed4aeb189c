/*
 * Shows one store's composite ranking for the current month: a headline with score and rank, a
 * six-row summary list and a ranking list of the remaining rows. Each time the screen resumes,
 * loadBus asks getBus for the current store number and name, shows the name and calls getData.
 * getData clears both lists, queries "salesBusnoRankReport" for that store on an IO thread and
 * splits the rows on the main thread. In onCreate, an admin has the summary adapter unlocked
 * directly, while any other user triggers a role request whose reply goes to StoreRankCallback.
 */
package com.brivalio.hdsec.report;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.query.SwitchStoreActivity;
import com.brivalio.hdsec.report.adapter.StoreRankAdapter;
import com.brivalio.hdsec.report.adapter.StoreRankSummaryAdapter;

import com.brivalio.hdsec.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.schedulers.Schedulers;

/**门店综合排名*/
public class StoreRankActivity extends BaseActivity {

    StoreRankSummaryAdapter summaryAdapter;
    private StoreRankAdapter rankAdapter;

    private List<List<String>> summaryRows = new ArrayList<>(),
            rankRows = new ArrayList<>();

    /**
     * The month is written without a leading zero, so March gives 3月.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月");

    @BindView(R.id.lv)
    ListView lv;

    @BindView(R.id.lv2)
    ListView lv2;

    @BindView(R.id.tv_busname)
    TextView tvBusName;

    @BindView(R.id.tv_content)
    TextView tvContent;

    @BindView(R.id.tv_top_rank)
    TextView tvTopRank;

    private String busNo;

    private String busName;

    private void getData() {
        showLoading();
        rankRows.clear();
        summaryRows.clear();
        // Notifying right after clearing empties both lists on screen while the new request runs.
        summaryAdapter.notifyDataSetChanged();
        rankAdapter.notifyDataSetChanged();
        rx.Observable.create((rx.Observable.OnSubscribe<List<List<String>>>) emitter -> {
            List<List<String>> list = new ApiClient<>().queryRows("salesBusnoRankReport", new net.tsz.afinal.http.AjaxParams("busno", busNo));
            if (CommonUtils.isEmptyNestedList(list)) {
                // An empty result becomes an error, which onError reports as a no-data toast.
                emitter.onError(new Throwable(""));
                return;
            }
            emitter.onNext(list);
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<List<List<String>>>() {
                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        toast("暂无数据");
                    }

                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onNext(List<List<String>> list) {

                        // Row 0 is a header row: column 1 holds the rank and column 3 the score,
                        // and both are trimmed before display.
                        tvTopRank.setText(list.get(0).get(1).trim());

                        // Html.fromHtml renders the font tags, which color the store name and the
                        // score in the two given colors. The month comes from dateFormat at the
                        // moment the data arrives.
                        tvContent.setText(Html.fromHtml(String.format("<font color='#36b1e8'>%s</font>%s综合得分<font color='#fc622d'>%s</font>，排名第%s", busName, dateFormat.format(new Date(System.currentTimeMillis())), list.get(0).get(3).trim(), list.get(0).get(1).trim())));

                        summaryRows.clear();
                        rankRows.clear();
                        // Drops the header, then moves rows one to six into summaryRows, with each
                        // remove shifting the next row to index 0. With ten rows, rows 1–6 become
                        // the summary and rows 7–9 the ranking list, so the response needs at
                        // least seven rows.
                        list.remove(0);
                        summaryRows.add(list.get(0));
                        list.remove(0);
                        summaryRows.add(list.get(0));
                        list.remove(0);
                        summaryRows.add(list.get(0));
                        list.remove(0);
                        summaryRows.add(list.get(0));
                        list.remove(0);
                        summaryRows.add(list.get(0));
                        list.remove(0);
                        summaryRows.add(list.get(0));
                        list.remove(0);

                        rankRows.addAll(list);

                        summaryAdapter.notifyDataSetChanged();
                        rankAdapter.setSelectedName(busNo);
                        rankAdapter.notifyDataSetChanged();
                    }
                });
    }

    @OnClick(R.id.llyt_change_bus)
    public void changeBus() {
        // Only acts while the switch icon is visible; loadBus passes this same icon's id to
        // getBus.
        if (findViewById(R.id.iv_change_bus).getVisibility() == View.VISIBLE) {
            Intent intent = new Intent(this, SwitchStoreActivity.class);
            intent.putExtra("showBusGroup", false);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_rank);
        setTitleText("门店综合排名");

        if (!"1".equals(PrefStore.getInstance().getUserLevel())) {
            showIssue("040");
        }

        summaryAdapter = new StoreRankSummaryAdapter(summaryRows);
        lv.setAdapter(summaryAdapter);

        rankAdapter = new StoreRankAdapter(rankRows);
        lv2.setAdapter(rankAdapter);
        lv.setFocusable(false);
        lv2.setFocusable(false);

        // Admins unlock the summary list at once. Other users post their stored user, customer and
        // role ids, with fixed source and code values, to the role endpoint, and StoreRankCallback
        // handles the reply.
        CommonUtils.checkAdminStatus(isAdmin -> {
            if (isAdmin) {
                summaryAdapter.setLocked(false);
            } else {
                net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
                String userId = PrefStore.getInstance().get("key_userid");
                String cusId = PrefStore.getInstance().get("key_customerid");
                String roleId = PrefStore.getInstance().get("key_usergroupid");
                params.put("userId", userId);
                params.put("customerId", cusId);
                params.put("roleId", roleId);
                params.put("sourceType", "ml");
                params.put("sourceId", "ml");
                params.put("code", "ckml");
                params.put("version", "1971");
                new ApiClient<BaseResult>().postWithCallback("http://api.example:8080/hdsec//singleItem/getuserrole", params, new StoreRankCallback(this), BaseResult.class);
            }
        });
    }

    /**
     * Runs on the first show and on each return to the front, such as after SwitchStoreActivity
     * closes, so the chosen store and its data are loaded again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadBus();
    }

    private void loadBus() {
        getBus(R.id.iv_change_bus, (busNo, busName) -> {
            this.busNo = busNo;
            this.busName = busName;
            this.tvBusName.setText(busName);
            getData();
        });
    }
}
