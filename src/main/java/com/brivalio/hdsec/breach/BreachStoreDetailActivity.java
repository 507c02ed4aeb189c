/*
 * Shows sales figures for one target over a time range in one of two modes, picked by the "type"
 * extra: 0 for one store or several comma-joined stores, 1 for a company summary with a chart.
 * onCreate reads the query values from the Intent. Each onResume calls loadBusInfo, whose callback
 * sets the chosen store and then runs init, which sets up the layout, and getData, which loads the
 * figures. getData runs its table queries on an io thread and fills every view on the main thread
 * in one pass. In mode 1 the user switches the chart between sales rows and margin rows, and
 * dispatchTouchEvent passes touches on the chart area to rangeseekbar. targetType, targetValue,
 * startTime and endTime are used by every query and are also passed on to the screens opened from
 * onClick.
 */
package com.brivalio.hdsec.breach;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.breach.c0.RecordFilter;
import com.brivalio.hdsec.query.SwitchStoreActivity;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.view.LineView;
import com.brivalio.hdsec.view.RangeSeekBar;
import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import net.tsz.afinal.http.AjaxParams;


public class BreachStoreDetailActivity extends BaseActivity {

    /**
     * Set once in onCreate from the launching Intent and never changed afterwards, so a reload
     * after a store switch still uses the same target and time range.
     */
    private                  String       targetType;
    private                  String       targetValue;
    private                  String       startTime;
    private                  String       endTime;
    @BindView(R.id.rlyt_chart)     RelativeLayout rlytChart;
    @BindView(R.id.lineview)       LineView       lineview;
    @BindView(R.id.rangeseekbar)   RangeSeekBar   rangeseekbar;
    @BindView(R.id.tv_shopname)   TextView       tvShopName;
    @BindView(R.id.tv_shopname2)   TextView       tvShopName2;

    @BindView(R.id.tv_yesterday_sale_num) TextView tvYesterdaySaleNum;
    @BindView(R.id.tv_sale_count)         TextView tvSaleCount;
    @BindView(R.id.tv_target)             TextView tvTarget;
    @BindView(R.id.tv_target_label)       TextView tvTargetLabel;
    @BindView(R.id.tv_gross_margin)       TextView tvGrossMargin;
    @BindView(R.id.tv_kl)                 TextView tvKl;

    @BindView(R.id.tv_target_percent) TextView    tvTargetPercent;
    @BindView(R.id.pb_target_percent) ProgressBar pbTargetPercent;
    @BindView(R.id.tv_time_percent)   TextView    tvTimePercent;
    @BindView(R.id.pb_time_percent)   ProgressBar pbTimePercent;
    @BindView(R.id.rlyt_ml_disable)   RelativeLayout rlytMlDisable;
    @BindView(R.id.rlyt_ml)           RelativeLayout rlytMl;
    @BindView(R.id.iv_sale_status)    ImageView      ivSaleStatus;
    @BindView(R.id.tv_sale_percent)   TextView       tvSalePercent;
    @BindView(R.id.tv_60day_sale_money) TextView     tv60daySaleMoney;
    @BindView(R.id.iv_keliu_status)     ImageView    ivKeliuStatus;
    @BindView(R.id.tv_keliu_percent)    TextView     tvKeliuPercent;
    @BindView(R.id.tv_60day_passenger_flow) TextView tv60dayPassengerFlow;
    @BindView(R.id.iv_ml_status)            ImageView ivMlStatus;
    @BindView(R.id.tv_ml_percent)           TextView tvMlPercent;
    @BindView(R.id.tv_60day_ml)             TextView tv60dayMl;
    @BindView(R.id.iv_kdj_status)           ImageView ivKdjStatus;
    @BindView(R.id.tv_kdj_percent)          TextView tvKdjPercent;
    @BindView(R.id.tv_60day_kdj)            TextView tv60dayKdj;
    @BindView(R.id.rlyt_sale)               RelativeLayout  rlytSale;
    @BindView(R.id.sv)                      ScrollView     sv;
    @BindView(R.id.tv_store_rank)           TextView tvStoreRank;//门店排名
    @BindView(R.id.tv_sku_rank)             TextView tvSkuRank;//单品排名

