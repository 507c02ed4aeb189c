/*
 * Renders a report screen of three bar charts: turnover, gross profit and customer flow. Each data
 * row the server returns becomes one bar group, and the x labels name the three latest day, week,
 * month or year periods. getData runs on an RxJava IO thread when the view resumes or is pulled to
 * refresh. It fetches target rows, works out period labels and target keys, picks the matching
 * targets, sends them with the report query, and refills eighteen shared value and label lists
 * while holding the view's lock. Back on the main thread, setupCharts styles the charts and
 * buildDataSets builds bar data sets, which applyChartData groups according to the compared and
 * target toggles. The toggles are saved per period type in PrefStore, and the toggle strip slides
 * away three seconds after it is shown or used.
 */
package com.brivalio.hdsec.report;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BaseEntry;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.Gson;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.StoreManagerReportSaleTagertBean;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DisplayUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.view.BaseView;
import com.brivalio.hdsec.view.MyMarkerView;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 店长报表
 */
public class StoreManagerReportView extends BaseView {

    /**
     * Turnover chart, formatted with ChartValueFormatter kind 0. onClick replaces all three chart
     * fields with fresh BarChart instances inside their containers, so these fields do not always
     * point at the views the binder first injected.
     */
    @BindView(R.id.barchart1)
    BarChart barchart1;
    @BindView(R.id.barchart2)
    BarChart barchart2;
    @BindView(R.id.barchart3)
    BarChart barchart3;
    /**
     * Pull-to-refresh container; its listener in the constructor stops the spinner at once and
     * starts getData, which shows its own loading indicator.
     */
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    @BindView(R.id.iv_bq)
    ImageView ivBq;
    /**
     * Compared toggle icon; the year report shows a disabled image and onClick ignores taps on it.
     */
    @BindView(R.id.iv_tb)
    ImageView ivTb;
    /**
     * Strip holding both toggles; setSwitchExpanded slides it 68dp sideways to hide or show it.
     */
    @BindView(R.id.llyt_switch)
    LinearLayout llytSwitch;
    /**
     * Host for barchart1; onClick empties this and the other two containers and adds new charts to
     * them.
     */
    @BindView(R.id.rlyt_container1)
    RelativeLayout rlytContainer1;
    /**
     * Host for the gross profit chart; the constructor makes it visible only when checkAdminStatus
     * reports an admin, otherwise the role query callback receives this view.
     */
    @BindView(R.id.rlyt_container2)
    RelativeLayout rlytContainer2;
    @BindView(R.id.rlyt_container3)
    RelativeLayout rlytContainer3;
    /**
     * Tapping this icon runs onSwitch, which expands or collapses llytSwitch.
     */
    @BindView(R.id.iv_switch)
    ImageView ivSwitch;
    /**
     * Target toggle icon; its image tracks targetShown in both the constructor and onClick.
     */
    @BindView(R.id.iv_zb)
    ImageView ivZb;
    /**
     * Caption for the gross profit chart, made visible together with rlytContainer2 for admins.
     */
    @BindView(R.id.tv_mle_label)
    TextView tvMleLabel;

    /**
     * 周期类型。0：日；1：周；2：月；3：年
     */
    private int periodType = 0;
    /**
     * 营业额数据
     */
    private List<Float> curSales = new ArrayList<>();
    /**
     * Filled from column 5 of each row; its bars (set B) are drawn only while comparedShown is
     * true.
     */
    private List<Float> prevSales = new ArrayList<>();
    /**
     * Filled from column 9 of each row; its bars (set C) are drawn only while targetShown is true.
     */
    private List<Float> yearAgoSales = new ArrayList<>();
    /**
     * 毛利额数据
     */
    private List<Float> curProfit = new ArrayList<>();
    /**
     * Profit columns follow the same layout as turnover: column 2 here, 6 for the second list and
     * 10 for the third.
     */
    private List<Float> prevProfit = new ArrayList<>();
    private List<Float> yearAgoProfit = new ArrayList<>();
    /**
     * 客流数据
     */
    private List<Float> curFlow = new ArrayList<>();
    private List<Float> prevFlow = new ArrayList<>();
    private List<Float> yearAgoFlow = new ArrayList<>();
    /**
     * 营业额（数据标签）
     */
    private List<String> curSalesLabels = new ArrayList<>();
    private List<String> prevSalesLabels = new ArrayList<>();
    private List<String> yearAgoSalesLabels = new ArrayList<>();
    /**
     * 毛利额（数据标签）
     */
    private List<String> curProfitLabels = new ArrayList<>();
    private List<String> prevProfitLabels = new ArrayList<>();
    private List<String> yearAgoProfitLabels = new ArrayList<>();
    /**
     * 客流（数据标签）
     */
    private List<String> curFlowLabels = new ArrayList<>();
    private List<String> prevFlowLabels = new ArrayList<>();
    private List<String> yearAgoFlowLabels = new ArrayList<>();
    /**
     * 环比数据显示状态
     */
    private boolean comparedShown = true;
    /**
     * 指标数据显示状态
     */
    private boolean targetShown = true;

    /**
     * X轴标签
     */
    private String oldestLabel;
    private String middleLabel;
    private String latestLabel;
    /**
     * 柱状图数据集
     */
    private BarDataSet salesSetA;
    private BarDataSet salesSetB;
    private BarDataSet salesSetC;
    private BarDataSet profitSetA;
    private BarDataSet profitSetB;
    private BarDataSet profitSetC;
    private BarDataSet passengerSetA;
    private BarDataSet passengerSetB;
    private BarDataSet passengerSetC;
    /**
     * 柱子宽度
     */
    private float barWidth;
    /**
     * 自动隐藏环比、指标开关的定时器
     */
    private Timer autoHideTimer;
    /**
     * Keeps at most two decimals and drops trailing zeros; the constructor sets HALF_UP rounding.
     * The same instance is used by every formatter and by the margin calculation.
     */
    private DecimalFormat numberFormat = new DecimalFormat("0.##");
    /**
     * 是否显示环比、指标开关
     */
    private boolean switchExpanded = true;


