/*
 * Loads one configurable report and shows it as a row list, optionally with a bar, line or pie
 * chart above it. getData runs on an RxJava io thread: it fetches the report definition, runs the
 * chart query through parseChartData, runs the list query and, when enabled, a detail query. The
 * results are written into activity fields and a local item list, and control then returns to the
 * main thread in onNext. onNext copies the items into the adapter list and builds the chart that
 * reportsType selects. The chart code reads the shared fields xLabels, seriesValues, legend lists,
 * colours and counters, so parseChartData must run before the init/set methods. A query screen can
 * return filter parameters that switch later loads to the limited query.
 */
package com.brivalio.hdsec.report;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.CustomReportDetailBean;
import com.brivalio.hdsec.bean.CustomReportRVBean;
import com.brivalio.hdsec.report.adapter.CustomReportLegendAdapter;
import com.brivalio.hdsec.report.adapter.OrderStatusAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DataCache;
import com.brivalio.hdsec.util.DisplayUtil;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.view.MyMarkerView;
import com.brivalio.hdsec.view.NoScrollGridView;
import com.brivalio.hdsec.view.RecyclerViewHeader;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.common.collect.Lists;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomReportDetailActivity extends BaseActivity {
    /**
     * Identifier sent as "reportsId" in every request and used as the suffix of the stored
     * query-data and query-params keys.
     */
    private String reportsId;
    /**
     * Selects the view: 0 hides the chart area and skips chart parsing, 1 draws a bar chart, 2 a
     * line chart and 3 a pie chart.
     */
    private int reportsType;
    @BindView(R.id.bar_chart)
    BarChart barChart;
    @BindView(R.id.pie_chart)
    PieChart pieChart;
    @BindView(R.id.line_chart)
    LineChart lineChart;
    @BindView(R.id.tv_unit)
    TextView tvUnit;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.llyt_chart)
    LinearLayout llytChart;
    @BindView(R.id.gv_legend)
    NoScrollGridView gvLegend;
    @BindView(R.id.tv_chart_title)
    TextView tvChartTitle;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.header)
    RecyclerViewHeader header;
    @BindView(R.id.rlyt_container)
    RelativeLayout rlytContainer;
    private CustomReportLegendAdapter legendAdapter;
    private OrderStatusAdapter reportAdapter;
    /**
     * Starts from the "isGroup" extra, but parseChartData overwrites it whenever the chart query
     * returns rows.
     */
    private boolean isGroup = true;
    /**
     * When true, getData runs the detail query and interleaves the detail records under each main
     * row.
     */
    private boolean haveDetail;
    /**
     * Backing list shared by reference with reportAdapter, so it is only cleared and refilled,
     * never replaced.
     */
    private List<CustomReportRVBean.BaseRVBean> rvItems = new ArrayList<>();
    private List<CustomReportDetailBean.SqlVoBean.ReportsDefinedSqlMapsBean> sqlMaps = new ArrayList<>();
    /**
     * One label per chart query row, taken from the first X column matched in that row; it may be
     * null when a row has no X column.
     */
    private List<String> xLabels = new ArrayList<>();
    private List<String> legendLabels = new ArrayList<>();
    /**
     * Indexed as [row][Y series]: each inner list holds the parsed Y values of one query row, in
     * column order.
     */
    private List<List<Float>> seriesValues = new ArrayList<>();
    /**
     * Legend names and fieldColors grow together, one entry for each Y column (xOrY == 2), so
     * index i of both refers to the same series.
     */
    private List<String> legendNames = new ArrayList<>();
    private List<Integer> pieColors = new ArrayList<>();
    private List<Integer> fieldColors = new ArrayList<>();
    /**
     * Total count of Y cells over all rows. It drives the bar chart zoom and the line-chart label
     * cut-off.
     */
    private float pointCount = 0;
    /**
     * Number of Y values in the first row, i.e. bars per group. It is a float so the bar-width
     * division stays in floating point.
     */
    private float groupCount = 0;
    /**
     * Number of chart rows, i.e. bar groups; it is used to size the grouped X axis.
     */
    private int groupSize = 0;
    private String unitDescription = "";
    private String statisticalTime = "";
    private String pieTitle = "";
    private String pieSubhead = "";
    /**
     * When true, requests go to the limited-query action and queryParams is sent as "params".
     */
    private boolean useLimitQuery = false;
    private String queryParams;
    /**
     * Length of the longest X label. It is only updated for line charts and grows across loads.
     * Above 5 it makes AxisLabelFormatter blank every even index.
     */
    private int maxLabelLength = 0;
    /**
     * Set by any query that returns rows. onNext uses it to decide whether stored query data and
     * params are dropped.
     */
    private boolean hasData = false;
    /**
     * Kept so onDestroy can unsubscribe and stop a late result from touching destroyed views.
     */
    private Subscription subscription;


    /**
     * Reloads everything. It clears the chart inputs, fetches the definition, fills the fields and
     * a fresh item list off the main thread, then swaps the items in and draws the chart in
     * onNext. Any early failure before the list query ends in onError, and an empty list result
     * ends in onNext with no items.
     */
    private void getData() {
        showLoading();
        final List<CustomReportRVBean.BaseRVBean> newItems = new ArrayList<>();
        sqlMaps.clear();
        xLabels.clear();
        legendLabels.clear();
        seriesValues.clear();
        legendNames.clear();
        hasData = false;

        // The body runs on Schedulers.io, so the network and SQL calls never block the UI; the
        // fields it writes are read later in onNext on the main thread.
        subscription = Observable.create((Observable.OnSubscribe<String>) subscriber -> {
                List<List<String>> data = new ArrayList<>();
                List<String> sqlThreeName = new ArrayList<>();
                List<List<List<String>>> detailData = new ArrayList<>();
                List<String> detailNames = new ArrayList<>();
                Map<String, String> params = new HashMap<>();
                params.put("reportsId", reportsId);
                params.put("userId", PrefStore.getInstance().get("key_userid"));

                //查询请求
                String urlAction = "report/listSqlSingle";
                // Parameters saved by an earlier query, or returned by the query screen, switch
                // the request to the limited action with the filters attached.
                if (useLimitQuery) {
                    urlAction = "report/limitQuerySqlSingle";
                    params.put("params", queryParams);
                }

                CustomReportDetailBean customReportDetailBean = new ApiClient<CustomReportDetailBean>().getPublic(
                        "http://server.example:8080/app/" + urlAction,
                        params,
                        CustomReportDetailBean.class
                );

                // Without the list definition nothing can be built. The empty Throwable message
                // makes onError show the generic load-failure string.
                if (customReportDetailBean == null || customReportDetailBean.data == null
                        || customReportDetailBean.data.reportsDefined == null
                        || customReportDetailBean.data.reportsDefined.sqlSingleVo
                        == null) {
                    subscriber.onError(new Throwable(""));
                    return;
                }

                // Null texts become empty strings so the TextViews and the pie centre text never
                // print "null".
                unitDescription = customReportDetailBean.data.reportsDefined.pieUnitDescription;
                statisticalTime = customReportDetailBean.data.reportsDefined.pieStatisticalTime;
                pieTitle = customReportDetailBean.data.reportsDefined.pieTitile;
                pieSubhead = customReportDetailBean.data.reportsDefined.pieSubhead;
                if (unitDescription == null)
                    unitDescription = "";
                if (statisticalTime == null)
                    statisticalTime = "";
                if (pieTitle == null)
                    pieTitle = "";
                if (pieSubhead == null)
                    pieSubhead = "";

                //非列表型，解析图表数据
                if (reportsType != 0) {
                    // Chart parsing runs its own SQL query here on the io thread and fills
                    // xLabels, seriesValues, legends and colours before the list is built.
                    CustomReportDetailBean.SqlVoBean customReportQuerySingleBean =
                            customReportDetailBean.data.reportsDefined.chartSelectVo;
                    if (customReportQuerySingleBean != null)
                        parseChartData(customReportQuerySingleBean);
                }

                //RV表头
                for (int i = 0; i < customReportDetailBean.data.reportsDefined.sqlSingleVo
                        .reportsDefinedSqlMaps.size(); i++) {
                    // Column headers prefer remark and fall back to name. Their order matches the
                    // map order, which is the order of values in each row below.
                    String name = customReportDetailBean.data.reportsDefined.sqlSingleVo
                            .reportsDefinedSqlMaps.get(i).remark;
                    if (CommonUtils.isEmptyOrNull(name))
                        name = customReportDetailBean.data.reportsDefined.sqlSingleVo
                                .reportsDefinedSqlMaps.get(i).name;
                    sqlThreeName.add(name);
                }

                //列表查询
                String sql = customReportDetailBean.data.reportsDefined.sqlSingleVo.content;
                LogUtil.logInfo(CustomReportDetailActivity.class, "sqlSingle start");
                // The definition's SQL text is executed as sent and returns rows of string cells.
                List<List<String>> datas = new ApiClient<>().querySql(sql);
                LogUtil.logInfo(CustomReportDetailActivity.class, "sqlSingle end");
                // An empty list result still completes normally. onNext then runs with no items,
                // and since hasData may be false, the stored query data and params are removed.
                if (datas == null || CommonUtils.isEmptyNestedList(datas)) {
                    subscriber.onNext("");
                    subscriber.onCompleted();
                    return;
                }

                //列表填充
                int dataCnt = datas.size();
                // Each result row is reordered into map order by picking the cell at each map's
                // subscript. For example, with maps whose subscripts are 2 then 0, the row [a,b,c]
                // becomes [c,a].
                for (int i = 0; i < dataCnt; i++) {
                    List<String> temp = datas.get(i);
                    List<String> items = new ArrayList<>();
                    int tempSize = customReportDetailBean.data.reportsDefined.sqlSingleVo
                            .reportsDefinedSqlMaps.size();
                    for (int j = 0; j < tempSize; j++) {
                        CustomReportDetailBean.SqlVoBean.ReportsDefinedSqlMapsBean
                                reportsDefinedSqlMapsBean = customReportDetailBean.data
                                .reportsDefined.sqlSingleVo.reportsDefinedSqlMaps.get(j);
                        // Cells whose subscript lies beyond the row length are skipped, so a short
                        // row yields fewer items than there are headers.
                        if (temp.size() > reportsDefinedSqlMapsBean.subscript) {
                            String item = temp.get(reportsDefinedSqlMapsBean.subscript);
                            items.add(item);
                        }
                    }
                    data.add(items);
                }

                if (data.size() > 0)
                    hasData = true;

                //明细查询
                if (haveDetail) {
                    // sqlThree is an index into the list maps. Its name identifies the key column
                    // in the detail result, and the same index picks the key value from each
                    // reordered main row.
                    String detailName = customReportDetailBean.data.reportsDefined.sqlSingleVo
                            .reportsDefinedSqlMaps.get(
                                    customReportDetailBean.data.reportsDefined.sqlThree
                            ).name;
                    // Builds a comma-separated, quoted list of every main-row key value, e.g. keys
                    // A and B give 'A','B'. A null key is appended by StringBuffer as the text
                    // null inside the quotes.
                    StringBuffer items = new StringBuffer("");
                    for (int i = 0; i < data.size(); i++) {
                        String whereValue = data.get(i).get(
                                customReportDetailBean.data.reportsDefined.sqlThree
                        );
                        items.append("'");
                        // 单引号转义，避免值中的引号破坏SQL语句
                        items.append(whereValue == null ? null : whereValue.replace("'", "''"));
                        items.append("'");
                        if (i < data.size() - 1)
                            items.append(",");
                    }
                    // The key list is substituted for every occurrence of the $whereNo placeholder
                    // in the detail SQL text.
                    String detailSql = customReportDetailBean.data.reportsDefined
                            .sqlDetailVo.content.replace(
                                    "$whereNo", items
                            );

                    LogUtil.logInfo(CustomReportDetailActivity.class, "sqlDetail start");
                    List<List<String>> detailList = new ApiClient<>().querySql(detailSql);
                    LogUtil.logInfo(CustomReportDetailActivity.class, "sqlDetail end");
                    if (detailList != null && !CommonUtils.isEmptyNestedList(detailList)) {
                        if (detailList.size() > 0)
                            hasData = true;

                        int tempSize = customReportDetailBean.data.reportsDefined
                                .sqlDetailVo.reportsDefinedSqlMaps.size();
                        // It stays -1 unless a detail map has the same name as the list key
                        // column. In that case no detail rows are attached.
                        int detailPosition = -1;
                        //明细表头
                        for (int i = 0; i < tempSize; i++) {
                            String name = customReportDetailBean.data.reportsDefined
                                    .sqlDetailVo.reportsDefinedSqlMaps.get(i).remark;
                            if (CommonUtils.isEmptyOrNull(name))
                                name = customReportDetailBean.data.reportsDefined
                                        .sqlDetailVo.reportsDefinedSqlMaps.get(i).name;
                            detailNames.add(name);
                            if (detailName.equals(
                                    customReportDetailBean.data.reportsDefined.sqlDetailVo
                                            .reportsDefinedSqlMaps.get(i).name))
                                detailPosition = customReportDetailBean.data.reportsDefined
                                        .sqlDetailVo.reportsDefinedSqlMaps.get(i).subscript;
                        }

                        // detailData is filled with exactly one entry per main row, in the same
                        // order, so detailData.get(i) belongs to data.get(i).
                        if (detailPosition != -1) {
                            //明细查询列表填充
                            int subscript = customReportDetailBean.data.reportsDefined
                                    .sqlThree;
                            for (int i = 0; i < data.size(); i++) {
                                List<List<String>> detailsData = new ArrayList<>();
                                String where = data.get(i).get(subscript);
                                for (int j = 0; j < detailList.size(); j++) {
                                    // A detail record is attached when its key cell equals the
                                    // main row's key value. Each record is again reordered into
                                    // detail map order, skipping out-of-range subscripts.
                                    if (where != null && where.equals(detailList.get(j).get(detailPosition))) {
                                        List<String> detailTemp = new ArrayList<>();
                                        tempSize = customReportDetailBean.data
                                                .reportsDefined.sqlDetailVo.reportsDefinedSqlMaps.size();
                                        for (int k = 0; k < tempSize; k++) {
                                            CustomReportDetailBean.SqlVoBean.ReportsDefinedSqlMapsBean
                                                    reportsDefinedSqlMapsBean = customReportDetailBean
                                                    .data.reportsDefined.sqlDetailVo.reportsDefinedSqlMaps.get(k);
                                            if (detailList.get(j).size() > reportsDefinedSqlMapsBean.subscript) {
                                                String item = detailList.get(j).get(reportsDefinedSqlMapsBean.subscript);
                                                detailTemp.add(item);
                                            }
                                        }
                                        detailsData.add(detailTemp);
                                    }
                                }
                                detailData.add(detailsData);
                            }
                        }
                    }
                }

                if (data.size() > 0) {
                    // Detail markers are added only when the detail step produced entries. Then
                    // every main row gets a type-0 marker first and a type-1 marker before its
                    // details.
                    boolean hasDetail = detailData.size() > 0;
                    dataCnt = data.size();
                    for (int i = 0; i < dataCnt; i++) {

                        if (hasDetail)
                            newItems.add(new CustomReportRVBean.BaseRVBean(0));

                        // 奇偶行文字色与背景色互换
                        int color;
                        int bg;
                        // Even rows use a white background with coloured text, and odd rows swap
                        // the two. The detail items of a row reuse that row's colours.
                        if (i % 2 == 0) {
                            bg = Color.WHITE;
                            color = Color.parseColor("#27A5DB");
                        } else {
                            bg = Color.parseColor("#27A5DB");
                            color = Color.WHITE;
                        }

                        int tempSize = data.get(i).size();
                        for (int j = 0; j < tempSize; j++) {
                            String item = data.get(i).get(j);
                            // Headers are looked up by position; a row is never longer than
                            // sqlThreeName because it holds at most one cell per map.
                            String name = sqlThreeName.get(j);
                            newItems.add(new CustomReportRVBean.Data(item, name, color, bg));
                        }

                        if (hasDetail) {
                            newItems.add(new CustomReportRVBean.BaseRVBean(1));
                            tempSize = detailData.get(i).size();
                            for (int j = 0; j < tempSize; j++) {
                                // A type-2 marker separates consecutive detail records of the same
                                // main row, but not the first one.
                                if (j > 0)
                                    newItems.add(new CustomReportRVBean.BaseRVBean(2));
                                List<String> temp = detailData.get(i).get(j);
                                int detailTempSize = temp.size();
                                for (int k = 0; k < detailTempSize; k++) {
                                    String item = temp.get(k);
                                    String name = detailNames.get(k);
                                    newItems.add(new CustomReportRVBean.Data(item, name, color, bg));
                                }
                            }
                        }
                    }
                }
                subscriber.onNext("");
                subscriber.onCompleted();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onError(Throwable e) {
                        // A failed load drops the stored query data and params for this report, so
                        // the next onCreate falls back to the unfiltered list action.
                        PrefStore.getInstance().removeUserValue("key_custom_report_query_data_" + reportsId);
                        PrefStore.getInstance().removeUserValue("key_custom_report_query_params_" + reportsId);
                        dismissLoading();
                        if (CommonUtils.isEmptyOrNull(e.getMessage()))
                            CustomReportDetailActivity.this.alert(getString(R.string.alert_toast_load_data_fail));
                        else
                            CustomReportDetailActivity.this.alert(e.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        // Empty results also drop the stored filter state. Filters that matched
                        // nothing are therefore not reapplied on the next visit.
                        if (!hasData) {
                            PrefStore.getInstance().removeUserValue("key_custom_report_query_data_" + reportsId);
                            PrefStore.getInstance().removeUserValue("key_custom_report_query_params_" + reportsId);
                        }

                        tvChartTitle.setText(pieTitle);
                        rvItems.clear();
                        rvItems.addAll(newItems);
                        // The list is refreshed before the chart checks, so rows still show when
                        // chart data is missing.
                        reportAdapter.notifyDataSetChanged();
                        tvUnit.setText(unitDescription);
                        tvTime.setText(statisticalTime);
                        legendAdapter.notifyDataSetChanged();
                        boolean isNoData = true;

                        // A chart is drawn only when there is a first X label and a first series
                        // with at least one value. Otherwise the no-data alert is shown only when
                        // the list is also empty.
                        if (xLabels.size() <= 0 || xLabels.get(0) == null
                                || seriesValues.size() <= 0
                                || seriesValues.get(0) == null
                                || seriesValues.get(0).size() <= 0) {
                            if (isNoData && rvItems.size() <= 0)
                                CustomReportDetailActivity.this.alert("暂无数据");
                            dismissLoading();
                            return;
                        } else {
                            isNoData = false;
                        }

                        if (reportsType == 1) {
                            barChart.setVisibility(View.VISIBLE);
                            initBarChart();
                            setBarData();
                        } else if (reportsType == 2) {
                            lineChart.setVisibility(View.VISIBLE);
                            // The longest label is measured before initLineChart so
                            // AxisLabelFormatter can thin labels when they would crowd.
                            for (int i = 0; i < xLabels.size(); i++) {
                                if (xLabels.get(i).length() > maxLabelLength)
                                    maxLabelLength = xLabels.get(i).length();
                            }
                            initLineChart();
                            setLineData();
                        } else if (reportsType == 3) {
                            pieChart.setVisibility(View.VISIBLE);
                            initPieChart();
                            setPieData();
                        }


                        if (isNoData && rvItems.size() <= 0)
                            CustomReportDetailActivity.this.alert("暂无数据");
                        dismissLoading();

                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    @Override
    protected void menuOnClick() {
        super.menuOnClick();

        // The query screen is opened for this report. Its result is matched on the result code,
        // not on the request code.
        Intent intent = new Intent(this, CustomReportQueryActivity.class);
        intent.putExtra("reportsId", reportsId);
        startActivityForResult(intent, CustomReportQueryActivity.resultCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == CustomReportQueryActivity.resultCode) {
            // The filters are taken from the shared cache and then cleared, so a later result
            // cannot pick up stale parameters.
            queryParams = (String) DataCache.getInstance().get("queryParams");
            DataCache.getInstance().put("queryParams", null);
            useLimitQuery = true;
            getData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_report_detail);
        ButterKnife.bind(this);

        setTitleText(getIntent().getStringExtra("title"));
        showMenuText("查询");

        // These extras must be read before getData, which depends on reportsId, reportsType and
        // haveDetail.
        reportsId = getIntent().getStringExtra("reportsId");
        reportsType = getIntent().getIntExtra("reportsType", 0);
        haveDetail = getIntent().getBooleanExtra("haveDetail", false);
        isGroup = getIntent().getBooleanExtra("isGroup", true);

        if (reportsType == 0)
            llytChart.setVisibility(View.GONE);
        else
            llytChart.setVisibility(View.VISIBLE);

        // The pie legend pairs X-based labels with palette colours. Other charts pair Y field
        // names with field colours, and both use lists that later loads refill in place.
        if (reportsType == 3)
            legendAdapter = new CustomReportLegendAdapter(legendLabels, pieColors);
        else
            legendAdapter = new CustomReportLegendAdapter(legendNames, fieldColors);

        gvLegend.setAdapter(legendAdapter);

        rv.setLayoutManager(new LinearLayoutManager(this));
        reportAdapter = new OrderStatusAdapter(rvItems);
        rv.setAdapter(reportAdapter);
        header.attachTo(rv);

        // Filters saved for this report make the first load use the limited query right away.
        queryParams = PrefStore.getInstance().getUserValue("key_custom_report_query_params_" + reportsId);
        if (!CommonUtils.isEmptyOrNull(queryParams))
            useLimitQuery = true;

        getData();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops a pending onNext or onError from reaching views after the activity
        // is destroyed.
        if (subscription != null)
            subscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * 初始化柱状图
     */
    private void initBarChart() {

        // Every load swaps in a new chart, so zoom from an earlier load is not compounded and the
        // bound field points to the new instance.
        rlytContainer.removeAllViews();
        barChart = new BarChart(this);
        rlytContainer.addView(barChart, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(145f));

        /** 左侧轴线调整 */
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setValueFormatter(new ChineseUnitFormatter());// 字符转化
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);// 标签显示在图表外
        leftAxis.setSpaceTop(15f);
        leftAxis.setSpaceBottom(20f);

        /** 底部标签 */
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(5);
        xAxis.setValueFormatter(new AxisLabelFormatter());

        /** 右侧轴不显示 */
        barChart.getAxisRight().setEnabled(false);
        /** 图表描述不显示 */
        barChart.getDescription().setEnabled(false);
        /** 不缩放 */
        barChart.setScaleEnabled(false);
        barChart.getLegend().setEnabled(false);

        MarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view_layout);
        mv.setChartView(barChart); // For bounds control
        barChart.setMarker(mv); // Set the marker to the chart

        /** 分组与非分组时的X轴设置 */
        if (isGroup) {
            xAxis.setCenterAxisLabels(true);
        } else {
            xAxis.setDrawGridLines(false);
        }
        // Horizontal zoom is the Y-cell count divided by 5. For example, 20 cells give a 4x zoom,
        // which leaves about five values visible at once.
        barChart.zoom(pointCount / 5, 1f, 0f, 0f);
        barChart.setNoDataText(" ");
    }

    private void initLineChart() {
        rlytContainer.removeAllViews();
        lineChart = new LineChart(this);
        rlytContainer.addView(lineChart, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(145f));

        /** 左侧轴线调整 */
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setValueFormatter(new ChineseUnitFormatter());// 字符转化
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);// 标签显示在图表外
        leftAxis.setSpaceTop(15f);
        leftAxis.setSpaceBottom(20f);

        /** 不显示图例 */
        lineChart.getLegend().setEnabled(false);
        /** 不显示描述 */
        lineChart.getDescription().setEnabled(false);

        /** 右侧轴不显示 */
        lineChart.getAxisRight().setEnabled(false);

        /** 不缩放 */
        lineChart.setScaleEnabled(false);

        MarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view_layout);
        mv.setChartView(lineChart); // For bounds control
        lineChart.setMarker(mv); // Set the marker to the chart

        XAxis xAxis = lineChart.getXAxis();
        /** 设置底部标签 */
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(10);
        xAxis.setDrawAxisLine(false);

        xAxis.setDrawGridLines(false);

        /** X轴范围：0 到 点数+1 */
        xAxis.setAxisMinimum(0f);
        // Line points sit at x = 1..n, so with 4 rows the axis spans 0 to 5 and leaves one empty
        // slot at each end.
        xAxis.setAxisMaximum(seriesValues.size() + 1);

        // Zoom is the row count divided by 5, so 10 rows give 2x. Fewer than 5 rows give a factor
        // below 1.
        lineChart.zoom(seriesValues.size() / 5f, 1f, 0f, 0f);

        xAxis.setValueFormatter(new AxisLabelFormatter());
        lineChart.setNoDataText(" ");
    }

    private void initPieChart() {
        rlytContainer.removeAllViews();
        pieChart = new PieChart(this);
        rlytContainer.addView(pieChart, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(145f));

        /** 不显示图例  */
        pieChart.getLegend().setEnabled(false);

        /** 不显示描述  */
        pieChart.getDescription().setEnabled(false);
        pieChart.setCenterText(pieTitle + "\n" + pieSubhead);

        MarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view_layout);
        mv.setChartView(pieChart); // For bounds control
        pieChart.setMarker(mv); // Set the marker to the chart

        /** 标签文字大小  */
        pieChart.setEntryLabelTextSize(9f);
        pieChart.setNoDataText(" ");
    }

    /**
     * Builds one BarDataSet per Y series, taking that series' value from every row, then applies
     * grouping when more than one series exists.
     */
    private void setBarData() {
        if (seriesValues.size() <= 0 || seriesValues.get(0).size() <= 0)
            return;

        float groupSpace = 0.08f;
        float barSpace = 0.03f;
        // For groupCount 2 this gives 0.92 / 2 - 0.03 = 0.43. A group is then (0.43 + 0.03) * 2 +
        // 0.08 = 1.0 wide, so groups sit one unit apart.
        float barWidth = 0.92f / groupCount - 0.03f;
        int gs = groupSize;


        List dataSets = new ArrayList<>();// 最后添加进去的集合

        // The outer loop runs over the series of the first row. Every row is expected to have at
        // least that many Y values.
        for (int i = 0; i < seriesValues.get(0).size(); i++) {
            ArrayList<BarEntry> entrys = new ArrayList<BarEntry>();
            for (int j = 0; j < seriesValues.size(); j++) {
                BarEntry entry = new BarEntry(j, seriesValues.get(j).get(i));
                entrys.add(entry);
            }

            // 每一个BarDataSet代表一类柱状图
            BarDataSet dataSet = new BarDataSet(entrys,
                    legendNames.size() > i ? legendNames.get(i) : "未定义字段");
            // 设置颜色
            dataSet.setColor(fieldColors.get(i));
            dataSets.add(dataSet);

        }

        BarData data = new BarData(dataSets);
        // Single-series charts ignore the group width and use nearly full-width bars centred on
        // each index.
        if (!isGroup)
            barWidth = 0.9f;
        data.setValueFormatter(new ChineseUnitFormatter());
        data.setBarWidth(barWidth); // 设置柱宽
        barChart.setData(data);

        /** 分组显示时按组宽设置X轴范围并将柱子分组 */
        if (isGroup) {
            barChart.getXAxis().setAxisMinimum(0f);
            // The axis maximum is the group width times the number of rows. With width 1.0 and 6
            // rows, the axis runs 0..6 and every group fits.
            barChart.getXAxis().setAxisMaximum(barChart.getBarData().getGroupWidth(groupSpace, barSpace) * gs);
            // groupBars shifts each data set's bars side by side from x = 0. It must run after
            // setData and after the bar width is set.
            barChart.groupBars(0f, groupSpace, barSpace);
        }
        barChart.getData().setDrawValues(true);
        barChart.invalidate();

    }

    private void setLineData() {
        List<ILineDataSet> dataSets = new ArrayList<>();
        // Each Y series becomes one line over all rows, with x shifted by one to match the padded
        // axis range from initLineChart.
        for (int i = 0; i < seriesValues.get(0).size(); i++) {
            List<Entry> entrys = new ArrayList<>();
            for (int j = 0; j < seriesValues.size(); j++) {
                //折线上的点，X从1开始
                Entry entry = new BarEntry(j + 1, seriesValues.get(j).get(i));
                entrys.add(entry);

            }
            // 每一个LineDataSet代表一条线
            LineDataSet lineDataSet = new LineDataSet(entrys, "");
            lineDataSet.setColor(fieldColors.get(i));//设置折线的颜色
            lineDataSet.setCircleColor(fieldColors.get(i));
            dataSets.add(lineDataSet);
        }
        LineData lineData = new LineData(dataSets);
        lineData.setValueFormatter(new ChineseUnitFormatter());
        lineChart.setData(lineData);

    }

    private void setPieData() {
        // Only the first Y value of each row becomes a slice. The label shows its share of the
        // total, rounded half-up to at most two decimals.
        DecimalFormat df = new DecimalFormat("#.##");
        df.setRoundingMode(RoundingMode.HALF_UP);
        float total = 0;
        for (int i = 0; i < seriesValues.size(); i++) {
            total += seriesValues.get(i).get(0);
        }

        List<PieEntry> entries = new ArrayList<>();
        for (int i = 0; i < seriesValues.size(); i++) {
            // With first values 30 and 10 the total is 40, so the labels read 75% and 25%. A zero
            // value or total gives "0%" and avoids dividing by zero.
            entries.add(
                    new PieEntry(
                            seriesValues.get(i).get(0),
                            ((seriesValues.get(i).get(0) == 0 || total == 0) ? "0" : df.format(seriesValues.get(i).get(0) / total * 100)) + "%")
            );
        }

        PieDataSet pieDataSet = new PieDataSet(entries, "");
        pieDataSet.setColors(pieColors);
        pieDataSet.setValueTextColor(Color.WHITE);

        PieData pieData = new PieData(pieDataSet);
        // Slice values are hidden by returning empty text, so only the percentage labels appear on
        // the slices.
        pieData.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return "";
            }
        });
        pieChart.setData(pieData);
    }

    /**
     * Formats axis and value numbers by dividing them into the largest fitting unit and appending
     * that unit's suffix, e.g. 3500 becomes 3.5 with the thousand suffix.
     */
    private class ChineseUnitFormatter implements IValueFormatter, IAxisValueFormatter {

        /**
         * Suffixes for 1e3, 1e4, 1e6, 1e7 and 1e8, in the order that formatNumber indexes them.
         */
        String[] units = {"千", "万", "百万", "千万", "亿"};
        /**
         * Shared by both formatter entry points. Once a value above 10000 is formatted, it is
         * replaced by a four-decimal pattern that stays in use for later calls.
         */
        private DecimalFormat decimalFormat = new DecimalFormat("0.##");

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            return formatNumber(value);
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            return formatNumber(value);
        }

        /**
         * Rounds the value, then tests divisors from 1e8 down to 1e3 and uses the first quotient
         * whose magnitude is at least 1. Values below 1000 in magnitude are printed as they are.
         */
        private String formatNumber(float value) {

            int accuracy = 2;
            // Large values keep four decimals. For example, 25000 rounds to 25000.0 and divides by
            // 1e4 to 2.5, which prints as 2.5 with the ten-thousand suffix.
            if (value > 10000) {
                accuracy = 4;
                decimalFormat = new DecimalFormat("0.####");
                decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            }

            // BigDecimal rounding trims float noise before division, e.g. 1234.567 becomes 1234.57
            // and then 1.23 thousand.
            value = (float) new BigDecimal(value).setScale(accuracy, RoundingMode.HALF_UP).doubleValue();

            float temp = value / 100000000;
            float abs;
            String result;
            // Math.abs lets negative values pick units too, so -5000 prints as -5 with the
            // thousand suffix.
            if (Math.abs(abs = temp) >= 1) {
                result = decimalFormat.format(abs) + units[4];// units是一个转换单位的字符串数组
            } else if (Math.abs(abs = value / 10000000) >= 1) {
                result = decimalFormat.format(abs) + units[3];
            } else if (Math.abs(abs = value / 1000000) >= 1) {
                result = decimalFormat.format(abs) + units[2];
            } else if (Math.abs(abs = value / 10000) >= 1) {
                result = decimalFormat.format(abs) + units[1];
            } else if (Math.abs(abs = value / 1000) >= 1) {
                result = decimalFormat.format(abs) + units[0];
            } else {
                result = decimalFormat.format(value);
            }
            return result;
        }
    }

    private class AxisLabelFormatter implements IAxisValueFormatter {

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // Casting truncates, so a fractional axis position such as 1.5 maps to index 1.
            int xLabelIndex = (int) value;
            if (xLabelIndex < 0)
                return "";

            // 折线图X从1开始，两端留空
            String label;
            // Line-chart labels are read at value - 1 because points start at x = 1. Position 0
            // and position pointCount + 1 stay blank. With 3 labels, value 3 shows the third
            // label.
            if (reportsType == 2 && value != 0 && value != pointCount + 1
                    && xLabels.size() >= xLabelIndex) {
                label = xLabels.get(xLabelIndex - 1);
            } else if (reportsType != 2 && xLabels.size() > xLabelIndex) {
                label = xLabels.get(xLabelIndex);
            } else {
                label = "";
            }

            // A null label shows the raw axis value instead of "null".
            if (label == null)
                label = String.valueOf(value);

            // When any line label is longer than five characters, even indices are blanked so the
            // remaining labels do not overlap.
            if (maxLabelLength > 5 && xLabelIndex % 2 == 0)
                return "";

            return label;
        }
    }

    /**
     * Runs on the io thread from getData. It reads the chart definition, executes its SQL and
     * converts each row into one X label and a list of Y floats. It then derives the grouping
     * counters and, for pie charts, the slice colours.
     */
    private void parseChartData(CustomReportDetailBean.SqlVoBean customReportQuerySingleBean) {
        pointCount = 0;
        groupCount = 0;
        groupSize = 0;
        sqlMaps.clear();
        xLabels.clear();
        legendLabels.clear();

        // Legend names and field colours are added without clearing them here; getData clears
        // legendNames before each load.
        sqlMaps.addAll(customReportQuerySingleBean.reportsDefinedSqlMaps);
        //Y轴字段：图例名称与颜色
        for (int i = 0; i < customReportQuerySingleBean.reportsDefinedSqlMaps.size(); i++) {
            // Fields marked 2 are Y series. Their order in the maps sets the series order in
            // legends, colours and row values.
            if (customReportQuerySingleBean.reportsDefinedSqlMaps.get(i).xOrY == 2) {
                String name = customReportQuerySingleBean.reportsDefinedSqlMaps.get(i).remark;
                if (CommonUtils.isEmptyOrNull(name))
                    name = customReportQuerySingleBean.reportsDefinedSqlMaps.get(i).name;
                legendNames.add(name);

                // A missing field colour falls back to black. Color.parseColor throws on text it
                // cannot parse.
                Integer fieldColor = !CommonUtils.isEmptyOrNull(customReportQuerySingleBean
                        .reportsDefinedSqlMaps.get(i).fieldColor)
                        ? Color.parseColor(customReportQuerySingleBean
                        .reportsDefinedSqlMaps.get(i).fieldColor)
                        : Color.BLACK;
                fieldColors.add(fieldColor);
            }
        }

        String sql = customReportQuerySingleBean.content;
        List<List<String>> datas = new ApiClient<>().querySql(sql);
        if (!CommonUtils.isEmptyNestedList(datas)) {

            if (datas.size() > 0) {
                hasData = true;
            }

            // For each cell, every map with a matching subscript is applied. A cell can therefore
            // feed both an X role and a Y role if two maps point at it.
            for (int i = 0; i < datas.size(); i++) {
                List<Float> serie = new ArrayList<>();
                String xLabel = null;
                for (int j = 0; j < datas.get(i).size(); j++) {
                    String temp = datas.get(i).get(j);
                    for (int k = 0; k < customReportQuerySingleBean.reportsDefinedSqlMaps.size(); k++) {
                        CustomReportDetailBean.SqlVoBean.ReportsDefinedSqlMapsBean sql_map =
                                customReportQuerySingleBean.reportsDefinedSqlMaps.get(k);
                        // Y values are added in column order. For example, with Y maps at
                        // subscripts 1 and 3, the row [Jan,5,x,7] gives the series [5,7] and the
                        // label Jan.
                        if (sql_map.subscript == j) {
                            if (sql_map.xOrY == 1) {

                                // The first X cell of a row becomes its label. Every X map still
                                // adds a legend entry of that label followed by the field name.
                                if (xLabel == null)
                                    xLabel = temp;
                                String name = sql_map.remark;
                                if (CommonUtils.isEmptyOrNull(name))
                                    name = sql_map.name;
                                legendLabels.add(xLabel + name);
                            } else if (sql_map.xOrY == 2) {
                                // Each Y cell counts toward pointCount, including cells that are
                                // not numeric and are stored as 0.
                                pointCount += 1;
                                float value = CommonUtils.isDecimal(temp) ?
                                        Float.parseFloat(temp) : 0f;
                                serie.add(value);
                            }
                        }
                    }

                }

                xLabels.add(xLabel);
                seriesValues.add(serie);
            }
        }

        // Grouping comes from the first row. Two or more Y values per row mean grouped bars, which
        // overrides the intent's isGroup value.
        if (seriesValues.size() > 0) {
            groupSize = seriesValues.size();
            groupCount = seriesValues.get(0).size();
            isGroup = groupCount > 1;
        }

        if (reportsType == 3) {
            ArrayList<Integer> colorArray = Lists.newArrayList(new Integer[]
                    {
                            Color.parseColor("#2DA8DF"),
                            Color.parseColor("#F7B72C"),
                            Color.parseColor("#EA5513"),
                            Color.parseColor("#50CA1A"),
                            Color.parseColor("#30DAE4"),
                            Color.parseColor("#EC9042"),
                            Color.parseColor("#994598"),
                            Color.parseColor("#DC4578"),
                            Color.parseColor("#FE9B00"),
                            Color.parseColor("#B72E2E"),
                            Color.parseColor("#C87471"),
                            Color.parseColor("#6C5589"),
                            Color.parseColor("#A0CBD7"),
                            Color.parseColor("#B2A8C3"),
                            Color.parseColor("#BFD2A3"),
                            Color.parseColor("#C2CDE1"),
                            Color.parseColor("#B66E31"),
                            Color.parseColor("#708A3E"),
                            Color.parseColor("#416EA0"),
                            Color.parseColor("#347F90")
                    }
            );

            // Pie colours are rebuilt from the fixed 20-entry palette, one per legend label, in
            // order. Labels past the 20th get black.
            pieColors.clear();
            for (int i = 0; i < legendLabels.size(); i++) {
                if (colorArray.size() > i)
                    pieColors.add(colorArray.get(i));
                else
                    pieColors.add(Color.parseColor("#000000"));
            }
        }


    }
}
