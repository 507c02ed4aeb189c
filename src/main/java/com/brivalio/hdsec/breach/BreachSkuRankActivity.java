/*
 * Shows single-item sales rankings for one of three scopes, chosen by the "type" intent extra:
 * store or area, personal, or company summary. onCreate reads the intent extras and the user
 * level, sets which store header is visible, and builds one or two BreachSkuRankView pages in a
 * tabbed ViewPager. onResume runs after onCreate and again whenever the activity returns to the
 * front. It re-reads the selected store codes, sets the title and per-page flags, then calls
 * getData. getData queries a server endpoint on an IO thread, then on the main thread sorts the
 * rows with OrderIndexComparator and hands them to the pages through the shared rankList.
 */
package com.brivalio.hdsec.breach;

import android.content.Intent;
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
import com.brivalio.hdsec.breach.b0.OrderIndexComparator;
import com.brivalio.hdsec.breach.c0.RecordFilter;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.query.SwitchStoreActivity;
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

public class BreachSkuRankActivity extends BaseActivity {
    @BindView(R.id.vp)
    ViewPager mViewPager;

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Only BreachSkuRankView instances are ever added, which is what makes the raw casts in
     * onResume and getData work.
     */
    private ArrayList<BaseView> pageViews = new ArrayList<>();
    /**
     * Titles are matched to pages by index: sales volume is page 0 and sales amount is page 1.
     * When only one page exists, the tab strip is hidden.
     */
    private String[] tabTitles = new String[]{"销售量", "销售额"};
    /**
     * A single list is reused for every load and every page; it is cleared and refilled on each
     * response.
     */
    private List<List<String>> rankList = new ArrayList<>();
    @BindView(R.id.tvShopName)
    TextView tvShopName;
    @BindView(R.id.tvShopName2)
    TextView tvShopName2;

    private String busNo, busName, targetType, startTime, endTime;
    /**
     * This is overwritten with the user level in onCreate before init runs. It decides how many
     * pages the summary shows and which help text appears.
     */
    private String saleType = "1";
    /**
     * 0：门店单品排名,1:个人单品排名,2:单品汇总
     */
    private int type = 0;

    /**
     * The last constructor argument is true only when busNo holds several comma-separated store
     * codes. Called from onCreate, busNo has not yet been set by onResume, so it evaluates to
     * false there.
     */
    private void init() { // 显示item
        BreachSkuRankView view;
        // For example, type 2 with user level "2" gives one page and no tabs; type 2 with level
        // "1", or type 0 or 1, gives the volume and amount pages.
        if (type == 2 && !"1".equals(saleType)) { // 单品汇总且用户级别不为"1"时只显示一页
            view = new BreachSkuRankView(this, 0, 0, type, !CommonUtils.isEmptyOrNull(busNo) && busNo.contains(","));
            pageViews.add(view);
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            view = new BreachSkuRankView(this, 0, 0, type, !CommonUtils.isEmptyOrNull(busNo) && busNo.contains(","));
            pageViews.add(view);
            view = new BreachSkuRankView(this, 1, 0, type, !CommonUtils.isEmptyOrNull(busNo) && busNo.contains(","));
            pageViews.add(view);
        }

        mViewPager = findViewById(R.id.vp);
        pagerAdapter = new ViewPagerAdapter(pageViews, Arrays.asList(tabTitles));
        mViewPager.setAdapter(pagerAdapter);
        // The tab labels come from the adapter's titles.
        tabLayout.setupWithViewPager(mViewPager);
    }

    @OnClick(R.id.llShop)
    public void changeBus() {
        startActivity(new Intent(this, SwitchStoreActivity.class));
    }

