/*
 * Shows one SaleDetailReportView per period and tells it which figure, sort order, sorted column
 * and store filter to use. Tab and header clicks only change the state fields and call show().
 * show() reuses or creates the view for reportType, places it in the container and calls
 * showReport with the current state. checkGrossProfitRole starts the role check, whose callback
 * receives this activity. For moduleType 1, the store filter comes from the area saved by the area
 * report.
 */
package com.brivalio.hdsec.report;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 销售速报/区域速报门店详情：各门店三个周期（日、周、月、年）的销售额、毛利额或客流量与名次，或其指标完成率
 * （需全部门店，按完成率排名）；点周期表头按该周期排序，再点倒序。moduleType 0 全部门店，1 区域速报所选区域的门店。
 */
public class SaleDetailReportActivity extends BaseActivity {

    /**
     * Starts true, so taps on either gross-profit tab (kind "2", with or without rates) are
     * ignored until it is set false.
     */
    boolean grossProfitHidden = true;
    TextView tvGrossProfit;
    TextView tvGrossProfitTarget;
    private final Map<String, SaleDetailReportView> views = new HashMap<>();
    private String reportType = "1";
    private String dimension = "1";
    private String sortBy = "1";
    private String dateRange = "1";
    private boolean showAllShops = false;
    /**
     * A single space when no area filter applies; moduleType 1 replaces it with the saved area
     * string and sets filterMode to 1.
     */
    private String busnoFilter = " ";
    private int filterMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_detail_report);
        int moduleType = getIntent().getIntExtra("moduleType", 0);
        setTitleText(moduleType == 0 ? "门店详情" : "区域门店详情");
        tvGrossProfit = findViewById(R.id.tv_gross_profit);
        tvGrossProfitTarget = findViewById(R.id.tv_gross_profit_target);
        if (moduleType == 1) {
            // 区域速报所选区域："分组,门店|分组,门店"
            busnoFilter = PrefStore.getInstance().get("key_mdse_query_busno");
            if (CommonUtils.isEmptyOrNull(busnoFilter) || !busnoFilter.contains(",")) {
                // Without a saved area containing a comma, the page asks for one and finishes on
                // confirm; the return skips all tab setup and the first show().
                alert("请先在区域速报中选择区域", confirmed -> finish());
                return;
            }
            filterMode = 1;
        }
        String[] periods = {"1", "2", "3", "4"};
        int[] periodTabs = {R.id.tv_period_day, R.id.tv_period_week, R.id.tv_period_month, R.id.tv_period_year};
        for (int i = 0; i < 4; i++) {
            final String period = periods[i];
            findViewById(periodTabs[i]).setOnClickListener(v -> {
                reportType = period;
                show();
            });
        }
        int[] dimensionTabs = {R.id.tv_sales, R.id.tv_gross_profit, R.id.tv_flow, R.id.tv_sales_target, R.id.tv_gross_profit_target, R.id.tv_flow_target};
        for (int i = 0; i < 6; i++) {
            // Six tabs map to three kinds through i % 3 + 1, giving 1, 2, 3, 1, 2, 3, and the last
            // three (i >= 3) also set showAllShops for completion rates; e.g. tv_flow_target (i =
            // 5) gives kind "3" with all shops.
            final String kind = String.valueOf(i % 3 + 1);
            final boolean rates = i >= 3;
            findViewById(dimensionTabs[i]).setOnClickListener(v -> {
                if ("2".equals(kind) && grossProfitHidden) {
                    return;
                }
                dimension = kind;
                showAllShops = rates;
                show();
            });
        }
        int[] headers = {R.id.tv_period_first, R.id.tv_period_middle, R.id.tv_period_last};
        for (int i = 0; i < 3; i++) {
            // Headers run oldest to newest, so first, middle and last get ranges "3", "2" and "1".
            final String range = String.valueOf(3 - i);
            findViewById(headers[i]).setOnClickListener(v -> {
                // A second tap on the current column while sortBy is "1" switches to "2"; any
                // other tap sorts by "1". From the start (range "1", sort "1"), tapping the last
                // header gives "2", tapping it again gives "1", and then tapping the middle header
                // gives range "2" with "1".
                sortBy = range.equals(dateRange) && "1".equals(sortBy) ? "2" : "1";
                dateRange = range;
                show();
            });
        }
        checkGrossProfitRole();
        show();
    }

    /** 毛利只给有毛利权限的人看 */
    private void checkGrossProfitRole() {
        CommonUtils.checkAdminStatus(isAdmin -> {
            if (isAdmin) {
                // Admins skip the role request, and the callback runs directly with a null result.
                new SaleDetailReportCallback(this).onSuccess(null);
                return;
            }
            new ApiClient<BaseResult>().postWithCallback("http://api.example:8080/hdsec//singleItem/getuserrole",
                    StoreManagerReportNowView.grossProfitRoleParams(),
                    new SaleDetailReportCallback(this), BaseResult.class);
        });
    }

    private void show() {
        SaleDetailReportView view = views.get(reportType);
        // Each period's view is created once and kept, so switching back to a period reuses it.
        if (view == null) {
            view = new SaleDetailReportView(this, reportType, filterMode);
            views.put(reportType, view);
        }
        FrameLayout container = findViewById(R.id.flyt_report);
        // The container is emptied only when another view is showing, so reselecting the same
        // period leaves the view in place.
        if (container.getChildCount() == 0 || container.getChildAt(0) != view) {
            container.removeAllViews();
            container.addView(view);
        }
        view.showReport(dimension, sortBy, dateRange, busnoFilter, showAllShops);
        // the view hands on the month and year labels (they may follow the accounting periods); day and week are fixed
        if ("1".equals(reportType) || "2".equals(reportType)) {
            List<String> labels = new ArrayList<>();
            Calendar calendar = Calendar.getInstance();
            // Today and the two days before, as yyyy-MM-dd and newest first, the order
            // showPeriodLabels expects.
            for (int i = 0; i < 3; i++) {
                labels.add("2".equals(reportType) ? new String[]{"本周", "上周", "上上周"}[i]
                        : new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
                calendar.add(Calendar.DATE, -1);
            }
            showPeriodLabels(labels);
        }
    }

    /** 表头：三个周期，最早的在前（periodLabels 最新的在前） */
    public void showPeriodLabels(List<String> periodLabels) {
        ((TextView) findViewById(R.id.tv_period_first)).setText(periodLabels.get(2));
        ((TextView) findViewById(R.id.tv_period_middle)).setText(periodLabels.get(1));
        ((TextView) findViewById(R.id.tv_period_last)).setText(periodLabels.get(0));
    }
}
