/*
 * Shows one salesperson's performance screen, either the signed-in user's or the one named by the
 * "id" and "name" intent extras. onCreate picks a layout by user role, wires listeners, then calls
 * getData. getData resets the cached chart data and starts two loads. loadSummaryData runs three
 * background requests in parallel and joins them with Observable.zip to fill the sales panel,
 * rank, level and key-category table. loadCategoryList pages a category ranking list, 20 rows at a
 * time, into one of two per-level caches. The sales curve is loaded on demand for 7 days or 6
 * months; loadChart, fillChartData and drawChart share the chart fields that the tooltip runnable
 * later reads.
 */
package com.brivalio.hdsec.myResults;

import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivalio.hdsec.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.db.chart.Tools;
import com.db.chart.model.LineSet;
import com.db.chart.view.ChartView;
import com.db.chart.view.LineChartView;
import com.db.chart.view.Tooltip;
import com.db.chart.view.animation.Animation;
import com.db.chart.view.animation.easing.BounceEase;
import com.google.gson.Gson;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.BusiClsSaleTargetBean;
import com.brivalio.hdsec.bean.StoreManagerReportSaleTagertBean;
import com.brivalio.hdsec.myResults.chart.RankBarAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DataCache;
import com.brivalio.hdsec.util.DisplayUtil;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.me.ScanActivity;
import com.brivalio.hdsec.query.MdseSearchActivity;
import com.brivalio.hdsec.report.StoreManagerReportCategoryPercentDetailActivity;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import net.tsz.afinal.http.AjaxParams;


/**
 * Role "1" and "2" users get the employee layout and a rank-list menu. Role "3" opens goods search
 * when the search box gains focus. Other roles open goods search when the box is clicked. The
 * personal-data grids must be filled by loadSummaryData before either sales-panel radio branch or
 * refreshSalesViews reads them.
 */