    @BindView(R.id.llyt_ml2) LinearLayout llytMl2;
    @BindView(R.id.rlyt_ml_disable2) RelativeLayout rlytMlDisable2;

    @BindView(R.id.tv_sale_num_yesterday) TextView tvSaleNumYesterday; //昨日销量
    @BindView(R.id.tv_sale_num) TextView tvSaleNum;//销量汇总
    /**
     * saleData is replaced by each mode 1 getData result. qxtData stays null until loadQxtData
     * first succeeds and is then kept for the life of the activity.
     */
    private String[][] saleData; //销量
    private String[][] qxtData; //毛利
    /**
     * Set when any event other than ACTION_UP falls inside the chart's vertical span, and cleared
     * on ACTION_UP. Every event in between then goes to rangeseekbar, even if the finger moves off
     * the chart.
     */
    private boolean chartTouched = false;
    /**
     * Only "1" and "2" are handled. switchChartType compares against this value to decide which
     * row loses the highlight and which data the chart shows.
     */
    private String currentChartType = "1";// 当前为销量

    private int pageType = 0;// 页面类型 0 门店详情页面 1 销量汇总页面

    /**
     * Kept so that onDestroy can stop a getData request that is still running.
     */
    private Subscription dataSubscription;

    /**
     * Every branch builds the same Intent, carrying the query values and the page type. The two
     * chart rows return early after switchChartType, so only the rank rows and the store-switch
     * row start an activity.
     */
    @OnClick({R.id.llyt_staff_rank, R.id.llyt_sku_rank, R.id.llyt_store_rank, R.id
            .llyt_shopname, R.id.rlyt_sale, R.id.rlyt_ml})
    public void onClick(View v) {
        Intent intent= new Intent();
        intent.putExtra("targetType",targetType);
        intent.putExtra("targetValue",targetValue);
        intent.putExtra("startTime",startTime);
        intent.putExtra("endTime",endTime);
        intent.putExtra("type", pageType);// 0 门店详情；1 销售汇总
        switch (v.getId()) {
            case R.id.llyt_store_rank://排名门店
                intent.setClass(this,BreachStoreRankActivity.class);
                break;
            case R.id.llyt_sku_rank://排名单品
                intent.setClass(this,BreachSkuRankActivity.class);
                break;
            case R.id.llyt_staff_rank://员工排名
                intent.setClass(this,BreachStaffRankActivity.class);
                break;
            case R.id.llyt_shopname: //切换门店
                intent.setClass(this, SwitchStoreActivity.class);
                break;
            case R.id.rlyt_sale: //销售
                switchChartType("1");
                return;
            case R.id.rlyt_ml: //毛利率
                switchChartType("2");
                return;
        }
        startActivity(intent);

    }