    @OnClick(R.id.ivIssue)
    public void issue() {
        // A comma in busNo means several stores were selected, so the area wording is used; busNo
        // is set in onResume for type 0.
        switch (type) {
            case 0: // 门店
                if (busNo.contains(",")) {
                    alert("【单品排名】是根据参与本次活动区域门店内单品的销售量或销售额，按从高到低的顺序进行排序。");
                } else {
                    alert("【单品排名】是根据参与本次活动门店单品的销售量或销售额，按从高到低的顺序进行排序。");
                }
                break;
            case 1: // 个人
                alert("【单品排名】是根据参与本次活动某个员工单品的销售量或销售额，按从高到低的顺序进行排序。");
                break;
            case 2: // 单品汇总
                if ("1".equals(saleType)) {
                    alert("【单品汇总】是根据全公司单品的销售量或销售额，按从高到底的顺序进行排序。");
                } else {
                    alert("【单品汇总】是根据全公司单品的销售量，按从高到底的顺序进行排序。");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 0);
        setContentView(R.layout.activity_breach_sku_rank);

        targetType = getIntent().getStringExtra("targetType");
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");

        PrefStore.getInstance().get("changeBusInfo");
        String changeBusFlag = PrefStore.getInstance().get("changeBusInfo");
        // The store switcher appears only for the store ranking when the stored changeBusInfo flag
        // is "1". Otherwise type 0 shows a fixed store name, and types 1 and 2 show neither.
        if (type == 0 && "1".equals(changeBusFlag)) { // 门店单品排名显示切换门店
            findViewById(R.id.llShop).setVisibility(View.VISIBLE);
            findViewById(R.id.tvShopName).setVisibility(View.GONE);
        } else if (type == 1 || type == 2) { // 个人和汇总隐藏门店
            findViewById(R.id.llShop).setVisibility(View.GONE);
            findViewById(R.id.tvShopName).setVisibility(View.GONE);
        } else {
            findViewById(R.id.llShop).setVisibility(View.GONE);
            findViewById(R.id.tvShopName).setVisibility(View.VISIBLE);
        }

        // This must run before init, because init reads saleType to choose the page count.
        saleType = PrefStore.getInstance().getUserLevel();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // showType stays 1 except for a single-store ranking. For example, busNo "A01,A02" gives 1
        // and "A01" gives 0.
        int showType = 1;
        if (type == 0) {
            busNo = PrefStore.getInstance().get("key_mdse_query_busno");
            busName = PrefStore.getInstance().get("key_mdse_query_busname");
            tvShopName.setText(busName);
            tvShopName2.setText(busName);
            // The rank store list is rebuilt from storeList, keeping only the codes in busNo, on
            // every resume. A store code saved while another activity was in front is therefore
            // used by the next getData.
            App.getInstance().rankStoreList.clear(); // 清空排名门店集合
            App.getInstance().rankStoreList.addAll(RecordFilter.selectByCodes(App.getInstance().storeList, busNo));
            showType = busNo.contains(",") ? 1 : 0;
        }

        // 标题
        switch (type) {
            // Case labels match by value, so type 2 still reaches case 2 even though default comes
            // first. Default covers type 1 and any other value.
            case 0:
                if (!CommonUtils.isEmptyOrNull(busNo) && busNo.contains(",")) {
                    setTitleText("区域单品排名");
                    showIssue("022");
                } else {
                    setTitleText("门店单品排名");
                    showIssue("019");
                }
                break;
            default:
                setTitleText("个人单品排名");
                showIssue("024");
                break;
            case 2:
                setTitleText("单品汇总");
                if ("1".equals(PrefStore.getInstance().getUserLevel())) {
                    showIssue("025");
                } else {
                    showIssue("027");
                }
                break;
        }
        // Every page is made clickable except in the personal ranking, and only the summary is
        // flagged as a summary.
        for (BreachSkuRankView view : (ArrayList<BreachSkuRankView>) (ArrayList) pageViews) {
            view.setShowType(showType);
            view.setMyClickable(type != 1);
            view.setIsSummary(type == 2);
        }
        getData();
    }

    private void getData() {
        // The loading indicator is dismissed in either onError or onCompleted, so every path
        // through the emitter ends it.
        showLoading();
        Observable.create((Observable.OnSubscribe<List<List<String>>>) emitter -> {
            // This runs on the IO thread, before the request parameters are built.
            ContactDataManager.getInstance().ensureDataLoaded();
            AjaxParams params = new AjaxParams();
            params.put("starttime", startTime);
            params.put("endtime", endTime);
            params.put("target_type", targetType);

            List<List<String>> list;
            // Each type uses its own endpoint. Only the store ranking sends the filtered
            // rankStoreList; the other two send the full storeList.
            if (type == 0) { // 店面
                params.put("range_list", new Gson().toJson(App.getInstance().rankStoreList)); // 排名门店集合
                list = new ApiClient<>().queryRows("single_item_act_area_itemrank", params);
            } else if (type == 1) { // 个人
                params.put("range_list", new Gson().toJson(App.getInstance().storeList));
                list = new ApiClient<>().queryRows("single_item_act_itemrank_per", params);
            } else {
                params.put("range_list", new Gson().toJson(App.getInstance().storeList));
                list = new ApiClient<>().queryRows("single_item_act_item_total", params);
            }
            // 数据为空
            if (CommonUtils.isEmptyNestedList(list)) {
                // The message is empty and unused. onError treats only this plain Throwable as
                // "no data"; other failures are reported as load errors.
                emitter.onError(new Throwable(""));
            } else {
                emitter.onNext(list);
                emitter.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<List<String>>>() {

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                // An exact class comparison is used, so only the plain Throwable emitted for an
                // empty result reaches the no-data branch below.
                if (e.getClass() != Throwable.class) { // 请求或解析失败
                    ToastUtil.getInstance().showToast("数据加载失败，请稍后重试");
                    return;
                }
                ToastUtil.getInstance().showToast("数据为空，继续努力！");
                // Pages receive the cleared list so rows from an earlier load do not stay on
                // screen.
                rankList.clear();
                for (BreachSkuRankView view : (ArrayList<BreachSkuRankView>) (ArrayList) pageViews) {
                    view.setData(rankList);
                }
            }


            @Override
            public void onCompleted() {
                dismissLoading();
            }

            @Override
            public void onNext(List<List<String>> list) {
                rankList.clear();
                rankList.addAll(list);
                // Page 0 gets the list in the order given by OrderIndexComparator(true). The same
                // list object is then re-sorted with OrderIndexComparator(false) for page 1.
                Collections.sort(rankList, new OrderIndexComparator(true));
                ((BreachSkuRankView) pageViews.get(0)).setData(rankList);
                // A single-page summary only ever receives the first ordering.
                if (pageViews.size() > 1) {
                    Collections.sort(rankList, new OrderIndexComparator(false));
                    ((BreachSkuRankView) pageViews.get(1)).setData(rankList);
                }

            }
        });
    }
}
