/*
 * Shows a per-shop sales detail report in a pull-to-refresh list. Rows are fetched from a report
 * query service on an IO thread and delivered to the main thread. showReport stores the query
 * settings, builds three period labels (latest first) for the report type and then calls loadPage;
 * for monthly and yearly reports the labels depend on an account-period lookup, so loading starts
 * only after that call returns. loadPage fetches either 20-row pages, extended by the endless
 * adapter, or, in the all-shops view, every row at once plus per-shop targets, from which it
 * appends target and completion-rate columns and recomputes ranks. rawRows keeps everything
 * fetched and displayRows the filtered subset the adapter draws, so later re-sorts or filter
 * changes in the all-shops view reuse rawRows without a new request.
 */
package com.brivalio.hdsec.report;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.google.gson.Gson;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.AccountDayBean;
import com.brivalio.hdsec.bean.SaleDetailReportBean;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.report.adapter.SaleDetailReportAdapter;
import com.brivalio.hdsec.report.sort.RankComparator;
import com.brivalio.hdsec.view.BaseView;
import com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter;

import com.google.common.collect.Lists;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * Needs a SaleDetailReportActivity as its context, because period labels are pushed to it by
 * casting getContext().
 */
public class SaleDetailReportView extends BaseView {
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.srlyt)
    SwipeRefreshLayout srlyt;

    private SaleDetailReportAdapter reportAdapter;
    /**
     * Wraps reportAdapter to add a load-more footer; it is installed only in paged mode, and
     * onDataReady(false) after an empty page stops further requests.
     */
    private EndlessRecyclerViewAdapter endlessAdapter;
    /**
     * Sent as the query type ("1" daily, "2" weekly, "3" monthly, "4" yearly); it also picks the
     * label format and the target type.
     */
    private String reportType = "1";
    /**
     * Sent as kind; in the all-shops view it also picks which of the three target values a row is
     * measured against: index 0, 1 or 2 for "1", "2" or "3", and zero for anything else.
     */
    private String dimension = "1";
    private String sortBy = "1";
    private String dateRange = "1";
    /**
     * With filterMode 1 this is a |-separated list of comma pairs whose second part is a shop
     * code; otherwise it is a comma-separated list of shop codes.
     */
    private String busNoFilter = " ";
    /**
     * When true, every row is requested in one page, and filtering, sorting and ranking happen
     * locally.
     */
    private boolean showAllShops = false;

    /**
     * 1-based page number, reset by a fresh load and incremented by each load-more.
     */
    private int pageIndex = 1;
    private List<List<String>> rawRows = new ArrayList<>(); //服务器返回的行数据
    private List<List<String>> displayRows = new ArrayList<>(); //要显示的行数据
    //按店铺存放各时间段的目标集合
    private Map<String, Map<String, List<Double>>> targetsByPeriod = new HashMap<>();
    /**
     * Starts true so neither load-more nor pull-to-refresh can fire before the first showReport;
     * the load subscriber clears it on completion or error.
     */
    private boolean loading = true;
    /**
     * Latest period at index 0 and earliest at index 2; for daily, monthly and yearly reports the
     * labels also serve as keys into the per-shop target map.
     */
    private List<String> periodLabels = new ArrayList<>();
    /**
     * Selects the filter string format; when it is 1 in paged mode, the shop list is sent as JSON
     * to a different query.
     */
    private int filterMode = 0;
    /**
     * Cancelled before each new request so a stale response cannot append to the lists.
     */
    private rx.Subscription loadSubscription;

    public SaleDetailReportView(Context context, String reportType, int filterMode) {
        super(context, R.layout.view_sale_detail_report);
        this.reportType = reportType;
        this.filterMode = filterMode;
        // displayRows is handed to the adapter and is only changed in place here, each time
        // followed by notifyDataSetChanged.
        reportAdapter = new SaleDetailReportAdapter(displayRows);
        // Load-more is ignored while a request runs, so one scroll cannot queue duplicate pages.
        endlessAdapter = new EndlessRecyclerViewAdapter(context, reportAdapter, () -> {
            if (!loading) {
                loadPage(true);
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(endlessAdapter);
        srlyt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh during a load is dropped, and the spinner is stopped at once because
                // loadPage shows its own loading indicator.
                if (!loading) {
                    loadPage(false);
                }
                srlyt.setRefreshing(false);
            }
        });
    }

    /**
     * Applies new query settings. When dimension and the all-shops flag are unchanged and rows are
     * already loaded, it tries to answer from memory; a changed filter or a changed sort or date
     * is applied locally only in the all-shops view. Every other change resets the settings and
     * reloads from the server.
     */
    public void showReport(String dimension, String sortBy, String dateRange, String busnoFilter, boolean showAllShops) {
        if (this.dimension.equals(dimension) && this.showAllShops == showAllShops && rawRows.size() > 0) {//只是重新排序
            // Monthly and yearly labels were produced asynchronously, so they are pushed to the
            // activity again on this in-memory path.
            if ("3".equals(reportType) || "4".equals(reportType)) {
                ((SaleDetailReportActivity) getContext()).showPeriodLabels(periodLabels);
            }
            // In paged mode a changed filter skips this block and falls through to a full reload,
            // since the filter is sent with the query.
            if (!this.busNoFilter.equals(busnoFilter)) { //更换了机构或门店进行了搜索
                this.busNoFilter = busnoFilter;
                if (showAllShops) {
                    displayRows.clear();
                    // An empty filter shows every fetched row.
                    if (CommonUtils.isEmptyOrNull(busnoFilter)) {
                        displayRows.addAll(rawRows);
                    } else {
                        if (filterMode == 1) {
                            // Example: "x,S1|y,S2" yields the codes S1 and S2.
                            String[] busno = busnoFilter.split("\\|");
                            List<String> list = new ArrayList<>();
                            for (int i = 0; i < busno.length; i++) {
                                list.add(busno[i].split(",")[1]);
                            }
                            for (int i = 0; i < rawRows.size(); i++) {
                                // Column 10 of a row is the shop code compared against the filter.
                                if (list.contains(rawRows.get(i).get(10))) {
                                    displayRows.add(rawRows.get(i));
                                }
                            }
                        } else {
                            List<String> list = Lists.newArrayList(busnoFilter.split(","));
                            for (int i = 0; i < rawRows.size(); i++) {
                                if (list.contains(rawRows.get(i).get(10))) {
                                    displayRows.add(rawRows.get(i));
                                }
                            }
                        }
                    }
                    this.sortBy = sortBy;
                    this.dateRange = dateRange;
                    // Filtering rebuilt the list in server order, so it is sorted again with the
                    // current settings.
                    Collections.sort(displayRows, new RankComparator(dateRange, sortBy, true));
                    reportAdapter.notifyDataSetChanged();
                    return;
                }
            } else { //在这里修改排序、日期
                // Nothing changed, so the current list and scroll position are kept.
                if (this.sortBy.equals(sortBy) && this.dateRange.equals(dateRange)) {
                    return;
                }
                // Only the complete all-shops set can be re-sorted locally; paged rows are
                // requested again with the new order and date parameters.
                if (showAllShops) {
                    this.sortBy = sortBy;
                    this.dateRange = dateRange;
                    Collections.sort(displayRows, new RankComparator(dateRange, sortBy, true));
                    reportAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
        // Full reload: every setting is stored first because loadPage reads them from the fields.
        this.dimension = dimension;
        this.sortBy = sortBy;
        this.dateRange = dateRange;
        this.busNoFilter = busnoFilter;
        this.showAllShops = showAllShops;

        // All-shops data arrives in one page and needs no footer; paged mode needs the endless
        // adapter.
        rv.setAdapter(showAllShops ? reportAdapter : endlessAdapter);

        periodLabels.clear();
        Calendar calendar = Calendar.getInstance();
        // Daily labels are today, yesterday and the day before, in yyyy-MM-dd form.
        if ("1".equals(reportType)) {
            periodLabels.add(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
            calendar.add(Calendar.DATE, -1);
            periodLabels.add(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
            calendar.add(Calendar.DATE, -1);
            periodLabels.add(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
        } else if ("2".equals(reportType)) {
            // All three weekly labels contain 周, which later routes target lookup to the weekly
            // branch.
            periodLabels.add("本周");
            periodLabels.add("上周");
            periodLabels.add("上上周");
        } else {
            // Monthly and yearly labels need the account-period status first, so this work runs
            // off the main thread.
            showLoading();
            rx.Observable.create((rx.Observable.OnSubscribe<Object>) emitter -> {
                net.tsz.afinal.http.AjaxParams params2 = new net.tsz.afinal.http.AjaxParams("customerId", PrefStore.getInstance().get("key_customerid"));
                AccountDayBean accountDayBean = new ApiClient<AccountDayBean>()
                        .postForm("http://reports.example:8080/hdsec/company/getAccountDaysStatus", params2, AccountDayBean.class);
                // The empty message makes onError show the generic load-failed text.
                if (accountDayBean == null) {
                    emitter.onError(new Throwable(""));
                    return;
                }
                // With account periods on, labels count back from the server's current period
                // instead of the device clock.
                if (accountDayBean.accountDaysOn) {
                    // The first cell of the first row is expected to be a yyyyMM period.
                    List<List<String>> list = new ApiClient<String>().queryRows("current_period", null);
                    if (CommonUtils.isEmptyNestedList(list)) {
                        emitter.onError(new Throwable(""));
                        return;
                    }
                    Calendar cdr = Calendar.getInstance();
                    try {
                        cdr.setTime(new SimpleDateFormat("yyyyMM").parse(list.get(0).get(0)));
                    } catch (ParseException e) {
                        emitter.onError(new Throwable(""));
                        return;
                    }
                    // From period month M the labels are M, M-1 and M-2; for yearly reports, year
                    // Y gives Y, Y-1 and Y-2.
                    if ("3".equals(reportType)) {
                        periodLabels.add(new SimpleDateFormat("yyyy-MM").format(cdr.getTime()));
                        cdr.add(Calendar.MONTH, -1);
                        periodLabels.add(new SimpleDateFormat("yyyy-MM").format(cdr.getTime()));
                        cdr.add(Calendar.MONTH, -1);
                        periodLabels.add(new SimpleDateFormat("yyyy-MM").format(cdr.getTime()));
                    } else if ("4".equals(reportType)) {
                        periodLabels.add(new SimpleDateFormat("yyyy").format(cdr.getTime()));
                        cdr.add(Calendar.YEAR, -1);
                        periodLabels.add(new SimpleDateFormat("yyyy").format(cdr.getTime()));
                        cdr.add(Calendar.YEAR, -1);
                        periodLabels.add(new SimpleDateFormat("yyyy").format(cdr.getTime()));
                    }
                } else {
                    // Without account periods, the current device month or year is the latest
                    // label.
                    if ("3".equals(reportType)) {
                        periodLabels.add(new SimpleDateFormat("yyyy-MM").format(calendar.getTime()));
                        calendar.add(Calendar.MONTH, -1);
                        periodLabels.add(new SimpleDateFormat("yyyy-MM").format(calendar.getTime()));
                        calendar.add(Calendar.MONTH, -1);
                        periodLabels.add(new SimpleDateFormat("yyyy-MM").format(calendar.getTime()));
                    } else if ("4".equals(reportType)) {
                        periodLabels.add(new SimpleDateFormat("yyyy").format(calendar.getTime()));
                        calendar.add(Calendar.YEAR, -1);
                        periodLabels.add(new SimpleDateFormat("yyyy").format(calendar.getTime()));
                        calendar.add(Calendar.YEAR, -1);
                        periodLabels.add(new SimpleDateFormat("yyyy").format(calendar.getTime()));
                    }
                }
                // The emitted value is unused; it only triggers onNext on the main thread.
                emitter.onNext("");
                emitter.onCompleted();
            }).subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.Subscriber<Object>() {
                        @Override
                        public void onError(Throwable e) {
                            dismissLoading();
                            if (CommonUtils.isEmptyOrNull(e.getMessage())) {
                                alert(getResources().getString(R.string.load_data_failed));
                            } else {
                                alert(e.getMessage());
                            }
                        }

                        @Override
                        public void onCompleted() {
                            dismissLoading();
                        }

                        @Override
                        public void onNext(Object s) {
                            ((SaleDetailReportActivity) getContext()).showPeriodLabels(periodLabels);
                            reportAdapter.setDimension(dimension);
                            reportAdapter.setPeriodLabels(periodLabels);
                            reportAdapter.setShowAllShops(showAllShops);
                            loadPage(false);
                        }
                    });

            // Returning here keeps the synchronous path from loading before the monthly or yearly
            // labels are built.
            return;
        }

        reportAdapter.setDimension(dimension);
        reportAdapter.setPeriodLabels(periodLabels);
        reportAdapter.setShowAllShops(showAllShops);

        loadPage(false);
    }

    /**
     * With more false it restarts at page 1 and empties both row lists; with more true it requests
     * the next page and appends it.
     */
    private void loadPage(final boolean more) {
        loading = true;
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        if (!more) {
            pageIndex = 1;
            rawRows.clear();
            displayRows.clear();
            // Notifies right away so the cleared list is drawn while the request runs.
            reportAdapter.notifyDataSetChanged();
        } else {
            pageIndex++;
        }
        showLoading();
        loadSubscription = rx.Observable.create((rx.Observable.OnSubscribe<Object>) emitter -> {
            ContactDataManager.getInstance().ensureOrgBusiLoaded();
            List<List<String>> list;
            net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
            params.put("type", reportType); //"1":按天     2:按周    3:按月    4:按年
            params.put("kind", dimension); //纬度
            params.put("order", sortBy); //排序
            params.put("date", dateRange);
            String dbName;
            // Paged mode with filterMode 1 sends the shop codes as a JSON array; for example
            // "x,S1|y,S2" becomes ["S1","S2"].
            if (filterMode == 1 && !showAllShops && !CommonUtils.isEmptyOrNull(busNoFilter)) {
                params.put("busno", "1");
                String[] busno = busNoFilter.split("\\|");
                String[] busnoArr = new String[busno.length];
                for (int i = 0; i < busno.length; i++) {
                    busnoArr[i] = busno[i].split(",")[1];
                }
                params.put("busnolist", new Gson().toJson(busnoArr));
                dbName = "salesAreaReportByShops";
            } else {
                // Other cases send the filter string as is, or a single space when all shops are
                // shown.
                params.put("busno", showAllShops ? " " : busNoFilter);
                dbName = "salesReportByShopsDetail";
            }
            // Integer.MAX_VALUE as page size pulls every row in one response for the all-shops
            // view.
            params.put("pagesize", showAllShops ? String.valueOf(Integer.MAX_VALUE) : "20");
            params.put("pageindex", String.valueOf(pageIndex));
            list = new ApiClient<String>().queryRows(dbName, params);
            // An empty result goes to onError; for a later page this ends load-more.
            if (CommonUtils.isEmptyNestedList(list)) {
                emitter.onError(new Throwable(""));
                return;
            }
            // Targets are fetched only on the first load of the all-shops view, which is the only
            // page it requests.
            if (showAllShops && !more) {
                targetsByPeriod.clear();
                net.tsz.afinal.http.AjaxParams rp = new net.tsz.afinal.http.AjaxParams();
                rp.put("companyId", PrefStore.getInstance().get("key_customerid"));
                rp.put("busno", "all");
                rp.put("reportId", "31");
                // Daily reports use day targets, weekly and monthly reports use month targets, and
                // yearly reports use year targets.
                if ("1".equals(reportType)) {
                    rp.put("targetType", "day");
                } else if ("2".equals(reportType) || "3".equals(reportType)) {
                    rp.put("targetType", "month");
                } else if ("4".equals(reportType)) {
                    rp.put("targetType", "year");
                }
                SaleDetailReportBean target = new ApiClient<SaleDetailReportBean>().postForm(
                        "http://reports.example:8080/hdsec/singleItem/getSaleTargetsEx2",
                        rp, SaleDetailReportBean.class);
                // Each key is later matched against a row's shop code in column 10; each target
                // row holds three values at indexes 0–2 and a period at index 3.
                if (target != null && target.data != null && target.data.size() > 0) {
                    for (Map.Entry<String, List<List<String>>> entry : target.data.entrySet()) {
                        String key = entry.getKey();
                        List<List<String>> value = entry.getValue();
                        Map<String, List<Double>> map = new HashMap<>();
                        // Weekly targets prorate the current month's target to seven days: value *
                        // 10000 / days in month * 7. For example, 3 in a 30-day month gives 3 *
                        // 10000 / 30 * 7 = 7000. Non-positive values become 0, and the result is
                        // stored under the key 周.
                        if ("2".equals(reportType)) {
                            String curMonth = new SimpleDateFormat("yyyy-MM").format(new Date(System.currentTimeMillis()));
                            for (int i = 0; i < value.size(); i++) {
                                if (curMonth.equals(value.get(i).get(3))) {
                                    Calendar cal = Calendar.getInstance();
                                    double dayOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                                    double valueOfShop = CommonUtils.parseDoubleSafe(value.get(i).get(0)) > 0
                                            ? CommonUtils.parseDoubleSafe(value.get(i).get(0)) * 10000 / dayOfMonth * 7 : 0;
                                    double valueOfProduct = CommonUtils.parseDoubleSafe(value.get(i).get(1)) > 0
                                            ? CommonUtils.parseDoubleSafe(value.get(i).get(1)) * 10000 / dayOfMonth * 7 : 0;
                                    double valueOfKct = CommonUtils.parseDoubleSafe(value.get(i).get(2)) > 0
                                            ? CommonUtils.parseDoubleSafe(value.get(i).get(2)) * 10000 / dayOfMonth * 7 : 0;
                                    map.put("周", Lists.newArrayList(new Double[]{valueOfShop, valueOfProduct, valueOfKct}));
                                    break;
                                }
                            }
                        } else {
                            // Daily values are kept as sent; monthly and yearly values scale the
                            // first two by 10000 and the third by 1000. Each list is keyed by the
                            // row's period text, which must equal a label exactly to be found.
                            for (int i = 0; i < value.size(); i++) {
                                List<String> ls = value.get(i);
                                List<Double> ld = new ArrayList<>();
                                if ("1".equals(reportType)) {
                                    ld.add(CommonUtils.parseDoubleSafe(ls.get(0)));
                                    ld.add(CommonUtils.parseDoubleSafe(ls.get(1)));
                                    ld.add(CommonUtils.parseDoubleSafe(ls.get(2)));
                                } else if ("3".equals(reportType) || "4".equals(reportType)) {
                                    ld.add(CommonUtils.parseDoubleSafe(ls.get(0)) * 10000);
                                    ld.add(CommonUtils.parseDoubleSafe(ls.get(1)) * 10000);
                                    ld.add(CommonUtils.parseDoubleSafe(ls.get(2)) * 1000);
                                }
                                map.put(ls.get(3), ld);
                            }
                        }
                        targetsByPeriod.put(key, map);
                    }
                    //给每行追加三个时间段的目标和完成率
                    for (int i = 0; i < list.size(); i++) {
                        List<String> newRow = new ArrayList<>();
                        List<String> row = list.get(i);
                        double latestTarget;
                        double previousTarget;
                        double earliestTarget;
                        // A shop with no target entry gets zero targets, and later empty rates.
                        if (targetsByPeriod.get(row.get(10)) == null) {
                            latestTarget = 0;
                            earliestTarget = 0;
                            previousTarget = 0;
                        } else if (periodLabels.get(2).contains("周")) {
                            List<Double> weekTargets = targetsByPeriod.get(row.get(10)).get("周");
                            if (weekTargets == null) {
                                earliestTarget = 0;
                                previousTarget = 0;
                                latestTarget = 0;
                            } else if ("1".equals(dimension)) {
                                earliestTarget = weekTargets.get(0);
                                previousTarget = weekTargets.get(0);
                                latestTarget = weekTargets.get(0);
                            } else if ("2".equals(dimension)) {
                                earliestTarget = weekTargets.get(1);
                                previousTarget = weekTargets.get(1);
                                latestTarget = weekTargets.get(1);
                            } else if ("3".equals(dimension)) {
                                earliestTarget = weekTargets.get(2);
                                previousTarget = weekTargets.get(2);
                                latestTarget = weekTargets.get(2);
                            } else {
                                earliestTarget = 0;
                                previousTarget = 0;
                                latestTarget = 0;
                            }
                        } else {
                            // A period with no target entry yields a zero target for that period.
                            List<Double> earliestTargets = targetsByPeriod.get(row.get(10)).get(periodLabels.get(2));
                            List<Double> previousTargets = targetsByPeriod.get(row.get(10)).get(periodLabels.get(1));
                            List<Double> latestTargets = targetsByPeriod.get(row.get(10)).get(periodLabels.get(0));
                            if ("1".equals(dimension)) {
                                earliestTarget = earliestTargets == null ? 0 : earliestTargets.get(0);
                                previousTarget = previousTargets == null ? 0 : previousTargets.get(0);
                                latestTarget = latestTargets == null ? 0 : latestTargets.get(0);
                            } else if ("2".equals(dimension)) {
                                if (earliestTargets == null) {
                                    earliestTarget = 0;
                                } else {
                                    earliestTarget = earliestTargets.get(1);
                                }
                                if (previousTargets == null) {
                                    previousTarget = 0;
                                } else {
                                    previousTarget = previousTargets.get(1);
                                }
                                if (latestTargets == null) {
                                    latestTarget = 0;
                                } else {
                                    latestTarget = latestTargets.get(1);
                                }
                            } else if ("3".equals(dimension)) {
                                if (earliestTargets == null) {
                                    earliestTarget = 0;
                                } else {
                                    earliestTarget = earliestTargets.get(2);
                                }
                                if (previousTargets == null) {
                                    previousTarget = 0;
                                } else {
                                    previousTarget = previousTargets.get(2);
                                }
                                if (latestTargets == null) {
                                    latestTarget = 0;
                                } else {
                                    latestTarget = latestTargets.get(2);
                                }
                            } else {
                                latestTarget = 0;
                                earliestTarget = 0;
                                previousTarget = 0;
                            }
                        }
                        // Rate is actual / target * 100 with at most two decimals; actual 4500
                        // against target 6000 gives "75". A zero target leaves the rate empty
                        // instead of dividing.
                        String earliestRate;
                        if (earliestTarget != 0) {
                            // Actuals come from column 2 for the earliest period, 5 for the
                            // previous and 8 for the latest.
                            earliestRate = CommonUtils.formatDouble(CommonUtils.parseDoubleSafe(row.get(2)) / earliestTarget * 100, "0.##");
                        } else {
                            earliestRate = "";
                        }
                        String previousRate = previousTarget != 0
                                ? CommonUtils.formatDouble(CommonUtils.parseDoubleSafe(row.get(5)) / previousTarget * 100, "0.##") : "";
                        String latestRate = latestTarget != 0
                                ? CommonUtils.formatDouble(CommonUtils.parseDoubleSafe(row.get(8)) / latestTarget * 100, "0.##") : "";
                        // The new row is the server row followed by the earliest target and rate,
                        // then the previous target and rate, then the latest target and rate. When
                        // the server row spans columns 0–10, these land at 11–16, which is where
                        // the rankings below read rates 12, 14 and 16.
                        newRow.addAll(row);
                        newRow.add(String.valueOf(earliestTarget));
                        newRow.add(String.valueOf(earliestRate));
                        newRow.add(String.valueOf(previousTarget));
                        newRow.add(String.valueOf(previousRate));
                        newRow.add(String.valueOf(latestTarget));
                        newRow.add(String.valueOf(latestRate));
                        // The widened copy replaces the row, so every later step sees the appended
                        // columns.
                        list.set(i, newRow);
                    }
                    //按完成率排名，完成率相同则名次相同
                    Collections.sort(list, new RankComparator("1", "1", false));
                    // Competition ranking on the latest rate (column 16) written to column 9:
                    // rates 95, 95, 80 get ranks 1, 1, 3. Two adjacent non-decimal rates share a
                    // rank; a decimal next to a non-decimal takes its position number.
                    for (int i = 0; i < list.size(); i++) {
                        if (i > 0) {
                            int prev = i - 1;
                            if (!CommonUtils.isDecimal(list.get(prev).get(16))
                                    && !CommonUtils.isDecimal(list.get(i).get(16))) {
                                list.get(i).set(9, list.get(prev).get(9));
                            } else if (CommonUtils.isDecimal(list.get(prev).get(16))
                                    && CommonUtils.isDecimal(list.get(i).get(16))) {
                                if (CommonUtils.parseDoubleSafe(list.get(prev).get(16))
                                        == CommonUtils.parseDoubleSafe(list.get(i).get(16))) {
                                    list.get(i).set(9, list.get(prev).get(9));
                                } else {
                                    list.get(i).set(9, String.valueOf(i + 1));
                                }
                            } else {
                                list.get(i).set(9, String.valueOf(i + 1));
                            }
                        } else {
                            list.get(i).set(9, String.valueOf(i + 1));
                        }
                    }
                    // Same ranking after sorting with date range "2", reading rate column 14 and
                    // writing the rank to column 6.
                    Collections.sort(list, new RankComparator("2", "1", false));
                    for (int i = 0; i < list.size(); i++) {
                        if (i > 0) {
                            int prev = i - 1;
                            if (!CommonUtils.isDecimal(list.get(prev).get(14))
                                    && !CommonUtils.isDecimal(list.get(i).get(14))) {
                                list.get(i).set(6, list.get(prev).get(6));
                            } else if (CommonUtils.isDecimal(list.get(prev).get(14))
                                    && CommonUtils.isDecimal(list.get(i).get(14))) {
                                if (CommonUtils.parseDoubleSafe(list.get(prev).get(14))
                                        == CommonUtils.parseDoubleSafe(list.get(i).get(14))) {
                                    list.get(i).set(6, list.get(prev).get(6));
                                } else {
                                    list.get(i).set(6, String.valueOf(i + 1));
                                }
                            } else {
                                list.get(i).set(6, String.valueOf(i + 1));
                            }
                        } else {
                            list.get(i).set(6, String.valueOf(i + 1));
                        }
                    }
                    // Same ranking after sorting with date range "3", reading rate column 12 and
                    // writing the rank to column 3.
                    Collections.sort(list, new RankComparator("3", "1", false));
                    for (int i = 0; i < list.size(); i++) {
                        if (i > 0) {
                            int prev = i - 1;
                            if (!CommonUtils.isDecimal(list.get(prev).get(12))
                                    && !CommonUtils.isDecimal(list.get(i).get(12))) {
                                list.get(i).set(3, list.get(prev).get(3));
                            } else if (CommonUtils.isDecimal(list.get(prev).get(12))
                                    && CommonUtils.isDecimal(list.get(i).get(12))) {
                                if (CommonUtils.parseDoubleSafe(list.get(prev).get(12))
                                        == CommonUtils.parseDoubleSafe(list.get(i).get(12))) {
                                    list.get(i).set(3, list.get(prev).get(3));
                                } else {
                                    list.get(i).set(3, String.valueOf(i + 1));
                                }
                            } else {
                                list.get(i).set(3, String.valueOf(i + 1));
                            }
                        } else {
                            list.get(i).set(3, String.valueOf(i + 1));
                        }
                    }
                } else {
                    // Without any targets, six zeros are appended so rows keep the width that the
                    // adapter and comparator index into.
                    for (int i = 0; i < list.size(); i++) {
                        List<String> row = list.get(i);
                        List<String> tempRow = new ArrayList<>();
                        tempRow.addAll(row);
                        tempRow.add(String.valueOf(0));
                        tempRow.add(String.valueOf(0));
                        tempRow.add(String.valueOf(0));
                        tempRow.add(String.valueOf(0));
                        tempRow.add(String.valueOf(0));
                        tempRow.add(String.valueOf(0));
                        list.set(i, tempRow);
                    }
                }
                // The ranking sorts leave the list in the last ranking's order, so it is sorted
                // again with the user's date range and sort choice.
                Collections.sort(list, new RankComparator(dateRange, sortBy, true));
            }
            emitter.onNext(list);
            emitter.onCompleted();
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        // Notifies so a list cleared by loadPage is drawn empty. "No data" is
                        // shown only when nothing was loaded at all, and onDataReady(false) stops
                        // the footer from requesting more.
                        reportAdapter.notifyDataSetChanged();
                        dismissLoading();
                        if (rawRows.size() <= 0) {
                            ToastUtil.getInstance().showToast("暂无数据");
                        }
                        endlessAdapter.onDataReady(false);
                        loading = false;
                    }

                    @Override
                    public void onCompleted() {
                        dismissLoading();
                        loading = false;
                    }

                    @Override
                    @SuppressWarnings("unchecked")
                    public void onNext(Object rows) {
                        List<List<String>> list = (List<List<String>>) rows;
                        // Signals the endless adapter that further pages may be requested.
                        endlessAdapter.onDataReady(true);
                        // rawRows accumulates across pages and keeps the unfiltered set for later
                        // local re-filtering.
                        rawRows.addAll(list);
                        // In the all-shops view each response is the only page and loadPage has
                        // just emptied displayRows, so only rows whose shop code matches the
                        // filter are added.
                        if (showAllShops && !CommonUtils.isEmptyOrNull(busNoFilter)) {
                            if (filterMode == 1) {
                                String[] busno = busNoFilter.split("\\|");
                                List<String> l = new ArrayList<>();
                                for (int i = 0; i < busno.length; i++) {
                                    l.add(busno[i].split(",")[1]);
                                }
                                for (int i = 0; i < rawRows.size(); i++) {
                                    if (l.contains(rawRows.get(i).get(10))) {
                                        displayRows.add(rawRows.get(i));
                                    }
                                }
                            } else {
                                List<String> l = Lists.newArrayList(busNoFilter.split(","));
                                for (int i = 0; i < rawRows.size(); i++) {
                                    if (l.contains(rawRows.get(i).get(10))) {
                                        displayRows.add(rawRows.get(i));
                                    }
                                }
                            }
                        } else {
                            // Paged mode rebuilds the displayed list from all rows fetched so far.
                            displayRows.clear();
                            displayRows.addAll(rawRows);
                        }
                        reportAdapter.notifyDataSetChanged();
                    }
                });
    }

}