    /**
     * Does nothing in mode 0 or when the requested type is already shown. Otherwise it highlights
     * the new row, resets the old row to white and gives the matching rows to both lineview and
     * rangeseekbar so the two stay in step. Example: going from "1" to "2" while qxtData is null
     * and the network is up turns rlytMl highlighted and rlytSale white, and the chart is drawn
     * when loadQxtData returns.
     */
    private void switchChartType(String chartType)
    {
        if(pageType == 0)
            return;
        if(chartType.equals(currentChartType))
            return;
        if("1".equals(chartType))
        {
            rlytSale.setBackgroundColor(0xffeefcff);
        }
        else if("2".equals(chartType))
        {
            rlytMl.setBackgroundColor(0xffeefcff);
        }

        if("1".equals(currentChartType))
        {
            rlytSale.setBackgroundColor(0xffffffff);
        }
        else if("2".equals(currentChartType)) {
            rlytMl.setBackgroundColor(0xffffffff);
        }

        // The new type is stored before the data branch runs. That way the fallback call
        // switchChartType("1") sees "2" as the current type and really switches back, instead of
        // returning early.
        currentChartType = chartType;
        if("1".equals(currentChartType))
        {
            lineview.setData(saleData);
            rangeseekbar.setData(saleData);
        }
        else if("2".equals(currentChartType)) {
            // The margin data is fetched once and then cached. With no network a dialog is shown,
            // and the sales chart is selected again.
            if(qxtData == null)
            {
                if(CommonUtils.isNetworkAvailable(BreachStoreDetailActivity.this))
                {
                    loadQxtData();
                }
                else
                {
                    HdsecDialog dia = new HdsecDialog(BreachStoreDetailActivity.this);
                    dia.showMessageDialog("提示",(CharSequence) getResources().getString(R.string.label_reload_fail),null);
                    switchChartType("1");
                }
            }
            else
            {
                lineview.setData(qxtData);
                rangeseekbar.setData(qxtData);
            }
        }
    }

    /**
     * Both are set in the getBus callback before init and getData run. A comma in busNo means
     * several stores: the staff rank row is hidden and the shop rank query is skipped.
     */
    private String busNo;
    private String shopName;
    /**
     * Runs on every onResume, so coming back from SwitchStoreActivity picks up the store chosen
     * there and reloads the page. The page fills only after getBus calls back, because init and
     * getData are called from inside the callback.
     */
    private void loadBusInfo() {

        getBus(R.id.llyt_shopname, new BusSelectListener() {
            @Override
            public void onBusSelected(String no, String name) {
                busNo = no;
                shopName = name;
                tvShopName.setText(name);
                tvShopName2.setText(name);
                // Mode 1 hides the store switch row and the top name. In mode 0 the top name shows
                // only when the saved "changeBusInfo" value is "1".
                if (pageType == 1) {
                    findViewById(R.id.llyt_shopname).setVisibility(View.GONE);
                    tvShopName.setVisibility(View.GONE);
                } else {
                    String changeBusInfo = PrefStore.getInstance().get("changeBusInfo");
                    tvShopName.setVisibility("1".equals(changeBusInfo) ? View.VISIBLE : View.GONE);
                }
                init();
                getData();
            }
        });

    }

