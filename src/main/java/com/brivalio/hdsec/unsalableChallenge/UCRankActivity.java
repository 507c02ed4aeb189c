/*
 * Shows the slow-mover challenge rankings in one of four modes, picked by the "type" intent extra:
 * staff of one store (0), store ranking (1), staff ranking (2) or one person's sales record (3).
 * onCreate shows or hides the header views for that mode and starts a load. getData runs the HTTP
 * queries on an IO thread and fills the lists on the main thread. The count ordering and the money
 * ordering are kept as two separately numbered copies, and displayList is the list the adapter
 * actually shows. Search, the sort headers and clearing the search box all rebuild displayList
 * from whichever copy matches sortByCount. The challenge list string is handed between instances
 * of this screen through DataCache.
 */
package com.brivalio.hdsec.unsalableChallenge;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.UCMainListBean;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.OrgBusi;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.query.SwitchStoreActivity;
import com.brivalio.hdsec.unsalableChallenge.adapter.UCRankAdapter;
import com.brivalio.hdsec.unsalableChallenge.comparator.IndexedComparator;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DataCache;
import com.brivalio.hdsec.util.PrefStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import net.tsz.afinal.http.AjaxParams;

public class UCRankActivity extends BaseActivity {

    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_count)
    me.grantland.widget.AutofitTextView tvCount;
    @BindView(R.id.iv_count)
    ImageView ivCount;
    @BindView(R.id.tv_money)
    me.grantland.widget.AutofitTextView tvMoney;
    @BindView(R.id.iv_money)
    ImageView ivMoney;
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.tv_one)
    me.grantland.widget.AutofitTextView tvOne;
    @BindView(R.id.tv_two)
    me.grantland.widget.AutofitTextView tvTwo;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.llyt_search)
    LinearLayout llytSearch;
    @BindView(R.id.tv_nodata)
    TextView tvNodata;
    @BindView(R.id.tv_bus_name)
    TextView tvBusName;
    @BindView(R.id.tv_rank_no)
    TextView tvRankNo;
    @BindView(R.id.tv_summary)
    TextView tvSummary;
    @BindView(R.id.tv_day_sale)
    TextView tvDaySale;
    @BindView(R.id.indicator_day_sale)
    View indicatorDaySale;
    @BindView(R.id.tv_sku_sale)
    TextView tvSkuSale;
    @BindView(R.id.indicator_sku_sale)
    View indicatorSkuSale;
    @BindView(R.id.llyt_switch)
    LinearLayout llytSwitch;

    /**
     * The adapter is built around displayList itself (see onCreate), so displayList must be
     * changed in place and followed by notifyDataSetChanged. Assigning a new list object would
     * leave the adapter showing the old one.
     */
    private UCRankAdapter adapter;

    /**
     * The values 0 to 3 are read from the intent. Any other value skips all per-mode setup, so
     * nothing is ever loaded.
     */
    private int rankType = 0;
    /**
     * Holds the rows of the summary query. Row 0, columns 2 to 6, feed the summary text. For mode
     * 0, column 1 is matched against busNo and column 0 of the matching row is shown as the rank.
     */
    private List<List<String>> rankList = new ArrayList<>();
    private List<List<String>> displayList = new ArrayList<>();
    /**
     * countRankList and moneyRankList are per-row copies of the same ranking rows. Each is sorted
     * by its own ordering and gets an extra trailing column holding its 1-based position, so a
     * row's rank can differ between the two lists.
     */
    private List<List<String>> countRankList = new ArrayList<>();
    private List<List<String>> moneyRankList = new ArrayList<>();
    /**
     * getData resets this to false after each load, so a fresh result always starts in money
     * order.
     */
    private boolean sortByCount = false; //false-按金额排，true-按个数排
    /**
     * Set only after getData's observer completes or errors. onResume waits for it so that a store
     * change cannot trigger a reload before the first load has finished.
     */
    private boolean dataLoaded = false;
    /**
     * These are the ascending flags passed to IndexedComparator. Each one flips only when its
     * header is clicked while that ordering is already active.
     */
    private boolean countAscending = true;
    private boolean moneyAscending = true;
    /**
     * The text of the last search, or null before any search. Search runs only when the box's text
     * differs from it.
     */
    private String keyword;
    private String busNo;
    private String busName, totalCount;

    private String userId, userName;
    private boolean skuMode = false; //false-按天显示，true-按sku显示数量
    /**
     * A JSON array of challenge item strings. onCreate takes it from DataCache, and every launch
     * of a child screen puts it back first. When it is empty, getData builds it from the server.
     */
    private String challengeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unsalable_challenge_rank);
        // Binding has to happen after setContentView and before any of the mode setup below
        // touches the fields.
        ButterKnife.bind(this);
        // Without a "type" extra the screen falls back to mode 0.
        rankType = getIntent().getIntExtra("type", 0);
        busNo = getIntent().getStringExtra("busno");
        busName = getIntent().getStringExtra("busname");
        userId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra("userName");
        challengeList = (String) DataCache.getInstance().get("challengeList");
        // The entry is removed as soon as it is read, so a later instance cannot pick up a stale
        // list. Launchers therefore put it back before each startActivity.
        DataCache.getInstance().remove("challengeList");
        if (rankType == 0) { //店长
            insertLog("滞销品挑战", "店长员工排行");
            // showIssue is called when the user level is not "1", but setup carries on either way.
            if (!"1".equals(PrefStore.getInstance().getUserLevel())) {
                showIssue("033");
            }
            setTitleText("挑战排行");
            showMenuText("销售纪录");
            tvOne.setText("工号/姓名");
            tvSummary.setVisibility(View.VISIBLE);
            tvRankNo.setVisibility(View.VISIBLE);
            findViewById(R.id.switch_store).setVisibility(View.VISIBLE);
            llytSearch.setVisibility(View.GONE);
            tvTwo.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
            // Mode 0 has no store yet, so loadBus fetches it and calls getData from its callback
            // once busNo is set.
            loadBus();
        } else if (rankType == 1) {//高管门店
            insertLog("滞销品挑战", "高管门店排行");
            if (!"1".equals(PrefStore.getInstance().getUserLevel())) {
                showIssue("035");
            }
            setTitleText("门店挑战排行");
            tvTwo.setText("挑战数量");
            tvTwo.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            tvSummary.setVisibility(View.VISIBLE);
            llytSearch.setVisibility(View.VISIBLE);
            tvRankNo.setVisibility(View.GONE);
            findViewById(R.id.switch_store).setVisibility(View.GONE);
            getData();
        } else if (rankType == 2) {//高管员工
            insertLog("滞销品挑战", "高管员工排行");
            if (!"1".equals(PrefStore.getInstance().getUserLevel())) {
                showIssue("036");
            }
            setTitleText("员工销售排行");
            tvOne.setText("工号/姓名/门店");
            tvSummary.setVisibility(View.GONE);
            tvRankNo.setVisibility(View.GONE);
            findViewById(R.id.switch_store).setVisibility(View.GONE);
            llytSearch.setVisibility(View.VISIBLE);
            tvTwo.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
            etSearch.setHint("请输入员工编码/姓名/门店名称");
            getData();
        } else if (rankType == 3) {//个人销售记录
            insertLog("滞销品挑战", "个人挑战记录");
            // When no user name was passed, the title is the bare user id.
            setTitleText(CommonUtils.isEmptyOrNull(userName) ? userId : (userName + "的销售记录（近30天）"));
            tvOne.setText("日期");
            llytSwitch.setVisibility(View.VISIBLE);
            ivCount.setVisibility(View.GONE);
            ivMoney.setVisibility(View.GONE);
            tvSummary.setVisibility(View.GONE);
            tvRankNo.setVisibility(View.GONE);
            findViewById(R.id.switch_store).setVisibility(View.GONE);
            llytSearch.setVisibility(View.GONE);
            // The money header is given a fixed neutral color because onClick ignores header
            // clicks in this mode.
            tvMoney.setTextColor(0xFF333333);
            tvTwo.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
            getData();
        }

        // getData may already have started above, but its results reach the observer through the
        // main-thread scheduler, so they arrive only after onCreate has built the adapter.
        adapter = new UCRankAdapter(rankType, displayList);
        lv.setAdapter(adapter);
        // position indexes displayList, the same list the adapter shows. Mode 0 opens this screen
        // again in mode 3 for the tapped staff member, whose id is in column 0. Mode 1 opens
        // UCListActivity for the store in column 1. Modes 2 and 3 ignore taps.
        lv.setOnItemClickListener((parent, view, position, id) -> {
            if (rankType == 0) {
                Intent intent1 = new Intent(UCRankActivity.this, UCRankActivity.class);
                intent1.putExtra("type", 3);
                intent1.putExtra("busno", busNo);
                intent1.putExtra("busname", busName);
                intent1.putExtra("userId", displayList.get(position).get(0));
                // The child's onCreate removes this entry as it reads it, so it has to be stored
                // again before each launch.
                DataCache.getInstance().put("challengeList", challengeList);
                User user = ContactDataManager.getInstance().getUserById(displayList.get(position).get(0));
                if (user != null) {
                    intent1.putExtra("userName", user.getUserName());
                }
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
            } else if (rankType == 1) {
                Intent intent2 = new Intent(UCRankActivity.this, UCListActivity.class);
                intent2.putExtra("busno", displayList.get(position).get(1));
                intent2.putExtra("isStore", true);
                DataCache.getInstance().put("busChallengeList", null);
                OrgBusi orgBusi = ContactDataManager.getInstance().getOrgBusiByBusno(displayList.get(position).get(1));
                if (orgBusi == null) {
                    // When the store lookup fails, the store number doubles as the display name.
                    intent2.putExtra("busname", displayList.get(position).get(1));
                } else {
                    intent2.putExtra("busname", orgBusi.getName());
                }
                startActivity(intent2);
            }
        });

        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only in mode 0, only after the first load, and only when the stored
        // key_mdse_query_busno is non-empty and differs from the current busNo. In that case the
        // stored store number and name replace the current ones before getData runs.
        if (!CommonUtils.isEmptyOrNull(PrefStore.getInstance().get("key_mdse_query_busno")) && !PrefStore.getInstance().get("key_mdse_query_busno").equals(busNo) && rankType == 0 && dataLoaded) {
            busNo = PrefStore.getInstance().get("key_mdse_query_busno");
            busName = PrefStore.getInstance().get("key_mdse_query_busname");
            tvBusName.setText(busName);
            getData();
        }
    }

    private void setListener() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing does not filter anything. This runs only when a search is active and the
                // box has just become empty, and it restores the full list in the current order.
                // Later searches still need the search key or the search button.
                if (!CommonUtils.isEmptyOrNull(keyword) && CommonUtils.isEmptyOrNull(etSearch.getText().toString())) {
                    keyword = "";
                    displayList.clear();
                    displayList.addAll(sortByCount ? countRankList : moneyRankList);
                    Collections.sort(displayList, new IndexedComparator(sortByCount ? countAscending : moneyAscending, rankType));
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Returning true consumes only the search action, and other editor actions fall through.
        // The search is skipped when the text equals the last keyword.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!etSearch.getText().toString().equals(keyword)) {
                    search();
                }
                return true;
            }
            return false;
        });
    }

    /**
     * Clears every list on the main thread before the request starts, so the screen is empty until
     * results arrive. The worker sets totalCount, resolves challengeList, runs the ranking and
     * summary queries for the current mode and emits the ranking rows.
     */
    private void getData() {
        showLoading();
        displayList.clear();
        countRankList.clear();
        moneyRankList.clear();
        rankList.clear();
        Observable.create((Observable.OnSubscribe<List<List<String>>>) emitter -> {
            ContactDataManager.getInstance().ensureDataLoaded();//提前加载通讯录数据

            AjaxParams params = new AjaxParams();
            params.put("busno", busNo);
            // Mode 0 sends type "1", and every other mode sends "2".
            params.put("type", rankType == 0 ? "1" : "2");
            params.put("busno", CommonUtils.isEmptyOrNull(busNo) ? "" : busNo);

            //查询代销数量
            AjaxParams countParams = new AjaxParams();
            countParams.put("customerId", PrefStore.getInstance().get("key_customerid"));
            // In mode 1 busiNo is left out of the consignment count query.
            if (rankType != 1) {
                countParams.put("busiNo", busNo);
            }
            BaseResult result = new ApiClient<BaseResult>().postForm("http://server.example:8080/hdsec/slowMoverChallenge/selectChallengeConsignmentCountByParams", countParams, BaseResult.class);
            if (result != null) {
                // totalCount is written here on the IO thread and read later on the main thread by
                // onNext when it builds the summary. A null response counts as "0".
                totalCount = result.data;
            } else {
                totalCount = "0";
            }

            // When no challenge list was handed in, the items are fetched and each one is encoded
            // as "busiNo,productCode,challengeStartTime,challengeEndTime,number" inside a JSON
            // array. The result stays in challengeList for later loads and child screens.
            if (CommonUtils.isEmptyOrNull(challengeList) && !"[\"0,0,1990-01-01 00:00:00,1990-01-01 00:00:00,0\"]".equals(challengeList)) {
                //查询挑战品项
                AjaxParams challengeParams = new AjaxParams();
                challengeParams.put("customerId", PrefStore.getInstance().get("key_customerid"));
                UCMainListBean challengeBean = new ApiClient<UCMainListBean>().postForm("http://server.example:8080/hdsec/slowMoverChallenge/selectChallengeProductByTime", challengeParams, UCMainListBean.class);
                if (challengeBean != null && challengeBean.data != null && challengeBean.data.size() > 0) {
                    List<String> challengeStrList = new ArrayList<>();
                    for (int i = 0; i < challengeBean.data.size(); i++) {
                        UCMainListBean.DataBean dataBean = challengeBean.data.get(i);
                        challengeStrList.add(String.format("%s,%s,%s,%s,%s", dataBean.busiNo, dataBean.productCode, dataBean.challengeStartTime, dataBean.challengeEndTime, dataBean.number));
                    }
                    challengeList = new Gson().toJson(challengeStrList);
                    params.put("challenge_list", challengeList);
                } else {
                    // With no challenge items, null is emitted and the stream ends without running
                    // any ranking query, so rankList stays empty.
                    emitter.onNext(null);
                    emitter.onCompleted();
                    return;
                }
            } else {
                params.put("challenge_list", challengeList);
            }

            List<List<String>> data;
            // Mode 3 filters by salerid. skuMode picks the per-product query over the per-day one.
            if (rankType == 3) {
                params.put("salerid", userId);
                if (skuMode) {
                    data = new ApiClient<List<List<String>>>().queryRows("unsold_challenge_record_wareid", params);
                } else {
                    data = new ApiClient<List<List<String>>>().queryRows("unsold_challenge_record", params);
                }
            } else {
                //查询门店排行或员工排行
                if (rankType == 1) { //高管门店排行
                    //查询门店汇总
                    data = new ApiClient<List<List<String>>>().queryRows("unsold_challenge_rst", params);
                    // rankList gets the same row objects before onNext drops the first row from
                    // data, so rankList still starts with that row and the summary reads it. The
                    // rank columns are added only to copies, so they never reach rankList.
                    if (!CommonUtils.isEmptyNestedList(data)) {
                        rankList.addAll(data);
                    }
                } else { //0--店长->本店员工，2--高管->员工排行
                    // Modes 0 and 2 fetch the ranking rows and the store summary as two separate
                    // queries.
                    data = new ApiClient<List<List<String>>>().queryRows("unsold_challenge_rank", params);

                    //查询门店汇总
                    List<List<String>> data2 = new ApiClient<List<List<String>>>().queryRows("unsold_challenge_rst", params);
                    if (!CommonUtils.isEmptyNestedList(data2)) {
                        rankList.addAll(data2);
                    }
                }
            }
            emitter.onNext(data);
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<List<String>>>() {

                    @Override
                    public void onError(Throwable e) {
                        // The lists were cleared when the load started, so refreshing here shows
                        // an empty list.
                        dismissLoading();
                        dataLoaded = true;
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCompleted() {
                        dismissLoading();
                        dataLoaded = true;
                    }

                    @Override
                    public void onNext(List<List<String>> data) {
                        if (!CommonUtils.isEmptyNestedList(data)) {
                            if (rankType == 1) { //去掉表头
                                data.remove(0);
                            }

                            if (rankType == 3) {
                                // Mode 3 rows are shown in server order with no rank columns.
                                displayList.addAll(data);
                            } else {
                                countRankList.clear();
                                // Each row is copied so that the rank column appended below goes
                                // only into this list, not into data or moneyRankList.
                                for (List<String> d : data) {
                                    List<String> list = new ArrayList<>();
                                    for (String s : d) {
                                        list.add(s);
                                    }
                                    countRankList.add(list);
                                }
                                // The first comparator argument is what differs between the count
                                // and money orderings. Ranks are added after sorting, one per
                                // position, so for example three rows get "1", "2" and "3" even
                                // when values tie.
                                Collections.sort(countRankList, new IndexedComparator(true, true, rankType));
                                for (int i = 0; i < countRankList.size(); i++) {
                                    countRankList.get(i).add(String.valueOf(i + 1));
                                }

                                moneyRankList.clear();
                                for (List<String> d : data) {
                                    List<String> list = new ArrayList<>();
                                    for (String s : d) {
                                        list.add(s);
                                    }
                                    moneyRankList.add(list);
                                }
                                Collections.sort(moneyRankList, new IndexedComparator(false, true, rankType));
                                for (int i = 0; i < moneyRankList.size(); i++) {
                                    moneyRankList.get(i).add(String.valueOf(i + 1));
                                }

                                sortByCount = false;
                                // The display always starts from the money list, but it is sorted
                                // with the moneyAscending flag left over from earlier header
                                // clicks.
                                displayList.addAll(sortByCount ? countRankList : moneyRankList);
                                Collections.sort(displayList, new IndexedComparator(sortByCount ? countAscending : moneyAscending, rankType));
                            }
                        } else {
                            if (rankType == 0) { //店长-本店员工
                                tvNodata.setText("最近30天您的门店尚未参加滞销品挑战，赶快发布个挑战试试吧！");
                            } else if (rankType == 3) {//挑战记录
                                tvNodata.setText("近30天无销售记录");
                            } else {//高管门店,员工排行
                                tvNodata.setText("最近30天您的公司尚未有员工参加滞销品挑战，赶快号召大家使用试试看吧！");
                            }

                            // With no ranking rows, the message is shown and onNext stops. The
                            // exception is modes other than 3 whose summary row has a positive
                            // value in column 2: there the summary is still filled in over an
                            // empty list.
                            if (rankType == 3 || CommonUtils.isEmptyNestedList(rankList) || CommonUtils.parseFloatSafe(rankList.get(0).get(2)) <= 0.0f) {
                                tvNodata.setVisibility(View.VISIBLE);
                                return;
                            }
                        }
                        adapter.notifyDataSetChanged();

                        // Only modes 0 and 1 fill the summary. Mode 2 hides it during onCreate.
                        if (rankList.size() > 0) {
                            if (rankType == 0) { //0--店长
                                tvRankNo.setText("");
                                for (int i = 0; i < rankList.size(); i++) {
                                    // Both sides are trimmed before comparing. For example, a row
                                    // ["3", "A01", …] with busNo " A01" shows "第3名". When no row
                                    // matches, the rank stays blank.
                                    if (!CommonUtils.isEmptyOrNull(rankList.get(i).get(1).trim()) && busNo.trim().equals(rankList.get(i).get(1).trim())) {
                                        tvRankNo.setText(String.format("第%s名", rankList.get(i).get(0)));
                                        break;
                                    }
                                }

                                // API 24 and later use the overload that takes flags, and older
                                // versions fall back to the single-argument form. The text is the
                                // same either way.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    // The slots are filled in order with the store name, summary
                                    // columns 2 and 3, the consignment count, and then columns 4,
                                    // 5 and 6, each number formatted to two decimals.
                                    tvSummary.setText(Html.fromHtml(String.format("最近30天<font color='#27a5d8'>%s</font>共挑战<font color='#27a5d8'>%s个</font>滞销品，本店挑战数量<font color='#27a5d8'>%s</font>，接受代销数量<font color='#27a5d8'>%s</font>，累计消化库存量<font color='#27a5d8'>%s</font>，消耗库存总金额<font color='#27a5d8'>%s</font>，占库存比<font color='#27a5d8'>%s‰</font>。", busName, CommonUtils.formatTwoDecimals(rankList.get(0).get(2)), CommonUtils.formatTwoDecimals(rankList.get(0).get(3)), CommonUtils.formatTwoDecimals(totalCount), CommonUtils.formatTwoDecimals(rankList.get(0).get(4)), CommonUtils.formatTwoDecimals(rankList.get(0).get(5)), CommonUtils.formatTwoDecimals(rankList.get(0).get(6))), Html.FROM_HTML_MODE_COMPACT));
                                } else {
                                    tvSummary.setText(Html.fromHtml(String.format("最近30天<font color='#27a5d8'>%s</font>共挑战<font color='#27a5d8'>%s个</font>滞销品，本店挑战数量<font color='#27a5d8'>%s</font>，接受代销数量<font color='#27a5d8'>%s</font>，累计消化库存量<font color='#27a5d8'>%s</font>，消耗库存总金额<font color='#27a5d8'>%s</font>，占库存比<font color='#27a5d8'>%s‰</font>。", busName, CommonUtils.formatTwoDecimals(rankList.get(0).get(2)), CommonUtils.formatTwoDecimals(rankList.get(0).get(3)), CommonUtils.formatTwoDecimals(totalCount), CommonUtils.formatTwoDecimals(rankList.get(0).get(4)), CommonUtils.formatTwoDecimals(rankList.get(0).get(5)), CommonUtils.formatTwoDecimals(rankList.get(0).get(6)))));
                                }
                            } else if (rankType == 1) { //高管门店排行
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    tvSummary.setText(Html.fromHtml(String.format("最近30天<font color='#27a5d8'>公司</font>共挑战<font color='#27a5d8'>%s个</font>滞销品，门店挑战总数<font color='#27a5d8'>%s</font>，接受代销总数<font color='#27a5d8'>%s</font>，累计消化库存量<font color='#27a5d8'>%s</font>，消耗库存总金额<font color='#27a5d8'>%s</font>，占库存比<font color='#27a5d8'>%s‰</font>。", CommonUtils.formatTwoDecimals(rankList.get(0).get(2)), CommonUtils.formatTwoDecimals(rankList.get(0).get(3)), CommonUtils.formatTwoDecimals(totalCount), CommonUtils.formatTwoDecimals(rankList.get(0).get(4)), CommonUtils.formatTwoDecimals(rankList.get(0).get(5)), CommonUtils.formatTwoDecimals(rankList.get(0).get(6))), Html.FROM_HTML_MODE_COMPACT));
                                } else {
                                    tvSummary.setText(Html.fromHtml(String.format("最近30天<font color='#27a5d8'>公司</font>共挑战<font color='#27a5d8'>%s个</font>滞销品，门店挑战总数<font color='#27a5d8'>%s</font>，接受代销总数<font color='#27a5d8'>%s</font>，累计消化库存量<font color='#27a5d8'>%s</font>，消耗库存总金额<font color='#27a5d8'>%s</font>，占库存比<font color='#27a5d8'>%s‰</font>。", CommonUtils.formatTwoDecimals(rankList.get(0).get(2)), CommonUtils.formatTwoDecimals(rankList.get(0).get(3)), CommonUtils.formatTwoDecimals(totalCount), CommonUtils.formatTwoDecimals(rankList.get(0).get(4)), CommonUtils.formatTwoDecimals(rankList.get(0).get(5)), CommonUtils.formatTwoDecimals(rankList.get(0).get(6)))));
                                }
                            }
                        } else {
                            // Without summary rows, any rank or summary left from the previous
                            // store is cleared.
                            tvRankNo.setText("");
                            tvSummary.setText("");
                        }
                        tvNodata.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    protected void menuOnClick() {
        // Mode 0 opens this user's own sales record in mode 3, and mode 1 opens the staff ranking
        // in mode 2. The other modes do only what super does.
        super.menuOnClick();
        if (rankType == 0) {
            Intent intent1 = new Intent(UCRankActivity.this, UCRankActivity.class);
            intent1.putExtra("type", 3);
            intent1.putExtra("busno", busNo);
            intent1.putExtra("busname", busName);
            intent1.putExtra("userId", PrefStore.getInstance().get("key_userid"));
            intent1.putExtra("userName", PrefStore.getInstance().get("key_username"));
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DataCache.getInstance().put("challengeList", challengeList);
            startActivity(intent1);
        } else if (rankType == 1) {
            Intent intent1 = new Intent(UCRankActivity.this, UCRankActivity.class);
            intent1.putExtra("type", 2);
            DataCache.getInstance().put("challengeList", challengeList);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent1);
        }
    }

    /**
     * Filters the full list in the current ordering by substring match. Modes other than 1 match
     * the user id in column 0 or the user name, ignoring case. Every mode then matches the store
     * number in column 1 or the store name, also ignoring case for the name. An empty keyword
     * matches every row. The filtered rows are then sorted with the current direction.
     */
    private void search() {
        if (rankType == 1) {
            insertLog("滞销品挑战", "高管门店排行搜索");
        } else if (rankType == 2) {
            insertLog("滞销品挑战", "高管员工排行搜索");
        }
        keyword = etSearch.getText().toString();
        displayList.clear();
        List<List<String>> unsearchedList = new ArrayList<>();
        unsearchedList.addAll(sortByCount ? countRankList : moneyRankList);
        for (int i = 0; i < unsearchedList.size(); i++) {
            List<String> groupItem = unsearchedList.get(i);
            // The store lookup runs for every row, even one that an employee match below keeps.
            OrgBusi orgBusi = ContactDataManager.getInstance().getOrgBusiByBusno(groupItem.get(1));
            if (rankType != 1) { //搜索员工
                User user = ContactDataManager.getInstance().getUserById(groupItem.get(0));
                // The id and store number matches are case-sensitive, while the name matches
                // lower-case both sides.
                if (groupItem.get(0).contains(keyword)) {
                    displayList.add(groupItem);
                    continue;
                } else if (user != null && user.getUserName().toLowerCase().contains(keyword.toLowerCase())) {
                    displayList.add(groupItem);
                    continue;
                }
            }
            if (groupItem.get(1).contains(keyword)) {//门店
                displayList.add(groupItem);
            } else if (orgBusi != null && orgBusi.getName().toLowerCase().contains(keyword.toLowerCase())) {
                displayList.add(groupItem);
            }
        }

        Collections.sort(displayList, new IndexedComparator(sortByCount ? countAscending : moneyAscending, rankType));

        adapter.notifyDataSetChanged();

        hideSoftInput();
    }

    private void hideSoftInput() {
        // The keyboard is hidden 100 ms later, using the search field's window token.
        etSearch.postDelayed(() -> {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        }, 100);
    }

    @OnClick({R.id.tv_search, R.id.llyt_money, R.id.llyt_count, R.id.switch_store})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                // The search button skips the search when the text equals the last keyword.
                if (!etSearch.getText().toString().equals(keyword)) {
                    search();
                }
                break;
            case R.id.llyt_money:
                if (rankType == 3) { //销售记录-不能排序
                    return;
                }

                // Clicking money while it is already active flips its direction. Clicking it while
                // count is active switches displayList to the money rows and keeps the old
                // direction. For example, with money active and ascending, one click makes it
                // descending and re-sorts.
                if (!sortByCount) {
                    moneyAscending = !moneyAscending;
                } else {
                    displayList.clear();
                    displayList.addAll(moneyRankList);
                }
                tvMoney.setTextColor(0xFFE12419);
                ivMoney.setImageResource(moneyAscending ? R.drawable.icon_5asc : R.drawable.icon_5desc);
                tvCount.setTextColor(0xFF333333);
                ivCount.setImageResource(countAscending ? R.drawable.icon_desc : R.drawable.icon_asc);
                sortByCount = false;
                // With search text present, search rebuilds displayList from the list just
                // selected and sorts it. Otherwise the current displayList is sorted in place.
                if (!CommonUtils.isEmptyOrNull(etSearch.getText().toString())) {
                    search();
                } else {
                    Collections.sort(displayList, new IndexedComparator(sortByCount ? countAscending : moneyAscending, rankType));
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.llyt_count:
                if (rankType == 3) { //销售记录-不能排序
                    return;
                }
                // This mirrors the money header: a repeat click flips countAscending, and a first
                // click switches displayList to the count rows.
                if (sortByCount) {
                    countAscending = !countAscending;
                } else {
                    displayList.clear();
                    displayList.addAll(countRankList);
                }
                tvMoney.setTextColor(0xFF333333);
                ivMoney.setImageResource(moneyAscending ? R.drawable.icon_desc : R.drawable.icon_asc);
                tvCount.setTextColor(0xFFE12419);
                ivCount.setImageResource(countAscending ? R.drawable.icon_5asc : R.drawable.icon_5desc);
                sortByCount = true;
                if (!CommonUtils.isEmptyOrNull(etSearch.getText().toString())) {
                    search();
                } else {
                    Collections.sort(displayList, new IndexedComparator(sortByCount ? countAscending : moneyAscending, rankType));
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.switch_store:
                // The store picker opens only while the ll_right view is visible. onResume reloads
                // on return if the stored store number has changed.
                if (findViewById(R.id.ll_right).getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(this, SwitchStoreActivity.class);
                    intent.putExtra("showBusGroup", false);
                    startActivity(intent);
                }
                break;
        }
    }

    @OnClick({R.id.tv_day_sale, R.id.tv_sku_sale})
    public void saleSwitch(View view) {
        // Only mode 3 shows these tabs. Clicking the tab that is already active does nothing.
        // Otherwise the mode flips, the tab styling and first column title change, the adapter
        // switches its numbering, and a reload runs because the two views use different queries.
        switch (view.getId()) {
            case R.id.tv_day_sale:
                if (!skuMode) {
                    return;
                }
                skuMode = false;
                tvDaySale.setTextColor(0xFF27A4DC);
                tvSkuSale.setTextColor(0xFF333333);
                indicatorDaySale.setVisibility(View.VISIBLE);
                indicatorSkuSale.setVisibility(View.GONE);
                tvOne.setText("日期");
                adapter.setNumbered(skuMode);
                getData();
                break;
            case R.id.tv_sku_sale:
                if (skuMode) {
                    return;
                }
                skuMode = true;
                tvDaySale.setTextColor(0xFF333333);
                tvSkuSale.setTextColor(0xFF27A4DC);
                indicatorDaySale.setVisibility(View.GONE);
                indicatorSkuSale.setVisibility(View.VISIBLE);
                tvOne.setText("编码/品名");
                adapter.setNumbered(skuMode);
                getData();
                break;
        }
    }

    private void loadBus() {
        // The callback stores the chosen store number and name before calling getData, which sends
        // busNo in its requests.
        getBus(R.id.ll_right, (busno, busname) -> {
            busNo = busno;
            busName = busname;
            tvBusName.setText(busname);
            getData();
        });
    }
}