    /**
     * 营业额指标类型。day：日；month：月；year：年
     */
    private String targetType;
    /**
     * 目标值
     */
    private double salesOldest;
    private double salesPrevious;
    private double salesLatest;
    private double profitOldest;
    private double profitPrevious;
    private double profitLatest;
    private double flowOldest;
    private double flowPrevious;
    private double flowLatest;

    //报表类型，0-店长报表；2-区域报表
    private int reportType;
    //店号
    private String busNo;
    //区域
    private String groupId;
    //上次的店号
    private String lastBusNo;
    /**
     * Written on the IO thread by getData; its accountDaysOn flag decides whether month and year
     * periods follow the server's business period.
     */
    private StoreManagerReportSaleTagertBean saleTargetBean;

    /**
     * periodType 0 to 3 picks day, week, month or year, and reportType picks the query family used
     * by getData. No data is loaded here; loading starts from onResume or a pull to refresh.
     */
    public StoreManagerReportView(final Context context, int periodType, int reportType) {
        super(context, R.layout.view_store_manager_report);

        this.periodType = periodType;
        this.reportType = reportType;

        //读取保存的环比、指标显示设置
        switch (periodType) {
            case 0:
                targetType = "day";
                // Any stored value other than "0", including a missing one, counts as shown, so
                // both toggles default to on.
                comparedShown = !"0".equals(PrefStore.getInstance().get("key_report_show_compared_day"));
                targetShown = !"0".equals(PrefStore.getInstance().get("key_report_show_showTarget_day"));
                break;
            case 1:
                comparedShown = !"0".equals(PrefStore.getInstance().get("key_report_show_compared_week"));
                targetShown = !"0".equals(PrefStore.getInstance().get("key_report_show_showTarget_week"));

                // 周报指标由月指标换算
                targetType = "month";
                break;
            case 2:
                targetType = "month";
                comparedShown = !"0".equals(PrefStore.getInstance().get("key_report_show_compared_month"));
                targetShown = !"0".equals(PrefStore.getInstance().get("key_report_show_showTarget_month"));
                break;
            case 3:
                targetType = "year";
                // Year reports never show the compared bars, whatever is stored.
                comparedShown = false;
                targetShown = !"0".equals(PrefStore.getInstance().get("key_report_show_showTarget_year"));
                break;
        }
        if (periodType == 3) {
            ivTb.setImageResource(R.mipmap.ic_store_manager_report_tb_disable);
        } else {
            ivTb.setImageResource(comparedShown ? R.mipmap.ic_store_manager_report_tb_selected : R.mipmap.ic_store_manager_report_tb);
        }
        ivZb.setImageResource(targetShown ? R.mipmap.ic_store_manager_report_zb_selected : R.mipmap.ic_store_manager_report_zb);

        //设置SwipeRefreshLayout下拉事件回调
        srl.setOnRefreshListener(()->{
            // The spinner is stopped at once because getData shows its own loading indicator until
            // the request ends.
            srl.setRefreshing(false);
            getData();
        });

        CommonUtils.checkAdminStatus(isAdmin->{
            //有权限时直接显示毛利图表，否则查询用户角色权限
            if(isAdmin){
                tvMleLabel.setVisibility(View.VISIBLE);
                rlytContainer2.setVisibility(View.VISIBLE);
            }else{
                // Non-admins trigger a role query built from the saved user, company and role ids;
                // the result goes to StoreManagerReportViewCallback.
                net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
                String userId = PrefStore.getInstance().get("key_userid");
                String companyId = PrefStore.getInstance().get("key_customerid");
                String roleId = PrefStore.getInstance().get("key_usergroupid");

                params.put("userId", userId);
                params.put("customerId", companyId);
                params.put("roleId", roleId);
                params.put("sourceType", "ml");
                params.put("sourceId", "ml");
                params.put("code", "ckml");
                params.put("version", "1971");

                new ApiClient<BaseResult>().postWithCallback("http://api.example:8080/hdsec//singleItem/getuserrole", params, new StoreManagerReportViewCallback(StoreManagerReportView.this), BaseResult.class);
            }
        });

        //设置表格提示文字
        barchart1.setNoDataText(" ");
        barchart2.setNoDataText(" ");
        barchart3.setNoDataText(" ");

        // HALF_UP makes a value such as 0.125, which is exact in binary, format as "0.13" instead
        // of the default half-even "0.12".
        numberFormat.setRoundingMode(RoundingMode.HALF_UP);
    }