    /**
     * Runs up to three table queries off the main thread and emits them as one array of three
     * tables. The main-thread handler can then update all figures in one pass. The table names
     * depend on pageType, and an exception from any query ends in onError with a toast.
     */
    private void getData() {
        showLoading();
        dataSubscription = Observable.create((Observable.OnSubscribe<String[][][]>) emitter -> {
            AjaxParams params = new AjaxParams();

            params.put("starttime", startTime);
            params.put("endtime", endTime);
            params.put("target_type", targetType);
            params.put("target", targetValue);
            // In mode 0, the shared selectedRangeList on App is cleared and refilled with the
            // rangeList entries that RecordFilter picks for busNo, and that list is sent. Mode 1
            // sends the full rangeList instead.
            if (pageType == 0) {
                App.getInstance().selectedRangeList.clear();
                App.getInstance().selectedRangeList.addAll(RecordFilter.selectByCodes(App.getInstance().rangeList, busNo));
                params.put("range_list", new Gson().toJson(App.getInstance().selectedRangeList));
            } else {
                params.put("range_list", new Gson().toJson(App.getInstance().rangeList));
            }

            // The third table stays null when a mode 0 query covers several stores. onNext then
            // shows the plain shop name.
            String[][] array1 = null;
            String[][] array2 = null;
            String[][] array3 = null;

            if (pageType == 0) {

                array1 = new ApiClient<String[][]>().queryTable("single_item_act_area_total",
                        params);
                array2 = new ApiClient<String[][]>().queryTable("single_item_act_area_60",
                        params);
                // The shop rank query is sent only for a single store, with busno as a one-element
                // JSON array. Example: busNo "A01" is sent as ["A01"].
                if (!busNo.contains(",")) {
                    params.put("busno", "[\"" + busNo + "\"]");
                    array3 = new ApiClient<String[][]>().queryTable
                            ("single_item_act_area_shoprankdis", params);
                }

            } else {
                // data_type "1" asks the chart table for the sales rows. loadQxtData asks the same
                // table with "2" for the margin rows.
                params.put("data_type", "1");
                array1 = new ApiClient<String[][]>().queryTable("single_item_act_company_total",
                        params);
                array2 = new ApiClient<String[][]>().queryTable("single_item_act_company_60",
                        params);
                array3 = new ApiClient<String[][]>().queryTable("single_item_act_company_qxt",
                        params);
            }

            // All three tables are emitted as one item, so every query must finish before any view
            // changes.
            emitter.onNext(new String[][][]{array1, array2, array3});
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String[][][]>() {
            @Override
            public void onError(Throwable e) {
                dismissLoading();
                ToastUtil.getInstance().showToast(R.string
                        .label_load_data_failed);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(String[][][] arrayArray) {
                // Only row 0 is read, and its columns 0 to 8 go to fixed views, so that row needs
                // at least nine columns.
                String[][] array = arrayArray[0];
                if (!CommonUtils.isEmptyArray(array)) {
                    String[] data = array[0];
                    tvYesterdaySaleNum.setText(CommonUtils.formatTwoDecimals(data[0]));
                    tvSaleNumYesterday.setText(CommonUtils.formatTwoDecimals(data[7]));
                    tvSaleNum.setText(CommonUtils.formatTwoDecimals(data[8]));
                    tvTarget.setText(CommonUtils.formatDecimal(data[1], "0.00"));
                    tvTargetPercent.setText(CommonUtils.formatDecimal(data[2], "0.00") + "%");
                    // The bar takes the integer part of the percent, so "87.6" gives 87 and an
                    // empty value gives 0.
                    int progress = (int) Float.parseFloat(CommonUtils.isEmptyOrNull(data[2]) ? "0"
                            : data[2]);
                    pbTargetPercent.setProgress(progress);
                    // The text is capped at "100%", but the bar below still receives the raw
                    // value. An empty value counts as 0, as for progress2.
                    tvTimePercent.setText((Float.parseFloat(CommonUtils.isEmptyOrNull(data[3]) ? "0"
                            : data[3]) > 100 ? "100" : CommonUtils
                            .formatDecimal(data[3], "0.00")) + "%");
                    int progress2 = (int) Float.parseFloat(CommonUtils.isEmptyOrNull(data[3]) ? "0"
                            : data[3]);
                    pbTimePercent.setProgress(progress2);
                    tvSaleCount.setText(CommonUtils.formatDecimal(data[4], "0.00"));
                    tvGrossMargin.setText(CommonUtils.formatDecimal(data[5], "0.00"));
                    tvKl.setText(CommonUtils.formatDecimal(data[6], "0.00"));
                }

                String[][] array1 = arrayArray[1];
                // From the 60-day row, columns 1, 3, 5 and 7 hold changes. A negative value shows
                // the down icon, a positive value shows the up icon, and zero or empty hides the
                // icon.
                if (!CommonUtils.isEmptyArray(array1)) {
                    String[] data1 = array1[0];
                    tv60daySaleMoney.setText(CommonUtils.formatDecimal(data1[0], "0.00"));
                    float change = Float.parseFloat(CommonUtils.isEmptyOrNull(data1[1]) ? "0" :
                            data1[1]);
                    if (change < 0) {
                        ivSaleStatus.setImageResource(R.mipmap.ic_sale_down);
                        ivSaleStatus.setVisibility(View.VISIBLE);
                    } else if (change > 0) {
                        ivSaleStatus.setImageResource(R.mipmap.ic_sale_up);
                        ivSaleStatus.setVisibility(View.VISIBLE);
                    } else {
                        ivSaleStatus.setVisibility(View.GONE);
                    }
                    // The percent text is the raw column string plus "%", so "-3.5" shows as
                    // -3.5%.
                    tvSalePercent.setText(data1[1] + "%");
                    tv60dayMl.setText(CommonUtils.formatDecimal(data1[2], "0.00"));
                    float change2 = Float.parseFloat(CommonUtils.isEmptyOrNull(data1[3]) ? "0" :
                            data1[3]);
                    if (change2 < 0) {
                        ivMlStatus.setImageResource(R.mipmap.ic_sale_down);
                        ivMlStatus.setVisibility(View.VISIBLE);
                    } else if (change2 > 0) {
                           ivMlStatus.setImageResource(R.mipmap.ic_sale_up);
                        ivMlStatus.setVisibility(View.VISIBLE);
                    } else {
                        ivMlStatus.setVisibility(View.GONE);
                    }
                    tvMlPercent.setText(data1[3] + "%");

                    // Columns 4 to 7 are read and shown only in mode 0.
                    if (pageType == 0) {
                        tv60dayPassengerFlow.setText(CommonUtils.formatDecimal(data1[4], "0.00"));
                        float flowChange = Float.parseFloat(CommonUtils.isEmptyOrNull(data1[5]) ?
                                "0" : data1[5]);
                        if (flowChange < 0) {
                            ivKeliuStatus.setImageResource(R.mipmap.ic_sale_down);
                            ivKeliuStatus.setVisibility(View.VISIBLE);
                        } else if (flowChange > 0) {
                            ivKeliuStatus.setImageResource(R.mipmap.ic_sale_up);
                            ivKeliuStatus.setVisibility(View.VISIBLE);
                        } else {
                            ivKeliuStatus.setVisibility(View.GONE);
                        }
                        tvKeliuPercent.setText(data1[5] + "%");
                        tv60dayKdj.setText(CommonUtils.formatDecimal(data1[6], "0.00"));
                        float kdjChange = Float.parseFloat(CommonUtils.isEmptyOrNull(data1[7]) ?
                                "0" : data1[7]);
                        if (kdjChange < 0) {
                            ivKdjStatus.setImageResource(R.mipmap.ic_sale_down);
                            ivKdjStatus.setVisibility(View.VISIBLE);
                        } else if (kdjChange > 0) {
                            ivKdjStatus.setImageResource(R.mipmap.ic_sale_up);
                            ivKdjStatus.setVisibility(View.VISIBLE);
                        } else {
                            ivKdjStatus.setVisibility(View.GONE);
                        }
                        tvKdjPercent.setText(data1[7] + "%");
                    }
                }

                // In mode 0 the third table is the rank row, and its column 4 is added to the
                // name. Example: shop "East" with rank "3" shows "East 第3名". Several stores or an
                // empty table show the name alone.
                if (pageType == 0) {
                    String[][] array2 = arrayArray[2];
                    if (busNo.contains(",") || CommonUtils.isEmptyArray(array2)) {
                        tvShopName.setText(shopName);
                        tvShopName2.setText(shopName);
                    } else {
                        tvShopName.setText(String.format("%s 第%s名", shopName, array2[0][4]));
                        tvShopName2.setText(String.format("%s 第%s名", shopName, array2[0][4]));
                    }
                } else {
                    // In mode 1 the third table is the sales chart, so it is cached as saleData
                    // and drawn right away when the sales chart is showing.
                    saleData = arrayArray[2];
                    if ("1".equals(currentChartType)) {
                        lineview.setData(saleData);
                        rangeseekbar.setData(saleData);
                    }
                }

                // Loading closes here, after every view is set, because onCompleted does nothing.
                dismissLoading();

            }
        });
    }

    /**
     * The activity sees each event before the ScrollView does. In mode 1, events are passed to
     * rangeseekbar and consumed by returning true while chartTouched is set. ACTION_UP is always
     * passed to rangeseekbar and clears the flag first, so the UP event itself then goes through
     * normal dispatch too.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 因为scrollview会拦截TouchEvent，所以在此把图表区域的触摸事件交给rangeseekbar
        if(pageType == 1)
        {
            if(ev.getAction() == MotionEvent.ACTION_UP)
            {
                chartTouched = false;
                rangeseekbar.dispatchTouchEvent(ev);
            }
            else
            {
                // 判断触点是否在 rlytChart 的有效范围内
                int[] location = new int[2];
                // Only the vertical span is tested, so any x position across the window counts as
                // the chart.
                rlytChart.getLocationInWindow(location);
                float top = location[1];
                float botton = top + rlytChart.getHeight();
                float y = ev.getY();
                // ev.getY() and the location from getLocationInWindow are both window coordinates,
                // so the check follows the chart when the page scrolls.
                if((y >= top && y <= botton))
                {
                    chartTouched = true;
                }
            }

            // 如果点在chart上
            if(chartTouched)
            {
                rangeseekbar.dispatchTouchEvent(ev);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * pageType and the query values must be read here, because init and getData run later from
     * onResume and read them there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageType = getIntent().getIntExtra("type",0);// 0 门店详情；1 销售汇总
        setContentView(R.layout.activity_single_item_store_detail);
        ButterKnife.bind(this);
        targetType = getIntent().getStringExtra("targetType");
        targetValue = getIntent().getStringExtra("targetValue");
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");

        // A targetType of "1" labels the target in boxes. Any other value, null included, labels
        // it in yuan.
        if("1".equals(targetType))
        {
            tvTargetLabel.setText("总指标（盒）");
        }
        else {
            tvTargetLabel.setText("总指标（元）");
        }

        if (pageType == 0) {
            // One log entry is written per creation, and its second label names the mode.
            insertLog("单品突破", "单品突破-门店详情");
        } else {
            insertLog("单品突破", "单品突破-销售汇总");
        }
    }

    /**
     * Runs after every store selection. It sets the title and shows or hides the rank rows,
     * sections and chart for the mode and for one or several stores, then starts the margin
     * permission check.
     */
    private void init() {

        if (pageType == 0) {
            setTitleText("门店详情");
            // Several comma-joined stores show the store rank row with area labels. A single store
            // shows the staff rank row instead.
            if (!CommonUtils.isEmptyOrNull(busNo) && busNo.contains(",")) {
                findViewById(R.id.llyt_store_rank).setVisibility(View.VISIBLE);
                findViewById(R.id.llyt_staff_rank).setVisibility(View.GONE);
                tvStoreRank.setText("区域门店排名");
                tvSkuRank.setText("区域单品排名");
            } else {
                findViewById(R.id.llyt_store_rank).setVisibility(View.GONE);
                findViewById(R.id.llyt_staff_rank).setVisibility(View.VISIBLE);
                tvSkuRank.setText("门店单品排名");
            }
            findViewById(R.id.llyt_sku_rank).setVisibility(View.VISIBLE);

            findViewById(R.id.rlyt_goods_view).setVisibility(View.VISIBLE);
            findViewById(R.id.rlyt_store_view).setVisibility(View.VISIBLE);

            findViewById(R.id.rlyt_title).setVisibility(View.VISIBLE);
            rlytChart.setVisibility(View.GONE);
            rlytSale.setBackgroundColor(0xffffffff);
        } else {

            setTitleText("销售汇总");

            findViewById(R.id.llyt_store_rank).setVisibility(View.VISIBLE);
            findViewById(R.id.llyt_staff_rank).setVisibility(View.GONE);

            findViewById(R.id.llyt_sku_rank).setVisibility(View.GONE);

            findViewById(R.id.rlyt_goods_view).setVisibility(View.GONE);
            findViewById(R.id.rlyt_store_view).setVisibility(View.GONE);

            findViewById(R.id.rlyt_title).setVisibility(View.GONE);
            findViewById(R.id.tv_shopname).setVisibility(View.GONE);

            rlytChart.setVisibility(View.VISIBLE);

        }


        // Making the view focusable in touch mode lets requestFocus succeed while the user is
        // touching the screen.
        tvYesterdaySaleNum.setFocusable(true);
        tvYesterdaySaleNum.setFocusableInTouchMode(true);
        tvYesterdaySaleNum.requestFocus();

        // The margin sections start hidden, with their disabled placeholders showing. Only a
        // successful checkAdminStatus reveals them here. Otherwise the role request's result goes
        // to StoreDetailCallback, which receives this activity.
        rlytMl.setVisibility(View.GONE);
        llytMl2.setVisibility(View.GONE);
        rlytMlDisable.setVisibility(View.VISIBLE);
        rlytMlDisable2.setVisibility(View.VISIBLE);

        CommonUtils.checkAdminStatus(isSuccess -> {

            if (isSuccess) {
                rlytMl.setVisibility(View.VISIBLE);
                llytMl2.setVisibility(View.VISIBLE);
                rlytMlDisable.setVisibility(View.GONE);
                rlytMlDisable2.setVisibility(View.GONE);
            } else {

                // The role request uses the saved user, customer and group ids together with fixed
                // source and code values.
                AjaxParams params = new AjaxParams();
                String userid = PrefStore.getInstance().get("key_userid");
                String customerid = PrefStore.getInstance().get("key_customerid");
                String usergroupid = PrefStore.getInstance().get("key_usergroupid");
                params.put("userId", userid);
                params.put("customerId", customerid);
                params.put("roleId", usergroupid);
                params.put("sourceType", "ml");
                params.put("sourceId", "ml");
                params.put("code", "ckml");
                params.put("version", "1971");

                new ApiClient<BaseResult>().postWithCallback("http://server.example:8080/hdsec/" +
                        "/singleItem/getuserrole", params, new StoreDetailCallback
                        (BreachStoreDetailActivity.this ),BaseResult.class);
            }
        });

    }

    /**
     * Also runs right after onCreate, so the first load of the page starts here too.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadBusInfo();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops getData's observer from receiving a result after the activity is
        // gone.
        if (dataSubscription != null) {
            dataSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Fetches the margin chart rows with data_type "2" for the full rangeList, stores them in
     * qxtData and draws them. On failure it shows a toast and switches back to the sales chart.
     * Loading closes in onCompleted on success and in onError on failure.
     */
    public void loadQxtData() {
        showLoading();
        Observable.create((Observable.OnSubscribe<String[][]>) emitter -> {
            AjaxParams params = new AjaxParams();

            params.put("starttime", startTime);
            params.put("endtime", endTime);
            params.put("target_type", targetType);
            params.put("target", targetValue);
            params.put("range_list", new Gson().toJson(App.getInstance().rangeList));
            params.put("data_type", "2");

            String[][] array = new ApiClient<String[][]>().queryTable("single_item_act_company_qxt",
                    params);
            emitter.onNext(array);
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String[][]>() {
            @Override
            public void onError(Throwable e) {
                dismissLoading();
                ToastUtil.getInstance().showToast("数据为空，继续努力！");
                switchChartType("1");
            }

            @Override
            public void onCompleted() {
                dismissLoading();
            }

            @Override
            public void onNext(String[][] arrayArray) {

                // Stored so that later switches to "2" reuse these rows without a new request.
                qxtData = arrayArray;
                lineview.setData(qxtData);
                rangeseekbar.setData(qxtData);
            }
        });
    }
}
