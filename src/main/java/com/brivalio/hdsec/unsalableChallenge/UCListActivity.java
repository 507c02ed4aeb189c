/*
 * Shows one of five challenge lists, picked by the incoming "type" extra, and opens a detail or
 * feedback screen from a tapped row. onCreate reads the extras and the stored user level, sets the
 * title and which widgets are visible, then calls getData. getData posts a form request for the
 * challenge list, sends those challenges to an ERP row query, and keeps only the challenges that
 * have a matching row. For list 0 with user level "1" it also fetches recent statistics and a
 * consignment count for a summary line. Results are gathered on an IO thread and copied into the
 * adapter's shared list only on the main thread; the checkboxes and a result from the detail
 * screen each start a fresh load.
 */
package com.brivalio.hdsec.unsalableChallenge;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.UCMainListBean;
import com.brivalio.hdsec.bean.UCMainListBean.DataBean;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.unsalableChallenge.adapter.UCListAdapter;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import net.tsz.afinal.http.AjaxParams;


public class UCListActivity extends BaseActivity {
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.tvNodata)
    TextView tvNodata;
    @BindView(R.id.llytTeam)
    LinearLayout llytTeam;
    @BindView(R.id.llytPersonal)
    LinearLayout llytPersonal;
    @BindView(R.id.cbTeam)
    CheckBox cbTeam;
    @BindView(R.id.cbPersonal)
    CheckBox cbPersonal;
    @BindView(R.id.llytCheckbox)
    LinearLayout llytCheckbox;
    @BindView(R.id.tvBusname)
    TextView tvBusname;
    @BindView(R.id.tvSummary)
    TextView tvSummary;
    @BindView(R.id.tvTips)
    TextView tvTips;

    /**
     * Set once in onCreate from the "type" extra (default 0); it picks the title, the request
     * parameters, the endpoint, the empty-list message and what the menu opens.
     */
    private int listType = 0;//0：正在挑战 1：历史挑战 2：我的邀请 3：历史邀请 4：邀请我的
    private UCListAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is only cleared, refilled and followed by
     * notifyDataSetChanged, never replaced.
     */
    private List<DataBean> challengeList = new ArrayList<>();//挑战列表
    /**
     * Statistics rows from the "unsold_challenge_rst" query; only row 0 is read, to fill the
     * summary text.
     */
    private List<List<String>> erpRows = new ArrayList<>();
    private String busNo;  //业务号
    private String busName; //业务名称
    private String userRole; //职位
    /**
     * Written on the IO thread during a list-0 store load and read in onNext, which runs after it
     * on the main thread.
     */
    private String consignCount; //代销总数
    /**
     * The load in progress, kept so a newer getData or onDestroy can unsubscribe it before its
     * result reaches the views.
     */
    private Subscription loadSubscription;
    /**
     * Must run after the adapter is created in onCreate; both callbacks take an adapter position
     * and index challengeList with it.
     */
    private void setListener() {
        adapter.setMyOnItemClickListener(new UCListAdapter.OnFeedbackClickListener() {
            @Override
            public void onClick(int pos) {
                // The guard skips taps that arrive after getData has cleared the list and before
                // new data has come in.
                if (challengeList.size() > 0) {
                    Intent intent = new Intent(UCListActivity.this, UCDetailActivity.class);
                    // The detail screen gets 1 for any type value other than "0", including null.
                    intent.putExtra("type", "0".equals(challengeList.get(pos).type) ? 0 : 1);
                    intent.putExtra("fromType", listType);  //所属哪个列表
                    intent.putExtra("busno", busNo); //查询使用的busno
                    intent.putExtra("createrBusno", challengeList.get(pos).busiNo);  //创建者的busno
                    // erpData is copied into an ArrayList because putStringArrayListExtra accepts
                    // only that type; it is the ERP row matched to this challenge in getData.
                    ArrayList<String> list = new ArrayList<>();
                    list.addAll(challengeList.get(pos).erpData);
                    intent.putStringArrayListExtra("data", list);//erp数据
                    intent.putExtra("id", challengeList.get(pos).id);//挑战id
                    intent.putExtra("wareid", challengeList.get(pos).productCode);
                    intent.putExtra("challengeDesc", challengeList.get(pos).challengeRemark);//挑战说明
                    intent.putExtra("phone", challengeList.get(pos).phone);//联系方式
                    intent.putExtra("createMan", challengeList.get(pos).userName);//创建人
                    intent.putExtra("createTime", challengeList.get(pos).createTime);
                    intent.putExtra("startTime", challengeList.get(pos).challengeStartTime);//挑战开始时间
                    intent.putExtra("endTime", challengeList.get(pos).challengeEndTime);//挑战结束时间
                    intent.putExtra("surplusTime", challengeList.get(pos).downTime);//剩余时间
                    intent.putExtra("challengeNum", challengeList.get(pos).number);//挑战数量
                    intent.putExtra("residueNumber", challengeList.get(pos).residueNumber);//剩余挑战数量
                    // The detail screen is started for a result so that getData can run again when
                    // it returns; see onActivityResult.
                    startActivityForResult(intent, 101);
                }
            }

            @Override
            public void onFeedbackClick(int pos) {
                if (challengeList.size() > 0) {
                    Intent intent = new Intent(UCListActivity.this, UCFeedbackActivity.class);
                    // Same 0 or 1 mapping of the challenge type as in onClick; the feedback screen
                    // is started without a result, so the list is not reloaded when it closes.
                    intent.putExtra("type", "0".equals(challengeList.get(pos).type) ? 0 : 1);
                    intent.putExtra("id", challengeList.get(pos).id);//挑战id
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        // Opens a new copy of this screen: list 0 leads to list 1 and list 2 leads to list 3. For
        // any other list no "type" extra is added, so the new screen falls back to list 0.
        Intent intent = new Intent(this, UCListActivity.class);
        if (listType == 0) {
            intent.putExtra("type", 1);
        }else if(listType == 2){
            intent.putExtra("type", 3);
        }
        // Only the business number is passed on; busname is not, so the new screen has no name to
        // show in tvBusname.
        intent.putExtra("busno",busNo);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uc_mian_list);
        // The "busno" extra must be read before getData, which sends it as busiNo on every
        // request.
        listType = getIntent().getIntExtra("type", 0);
        boolean isStore = getIntent().getBooleanExtra("isStore", false);
        busNo = getIntent().getStringExtra("busno");
        busName = getIntent().getStringExtra("busname");
        userRole = PrefStore.getInstance().getUserLevel();
        // The adapter also gets the list type and user level.
        adapter = new UCListAdapter(challengeList, listType, userRole);
        lv.setAdapter(adapter);
        switch (listType) {
            case 0:
                // User levels "1" and "2" get the team and personal checkboxes for list 0. Only
                // level "1" also shows the business name and the summary line that onNext fills.
                if ("1".equals(userRole) || "2".equals(userRole)) {
                    setTitleText("正在挑战");
                    llytCheckbox.setVisibility(View.VISIBLE);
                    showMenuText("历史挑战");
                    if ("2".equals(userRole)) {
                        showIssue("037");
                    } else {
                        tvBusname.setText(busName);
                        tvBusname.setVisibility(View.VISIBLE);
                        tvSummary.setVisibility(View.VISIBLE);
                        showIssue("038");
                    }
                } else {
                    setTitleText("门店挑战详情");
                    showMenuText("历史挑战");
                }
                insertLog("滞销品挑战", "正在挑战");
                break;
            case 1:
                setTitleText("近90天历史挑战");
                break;
            case 2:
                setTitleText("我的邀请");
                showMenuText("历史邀请");
                insertLog("滞销品挑战", "我的邀请");
                break;
            case 3:
                setTitleText("历史邀请");
                insertLog("滞销品挑战", "历史邀请");
                break;
            case 4:
                tvTips.setVisibility(View.VISIBLE);
                setTitleText("邀请我的");
                insertLog("滞销品挑战", "邀请我的");
                break;
        }
        // Loading starts only after the views are bound and the adapter is set, because getData
        // clears and notifies the adapter straight away.
        getData();
        setListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check is on the result code, not the request code, so only a screen that finishes
        // with result code 101 causes a reload.
        if (resultCode == 101) {
            getData();
        }
    }

    //获取对应界面数据
    private void getData() {
        showLoading();
        // The list is cleared and the adapter notified before the request starts, so rows from the
        // previous load vanish while the spinner shows.
        challengeList.clear();
        erpRows.clear();
        adapter.notifyDataSetChanged();
        // Unsubscribing the previous load stops a slower older request, such as one for an earlier
        // checkbox choice, from overwriting newer results.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        // The background work fills these local lists; they are copied into the fields only in
        // onNext, on the main thread.
        final List<DataBean> loaded = new ArrayList<>();
        final List<List<String>> loadedRows = new ArrayList<>();
        loadSubscription = Observable.create((Observable.OnSubscribe<List<List<String>>>) subscriber -> {
            List<List<String>> erpList;
            // Runs on the IO thread, because subscribeOn(Schedulers.io()) moves the whole block
            // there.
            ContactDataManager.getInstance().ensureDataLoaded();
            AjaxParams params = new AjaxParams();
            params.put("customerId", PrefStore.getInstance().get("key_customerid"));
            String url = "http://server.example:8080/app/";
            params.put("busiNo",busNo); //用该busno去查询自己的挑战列表
            switch (listType) {
                case 0:
                    params.put("searchType", "0"); // 查询正在挑战
                    params.put("status", "1");
                    // Level "1" sends no userId for the current list; all other levels send their
                    // own.
                    if (!"1".equals(userRole)) {
                        params.put("userId", PrefStore.getInstance().get("key_userid"));
                    }
                    if ("2".equals(userRole)||"1".equals(userRole)) {
                        // The checkboxes map to isTeam as follows: both checked gives "0", team
                        // only gives "1", personal only gives "2". If neither is checked, isTeam
                        // is left out.
                        if (cbTeam.isChecked() && cbPersonal.isChecked()) { //查团队和个人的
                            params.put("isTeam","0");
                        } else if (cbTeam.isChecked()) { //只查团队的
                            params.put("isTeam","1");
                        } else if (cbPersonal.isChecked()) { //只查个人的
                            params.put("isTeam","2");
                        }
                    }
                    url += "slowMoverChallenge/selectNowChallengeByUserId";
                    break;
                case 1:
                    params.put("searchType", "1"); // 查询历史挑战
                    params.put("status", "1");
                    // For the history list every level except "3" asks for isTeam "0".
                    if (!"3".equals(userRole)) {
                        params.put("isTeam","0");
                    }
                    params.put("userId", PrefStore.getInstance().get("key_userid"));
                    url += "slowMoverChallenge/selectNowChallengeByUserId";
                    break;
                case 2:
                    params.put("searchType", "2"); // 我的邀请
                    params.put("createId", PrefStore.getInstance().get("key_userid")); // 自己发起的邀请
                    url += "slowMoverChallenge/selectNowChallengeByCreateId";
                    break;
                case 3:
                    params.put("searchType", "3"); //历史邀请
                    params.put("createId", PrefStore.getInstance().get("key_userid")); // 自己发起的邀请
                    url += "slowMoverChallenge/selectNowChallengeByCreateId";
                    break;
                case 4:
                    // List 4 uses the same searchType "2" as list 2, but sends status "0" and
                    // userId instead of createId.
                    params.put("searchType", "2"); // 邀请我的
                    params.put("status", "0");
                    params.put("userId", PrefStore.getInstance().get("key_userid"));
                    url += "slowMoverChallenge/selectNowChallengeByCreateId";
                    break;
            }
            UCMainListBean res = new ApiClient<UCMainListBean>().postForm(url, params, UCMainListBean.class);
            AjaxParams erpParams = new AjaxParams();
            // Each challenge becomes a comma-joined string of busiNo, productCode, start time, end
            // time and number. For example, bus B1, product P9, 10 units gives
            // "B1,P9,<start>,<end>,10", and the strings are sent as one JSON array.
            if (res != null && res.data != null && res.data.size() > 0) {
                List<String> datas = new ArrayList<>();
                for (int i = 0; i < res.data.size(); i++) {
                    DataBean dataBean = res.data.get(i);
                    datas.add(String.format("%s,%s,%s,%s,%s", dataBean.busiNo, dataBean.productCode, dataBean.challengeStartTime, dataBean.challengeEndTime, dataBean.number));
                }
                erpParams.put("challenge_list", new Gson().toJson(datas));
            } else {
                // With no challenges returned, this fixed one-entry list is sent in place of the
                // built list.
                erpParams.put("challenge_list", "[\"0,0,1990-01-01 00:00:00,1990-01-01 00:00:00,0\"]");
            }
            erpList = new ApiClient<Object>().queryRows("unsold_challenge_current", erpParams);
            if (listType == 0 && "1".equals(userRole)) { //门店挑战时
                //查询最近30天历史挑战
                UCMainListBean historyRes = new ApiClient<UCMainListBean>().postForm("http://server.example:8080/app/slowMoverChallenge/selectChallengeProductByTime", params, UCMainListBean.class);
                if (historyRes != null && historyRes.data != null && historyRes.data.size() > 0) {
                    List<String> datas = new ArrayList<>();
                    for (int i = 0; i < historyRes.data.size(); i++) {
                        DataBean dataBean = historyRes.data.get(i);
                        datas.add(String.format("%s,%s,%s,%s,%s", dataBean.busiNo, dataBean.productCode, dataBean.challengeStartTime, dataBean.challengeEndTime, dataBean.number));
                    }
                    // Overwrites challenge_list on the same erpParams used for the current query,
                    // then adds type and busno for the statistics query.
                    erpParams.put("challenge_list", new Gson().toJson(datas));
                } else {
                    erpParams.put("challenge_list", "[\"0,0,1990-01-01 00:00:00,1990-01-01 00:00:00,0\"]");
                }
                //根据最近30天历史挑战获取统计数据
                erpParams.put("type", "1");
                erpParams.put("busno", busNo); //用户自己的busno
                List<List<String>> rstList = new ApiClient<Object>().queryRows("unsold_challenge_rst", erpParams);
                if (!CommonUtils.isEmptyNestedList(rstList)){
                    loadedRows.addAll(rstList);
                }
                // A new params object is built so that the consignment-count request carries only
                // customerId and busiNo.
                params = new AjaxParams();
                params.put("customerId", PrefStore.getInstance().get("key_customerid"));
                params.put("busiNo", busNo); //获取总代销数量
                BaseResult result = new ApiClient<BaseResult>().postForm("http://server.example:8080/app/slowMoverChallenge/selectChallengeConsignmentCountByParams", params, BaseResult.class);
                if (result != null) {
                    consignCount = result.data;//代销总数
                } else {
                    // If this request fails, the summary shows "0" consignments instead of a stale
                    // earlier value.
                    consignCount = "0";
                }
            }
            // An empty ERP result ends the load through onError, which shows the empty-list
            // message, even if the challenge request returned rows.
            if (CommonUtils.isEmptyNestedList(erpList)) {
                subscriber.onError(new Throwable(""));
            }else {
                // A challenge matches an ERP row when, after trimming, row column 0 equals its
                // productCode and row column 16 equals its busiNo. The inner loop does not break,
                // so if several rows match, the last one is kept.
                for (int i = 0; i < res.data.size(); i++) {
                    final DataBean bean = res.data.get(i);
                    for (int j = 0; j < erpList.size(); j++) {
                        //与setMyOnItemClickListener()方法还有关系
                        if (erpList.get(j).get(0).trim().equals(bean.productCode.trim()) && erpList.get(j).get(16).trim().equals(bean.busiNo.trim())) {
                            bean.erpData = erpList.get(j);
                        }
                    }
                    // Only challenges with a matching ERP row are listed: the adapter and the
                    // detail screen read erpData.
                    if (bean.erpData != null) {
                        loaded.add(bean);
                    }
                }
                // The emitted value is unused; onNext reads the captured loaded and loadedRows
                // lists instead.
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<List<String>>>() {
                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }
                    @Override
                    public void onError(Throwable e) {
                        // The empty-list message depends on the list type. For list 1 it also
                        // depends on whether the user level is "1".
                        switch (listType) {
                            case 0:
                                tvNodata.setText("您尚未参加挑战，赶快试试吧！");
                                break;
                            case 1:
                                if ("1".equals(userRole))
                                    tvNodata.setText("该门店暂无历史挑战数据");
                                else
                                    tvNodata.setText("您尚未参加挑战，赶快试试吧！");
                                break;
                            case 2:
                            case 3:
                                tvNodata.setText("您尚未发送挑战邀请，赶快去滞销品看看吧！");
                                break;
                            case 4:
                                tvNodata.setText("您尚未收到挑战邀请，主动发起挑战试试看吧");
                                break;
                        }
                        tvNodata.setVisibility(View.VISIBLE);
                        dismissLoading();
                        // The list was already cleared in getData; this call makes sure the
                        // adapter shows it empty.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNext(List<List<String>> lists) {
                        // Runs on the main thread because of observeOn, so the adapter's list and
                        // erpRows change only here.
                        tvNodata.setVisibility(View.GONE);
                        challengeList.clear();
                        challengeList.addAll(loaded);
                        erpRows.clear();
                        erpRows.addAll(loadedRows);
                        adapter.notifyDataSetChanged();
                        // The summary is filled only for list 0 at level "1" and only when the
                        // statistics query returned rows. Otherwise tvSummary keeps its earlier
                        // text.
                        if (listType == 0&& "1".equals(userRole)) { //门店挑战
                            if (erpRows.size() > 0) {
                                // The two branches differ only in the fromHtml overload: the flag
                                // form is used from API 24 (N) and the single-argument form below
                                // it. Row 0 columns 3, 4, 5 and 6 and consignCount are each
                                // formatted with two decimals.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    tvSummary.setText(Html.fromHtml(String.format("最近30天门店挑战总数<font color='#27a5d8'>%s</font>，接受代销总数<font color='#27a5d8'>%s</font>，累计消化库存总量<font color='#27a5d8'>%s</font>，消耗库存总金额<font color='#27a5d8'>%s</font>，占库存比<font color='#27a5d8'>%s‰</font>。", CommonUtils.formatTwoDecimals(erpRows.get(0).get(3)), CommonUtils.formatTwoDecimals(consignCount), CommonUtils.formatTwoDecimals(erpRows.get(0).get(4)), CommonUtils.formatTwoDecimals(erpRows.get(0).get(5)), CommonUtils.formatTwoDecimals(erpRows.get(0).get(6))), Html.FROM_HTML_MODE_COMPACT));
                                } else {
                                    tvSummary.setText(Html.fromHtml(String.format("最近30天门店挑战总数<font color='#27a5d8'>%s</font>，接受代销总数<font color='#27a5d8'>%s</font>，累计消化库存总量<font color='#27a5d8'>%s</font>，消耗库存总金额<font color='#27a5d8'>%s</font>，占库存比<font color='#27a5d8'>%s‰</font>。", CommonUtils.formatTwoDecimals(erpRows.get(0).get(3)), CommonUtils.formatTwoDecimals(consignCount), CommonUtils.formatTwoDecimals(erpRows.get(0).get(4)), CommonUtils.formatTwoDecimals(erpRows.get(0).get(5)), CommonUtils.formatTwoDecimals(erpRows.get(0).get(6)))));
                                }
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops a load still running from calling onNext or onError on the views of
        // a destroyed screen.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @OnClick({R.id.llytTeam, R.id.llytPersonal})
    public void onClick(View view) {
        // At least one checkbox always stays checked. A checked box is cleared only when the other
        // is also checked, and every real change reloads the list. For example, with both checked,
        // tapping team leaves only personal checked, and the reload sends isTeam "2". Tapping team
        // again when it is the only box checked does nothing.
        switch (view.getId()) {
            case R.id.llytTeam:
                if (cbTeam.isChecked()) {
                    if (cbPersonal.isChecked()) {
                        cbTeam.setChecked(false);
                        getData();
                    }
                } else {
                    cbTeam.setChecked(true);
                    getData();
                }
                break;
            case R.id.llytPersonal:
                if (cbPersonal.isChecked()) {
                    if (cbTeam.isChecked()) {
                        cbPersonal.setChecked(false);
                        getData();
                    }
                } else {
                    cbPersonal.setChecked(true);
                    getData();
                }
                break;
        }
    }
}