    /**
     * 获取当前店铺营业信息
     */
    private void getData() {
        // The loading indicator is dismissed in onError or in onCompleted of the subscriber below.
        showLoading();

        // Every network call in this block is blocking; subscribeOn moves it to the IO scheduler
        // and observeOn delivers the results to the main thread.
        rx.Observable.create((rx.Observable.OnSubscribe<String>) subscribe -> {

            // 组装请求参数
            net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
            params.put("companyId", PrefStore.getInstance().get("key_customerid"));

            switch (reportType) {
                case 0:
                case 1:
                    // Store reports (0) send the chosen store, while value 1 sends an empty busno;
                    // each also sends a different reportId.
                    params.put("busno", reportType == 0 ? busNo : "");
                    params.put("reportId", reportType == 0 ? "31" : "8");
                    break;
                case 2:
                    // Region reports fall back to "all" when no group is chosen.
                    params.put("groupId", CommonUtils.isEmptyOrNull(groupId) ? "all" : groupId);
                    break;
            }
            params.put("targetType", targetType);
            // 获取销售指标信息
            saleTargetBean = new ApiClient<StoreManagerReportSaleTagertBean>().postForm("http://api.example:8080/hdsec/singleItem/getSaleTargets", params, StoreManagerReportSaleTagertBean.class);

            if (saleTargetBean == null) {
                subscribe.onError(new Throwable(""));
                return;
            }

            //三个周期的Key，用来匹配指标数据的targetVal
            String previousKey="", lastKey="", latestKey="";
            Calendar cd = Calendar.getInstance();
            //算出本月有多少天，用来计算周指标
            float maxDaytot = cd.getActualMaximum(Calendar.DAY_OF_MONTH);
            // 处理业务周期区间
            if(saleTargetBean.accountDaysOn
                    && (periodType==2 || periodType==3)){
                // 按业务周期取当前期间
                ApiClient<String> client = new ApiClient<>();

                // The first cell of the first row is parsed as yyyyMM; an empty result or text
                // that will not parse ends the load with an error.
                List<List<String>> bus = client.queryRows("current_period", null);

                if(CommonUtils.isEmptyNestedList(bus)){
                    subscribe.onError(new Throwable(""));
                    return;
                }
                SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
                Calendar c = Calendar.getInstance();
                try {
                    c.setTime(format.parse(bus.get(0).get(0)));
                } catch (ParseException e) {
                    subscribe.onError(new Throwable(""));
                    return;
                }

                // Labels use the Chinese year and month pattern and keys use yyyy-MM; each c.add
                // steps one further back from the previous step.
                if(periodType==2){
                    // 以月为单位显示最近3个业务周期月

                    // 本月
                    latestLabel = new SimpleDateFormat("yyyy年MM月").format(c.getTime());
                    latestKey = new SimpleDateFormat("yyyy-MM").format(c.getTime());

                    // 上月
                    c.add(Calendar.MONTH, -1);
                    middleLabel = new SimpleDateFormat("yyyy年MM月").format(c.getTime());
                    lastKey = new SimpleDateFormat("yyyy-MM").format(c.getTime());
                    // 上上月
                    c.add(Calendar.MONTH, -1);
                    oldestLabel = new SimpleDateFormat("yyyy年MM月").format(c.getTime());
                    previousKey = new SimpleDateFormat("yyyy-MM").format(c.getTime());
                }else{
                    // 以年为单位显示最近3年

                    // 今年
                    latestLabel = new SimpleDateFormat("yyyy年").format(c.getTime());
                    latestKey = new SimpleDateFormat("yyyy").format(c.getTime());
                    // 去年
                    c.add(Calendar.YEAR, -1);
                    middleLabel = new SimpleDateFormat("yyyy年").format(c.getTime());
                    lastKey = new SimpleDateFormat("yyyy").format(c.getTime());
                    // 前年
                    c.add(Calendar.YEAR, -1);
                    oldestLabel = new SimpleDateFormat("yyyy年").format(c.getTime());
                    previousKey = new SimpleDateFormat("yyyy").format(c.getTime());
                }
                cd.getActualMaximum(Calendar.DAY_OF_MONTH);
            }else{
                // 日报显示最近3天，周报显示最近3周，月报显示最近3个月，年报显示最近3年
                switch (periodType){
                    case 0:
                        latestLabel = new SimpleDateFormat("yyyy年MM月dd日").format(cd.getTime());
                        latestKey = new SimpleDateFormat("yyyy-MM-dd").format(cd.getTime());
                        break;
                    case 1:
                    case 2:
                        // Week labels are fixed captions, while week keys are months; only
                        // latestKey, the current month, is later used to find the weekly target.
                        latestLabel = periodType == 1 ? "本周" : new SimpleDateFormat("yyyy年MM月").format(cd.getTime());
                        latestKey = new SimpleDateFormat("yyyy-MM").format(cd.getTime());
                        break;
                    case 3:
                        latestLabel = new SimpleDateFormat("yyyy年").format(cd.getTime());
                        latestKey = new SimpleDateFormat("yyyy").format(cd.getTime());
                        break;
                }

                // 上一期
                switch (periodType){
                    case 0:
                        cd.add(Calendar.DATE, -1);
                        middleLabel = new SimpleDateFormat("yyyy年MM月dd日").format(cd.getTime());
                        lastKey = new SimpleDateFormat("yyyy-MM-dd").format(cd.getTime());
                        break;
                    case 1:
                    case 2:
                        cd.add(Calendar.MONTH, -1);
                        middleLabel = periodType == 1 ? "上周" : new SimpleDateFormat("yyyy年MM月").format(cd.getTime());
                        lastKey = new SimpleDateFormat("yyyy-MM").format(cd.getTime());
                        break;
                    case 3:
                        cd.add(Calendar.YEAR, -1);
                        middleLabel = new SimpleDateFormat("yyyy年").format(cd.getTime());
                        lastKey = new SimpleDateFormat("yyyy").format(cd.getTime());
                        break;
                }
                cd.getActualMaximum(Calendar.DAY_OF_MONTH);
                // 上上期
                switch (periodType){
                    case 0:
                        cd.add(Calendar.DATE, -1);
                        oldestLabel = new SimpleDateFormat("yyyy年MM月dd日").format(cd.getTime());
                        previousKey = new SimpleDateFormat("yyyy-MM-dd").format(cd.getTime());
                        break;
                    case 1:
                    case 2:
                        cd.add(Calendar.MONTH, -1);
                        oldestLabel = periodType == 1 ? "上上周" : new SimpleDateFormat("yyyy年MM月").format(cd.getTime());
                        previousKey = new SimpleDateFormat("yyyy-MM").format(cd.getTime());
                        break;
                    case 3:
                        cd.add(Calendar.YEAR, -1);
                        oldestLabel = new SimpleDateFormat("yyyy年").format(cd.getTime());
                        previousKey = new SimpleDateFormat("yyyy").format(cd.getTime());
                        break;
                }

                cd.getActualMaximum(Calendar.DAY_OF_MONTH);
            }

            // 计算指标
            salesOldest = salesPrevious = salesLatest = 0;
            profitOldest = profitPrevious = profitLatest = 0;
            flowOldest = flowPrevious = flowLatest = 0;
            if(saleTargetBean!=null && saleTargetBean.data != null && saleTargetBean.data.size()>0){
                // For day, month and year reports, each target row is matched to one of the three
                // periods by targetVal. Rows that match no period are ignored, and a period with
                // no matching row has no target.
                if(periodType==0 || periodType==2 || periodType==3){
                    // 日报、月报、年报的指标都是以当期为单位的，不需要乘以时间跨度
                    for (int ii = 0; ii < saleTargetBean.data.size(); ii++) {
                        double tempValue = saleTargetBean.data.get(ii).sales;
                        double tempValuee = saleTargetBean.data.get(ii).grossProfit;
                        double tempValueee = saleTargetBean.data.get(ii).passengerFlows;
                        // Month and year targets are scaled up before use, e.g. a sales value of
                        // 1.5 becomes 15000 and a flow value of 2 becomes 2000; day targets are
                        // used unscaled.
                        if(periodType==2 || periodType==3){
                            tempValue *= 10000;
                            tempValuee *= 10000;
                            tempValueee *= 1000;
                        }

                        // The else-if chain assigns each row to the first key it equals.
                        if(previousKey.equals(saleTargetBean.data.get(ii).targetVal)){
                            salesOldest = tempValue;
                            profitOldest = tempValuee;
                            flowOldest = tempValueee;
                        }else if(lastKey.equals(saleTargetBean.data.get(ii).targetVal)){
                            salesPrevious = tempValue;
                            profitPrevious = tempValuee;
                            flowPrevious = tempValueee;
                        }else if(latestKey.equals(saleTargetBean.data.get(ii).targetVal)){
                            salesLatest = tempValue;
                            profitLatest = tempValuee;
                            flowLatest = tempValueee;
                        }
                    }
                }else{
                    // 周报的指标是以月为单位的，而时间跨度有7天，所以需要除以当月的天数并再乘以7
                    for (int ii = 0; ii < saleTargetBean.data.size(); ii++) {
                        if(latestKey.equals(saleTargetBean.data.get(ii).targetVal)){
                            Double tempdouble = saleTargetBean.data.get(ii).sales; //月指标

                            // Only the sales value is tested: a row with zero or negative sales
                            // zeroes profit and flow targets too, even if those are positive.
                            if(saleTargetBean.data.get(ii).sales>0){
                                Double temdoubleS = (tempdouble*10000)/maxDaytot*7;//周指标
                                Double temdoublel = (saleTargetBean.data.get(ii).grossProfit*10000)/maxDaytot*7;
                                Double temdoubleps = (saleTargetBean.data.get(ii).passengerFlows*1000)/maxDaytot*7;
                                salesOldest = temdoubleS;
                                salesPrevious = temdoubleS;
                                salesLatest = temdoubleS;
                                profitOldest = temdoublel;
                                profitPrevious = temdoublel;
                                profitLatest = temdoublel;
                                flowOldest = temdoubleps;
                                flowPrevious = temdoubleps;
                                flowLatest = temdoubleps;
                            }else{
                                salesOldest = 0;
                                salesPrevious = 0;
                                salesLatest = 0;
                                profitOldest = 0;
                                profitPrevious = 0;
                                profitLatest = 0;
                                flowOldest = 0;
                                flowPrevious = 0;
                                flowLatest = 0;
                            }

                        }
                    }
                }
            }else{
                //没有指标数据时全部置0
                salesOldest = 0;
                salesPrevious = 0;
                salesLatest = 0;
                profitOldest = 0;
                profitPrevious = 0;
                profitLatest = 0;
                flowOldest = 0;
                flowPrevious = 0;
                flowLatest = 0;
            }

            // 开始获取数据
            String methodName = "";
            net.tsz.afinal.http.AjaxParams jsonParam = new net.tsz.afinal.http.AjaxParams();
            jsonParam.put("userid", PrefStore.getInstance().get("key_userid"));

            // Store reports send one store number, region reports a JSON array of store numbers,
            // and value 1 sends neither.
            if(reportType==0){
                jsonParam.put("busno", busNo);
            }else if(reportType==2){
                //区域报表：传入各门店编号
                String[] ids = busNo.split("\\|");
                String[] busnos = new String[ids.length];
                for(int i=0; i < ids.length; i++){
                    busnos[i] = ids[i].split(",")[1];
                }
                jsonParam.put("busnolist", new Gson().toJson(busnos));
            }
            // Targets go out as Java double text, e.g. 70000.0.
            jsonParam.put("sal1", String.valueOf(salesOldest));
            jsonParam.put("sal2", String.valueOf(salesPrevious));
            jsonParam.put("sal3", String.valueOf(salesLatest));
            jsonParam.put("pro1", String.valueOf(profitOldest));
            jsonParam.put("pro2", String.valueOf(profitPrevious));
            jsonParam.put("pro3", String.valueOf(profitLatest));
            jsonParam.put("pass1", String.valueOf(flowOldest));
            jsonParam.put("pass2", String.valueOf(flowPrevious));
            jsonParam.put("pass3", String.valueOf(flowLatest));
            switch (periodType){
                case 0:
                    methodName = reportType==0 ? "salesReportOfShopownerForD" : (reportType==1 ? "salesReportByDays" : (reportType==2 ? "salesAreaReportByDays" : ""));
                    break;
                case 1:
                    methodName = reportType==0 ? "salesReportOfShopownerForW" : (reportType==1 ? "salesReportByWeeks" : (reportType==2 ? "salesAreaReportByWeeks" : ""));
                    break;
                case 2:
                    methodName = reportType==0 ? "salesReportOfShopownerForM" : (reportType==1 ? "salesReportByMonths" : (reportType==2 ? "salesAreaReportByMonths" : ""));
                    break;
                case 3:
                    methodName = reportType==0 ? "salesReportOfShopownerForY" : (reportType==1 ? "salesReportByYears" : (reportType==2 ? "salesAreaReportByYears" : ""));
                    break;
            }


            ApiClient<String> client = new ApiClient<>();
            // A null result is treated as a failure, while an empty result just clears the lists
            // and leaves the charts with no bars.
            List<List<String>> jsonArray = client.queryRows(methodName, jsonParam);

            if (jsonArray == null) {
                subscribe.onError(new Throwable(""));
                return;
            }

            // Synchronised on the view, the same monitor as buildDataSets, so the main thread
            // never reads the lists while they are being refilled.
            synchronized (StoreManagerReportView.this) {
            // 清空内存中的数据
            curSales.clear();
            prevSales.clear();
            yearAgoSales.clear();
            curProfit.clear();
            prevProfit.clear();
            yearAgoProfit.clear();
            curFlow.clear();
            prevFlow.clear();
            yearAgoFlow.clear();
            curSalesLabels.clear();
            prevSalesLabels.clear();
            yearAgoSalesLabels.clear();
            curProfitLabels.clear();
            prevProfitLabels.clear();
            yearAgoProfitLabels.clear();
            curFlowLabels.clear();
            prevFlowLabels.clear();
            yearAgoFlowLabels.clear();

            // Per row, columns 1-3 feed the current sets, 5-7 the second sets and 9-11 the third;
            // columns 0, 4 and 8 are not read. Any cell that is not numeric makes parseFloat
            // throw.
            if (!CommonUtils.isEmptyNestedList(jsonArray)) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    curSales.add(Float.parseFloat(jsonArray.get(i).get(1)));
                    prevSales.add(Float.parseFloat(jsonArray.get(i).get(5)));
                    yearAgoSales.add(Float.parseFloat(jsonArray.get(i).get(9)));

                    curProfit.add(Float.parseFloat(jsonArray.get(i).get(2)));
                    prevProfit.add(Float.parseFloat(jsonArray.get(i).get(6)));
                    yearAgoProfit.add(Float.parseFloat(jsonArray.get(i).get(10)));

                    curFlow.add(Float.parseFloat(jsonArray.get(i).get(3)));
                    prevFlow.add(Float.parseFloat(jsonArray.get(i).get(7)));
                    yearAgoFlow.add(Float.parseFloat(jsonArray.get(i).get(11)));

                    curSalesLabels.add(jsonArray.get(i).get(1));
                    prevSalesLabels.add(jsonArray.get(i).get(5));
                    yearAgoSalesLabels.add(jsonArray.get(i).get(9));
                    curProfitLabels.add(jsonArray.get(i).get(2));
                    prevProfitLabels.add(jsonArray.get(i).get(6));
                    yearAgoProfitLabels.add(jsonArray.get(i).get(10));
                    curFlowLabels.add(jsonArray.get(i).get(3));
                    prevFlowLabels.add(jsonArray.get(i).get(7));
                    yearAgoFlowLabels.add(jsonArray.get(i).get(11));
                }
            }
            }
            // onNext draws the charts before onCompleted records the store and hides the loading
            // indicator.
            subscribe.onNext("");
            subscribe.onCompleted();
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<String>() {
            @Override
            public void onError(Throwable e) {
                // Every failure raised explicitly above has an empty message, so it shows the
                // generic string; any other exception shows its own message.
                StoreManagerReportView.this.dismissLoading();
                if(CommonUtils.isEmptyOrNull(e.getMessage())){
                    alert(StoreManagerReportView.this.getResources().getString(R.string.load_data_failed));
                }else{
                    StoreManagerReportView.this.alert(e.getMessage());
                }
            }

            @Override
            public void onCompleted() {
                // Runs only after a successful load.
                lastBusNo = busNo;
                StoreManagerReportView.this.dismissLoading();
            }

            @Override
            public void onNext(String data) {
                // Chart styling runs before the data is applied, so the formatters and markers are
                // in place when values are drawn.
                setupCharts();
                buildDataSets();
            }
        });

    }

    /**
     * 柱状图数值显示格式化
     */
    private class ChartValueFormatter implements IValueFormatter, IAxisValueFormatter {

        /**
         * 0 for turnover, 1 for gross profit and 2 for customer flow; kinds 0 and 1 use currency
         * units and kind 2 uses visit units.
         */
        private int kind;
        String unit;
        String[] units;

        public ChartValueFormatter(int kind) {
            this.kind = kind;
            if (kind == 0 || kind == 1) {
                unit = "元";
                // Unit names ordered from the smallest scale to the largest, matching the indices
                // used in formatValue.
                units = new String[] { "千元", "万元", "百万元", "千万元", "亿元"};
            } else {
                unit = "人次";
                units = new String[] { "千人次", "万人次", "百万人次", "千万人次", "亿人次"};
            }
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // Axis labels never carry the margin suffix.
            return formatValue(value);
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            String str = formatValue(value);
            // Only profit bars get a second line with the entry data as a percentage, e.g.
            // "1.5万元\n(25%)". When profit or turnover is zero, the raw profit text is used
            // instead.
            if (kind == 1 && !CommonUtils.isEmptyOrNull((String) entry.getData())) {
                str = String.format("%s\n(%s%%)", str, String.valueOf(entry.getData()));
            }
            return str;
        }

        /**
         * 按数量级转换为亿/千万/百万/万/千单位
         * @param value
         * @return
         */
        private String formatValue(float value) {
            // BigDecimal rounds the float's exact binary value to two decimals before the
            // magnitude checks.
            float val = (float) new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            String ret;
            // Divisors are tried from largest to smallest using the absolute value, so negative
            // numbers scale the same way. There is no hundred-thousand step: 56789 becomes
            // "5.68万元", 1234567 becomes "1.23百万元" and 850 stays "850元".
            float tempVal = val/100000000;
            if (Math.abs(tempVal) >= 1) {
                // 亿
                ret = numberFormat.format(tempVal) + units[4];
            } else {
                tempVal = val/10000000;
                if (Math.abs(tempVal) >= 1) {
                    // 千万
                    ret = numberFormat.format(tempVal) + units[3];
                } else {
                    tempVal = val/1000000;
                    if (Math.abs(tempVal) >= 1) {
                        // 百万
                        ret = numberFormat.format(tempVal) + units[2];
                    } else {
                        tempVal = val/10000;
                        if (Math.abs(tempVal) >= 1) {
                            // 万
                            ret = numberFormat.format(tempVal) + units[1];
                        } else {
                            tempVal = val/1000;
                            if (Math.abs(tempVal) >= 1) {
                                // 千
                                ret = numberFormat.format(tempVal) + units[0];
                            } else {
                                // 原本
                                ret = numberFormat.format(val) + unit;
                            }
                        }
                    }
                }
            }
            return ret;
        }
    }

    /**
     * 切换环比、指标显示状态并刷新图表
     */
    @OnClick({R.id.iv_tb, R.id.iv_zb})
    public void onClick(View v) {
        // Each toggle flips its flag, saves "1" or "0" under its period's key and updates its icon
        // before the charts are rebuilt.
        switch (v.getId()) {
            case R.id.iv_tb:// 同环比
                // Returning here skips the timer restart and the chart rebuild.
                if (periodType == 3) {
                    // 年報不支援同環比
                    return;
                }
                comparedShown=!comparedShown;
                switch (periodType){
                    case 0:
                        PrefStore.getInstance().putValue("key_report_show_compared_day", comparedShown ? "1" : "0");
                        break;
                    case 1:
                        PrefStore.getInstance().putValue("key_report_show_compared_week", comparedShown ? "1" : "0");
                        break;
                    case 2:
                        PrefStore.getInstance().putValue("key_report_show_compared_month", comparedShown ? "1" : "0");
                        break;
                }
                ivTb.setImageResource(comparedShown ? R.mipmap.ic_store_manager_report_tb_selected : R.mipmap.ic_store_manager_report_tb);
                break;
            case R.id.iv_zb:// 指标
                targetShown = !targetShown;
                switch (periodType){
                    case 0:
                        PrefStore.getInstance().putValue("key_report_show_showTarget_day", targetShown ? "1" : "0");
                        break;
                    case 1:
                        PrefStore.getInstance().putValue("key_report_show_showTarget_week", targetShown ? "1" : "0");
                        break;
                    case 2:
                        PrefStore.getInstance().putValue("key_report_show_showTarget_month", targetShown ? "1" : "0");
                        break;
                    case 3:
                        PrefStore.getInstance().putValue("key_report_show_showTarget_year", targetShown ? "1" : "0");
                        break;
                }
                ivZb.setImageResource(targetShown ? R.mipmap.ic_store_manager_report_zb_selected : R.mipmap.ic_store_manager_report_zb);
                break;
        }
        // Every tap pushes the auto-hide back to three seconds, but only while the strip is shown.
        if (switchExpanded) {
            if (autoHideTimer != null) {
                autoHideTimer.cancel();
                autoHideTimer = null;
            }
            autoHideTimer = new Timer();
            autoHideTimer.schedule(new AutoHideTask(), 3000L);
        }

        //重新创建图表
        rlytContainer1.removeAllViews();
        rlytContainer2.removeAllViews();
        rlytContainer3.removeAllViews();

        barchart1 = new BarChart(getContext());
        barchart2 = new BarChart(getContext());
        barchart3 = new BarChart(getContext());

        // The new charts reuse the layout ids of the charts they replace.
        barchart1.setId(R.id.barchart1);
        barchart2.setId(R.id.barchart2);
        barchart3.setId(R.id.barchart3);

        // -1 is MATCH_PARENT for both width and height.
        rlytContainer1.addView(barchart1, -1, -1);
        rlytContainer2.addView(barchart2, -1, -1);
        rlytContainer3.addView(barchart3, -1, -1);

        // Redraws from the lists already held in memory; no network request is made.
        setupCharts();
        buildDataSets();
    }

    /**
     * 页面切换时更新
     */
    @Override
    public void onResume(int type) {
        // Each resume restarts the auto-hide countdown if the strip is shown and reloads all data.
        super.onResume(type);
        if (switchExpanded) {
            if (autoHideTimer != null) {
                autoHideTimer.cancel();
                autoHideTimer = null;
            }
            autoHideTimer = new Timer();
            autoHideTimer.schedule(new AutoHideTask(), 3000L);
        }
        getData();
    }

    /**
     * 点击开关按钮，显示隐藏环比指标开关
     */
    @OnClick(R.id.iv_switch)
    public void onSwitch() {
        // Collapsing also cancels any pending auto-hide; expanding schedules a new one.
        if (switchExpanded) {
            setSwitchExpanded(false);
        } else {
            setSwitchExpanded(true);
        }
    }

    /**
     * Takes effect on the next getData call.
     */
    public void setbus(String busNo) {
        this.busNo = busNo;
    }

    /**
     * 设置柱状图样式
     */
    private void setupCharts() {
        // 设置Y轴1(左)样式
        YAxis leftAxis = barchart1.getAxisLeft();
        // All three charts get the same styling, except for the formatter kind and the marker.
        leftAxis.setValueFormatter(new ChartValueFormatter(0));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setMinWidth(DisplayUtil.dp2px(17));
        // Bars always start from a zero baseline.
        leftAxis.setAxisMinimum(0f);

        // 设置X轴样式
        XAxis xAxis = barchart1.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Granularity 1 keeps x labels on whole numbers, so xAxisFormatter sees 0, 1, 2 and so on.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(10);  // X轴标签数目
        xAxis.setValueFormatter(xAxisFormatter);

        // 设置Y轴2(右)样式
        barchart1.getAxisRight().setEnabled(false);
        // 隐藏描述
        barchart1.getDescription().setEnabled(false);
        // 设置不可以缩放
        barchart1.setScaleEnabled(false);

        // 设置不显示图例
        barchart1.getLegend().setEnabled(false);

        // 设置点击值后提示框
        MarkerView mv = new MyMarkerView(getContext(), R.layout.custom_marker_view_layout);
        // The marker must know its chart to position itself over the touched bar.
        mv.setChartView(barchart1);
        barchart1.setMarker(mv);

        // With both toggles off each x has one bar and labels sit on it; otherwise groups span a
        // whole x unit, and centred labels put each period name in the middle of its group.
        boolean needIgnore = !comparedShown && !targetShown;
        if (needIgnore) {
            xAxis.setDrawGridLines(false);
        } else {
            xAxis.setCenterAxisLabels(true);

        }

        // 设置Y轴1(左)样式
        leftAxis = barchart2.getAxisLeft();
        // Kind 1 makes the value labels on this chart carry the margin percentage.
        leftAxis.setValueFormatter(new ChartValueFormatter(1));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setMinWidth(DisplayUtil.dp2px(17));
        leftAxis.setAxisMinimum(0f);

        // 设置X轴样式
        xAxis = barchart2.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(10);// X轴标签数目
        xAxis.setValueFormatter(xAxisFormatter);

        // 设置Y轴2(右)样式
        barchart2.getAxisRight().setEnabled(false);
        // 隐藏描述
        barchart2.getDescription().setEnabled(false);
        // 设置不可以缩放
        barchart2.setScaleEnabled(false);

        // 设置不显示图例
        barchart2.getLegend().setEnabled(false);

        // 设置点击值后提示框
        mv = new MyMarkerView(getContext(), R.layout.custom_marker_view_layout);
        mv.setChartView(barchart2);
        barchart2.setMarker(mv);

        if (needIgnore) {
            xAxis.setDrawGridLines(false);
        } else {
            xAxis.setCenterAxisLabels(true);

        }

        // 设置Y轴1(左)样式
        leftAxis = barchart3.getAxisLeft();
        leftAxis.setValueFormatter(new ChartValueFormatter(2));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setMinWidth(DisplayUtil.dp2px(17));
        leftAxis.setAxisMinimum(0f);

        // 设置X轴样式
        xAxis = barchart3.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(10);// X轴标签数目
        xAxis.setValueFormatter(xAxisFormatter);

        // 设置Y轴2(右)样式
        barchart3.getAxisRight().setEnabled(false);
        // 隐藏描述
        barchart3.getDescription().setEnabled(false);
        // 设置不可以缩放
        barchart3.setScaleEnabled(false);

        // 设置不显示图例
        barchart3.getLegend().setEnabled(false);

        // 设置点击值后提示框
        mv = new MyMarkerView(getContext(), R.layout.custom_marker_view_layout,1);
        mv.setChartView(barchart3);
        barchart3.setMarker(mv);

        if (needIgnore) {
            xAxis.setDrawGridLines(false);
        } else {
            xAxis.setCenterAxisLabels(true);

        }
    }

    /**
     * X轴显示内容
     */
    private IAxisValueFormatter xAxisFormatter = new IAxisValueFormatter() {

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // Values are compared exactly, which works because granularity 1 keeps labels at whole
            // x values.
            if (value == 0f) {
                return oldestLabel;
            } else if (value == 1f) {
                return middleLabel;
            } else if (value == 2f) {
                return latestLabel;
            } else {
                // Any position past the three periods shows its integer, e.g. 3f becomes "3".
                return String.valueOf((int) value);
            }
        }
    };

    /**
     * 定义一个内部类用于隐藏环比指标的开关
     */
    private class AutoHideTask extends TimerTask {
        /**
         * Timer tasks run on the timer's own thread, so the collapse is posted to the UI thread.
         * That requires the view's context to be a BaseActivity.
         */
        @Override
        public void run() {
            ((BaseActivity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the UI thread because the user may have collapsed the strip
                    // before this task ran.
                    if (switchExpanded) {
                        setSwitchExpanded(false);
                    }
                }
            });
        }
    }

    /**
     * Together with barSpacingValue and barWidth, these keep each bar group exactly one x unit
     * wide.
     */
    private float barGroupSpacingValue = 0.08f;
    private float barSpacingValue = 0.03f;

    /**
     * Shares the view's monitor with the list refill in getData, so both the IO thread and the
     * main thread can call it without seeing half-filled lists.
     */
    private synchronized void buildDataSets() {
        // 当前分组数
        float groupCnts = (comparedShown && targetShown) ? 3 : ((!comparedShown && !targetShown) ? 1f : 2);
        // 每一项宽度
        barWidth = (1 - barGroupSpacingValue) / groupCnts - barSpacingValue;

        // 数据集准备
        ArrayList curSalesEntries = new ArrayList<>();
        ArrayList prevSalesEntries = new ArrayList<>();
        ArrayList yearAgoSalesEntries = new ArrayList<>();
        // Each row index becomes the x value of its bars; all loops use curSales.size(), relying
        // on getData filling every list in step.
        for (int i = 0; i < curSales.size(); i++) {
            BaseEntry e1 = new BarEntry(i, curSales.get(i));
            e1.setData(curSalesLabels.get(i));
            curSalesEntries.add(e1);

            BaseEntry e2 = new BarEntry(i, prevSales.get(i));
            e2.setData(prevSalesLabels.get(i));
            prevSalesEntries.add(e2);

            BaseEntry e3 = new BarEntry(i, yearAgoSales.get(i));
            e3.setData(yearAgoSalesLabels.get(i));
            yearAgoSalesEntries.add(e3);
        }

        // 数据集准备，毛利额附带毛利率
        ArrayList curProfitEntries = new ArrayList<>();
        ArrayList prevProfitEntries = new ArrayList<>();
        ArrayList yearAgoProfitEntries = new ArrayList<>();
        for (int i = 0; i < curSales.size(); i++) {
            BaseEntry e1 = new BarEntry(i, curProfit.get(i));
            e1.setData(curProfitLabels.get(i));
            // The margin is profit over turnover in percent, e.g. 250 / 1000 * 100 gives "25"; a
            // zero on either side keeps the raw profit text instead.
            if (curProfit.get(i) != 0 && curSales.get(i) != 0) {
                e1.setData(numberFormat.format(curProfit.get(i)/curSales.get(i)*100));
            }
            curProfitEntries.add(e1);
            BaseEntry e2 = new BarEntry(i, prevProfit.get(i));
            e2.setData(prevProfitLabels.get(i));
            if (prevProfit.get(i) != 0 && prevSales.get(i) != 0) {
                e2.setData(numberFormat.format(prevProfit.get(i)/prevSales.get(i)*100));
            }
            prevProfitEntries.add(e2);
            BaseEntry e3 = new BarEntry(i, yearAgoProfit.get(i));
            e3.setData(yearAgoProfitLabels.get(i));
            if (yearAgoProfit.get(i) != 0 && yearAgoSales.get(i) != 0) {
                e3.setData(numberFormat.format(yearAgoProfit.get(i)/yearAgoSales.get(i)*100));            }
            yearAgoProfitEntries.add(e3);
        }

        // 数据集准备
        ArrayList curFlowEntries = new ArrayList<>();
        ArrayList prevFlowEntries = new ArrayList<>();
        ArrayList yearAgoFlowEntries = new ArrayList<>();
        for (int i = 0; i < curSales.size(); i++) {
            BaseEntry e1 = new BarEntry(i, curFlow.get(i));
            e1.setData(curFlowLabels.get(i));
            curFlowEntries.add(e1);
            BaseEntry e2 = new BarEntry(i, prevFlow.get(i));
            e2.setData(prevFlowLabels.get(i));
            prevFlowEntries.add(e2);
            BaseEntry e3 = new BarEntry(i, yearAgoFlow.get(i));
            e3.setData(yearAgoFlowLabels.get(i));
            yearAgoFlowEntries.add(e3);
        }

        // Empty labels are fine because the legend is turned off in setupCharts.
        salesSetA = new BarDataSet(curSalesEntries, "");
        salesSetA.setColor(0xFFF7BD09);
        salesSetB = new BarDataSet(prevSalesEntries, "");
        salesSetB.setColor(0xFFACD8F4);
        salesSetC = new BarDataSet(yearAgoSalesEntries, "");
        salesSetC.setColor(0xFF88B901);

        profitSetA = new BarDataSet(curProfitEntries, "");
        profitSetA.setColor(0xFFF7BD09);
        profitSetB = new BarDataSet(prevProfitEntries, "");
        profitSetB.setColor(0xFFACD8F4);
        profitSetC = new BarDataSet(yearAgoProfitEntries, "");
        profitSetC.setColor(0xFF88B901);

        passengerSetA = new BarDataSet(curFlowEntries, "");
        passengerSetA.setColor(0xFFF7BD09);
        passengerSetB = new BarDataSet(prevFlowEntries, "");
        passengerSetB.setColor(0xFFACD8F4);
        passengerSetC = new BarDataSet(yearAgoFlowEntries, "");
        passengerSetC.setColor(0xFF88B901);

        // The new sets take effect only after applyChartData builds BarData from them.
        applyChartData();

    }

    /**
     * Chooses which sets each chart shows, applies width and formatters, and groups the bars when
     * more than one set is visible.
     */
    private void applyChartData() {
        BarData salesData;
        BarData profitData;
        BarData passengerData;
        // Compared only shows sets A and B, target only shows A and C, and both show all three.
        if (comparedShown && targetShown) {
            salesData = new BarData(salesSetA, salesSetB, salesSetC);
            profitData = new BarData(profitSetA, profitSetB, profitSetC);
            passengerData = new BarData(passengerSetA, passengerSetB, passengerSetC);
        } else if (comparedShown) {
            salesData = new BarData(salesSetA, salesSetB);
            profitData = new BarData(profitSetA, profitSetB);
            passengerData = new BarData(passengerSetA, passengerSetB);
        } else if (targetShown) {
            salesData = new BarData(salesSetA, salesSetC);
            profitData = new BarData(profitSetA, profitSetC);
            passengerData = new BarData(passengerSetA, passengerSetC);
        } else {
            // A single set is not grouped, so a fixed 0.8 width replaces the computed value.
            barWidth = 0.8f;

            List<IBarDataSet> dataSetsA = new ArrayList<>();
            dataSetsA.add(salesSetA);
            salesData = new BarData(dataSetsA);

            List<IBarDataSet> dataSetsB = new ArrayList<>();
            dataSetsB.add(profitSetA);
            profitData = new BarData(dataSetsB);

            List<IBarDataSet> dataSetsC = new ArrayList<>();
            dataSetsC.add(passengerSetA);
            passengerData = new BarData(dataSetsC);
        }

        // 重新设置柱子显示数据的字体大小
        salesData.setValueTextSize(10f);
        // A fresh formatter per chart lets only the profit chart add margin text to its value
        // labels.
        salesData.setValueFormatter(new ChartValueFormatter(0));
        salesData.setBarWidth(barWidth);

        profitData.setValueTextSize(10f);
        profitData.setValueFormatter(new ChartValueFormatter(1));
        profitData.setBarWidth(barWidth);

        passengerData.setValueTextSize(10f);
        passengerData.setValueFormatter(new ChartValueFormatter(2));
        passengerData.setBarWidth(barWidth);

        // 设置数据
        barchart1.setData(salesData);
        barchart2.setData(profitData);
        barchart3.setData(passengerData);

        // 第二个参数是分组间隔，第三个参数是每一个bar的间隔
        if (comparedShown || targetShown) {
            barchart1.groupBars(0f, barGroupSpacingValue, barSpacingValue);
            barchart2.groupBars(0f, barGroupSpacingValue, barSpacingValue);
            barchart3.groupBars(0f, barGroupSpacingValue, barSpacingValue);
            barchart1.getXAxis().setAxisMinimum(0f);
            barchart1.getXAxis().setAxisMaximum(3f);
            barchart2.getXAxis().setAxisMinimum(0f);
            barchart2.getXAxis().setAxisMaximum(3f);
            barchart3.getXAxis().setAxisMinimum(0f);
            barchart3.getXAxis().setAxisMaximum(3f);
        }

        barchart1.getData().setDrawValues(true);
        // invalidate redraws each chart with its new data.
        barchart1.invalidate();
        barchart2.getData().setDrawValues(true);
        barchart2.invalidate();
        barchart3.getData().setDrawValues(true);
        barchart3.invalidate();
    }

    /**
     * Used for region reports; like setbus, the values are read only on the next getData.
     */
    public void setBusAndGroup(String busNo, String groupId) {
        this.busNo = busNo;
        this.groupId = groupId;
    }

    /**
     *  设置环比、指标开关的展开状态
     * @param expanded
     */
    private void setSwitchExpanded(boolean expanded) {
        // The strip slides 68dp over 300 ms; collapsing cancels any pending auto-hide and
        // expanding schedules a new one.
        this.switchExpanded = expanded;
        TranslateAnimation animation;
        if (expanded) {
            // Slides in from 68dp to the right back to its laid-out position.
            animation = new TranslateAnimation(DisplayUtil.dp2px(68), 0, 0, 0);
        } else {
            if (autoHideTimer != null) {
                autoHideTimer.cancel();
                autoHideTimer = null;
            }
            animation = new TranslateAnimation(0, DisplayUtil.dp2px(68), 0, 0);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the fill-after transform is cleared, a collapsed strip keeps its 68dp
                // offset through a negative right padding instead.
                llytSwitch.clearAnimation();
                if (!switchExpanded) {
                    llytSwitch.setPadding(0, 0, -DisplayUtil.dp2px(68), 0);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                if (switchExpanded) {
                    // The negative padding from a previous collapse is removed before the strip
                    // slides back in.
                    llytSwitch.setPadding(0, 0, 0, 0);
                }
            }
        });
        animation.setDuration(300L);
        // fillAfter holds the end position until onAnimationEnd clears the animation.
        animation.setFillAfter(true);
        llytSwitch.startAnimation(animation);
        if (expanded) {
            if (autoHideTimer != null) {
                autoHideTimer.cancel();
                autoHideTimer = null;
            }
            autoHideTimer = new Timer();
            autoHideTimer.schedule(new AutoHideTask(), 3000L);
        }
    }
}
