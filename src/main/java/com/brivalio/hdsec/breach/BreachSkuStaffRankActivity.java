/*
 * Shows a staff ranking for one product in an activity, with one page for sales quantity and, in
 * most cases, a second page for sales amount. onCreate reads the product, period and flags from
 * the intent, fills the header and title, then calls init to build the pages and getData to load
 * them. getData fetches rows on an IO thread and hands a sorted copy of the order to each page on
 * the main thread. init must run first, because onNext indexes pageViews directly, and busNo set
 * in init is later read by the issue dialog.
 */
package com.brivalio.hdsec.breach;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.breach.b0.OrderCodeComparator;
import com.brivalio.hdsec.breach.c0.RecordFilter;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.view.BaseView;
import com.brivalio.hdsec.view.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import net.tsz.afinal.http.AjaxParams;


/**
 * 单品人排名
 */
public class BreachSkuStaffRankActivity extends BaseActivity {

    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.tv_mdse_name)
    TextView tvMdseName;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_gg)
    TextView tvGG;
    @BindView(R.id.tv_cj)
    TextView tvCJ;

    /**
     * Zero selects the store or region titles and explanation codes; any other value selects the
     * summary title.
     */
    private int parentType;
    private String busNo;
    private String targetType;
    private String startTime;
    private String endTime;
    private String productId;
    private String productName;
    private String showProductId;
    private String productSpec;
    private String manufacturer;
    /**
     * Chooses whether the request filters App.summaryRangeList or App.rangeList, and, together
     * with the user level, whether the second page exists.
     */
    private boolean summary;


    private boolean group;
    private ViewPagerAdapter pagerAdapter;
    private ArrayList<BaseView> pageViews = new ArrayList<>();

    private String[] tabTitles = new String[]{"销售量", "销售额"};
    /**
     * Overwritten in onCreate with the stored user level, so the "1" default only holds until
     * then.
     */
    private String queryType = "1";//登录用户查询类型


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getIntExtra("showType", 0);
        setContentView(R.layout.activity_breach_sku_staff_rank);
        parentType = getIntent().getIntExtra("parentType", 0);
        targetType = getIntent().getStringExtra("targetType");

        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        productId = getIntent().getStringExtra("productId");
        showProductId = getIntent().getStringExtra("showProductId");
        productName = getIntent().getStringExtra("productName");
        productSpec = getIntent().getStringExtra("productGG");
        manufacturer = getIntent().getStringExtra("productCJ");
        summary = getIntent().getBooleanExtra("isSummary", false);

        tvMdseName.setText(productName);
        tvCode.setText(String.format("编码：%s", showProductId));
        tvGG.setText(String.format("规格：%s", CommonUtils.isEmptyOrNull(productSpec) ? "未定义" : productSpec));
        tvCJ.setText(String.format("厂家：%s", manufacturer));

        // Only the value "1" is tested anywhere here; every other level takes the else branches.
        queryType = PrefStore.getInstance().getUserLevel();
        group = getIntent().getBooleanExtra("isGroup", false);
        if (parentType == 0) {
            if (group) {
                setTitleText("区域单品人排名");
                // The explanation code depends on parentType first, then on group for store-level
                // rankings or on the user level for summaries.
                showIssue("023");
            } else {
                setTitleText("门店单品人排名");
                showIssue("020");
            }
        } else {
            setTitleText("单品人排名汇总");
            if ("1".equals(PrefStore.getInstance().getUserLevel())) {
                showIssue("026");
            } else {
                showIssue("028");
            }
        }
        // The order matters: getData's result handler writes into pageViews, which is empty until
        // init fills it.
        init();
        getData();
    }

    private List<List<String>> rankRows = new ArrayList<>();

    private void getData() {
        showLoading();
        // This block runs on an IO thread via subscribeOn, so the blocking queryRows call stays
        // off the UI thread.
        Observable.create((Observable.OnSubscribe<List<List<String>>>) subscriber -> {
            AjaxParams params = new AjaxParams();
            params.put("starttime", startTime);
            params.put("endtime", endTime);
            params.put("target_type", targetType);
            if (summary) {
                // Only the range entries matching productId are sent, serialized by Gson into a
                // JSON string under range_list.
                params.put("range_list", new Gson().toJson(RecordFilter.selectByType(App.getInstance().summaryRangeList, productId)));
            } else {
                params.put("range_list", new Gson().toJson(RecordFilter.selectByType(App.getInstance().rangeList, productId)));
            }
            List<List<String>> data = new ApiClient<>().queryRows("single_item_act_salerrank", params);
            // An empty result goes to onError rather than onNext, so the pages keep their previous
            // content and the user gets the empty-data toast; onError also dismisses the loading
            // dialog because onCompleted is not called in that path.
            if (CommonUtils.isEmptyNestedList(data)) {
                subscriber.onError(new Throwable(""));
            } else {
                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<List<String>>>() {
            @Override
            public void onError(Throwable t) {
                dismissLoading();
                ToastUtil.getInstance().showToast("数据为空，继续努力！");
            }

            @Override
            public void onCompleted() {
                dismissLoading();
            }

            @Override
            public void onNext(List<List<String>> lists) {
                // Clearing first makes a repeated load replace the rows instead of appending to
                // them.
                rankRows.clear();
                rankRows.addAll(lists);
                // The comparator flag is true for the first page, which init always creates in
                // quantity mode.
                Collections.sort(rankRows, new OrderCodeComparator(true));
                ((BreachSkuStaffRankView) pageViews.get(0)).setData(rankRows);
                // The second page exists only when init took its else branch, so this guard avoids
                // an index error for the single-page summary case.
                if (pageViews.size() > 1) {
                    // rankRows is re-sorted in place with the opposite flag before being handed to
                    // the amount page.
                    Collections.sort(rankRows, new OrderCodeComparator(false));
                    ((BreachSkuStaffRankView) pageViews.get(1)).setData(rankRows);
                }
            }
        });
    }

    private void init() {
        busNo = PrefStore.getInstance().get("key_mdse_query_busno");
        // The quantity page is added unconditionally, so pageViews never holds fewer than one
        // page.
        BreachSkuStaffRankView list = new BreachSkuStaffRankView(BreachSkuStaffRankActivity.this, BreachSkuStaffRankView.MODE_SALER_NUM);
        pageViews.add(list);
        // A summary opened by a user whose level is not "1" gets a single page and no tab bar.
        if (summary && !"1".equals(queryType)) {
            list.setOnlySaleMoney(true);
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            list = new BreachSkuStaffRankView(BreachSkuStaffRankActivity.this, BreachSkuStaffRankView.MODE_SALER_MONEY);
            pageViews.add(list);
        }

        mViewPager = findViewById(R.id.viewPager);
        // Both tab titles are passed even when only one page was added.
        pagerAdapter = new ViewPagerAdapter(pageViews, Arrays.asList(tabTitles));
        mViewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * 说明交互
     */
    @OnClick(R.id.bt_issue)
    public void issue() {
        // The dialog text depends first on summary and the user level; outside summaries, a comma
        // in busNo selects the regional wording over the single-store one.
        if (summary) {
            if ("1".equals(queryType)) {
                alert("【单品人排名】是根据参与本次活动在全公司内员工的单品销售量或销售额，按从高到低的顺序进行排序。");
            } else {
                alert("【单品人排名】是根据参与本次活动在全公司内员工的单品销售量，按从高到低的顺序进行排序。");
            }
        } else {
            if (busNo.contains(",")) {
                alert("【单品人排名】是根据参与本次活动区域门店内员工的单品销售量或销售额，按从高到低的顺序进行排序。");
            } else {
                alert("【单品人排名】是根据参与本次活动门店内员工的单品销售量或销售额，按从高到低的顺序进行排序。");
            }
        }
    }

}