public class MyResultsActivity extends BaseActivity implements View.OnClickListener {
    private String userRole;
    private String salerId;
    private String levelType = "1";
    private String salerName;
    /**
     * 月数据
     */
    private String[][] monthlyData;
    /**
     * 连续7天的数据
     */
    private String[][] dailyData;
    /**
     * 个人数据：昨日销售、本月销售、上月销售、排名、等级
     */
    private String[][] personalData;
    /*
     * 销售成本、客品次、客流，依次为昨日、本月、上月
     */
    private String[][] personalDataCount;
    /**
     * 昨日销售指标
     */
    private double yesterdaySales;
    /**
     * 昨日毛利指标
     */
    private double yesterdayGrossProfit;
    /**
     * 本月销售指标
     */
    private double thisMonthSales;
    /**
     * 本月毛利指标
     */
    private double thisMonthGrossProfit;
    /**
     * 上月销售指标
     */
    private double lastMonthSales;
    /**
     * 上月毛利指标
     */
    private double lastMonthGrossProfit;
    /**
     * 销售数据折线图
     */
    private LineChartView salesChart;
    /**
     * One tooltip per chart point, rebuilt on every drawChart and read by tooltipRunnable by the
     * same index as chartValues.
     */
    private List<Tooltip> tooltips = new ArrayList<>();
    /**
     * 折线图的标签
     */
    private String[] chartLabels;
    /**
     * 折线图的数值（按单位缩放）
     */
    private float[] scaledChartValues;
    /**
     * Raw, unscaled values from column 1 of the chart rows; the tooltips show these, while the
     * line uses scaledChartValues.
     */
    private float[] chartValues;
    /**
     * Upper bound of the y axis in scaled units: the ceiling of the largest scaled value, e.g. 2.3
     * becomes 3.
     */
    private int chartMax = 0;
    /**
     * Largest raw chart value, truncated to a whole number when stored; it selects the unit
     * divisor.
     */
    private float rawChartMax = 0;
    /**
     * Power of ten that raw values are divided by before plotting; it stays 0 when every value
     * sums to zero or less.
     */
    private int unitDivisor = 0;
    /**
     * Quoted literal appended to the axis DecimalFormat pattern, so a scaled label of 3 prints
     * with the unit text after it.
     */
    private String unitSuffix = "";
    /**
     * 一级分类 集合
     */
    private List<List<String>> levelOneCategories = new ArrayList<>();
    /**
     * 二级分类 集合
     */
    private List<List<String>> levelTwoCategories = new ArrayList<>();
    /**
     * 一级分类列表是否全部加载
     */
    private boolean levelOneLoadedAll = false;
    /**
     * 二级分类列表是否全部加载
     */
    private boolean levelTwoLoadedAll = false;
    /**
     * 一级分类当前页码
     */
    private int levelOnePage = 1;
    /**
     * 二级分类当前页码
     */
    private int levelTwoPage = 1;
    /**
     * Stays false until the first category request finishes, so that first callback leaves the
     * loading dialog open for the summary load to close; every later callback dismisses it.
     */
    private boolean loadErrorShown = false;
    /**
     * Rows for the key-category table, each with "name", "target" and "sale" keys, matching the
     * columns given to percentAdapter.
     */
    private List<Map<String, String>> categoryRows = new ArrayList<>();
    /**
     * Category sale targets from the last summary load, handed to the detail screen through
     * DataCache when a row is tapped.
     */
    private List<BusiClsSaleTargetBean.DataBean> busiClsTargets = new ArrayList<>();
    /**
     * Reads categoryRows directly, so the rows are updated in place with clear and addAll rather
     * than by replacing the list.
     */
    private SimpleAdapter percentAdapter;
    /**
     * Unit of the category targets, taken from the first target returned: "0" shows 元 in the
     * header, and any other value shows 盒.
     */
    private String taskUnitType = "0";
    /**
     * Set by getData. While true, the first chart request to finish leaves the loading dialog
     * open, since the summary load also shows it.
     */
    private boolean firstLoad = true;

    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.iv_face)
    ImageView ivFace;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_level)
    TextView tvLevel;
    @BindView(R.id.tv_rank)
    TextView tvRank;
    @BindView(R.id.iv_compare)
    ImageView ivCompare;
    @BindView(R.id.tv_rank_change)
    TextView tvRankChange;
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.llyt_top)
    LinearLayout llytTop;
    /**
     * Scroll view that keeps the category label bar and top bar stuck while scrolling, and reports
     * reaching the bottom to load more categories.
     */
    @BindView(R.id.sv)
    MyResultsScrollView sv;
    @BindView(R.id.tv_sale_label_left)
    TextView tvSaleLabelLeft;
    @BindView(R.id.tv_sale_left)
    TextView tvSaleLeft;
    @BindView(R.id.tv_ml_left)
    TextView tvMlLeft;
    @BindView(R.id.tv_mll_left)
    TextView tvMllLeft;
    @BindView(R.id.tv_sale_label_right)
    TextView tvSaleLabelRight;
    @BindView(R.id.tv_sale_right)
    TextView tvSaleRight;
    @BindView(R.id.tv_ml_right)
    TextView tvMlRight;
    @BindView(R.id.tv_mll_right)
    TextView tvMllRight;

    @BindView(R.id.tv_xse_wcl)
    TextView tvXseWcl;//完成率
    @BindView(R.id.tv_xse_wcl2)
    TextView tvXseWcl2;
    @BindView(R.id.tv_mle_wcl)
    TextView tvMleWcl;//完成率
    @BindView(R.id.tv_mle_wcl2)
    TextView tvMleWcl2;
    @BindView(R.id.tv_kl)
    TextView tvKl;//客流
    @BindView(R.id.tv_kl2)
    TextView tvKl2;
    @BindView(R.id.tv_kdj)
    TextView tvKdj;//客单价
    @BindView(R.id.tv_kdj2)
    TextView tvKdj2;
    @BindView(R.id.tv_kpc)
    TextView tvKpc;//客品次
    @BindView(R.id.tv_kpc2)
    TextView tvKpc2;

    @BindView(R.id.llyt_category_label)
    LinearLayout llytCategoryLabel;
    /**
     * Category-level radio group inside the scrolled content; rgTop is its mirror, and each
     * group's listener checks the matching button in the other.
     */
    @BindView(R.id.rg)
    RadioGroup rg;
    @BindView(R.id.rg_top)
    RadioGroup rgTop;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;

    @BindView(R.id.rg_xshz)
    RadioGroup rgXshz;//销售耗总
    @BindView(R.id.rg_qxt)
    RadioGroup rgQxt;//曲线图
    @BindView(R.id.lv_percent)
    ListView lvPercent;//重点分类占比
    @BindView(R.id.tv_percent_nodata)
    TextView tvPercentNodata;
    @BindView(R.id.llyt_category_percent_header)
    LinearLayout llytCategoryPercentHeader;
    @BindView(R.id.tv_target)
    TextView tvTarget;
    @BindView(R.id.tv_sale_chart_label)
    TextView tvSaleChartLabel;//销售曲线

    /**
     * Tapping the label area checks the level-1 button, which fires the rg listener set up in
     * setListener.
     */
    @OnClick({R.id.llyt_category_level_1, R.id.tv_category_level_1})
    public void clickLevel1() {
        RadioButton rb1 = findViewById(R.id.rb_level_1);
        rb1.setChecked(true);
    }

    @OnClick({R.id.llyt_category_level_2, R.id.tv_category_level_2})
    public void clickLevel2() {
        RadioButton rb2 = findViewById(R.id.rb_level_2);
        rb2.setChecked(true);
    }

    /**
     * Rebuilt by refreshCategoryList on every switch or load, wrapping the cached list for the
     * current level.
     */
    private RankBarAdapter categoryAdapter;
    /**
     * True while a category page request is in flight. Any loadCategoryList call made meanwhile
     * returns at once, and the finishing callback reloads if the level has changed.
     */
    private boolean categoryLoading = false;

    /**
     * Set just before one radio group is changed in code, so the other group's listener skips the
     * echo event once and clears the flag.
     */
    private boolean suppressCheckEvent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the screen visit under a report category before anything else runs.
        insertLog("报表", "个人业绩");
        salerId = getIntent().getStringExtra("id");
        salerName = getIntent().getStringExtra("name");
        // The role decides the layout here and, later, which listeners setListener attaches and
        // what the menu opens.
        userRole = PrefStore.getInstance().getUserLevel();
        if ("1".equals(userRole) || "2".equals(userRole)) {
            setContentView(R.layout.activity_my_results_emp);
            setTitleText("员工业绩");
            // the page it includes is the clerk's: these roles get no goods search (setListener wires none)
            findViewById(R.id.et_text).setVisibility(View.GONE);
        } else {
            setContentView(R.layout.activity_my_results);
            setTitleText("个人业绩");
        }
        showIssue("004");
        //查看自己的业绩时显示排行榜菜单
        if (salerId == null) {
            salerId = PrefStore.getInstance().get("key_userid");
            salerName = PrefStore.getInstance().get("key_username");
            showMenuText("排行榜");
        } else {
            hideMenuText();
        }
        // Listeners must be attached before getData, because getData checks radio buttons whose
        // change events trigger chart loads.
        setListener();
        getData();

        // Admins always see the four gross-profit views. For other users updateMlVisibility asks
        // the server, and the views keep their layout state until it answers.
        CommonUtils.checkAdminStatus(isAdmin -> {
            if (isAdmin) {
                tvMlLeft.setVisibility(View.VISIBLE);
                tvMllLeft.setVisibility(View.VISIBLE);
                tvMlRight.setVisibility(View.VISIBLE);
                tvMllRight.setVisibility(View.VISIBLE);
            } else
                updateMlVisibility();
        });
        // Moves focus to the avatar image so the search box is not focused on open, which for role
        // "3" would open goods search at once.
        ivFace.setFocusable(true);
        ivFace.setFocusableInTouchMode(true);
        ivFace.requestFocus();
        // Explicit day-curve load, since checking the day radio in getData fires no change event
        // when it is already checked.
        loadChart(true);
        sv.setStickyViews(llytCategoryLabel, llytTop);
        percentAdapter = new SimpleAdapter(getContext(), categoryRows, R.layout.row_store_manager_report_bodyitem,
                new String[]{"name", "target", "sale"},
                new int[]{R.id.tv_col1, R.id.tv_target, R.id.tv_col3});
        lvPercent.setAdapter(percentAdapter);
        // The tv_col1 found here is the first match in the activity's view tree, which is the
        // header text, not a list row.
        TextView tvCol1 = findViewById(R.id.tv_col1);
        tvCol1.setTextColor(0xff333333);

        //引导页
        if (!"1".equals(PrefStore.getInstance().get("key_first_my_results_guide"))) {
            findViewById(R.id.ll_top_guide).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_top_guide).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.ll_top_guide).setVisibility(View.GONE);
                }
            });
            PrefStore.getInstance().putValue("key_first_my_results_guide", "1");
        }

    }

    /**
     * Maps each tappable label to its radio button. Checking the button fires the rgQxt or rgXshz
     * listener, which does the work.
     */
    @OnClick({R.id.llyt_report_label_1, R.id.llyt_report_label_2, R.id.tv_qxt_1, R.id.tv_qxt_2})
    public void rgLabelClick(View view) {
        switch (view.getId()) {
            case R.id.tv_qxt_1:
                RadioButton button1 = findViewById(R.id.rb_qxt_1);
                button1.setChecked(true);
                break;
            case R.id.tv_qxt_2:
                RadioButton button2 = findViewById(R.id.rb_qxt_2);
                button2.setChecked(true);
                break;
            case R.id.llyt_report_label_1:
                RadioButton rb_day = findViewById(R.id.rb_day);
                rb_day.setChecked(true);
                break;
            case R.id.llyt_report_label_2:
                RadioButton rb_month = findViewById(R.id.rb_month);
                rb_month.setChecked(true);
                break;
        }
    }

    private void setListener() {
        // Roles "1" and "2" have the search box hidden in onCreate, so they get no click listener.
        if (!"1".equals(userRole) && !"2".equals(userRole)) {
            findViewById(R.id.et_text).setOnClickListener(this);
        }
        // Handles the level group in the scrolled content. It mirrors the choice to rgTop behind
        // the suppress flag and reloads only when the level value actually changes.
        rg.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if (suppressCheckEvent) {
                suppressCheckEvent = false;
                return;
            }
            String newLevel;
            if (checkedId == R.id.rb_level_1) {
                if (rgTop.getCheckedRadioButtonId() != R.id.rb_top_level_1) {
                    suppressCheckEvent = true;
                    rgTop.check(R.id.rb_top_level_1);
                }
                newLevel = "1";
            } else {
                suppressCheckEvent = true;
                if (rgTop.getCheckedRadioButtonId() != R.id.rb_top_level_2) {
                    suppressCheckEvent = true;
                    rgTop.check(R.id.rb_top_level_2);
                }
                newLevel = "2";
            }

            // The comparison stops a redundant reload when the mirrored group's event reports the
            // level that is already active.
            if (!newLevel.equals(levelType)) {
                levelType = newLevel;
                loadCategoryList(false);
            }
        });
        // Same mirroring in the other direction. Changing a button with setChecked also fires rg's
        // listener, which the suppress flag makes skip once.
        rgTop.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if (suppressCheckEvent) {
                suppressCheckEvent = false;
                return;
            }
            String newLevel;
            if (checkedId == R.id.rb_top_level_1) {
                if (rg.getCheckedRadioButtonId() != R.id.rb_level_1) {
                    suppressCheckEvent = true;
                    RadioButton rb_level_1 = findViewById(R.id.rb_level_1);
                    rb_level_1.setChecked(true);
                }
                newLevel = "1";
            } else {
                if (rg.getCheckedRadioButtonId() != R.id.rb_level_2) {
                    suppressCheckEvent = true;
                    RadioButton rb_level_2 = findViewById(R.id.rb_level_2);
                    rb_level_2.setChecked(true);
                }
                newLevel = "2";
            }

            if (!newLevel.equals(levelType)) {
                levelType = newLevel;
                loadCategoryList(false);
            }
        });
        //分类列表滚动到底
        sv.setOnScrolledToBottomListener(() -> loadCategoryList(true));
        //下拉刷新
        srl.setOnRefreshListener(() -> {
            // The spinner is stopped at once; the loading dialog shown by the reloads stands in
            // for it.
            srl.setRefreshing(false);
            levelOnePage = 1;
            levelTwoPage = 1;
            levelOneLoadedAll = false;
            levelTwoLoadedAll = false;
            levelOneCategories.clear();
            levelTwoCategories.clear();
            RadioButton button1 = findViewById(R.id.rb_level_1);
            // If the level was "2", this fires the rg listener, which starts the level-1 load;
            // getData's own loadCategoryList then returns because a request is already running.
            button1.setChecked(true);
            // getData checks the daily curve; if it is already checked no change event reloads it.
            boolean dayChecked = rgQxt.getCheckedRadioButtonId() == R.id.rb_qxt_1;
            getData();
            if (dayChecked) {
                loadChart(true);
            }
        });
        // For role "3" the search box opens goods search on focus instead of on click.
        if ("3".equals(userRole)) {
            findViewById(R.id.et_text).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        openMdseSearch();
                    }
                }
            });
        }
        // Fills the summary panel for the chosen period. The day option hides the right-hand (last
        // month) column, and the month option shows it with last month's figures.
        rgXshz.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                float sale;
                float count;
                float ml;
                switch (checkedId) {
                    case R.id.rb_day:
                        //左边
                        tvSaleLabelLeft.setText("昨日销售（元）");
                        //左边半部分加深
                        findViewById(R.id.tv_top_label_2).setVisibility(View.GONE);
                        findViewById(R.id.tv_ml_2).setVisibility(View.GONE);
                        findViewById(R.id.tv_label_2).setVisibility(View.GONE);
                        findViewById(R.id.tv_label_4).setVisibility(View.GONE);
                        findViewById(R.id.tv_label_3).setVisibility(View.GONE);
                        findViewById(R.id.tv_label_5).setVisibility(View.GONE);
                        tvXseWcl2.setVisibility(View.GONE);
                        tvMleWcl2.setVisibility(View.GONE);
                        tvKl2.setVisibility(View.GONE);
                        tvKdj2.setVisibility(View.GONE);
                        tvKpc2.setVisibility(View.GONE);
                        findViewById(R.id.llyt_top_label_1).setBackgroundColor(0xFF35D087);
                        tvXseWcl.setTextColor(0xFF393939);
                        tvMleWcl.setTextColor(0xFF393939);
                        tvKl.setTextColor(0xFF393939);
                        tvKdj.setTextColor(0xFF393939);
                        tvKpc.setTextColor(0xFF393939);
                        // personalData columns 1 to 3 hold yesterday's, this month's and last
                        // month's sales. personalDataCount holds cost, item count and customer
                        // count in groups of three: 1 to 3 for yesterday, 4 to 6 for this month, 7
                        // to 9 for last month.
                        sale = CommonUtils.parseFloatSafe(personalData[0][1]);
                        count = CommonUtils.parseFloatSafe(personalDataCount[0][3]);
                        // Gross profit is sales minus cost, e.g. sales 1000 and cost 700 give 300,
                        // and a margin of 300 / 1000 * 100 = 30%.
                        ml = sale - CommonUtils.parseFloatSafe(personalDataCount[0][1]);
                        tvSaleLeft.setText(CommonUtils.formatFloat(sale, "0.##"));
                        tvMlLeft.setText(String.format("毛利%s", CommonUtils.formatFloat(ml, "0.##")));
                        tvMllLeft.setText(String.format("毛利率%s%%", ml == 0 || sale == 0 ? "0" : CommonUtils.formatFloat(ml / sale * 100, "0.##")));
                        // A zero target shows "- -" instead of dividing by zero. Daily targets are
                        // compared directly, e.g. sales 800 against a target of 1000 gives 80%.
                        if (yesterdaySales == 0)
                            tvXseWcl.setText("- -");
                        else
                            tvXseWcl.setText(String.format("%s%%", CommonUtils.formatDouble(sale / yesterdaySales * 100, "0.##")));
                        if (yesterdayGrossProfit == 0)
                            tvMleWcl.setText("- -");
                        else
                            tvMleWcl.setText(String.format("%s%%", CommonUtils.formatDouble(ml / yesterdayGrossProfit * 100, "0.##")));
                        tvKl.setText(String.format("%s人次", CommonUtils.formatFloat(count, "0.##")));
                        // Average spend per customer is sales over customer count, e.g. 1000 / 40
                        // = 25; it shows "0" if either is zero.
                        tvKdj.setText(String.format("%s元", sale == 0 || count == 0 ? "0" : CommonUtils.formatFloat(sale / count, "0.##")));
                        tvKpc.setText(String.format("%s盒", CommonUtils.formatTwoDecimals(personalDataCount[0][2])));
                        break;
                    case R.id.rb_month:
                        //左边
                        tvSaleLabelLeft.setText("本月销售（元）");
                        //左边半部分加深
                        findViewById(R.id.tv_top_label_2).setVisibility(View.VISIBLE);
                        findViewById(R.id.tv_ml_2).setVisibility(View.VISIBLE);
                        findViewById(R.id.tv_label_2).setVisibility(View.VISIBLE);
                        findViewById(R.id.tv_label_4).setVisibility(View.VISIBLE);
                        findViewById(R.id.tv_label_3).setVisibility(View.VISIBLE);
                        findViewById(R.id.tv_label_5).setVisibility(View.VISIBLE);
                        tvXseWcl2.setVisibility(View.VISIBLE);
                        tvMleWcl2.setVisibility(View.VISIBLE);
                        tvKl2.setVisibility(View.VISIBLE);
                        tvKdj2.setVisibility(View.VISIBLE);
                        tvKpc2.setVisibility(View.VISIBLE);
                        findViewById(R.id.llyt_top_label_1).setBackgroundColor(0xFF61B9F9);
                        tvXseWcl.setTextColor(0xFF61B9F9);
                        tvMleWcl.setTextColor(0xFF61B9F9);
                        tvKl.setTextColor(0xFF61B9F9);
                        tvKdj.setTextColor(0xFF61B9F9);
                        tvKpc.setTextColor(0xFF61B9F9);
                        sale = CommonUtils.parseFloatSafe(personalData[0][2]);
                        count = CommonUtils.parseFloatSafe(personalDataCount[0][6]);
                        ml = sale - CommonUtils.parseFloatSafe(personalDataCount[0][4]);
                        tvSaleLeft.setText(CommonUtils.formatFloat(sale, "0.##"));
                        tvMlLeft.setText(String.format("毛利%s", CommonUtils.formatFloat(ml, "0.##")));
                        tvMllLeft.setText(String.format("毛利率%s%%", ml == 0 || sale == 0 ? "0" : CommonUtils.formatFloat(ml / sale * 100, "0.##")));
                        // The monthly target is divided by an extra 10000, so it is treated as
                        // counted in units of ten thousand, e.g. sales 50000 against a target of
                        // 10 gives 50000 / 10 / 10000 * 100 = 50%.
                        if (thisMonthSales == 0)
                            tvXseWcl.setText("- -");
                        else
                            tvXseWcl.setText(String.format("%s%%", CommonUtils.formatDouble(sale / thisMonthSales / 10000 * 100, "0.##")));
                        if (thisMonthGrossProfit == 0)
                            tvMleWcl.setText("- -");
                        else
                            tvMleWcl.setText(String.format("%s%%", CommonUtils.formatDouble(ml / thisMonthGrossProfit / 10000 * 100, "0.##")));
                        tvKl.setText(String.format("%s人次", CommonUtils.formatFloat(count, "0.##")));
                        tvKdj.setText(String.format("%s元", sale == 0 || count == 0 ? "0" : CommonUtils.formatFloat(sale / count, "0.##")));
                        tvKpc.setText(String.format("%s盒", CommonUtils.formatTwoDecimals(personalDataCount[0][5])));
                        // The same variables are reused for last month's column: sales column 3
                        // and count columns 7 to 9.
                        sale = CommonUtils.parseFloatSafe(personalData[0][3]);
                        count = CommonUtils.parseFloatSafe(personalDataCount[0][9]);
                        ml = sale - CommonUtils.parseFloatSafe(personalDataCount[0][7]);
                        tvSaleRight.setText(CommonUtils.formatFloat(sale, "0.##"));
                        tvMlRight.setText(String.format("毛利%s", CommonUtils.formatFloat(ml, "0.##")));
                        tvMllRight.setText(String.format("毛利率%s%%", ml == 0 || sale == 0 ? "0" : CommonUtils.formatFloat(ml / sale * 100, "0.##")));
                        if (lastMonthSales == 0)
                            tvXseWcl2.setText("- -");
                        else
                            tvXseWcl2.setText(String.format("%s%%", CommonUtils.formatDouble(sale / lastMonthSales / 10000 * 100, "0.##")));
                        if (lastMonthGrossProfit == 0)
                            tvMleWcl2.setText("- -");
                        else
                            tvMleWcl2.setText(String.format("%s%%", CommonUtils.formatDouble(ml / lastMonthGrossProfit / 10000 * 100, "0.##")));
                        tvKl2.setText(String.format("%s人次", CommonUtils.formatFloat(count, "0.##")));
                        tvKdj2.setText(String.format("%s元", sale == 0 || count == 0 ? "0" : CommonUtils.formatFloat(sale / count, "0.##")));
                        tvKpc2.setText(String.format("%s盒", CommonUtils.formatTwoDecimals(personalDataCount[0][8])));
                        break;
                }
            }
        });
        //销售曲线
        rgQxt.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_qxt_1://1日期
                        loadChart(true);
                        break;
                    case R.id.rb_qxt_2://2月份
                        loadChart(false);
                        break;
                }
            }
        });
        //点击查看更多
        lvPercent.setOnItemClickListener((parent, view, position, id) -> {
            // The full target list goes through the shared cache; only the tapped category name
            // travels in the intent.
            DataCache.getInstance().put("busiClsSaleTargetData", busiClsTargets);
            Intent intent = new Intent(this, StoreManagerReportCategoryPercentDetailActivity.class);
            intent.putExtra("name", categoryRows.get(position).get("name"));
            getContext().startActivity(intent);
        });
    }


    /**
     * On a touch-down outside the focused EditText, the soft keyboard is hidden, then the event is
     * passed on normally so the tap still reaches its view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {//重写此方法，使得当点击编辑框以外的屏幕时，软键盘消失
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = this.getCurrentFocus();
            if (isOutsideEditText(v, event)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        if ("1".equals(userRole) || "2".equals(userRole)) {
            startActivityForResult(new Intent(this, MyResultsRankActivity.class), 101);
        } else {
            Intent intent = new Intent(this, ScanActivity.class);
            intent.putExtra("titleMsg", "将药品条形码放入框内 \n 即可马上查询药品个人销售情况");
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_text:
                openMdseSearch();
                break;
        }
    }

    /**
     * Opens goods search in mode 0 with a bottom slide-in animation.
     */
    private void openMdseSearch() {
        Intent intent = new Intent(this, MdseSearchActivity.class);
        intent.putExtra("type", 0);
        startActivity(intent);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.no_anim);
    }

    /**
     * Returns true when the touch falls outside the focused EditText's window rectangle, e.g. a
     * view at left 100 with width 200 covers x from 100 to 300, so x = 350 counts as outside. Any
     * focus that is not an EditText returns false.
     */
    private boolean isOutsideEditText(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    /**
     * A null token means no focused view, so there is nothing to hide.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(token, 2);
        }
    }

    /**
     * Asks the server whether the signed-in user may see gross profit and shows or hides the four
     * profit views. INVISIBLE keeps their space so the panel layout does not shift; on error
     * nothing changes.
     */
    private void updateMlVisibility() {
        AjaxParams params = new AjaxParams();
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("roleId", PrefStore.getInstance().get("key_usergroupid"));
        params.put("sourceType", "ml");
        params.put("sourceId", "ml");
        params.put("code", "ckml");
        params.put("version", "1971");
        new ApiClient<BaseResult>().postWithCallback("http://server.example:8080/app//singleItem/getuserrole", params,
                new ApiClient.ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult bean) {
                if (bean.result) {
                    tvMlLeft.setVisibility(View.VISIBLE);
                    tvMllLeft.setVisibility(View.VISIBLE);
                    tvMlRight.setVisibility(View.VISIBLE);
                    tvMllRight.setVisibility(View.VISIBLE);
                } else {
                    tvMlLeft.setVisibility(View.INVISIBLE);
                    tvMllLeft.setVisibility(View.INVISIBLE);
                    tvMlRight.setVisibility(View.INVISIBLE);
                    tvMllRight.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onError(String errorCode, String msg) {
            }
        }, BaseResult.class);
    }

    /**
     * Starts three independent background requests. zip waits for one item from each, so the views
     * update only after all three succeed, and a failure in any one goes to onError.
     */
    private void loadSummaryData() {
        //排行榜，当日销售 数据，人员营销数据
        Observable.zip(Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
                    AjaxParams params = new AjaxParams();
                    params.put("salerId", salerId);
                    String s1 = new ApiClient<>().postFormRaw("getpersonalData", params);
                    // A raw response equal to this sentinel means no data. A placeholder row is
                    // used instead, so later index reads such as column 7 stay in range.
                    if (!"[[\"\"]]".equals(s1)) {
                        personalData = (String[][]) CommonUtils.fromJson(s1, new ResultGridTypeToken(this).getType());
                    } else {
                        personalData = new String[][]{{"", "", "", "", "", "", "", ""}};
                    }
                    String s = new ApiClient<>().postFormRaw("getpersonalData_count", params);
                    if (!"[[\"\"]]".equals(s)) {
                        personalDataCount = (String[][]) CommonUtils.fromJson(s, new SaleDetailsTypeToken(this).getType());
                    } else {
                        // The count placeholder has ten columns, keeping indices 1 to 9 valid for
                        // the profit and traffic figures.
                        personalDataCount = new String[][]{{salerId, "0", "0", "0", "0", "0", "0", "0", "0", "0"}};
                    }
                    subscriber.onNext("");
                }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()),
                Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
                    AjaxParams params = new AjaxParams();
                    params.put("userId", salerId);
                    params.put("reportId", "ygyj");
                    params.put("targetType", "day");
                    params.put("companyId", PrefStore.getInstance().get("key_customerid"));
                    // The same params object is reused for both target requests; only targetType
                    // changes between them.
                    StoreManagerReportSaleTagertBean dayBean = (StoreManagerReportSaleTagertBean) new ApiClient<>()
                            .postForm("http://server.example:8080/app/singleItem/getSaleTargets", params,
                                    StoreManagerReportSaleTagertBean.class);
                    params.put("targetType", "month");
                    StoreManagerReportSaleTagertBean monthBean = (StoreManagerReportSaleTagertBean) new ApiClient<>()
                            .postForm("http://server.example:8080/app/singleItem/getSaleTargets", params,
                                    StoreManagerReportSaleTagertBean.class);

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM");
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DATE, -1);   //减一天
                    String yesterdayStr = sdf.format(cal.getTime());
                    // The calendar is reset to now before the month fields are computed, so on the
                    // 1st, where yesterday falls in the previous month, the current month still
                    // comes out as this month.
                    cal.setTimeInMillis(System.currentTimeMillis());
                    String currentMonthStr = sdf2.format(cal.getTime());
                    cal.add(Calendar.MONTH, -1);   //减一月
                    String lastMonthStr = sdf2.format(cal.getTime());

                    // The first daily target whose date equals yesterday wins. If none matches,
                    // the yesterday fields keep whatever they already held, which is zero on the
                    // first load.
                    if (dayBean != null && dayBean.data != null && dayBean.data.size() > 0) {
                        for (int i = 0; i < dayBean.data.size(); i++) {
                            if (dayBean.data.get(i).targetVal.equals(yesterdayStr)) {
                                yesterdaySales = dayBean.data.get(i).sales;
                                yesterdayGrossProfit = dayBean.data.get(i).grossProfit;
                                break;
                            }
                        }
                    }
                    // The loop does not stop early, because a single pass must find both the
                    // current-month and the previous-month entries.
                    if (monthBean != null && monthBean.data != null && monthBean.data.size() > 0) {
                        for (int i = 0; i < monthBean.data.size(); i++) {
                            if (monthBean.data.get(i).targetVal.equals(currentMonthStr)) {
                                thisMonthSales = monthBean.data.get(i).sales;
                                thisMonthGrossProfit = monthBean.data.get(i).grossProfit;
                            }
                            if (monthBean.data.get(i).targetVal.equals(lastMonthStr)) {
                                lastMonthSales = monthBean.data.get(i).sales;
                                lastMonthGrossProfit = monthBean.data.get(i).grossProfit;
                            }
                        }
                    }

                    subscriber.onNext("");
                }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()),
                Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
                    // These lists back the percent adapter and the detail screen. They are built
                    // here on a background thread and copied into the adapter's lists on the main
                    // thread, in the zip function.
                    List<Map<String, String>> rows = new ArrayList<>();
                    List<BusiClsSaleTargetBean.DataBean> targets = new ArrayList<>();
                    AjaxParams params = new AjaxParams();
                    params.put("customerId", PrefStore.getInstance().get("key_customerid"));
                    params.put("userId", PrefStore.getInstance().get("key_userid"));
                    params.put("salerId", salerId);
                    params.put("targetType", "1");
                    BusiClsSaleTargetBean bean = (BusiClsSaleTargetBean) new ApiClient<>()
                            .postForm("http://server.example:8080/app/singleItem/listBusiClsSaleTarget", params,
                                    BusiClsSaleTargetBean.class);
                    if (bean != null && bean.data != null) {
                        targets.addAll(bean.data);
                    }
                    // The request string lists each target as name, code, target and unit type,
                    // joined by commas. The code is the inner item code when the "isH2" preference
                    // is "H2", otherwise the item code.
                    if (targets.size() > 0) {
                        taskUnitType = targets.get(0).taskUnitType;
                        List<String> wareidList = new ArrayList<>();
                        boolean h2 = "H2".equals(PrefStore.getInstance().get("isH2"));
                        for (BusiClsSaleTargetBean.DataBean dataBean : targets) {
                            if (h2) {
                                wareidList.add(String.format("%s,%s,%s,%s", dataBean.clsName,
                                        dataBean.itemInnerCode, dataBean.saleTarget, dataBean.taskUnitType));
                            } else {
                                wareidList.add(String.format("%s,%s,%s,%s", dataBean.clsName,
                                        dataBean.itemCode, dataBean.saleTarget, dataBean.taskUnitType));
                            }
                        }

                        AjaxParams params2 = new AjaxParams();
                        params2.put("salerid", salerId);
                        params2.put("wareid_list", new Gson().toJson(wareidList));
                        List dataResult = new ApiClient<>().queryRows("getpersonalData_class_target", params2);
                        if (!CommonUtils.isEmptyNestedList(dataResult)) {
                            for (List item : (List<List>) dataResult) {
                                Map<String, String> map = new HashMap<>();
                                // Response row columns: 0 is the category name, 1 the sales, 3 the
                                // target and 4 the completion percent, shown as "sales（percent%）".
                                map.put("name", (String) item.get(0));
                                map.put("target", CommonUtils.formatTwoDecimals((String) item.get(3)));
                                map.put("sale", String.format("%s（%s%%）", CommonUtils.formatTwoDecimals((String) item.get(1)), CommonUtils.formatTwoDecimals((String) item.get(4))));
                                rows.add(map);
                            }
                        }
                    }


                    subscriber.onNext(new Object[]{rows, targets});
                }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()), (first, second, third) -> {
                    Object[] lists = (Object[]) third;
                    categoryRows.clear();
                    categoryRows.addAll((List<Map<String, String>>) lists[0]);
                    busiClsTargets.clear();
                    busiClsTargets.addAll((List<BusiClsSaleTargetBean.DataBean>) lists[1]);
                    percentAdapter.notifyDataSetChanged();
                    return "";
                }).subscribe(new Observer<String>() {
            @Override
            public void onError(Throwable throwable) {
                dismissLoading();
                toast(R.string.load_data_failed);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(String s) {
                // The day view is drawn directly. Checking rb_day then fires the rgXshz listener
                // only if the month option was selected, which also restores the day layout and
                // colours.
                refreshSalesViews();
                RadioButton rb_day = findViewById(R.id.rb_day);
                rb_day.setChecked(true);

                // Shows the no-data text and hides the table and its header when no category rows
                // came back.
                if (categoryRows.size() <= 0) {
                    tvPercentNodata.setVisibility(View.VISIBLE);
                    lvPercent.setVisibility(View.GONE);
                    llytCategoryPercentHeader.setVisibility(View.GONE);
                } else {
                    percentAdapter.notifyDataSetChanged();
                    tvPercentNodata.setVisibility(View.GONE);
                    lvPercent.setVisibility(View.VISIBLE);
                    llytCategoryPercentHeader.setVisibility(View.VISIBLE);
                }
                tvTarget.setText(String.format("指标（%s）", "0".equals(taskUnitType) ? "元" : "盒"));

                dismissLoading();

            }
        });

    }

    /**
     * Refreshes everything for salerId. It sets the avatar and name, clears both cached chart
     * tables so the curve is fetched again, and starts the summary and category loads.
     */
    private void getData() {
        String s = CommonUtils.decryptValue(salerId);
        // If CommonUtils.decryptValue yields a non-empty value for the saler id, it is loaded as
        // the avatar path; otherwise the default drawable is used. Both are cropped to a circle.
        if (!CommonUtils.isEmptyOrNull(s)) {
            Glide.with(MyResultsActivity.this).load(CommonUtils.prependServerUrl(s)).apply(RequestOptions.circleCropTransform()).placeholder(R.drawable.account).into(ivFace);
        } else {
            Glide.with(MyResultsActivity.this).load(R.drawable.account).apply(RequestOptions.circleCropTransform()).into(ivFace);
        }
        tvName.setText(salerName);
        showLoading();
        monthlyData = null;
        dailyData = null;
        firstLoad = true;
        final RadioButton rbQxt1 = findViewById(R.id.rb_qxt_1);
        // Checking the day curve fires the rgQxt listener only when the month curve was selected,
        // which then reloads the day chart.
        rbQxt1.setChecked(true);

        loadSummaryData();
        loadCategoryList(false);

    }

    //昨日销售、等级与排名
    private void refreshSalesViews() {
        // Renders the yesterday figures with the same formulas as the day branch of the rgXshz
        // listener, for the case where rb_day is already checked and no change event fires.
        double sales = CommonUtils.parseFloatSafe(personalData[0][1]);
        double ml = sales - CommonUtils.parseFloatSafe(personalDataCount[0][1]);
        double kl = CommonUtils.parseFloatSafe(personalDataCount[0][3]);
        //昨日销售
        tvSaleLeft.setText(CommonUtils.formatDouble(sales, "0.##"));
        tvMlLeft.setText(String.format("毛利%s", CommonUtils.formatDouble(ml, "0.##")));
        tvMllLeft.setText(String.format("毛利率%s%%", ml == 0 || sales == 0 ? "0" : CommonUtils.formatDouble(ml / sales * 100, "0.##")));
        if (yesterdaySales == 0)
            tvXseWcl.setText("- -");
        else
            tvXseWcl.setText(String.format("%s%%", CommonUtils.formatDouble(sales / yesterdaySales * 100, "0.##")));
        if (yesterdayGrossProfit == 0)
            tvMleWcl.setText("- -");
        else
            tvMleWcl.setText(String.format("%s%%", CommonUtils.formatDouble(ml / yesterdayGrossProfit * 100, "0.##")));
        tvKl.setText(String.format("%s人次", CommonUtils.formatDouble(kl, "0.##")));
        tvKdj.setText(String.format("%s元", sales == 0 || kl == 0 ? "0" : CommonUtils.formatDouble(sales / kl, "0.##")));
        tvKpc.setText(String.format("%s盒", CommonUtils.formatTwoDecimals(personalDataCount[0][2])));
        //等级与排名
        if (CommonUtils.isEmptyOrNull(personalData[0][7])) {
            tvLevel.setBackgroundColor(0xFF29A5DF);
            tvLevel.setText("初级营业员");
        } else {

            if (personalData[0][7].contains("初级")) {
                tvLevel.setBackgroundColor(0xFF29A5DF);
            }
            if (personalData[0][7].contains("普通")) {
                tvLevel.setBackgroundColor(0xFFFE9E9E);
            } else if (personalData[0][7].contains("铜牌")) {
                tvLevel.setBackgroundColor(0xFFF39800);
            } else if (personalData[0][7].contains("银牌")) {
                tvLevel.setBackgroundColor(0xFFD8D8D8);
            } else if (personalData[0][7].contains("金牌")) {
                tvLevel.setBackgroundColor(0xFFFFD700);
            }
            tvLevel.setText(personalData[0][7]);
        }
        // Column 6 is the rank change and column 4 the rank. A non-numeric change hides the arrow
        // and change text and shows "- -" for the rank.
        if (!CommonUtils.isDecimal(personalData[0][6])) {
            tvRank.setText("本月排名：- -");
            tvRankChange.setVisibility(View.GONE);
            ivCompare.setVisibility(View.GONE);
        } else {
            // A positive change shows an up arrow and a negative one a down arrow, each with the
            // absolute amount, e.g. -3 shows a down arrow and " 3名".
            int rankChange = Integer.parseInt(personalData[0][6]);
            if (rankChange == 0) {//不变
                tvRank.setText(String.format("本月排名：%s    较上个月月末持平", personalData[0][4]));
                tvRankChange.setVisibility(View.GONE);
                ivCompare.setVisibility(View.GONE);
            } else {
                tvRank.setText(String.format("本月排名：%s    较上个月月末", personalData[0][4]));
                tvRankChange.setText(" " + Math.abs(rankChange) + "名");
                if (rankChange > 0) {
                    ivCompare.setImageResource(R.drawable.arrow_up);
                } else if (rankChange < 0) {
                    ivCompare.setImageResource(R.drawable.arrow_down);
                }

                tvRankChange.setVisibility(View.VISIBLE);
                ivCompare.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Resets all chart state and puts a fresh chart view into the container. It draws from the
     * cached 7-day or 6-month table if present, otherwise fetches the table on an IO thread and
     * caches it for later switches.
     */
    private void loadChart(final boolean day) {
        showLoading();
        chartLabels = null;
        scaledChartValues = null;
        chartValues = null;
        tooltips.clear();
        chartMax = 0;
        rawChartMax = 0;
        unitDivisor = 0;
        unitSuffix = "";
        salesChart = new LineChartView(MyResultsActivity.this);

        //清空
        container.removeAllViews();
        tooltips.clear();
        tvSaleChartLabel.setText(day ? "个人业绩销售曲线（元/天）" : "个人业绩销售曲线（元/月）");
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        container.addView(salesChart, params);

        // Cached tables skip the request; getData nulls both caches so a refresh always refetches.
        if (day && !CommonUtils.isEmptyArray(dailyData)) {
            fillChartData(dailyData, true);
            dismissLoading();
        } else if (!day && !CommonUtils.isEmptyArray(monthlyData)) {
            fillChartData(monthlyData, false);
            dismissLoading();
        } else {
            Observable.create((Observable.OnSubscribe<String[][]>) subscriber -> {
                AjaxParams requestParams = new AjaxParams();
                requestParams.put("salerid", salerId);
                if (day) {
                    // The fetched table is stored in the shared field from the background thread
                    // before being emitted to the main thread for drawing.
                    dailyData = new ApiClient<>()
                            .queryTable("getpersonalDate7day", requestParams);
                    subscriber.onNext(dailyData);
                } else {
                    monthlyData = new ApiClient<>()
                            .queryTable("getpersonalDate6month", requestParams);
                    subscriber.onNext(monthlyData);
                }


                subscriber.onCompleted();
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String[][]>() {
                @Override
                public void onError(Throwable throwable) {
                    // While firstLoad is true, the first request to finish leaves the loading
                    // dialog to the summary load; later ones close it.
                    if (!firstLoad) {
                        dismissLoading();
                    }
                    firstLoad = false;
                }

                @Override
                public void onCompleted() {
                    if (!firstLoad) {
                        dismissLoading();
                    }
                    firstLoad = false;
                }

                @Override
                public void onNext(String[][] data) {
                    fillChartData(data, day);
                }
            });

        }
    }

    /**
     * Row column 0 is a date ("MM-dd" for days, "yyyy-MM" for months) turned into a short label
     * such as "5日" or "3月"; column 1 is the amount. A date that fails to parse gets an empty
     * label.
     */
    private void fillChartData(String[][] data, boolean day) {
        chartLabels = new String[data.length];
        scaledChartValues = new float[data.length];
        chartValues = new float[data.length];
        SimpleDateFormat sdf = new SimpleDateFormat(day ? "MM-dd" : "yyyy-MM");
        SimpleDateFormat sdf2 = new SimpleDateFormat(day ? "d日" : "M月");
        float sum = 0f;
        for (int i = 0; i < data.length; i++) {
            try {
                chartLabels[i] = sdf2.format(sdf.parse(data[i][0]));
            } catch (ParseException e) {
                chartLabels[i] = "";
            }
            chartValues[i] = Float.parseFloat(data[i][1]);

            if (chartValues[i] > rawChartMax) {
                // Truncating to int drops fractions, e.g. 23456.7 stores 23456, which then selects
                // divisor 10000 below.
                rawChartMax = (int) chartValues[i];
            }
            sum += chartValues[i];
        }

        // The divisor is the largest power of ten from 1 to 1000000 not above the maximum, e.g.
        // 23456 / 10000 = 2.3 ≥ 1 picks 10000 and the ten-thousand suffix.
        if (sum > 0) {
            if (rawChartMax / 1000000 >= 1) {
                unitDivisor = 1000000;
                unitSuffix = "'00万'";
            } else if (rawChartMax / 100000 >= 1) {
                unitDivisor = 100000;
                unitSuffix = "'0万'";
            } else if (rawChartMax / 10000 >= 1) {
                unitDivisor = 10000;
                unitSuffix = "'万'";
            } else if (rawChartMax / 1000 >= 1) {
                unitDivisor = 1000;
                unitSuffix = "'000'";
            } else if (rawChartMax / 100 >= 1) {
                unitDivisor = 100;
                unitSuffix = "'00'";
            } else if (rawChartMax / 10 >= 1) {
                unitDivisor = 10;
                unitSuffix = "'0'";
            } else {
                unitDivisor = 1;
                unitSuffix = "";
            }

            // Non-positive values plot as 0. chartMax rises to the ceiling of each larger scaled
            // value, e.g. 2.35 gives 3, so the top point fits under the axis bound.
            for (int i = 0; i < chartValues.length; i++) {
                if (chartValues[i] > 0) {
                    scaledChartValues[i] = chartValues[i] / unitDivisor;
                } else {
                    scaledChartValues[i] = 0;
                }
                if (scaledChartValues[i] > chartMax) {
                    chartMax = (int) Math.ceil(scaledChartValues[i]);
                }
            }

            drawChart();
        } else {
            unitSuffix = "";
            drawChart();
        }

    }

    /**
     * Builds one tooltip per raw value, then a line set from the scaled values. The bounce
     * animation's end action runs tooltipRunnable, which needs the entry positions that exist only
     * after the chart has been laid out and shown.
     */
    private void drawChart() {
        salesChart.dismiss((Animation) null);

        for (int i = 0; i < chartValues.length; i++) {
            Tooltip toolTip = new Tooltip(MyResultsActivity.this, R.layout.linechart_tooltip, R.id.value);
            String valueStr = String.valueOf(chartValues[i]);
            toolTip.setVerticalAlignment(Tooltip.Alignment.BOTTOM_TOP);
            // The tooltip width is fitted to the raw value's text at 11sp, and its height is 20dp.
            toolTip.setDimensions(measureTextWidth(valueStr, 11), DisplayUtil.dp2px(20));

            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            toolTip.setValueFormat(decimalFormat);

            if (Build.VERSION.SDK_INT >= 14) {
                toolTip.setEnterAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 1f),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f),
                        PropertyValuesHolder.ofFloat(View.SCALE_X, 1f)).setDuration(200);

                toolTip.setExitAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 0f),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f),
                        PropertyValuesHolder.ofFloat(View.SCALE_X, 0f)).setDuration(200);
                toolTip.setPivotX(toolTip.getWidth() / 2);
            }

            tooltips.add(toolTip);
        }

        LineSet lineSet = new LineSet(chartLabels, scaledChartValues);

        lineSet.setColor(Color.parseColor("#29A5DF"));
        lineSet.setSmooth(true);
        lineSet.setThickness(Tools.fromDpToPx(1f));
        lineSet.setDotsRadius(Tools.fromDpToPx(2f));
        lineSet.setDotsColor(Color.parseColor("#f39801"));

        salesChart.addData(lineSet);
        salesChart.setBackgroundColor(Color.parseColor("#FFFFFF"));
        Paint borderP = new Paint();
        borderP.setColor(Color.parseColor("#ececec"));
        borderP.setStyle(Paint.Style.STROKE);
        borderP.setAntiAlias(true);
        borderP.setStrokeWidth(1);
        // The y axis runs from 0 to chartMax in scaled units, and labels use "0.##" plus the unit
        // suffix, e.g. a scaled 3 with the ten-thousand suffix prints as 3 followed by 万.
        salesChart.setBorderSpacing(Tools.fromDpToPx(15)).
                setAxisBorderValues(0, chartMax).
                setLabelsColor(Color.parseColor("#333333")).
                setAxisColor(Color.parseColor("#ececec")).
                setGrid(ChartView.GridType.HORIZONTAL, borderP).
                setLabelsFormat(new DecimalFormat("0.##" + unitSuffix)).
                setAxisThickness(1f).
                setXAxis(false).
                setYAxis(true);

        Animation animation = new Animation();
        animation.setEasing(new BounceEase());
        animation.setEndAction(tooltipRunnable);

        salesChart.show(animation);
    }

    /**
     * Places each tooltip at its point's entry area with the raw value. Exceptions from reading
     * entry areas or tooltips are caught and logged so they do not escape the animation callback.
     */
    Runnable tooltipRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (tooltips.size() > 0) {
                    for (int i = 0; i < chartValues.length; i++) {
                        tooltips.get(i).prepare(salesChart.getEntriesArea(0).get(i), chartValues[i]);
                        salesChart.showTooltip(tooltips.get(i), true);
                    }
                }
            } catch (Exception e) {
                LogUtil.logError(getClass(), e.getMessage());
            }
        }
    };

    /**
     * Loads one page of the category ranking for levelType. If not loading more and that level is
     * already cached, it just re-binds the list. It stops when the level is marked fully loaded;
     * otherwise it resets to page 1 or advances the page before requesting.
     */
    private void loadCategoryList(boolean isLoadMore) {
        if (categoryLoading) {
            return;
        }
        //不是加载更多
        if (!isLoadMore) {
            //缓存有数据
            if ("1".equals(levelType) && levelOneCategories.size() > 0) {
                refreshCategoryList();
                return;
            }
            if ("2".equals(levelType) && levelTwoCategories.size() > 0) {
                refreshCategoryList();
                return;
            }
        }

        //已全部加载则不再请求
        if ("1".equals(levelType)) {
            if (levelOneLoadedAll) {
                return;
            }
            //page
            if (!isLoadMore) {
                levelOneCategories.clear();
                levelOnePage = 1;
            } else {
                // The page number is raised before the request and rolled back in onError if the
                // request fails, so the page is requested again on the next scroll.
                levelOnePage++;
            }
        } else {
            if (levelTwoLoadedAll) {
                return;
            }
            //page
            if (!isLoadMore) {
                levelTwoCategories.clear();
                levelTwoPage = 1;
            } else {
                levelTwoPage++;
            }
        }
        // The level is captured so the callbacks update the level that was requested, even if the
        // user switches while the request runs.
        final String level = levelType;
        categoryLoading = true;
        showLoading();
        Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            AjaxParams params = new AjaxParams();
            params.put("salerId", salerId);
            params.put("levels", level);
            params.put("pagesize", "20");
            params.put("pageindex", String.valueOf("1".equals(level) ? levelOnePage : levelTwoPage));
            String str = new ApiClient<>().postFormRaw("getpersonalCategoryData", params);
            // The sentinel response means no more rows. The level is marked fully loaded and the
            // error path runs, which keeps the advanced page number since no further request will
            // be made.
            if (!"[[\"\"]]".equals(str)) {
                if ("1".equals(level)) {
                    // Pages are appended to the per-level cache on the IO thread; a first-page
                    // request cleared the cache earlier, on the calling thread.
                    levelOneCategories.addAll((Collection<List<String>>) CommonUtils.fromJson(str, new RankListTypeToken(this).getType()));
                } else {
                    levelTwoCategories.addAll((Collection<List<String>>) CommonUtils.fromJson(str, new RankRowsTypeToken(this).getType()));
                }
                subscriber.onNext("");
                subscriber.onCompleted();
            } else {
                if ("1".equals(level)) {
                    levelOneLoadedAll = true;
                } else {
                    levelTwoLoadedAll = true;
                }
                subscriber.onError(new Throwable(""));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onError(Throwable throwable) {
                categoryLoading = false;
                // The page is rolled back only for a failed load-more that did not reach the end,
                // e.g. page 3 failing returns to 2 so the next scroll asks for 3 again.
                if (isLoadMore && !("1".equals(level) ? levelOneLoadedAll : levelTwoLoadedAll)) {
                    if ("1".equals(level)) {
                        levelOnePage--;
                    } else {
                        levelTwoPage--;
                    }
                }
                if (loadErrorShown) {
                    dismissLoading();
                }
                loadErrorShown = true;
                // A level switch made while this request ran was ignored by the categoryLoading
                // guard, so the current level is loaded now.
                if (!level.equals(levelType)) {
                    loadCategoryList(false);
                }
            }

            @Override
            public void onCompleted() {
                categoryLoading = false;
                if (loadErrorShown) {
                    dismissLoading();
                }
                loadErrorShown = true;
                if (!level.equals(levelType)) {
                    loadCategoryList(false);
                }
            }

            @Override
            public void onNext(String data) {
                refreshCategoryList();
            }
        });
    }

    /**
     * A new adapter wraps the cached list for the current level, so switching levels shows the
     * cached rows without a request.
     */
    private void refreshCategoryList() {
        if ("1".equals(levelType)) {
            categoryAdapter = new RankBarAdapter(levelOneCategories);
        } else {
            categoryAdapter = new RankBarAdapter(levelTwoCategories);
        }

        lv.setAdapter(categoryAdapter);
    }

    /**
     * Returns the pixel width of text at the given size in sp, scaled by the display's
     * scaledDensity, e.g. 11sp at a density of 3 measures at 33px, rounded up to a whole pixel.
     */
    public int measureTextWidth(String text, int textSize) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * textSize);
        return (int) Math.ceil(paint.measureText(text));
    }
}
