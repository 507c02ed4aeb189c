/*
 * Shows an Android screen with sales figures for one activity, either company-wide (type 0) or for
 * one store (type 1, chosen by the "type" intent extra). onCreate picks the layout and then calls
 * getData, which resolves the store when needed and calls getActivityDetails to fetch the
 * activity's dates, target and single items. From there, worker threads build SQL from asset
 * templates, send it through HttpClientInvokeWs, and post the parsed String[][] rows to mHandler,
 * which fills the views on the main thread. The startTime and endTime fields are shared: the
 * *60DayFigures methods compute them and then start the queries that read them. The loading dialog
 * is closed when the last query of a path reports back, or on a failed check.
 */
package com.brivalio.hdsec.breach;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.MainActivity;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.RoleInfo;
import com.brivalio.hdsec.bean.SaleSummaryInfo;
import com.brivalio.hdsec.utils.HttpClientInvokeWs;
import com.brivalio.hdsec.utils.HttpClientUtils;
import com.brivalio.hdsec.utils.HttpUtils;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.hdsec.utils.MyDialog;
import com.brivalio.hdsec.utils.MyLoadingDialog;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.view.LineView;
import com.brivalio.hdsec.view.RangeSeekBar;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;
import org.apache.commons.lang.StringEscapeUtils;

/**
 * Activity holding both the company summary and the store detail screen, switched by the type
 * field; views are bound by ViewInject ids, and clicks on the chart tiles are routed to
 * changeChart.
 */
public class SaleSummaryActivity extends BaseActivity {
    /**
     * The MSG_ constants are the msg.what codes that the worker threads send to mHandler; each
     * code picks which init method fills the views from the String[][] in msg.obj.
     */
    private static final int MSG_LOAD_CHART_DATA = 111;
    private static final int MSG_LOAD_STORE_60DAY_CHANGES = 302;
    private static final int MSG_LOAD_STORE_60DAY_FIGURES = 202;
    @ViewInject(click = "changeChart", id = R.id.rlyt_sale)
    RelativeLayout rlytSale;
    @ViewInject(click = "changeChart", id = R.id.rlyt_ml)
    RelativeLayout rlytMl;
    @ViewInject(id = R.id.tv_sale_money)
    TextView tvSaleMoney;
    @ViewInject(id = R.id.tv_gross_margin)
    TextView tvGrossMargin;
    @ViewInject(id = R.id.tv_yday_sale_money)
    TextView tvYdaySaleMoney;

    @ViewInject(id = R.id.tv_60day_sale_money)
    TextView tv60DaySaleMoney;
    @ViewInject(id = R.id.tv_60day_ml)
    TextView tv60dayMl;
    @ViewInject(id = R.id.tv_60day_passenger_flow)
    TextView tv60dayPassengerFlow;
    @ViewInject(id = R.id.tv_60day_zhl)
    TextView tv60dayZhl;
    @ViewInject(id = R.id.tv_60day_mzl)
    TextView tv60dayMzl;
    @ViewInject(id = R.id.tv_60day_xszb)
    TextView tv60dayXszb;
    @ViewInject(id = R.id.pb_target_percent)
    ProgressBar pbTargetPercent;
    @ViewInject(id = R.id.tv_target_percent)
    TextView tvTargetPercent;
    @ViewInject(id = R.id.pb_time_percent)
    ProgressBar pbTimePercent;
    @ViewInject(id = R.id.tv_time_percent)
    TextView tvTimePercent;
    @ViewInject(click = "changeChart", id = R.id.llyt_kl)
    LinearLayout llytKl;//客流
    @ViewInject(click = "changeChart", id = R.id.llyt_zhl)
    LinearLayout llytZhl;//转换率
    @ViewInject(click = "changeChart", id = R.id.llyt_mzl)
    LinearLayout llytMzl;
    @ViewInject(click = "changeChart", id = R.id.llyt_xszb)
    LinearLayout llytXszb;//销售占比
    @ViewInject(click = "changeChart", id = R.id.llyt_hyxf)
    LinearLayout llytHyxf;//会员消费
    @ViewInject(click = "changeChart", id = R.id.llyt_kdj)
    LinearLayout llytKdj;//客单价
    @ViewInject(click = "changeChart", id = R.id.llyt_fgl)
    LinearLayout llytFgl;
    @ViewInject(id = R.id.iv_sale_status)
    ImageView ivSaleStatus;
    @ViewInject(id = R.id.tv_sale_percent)
    TextView tvSalepercent;
    @ViewInject(id = R.id.iv_ml_status)
    ImageView ivMlStatus;
    @ViewInject(id = R.id.tv_ml_percent)
    TextView tvMlPercent;
    @ViewInject(id = R.id.iv_keliu_status)
    ImageView ivKeliustatus;
    @ViewInject(id = R.id.tv_keliu_percent)
    TextView tvKeliuPercent;
    @ViewInject(id = R.id.iv_zhl_status)
    ImageView ivZhlStatus;
    @ViewInject(id = R.id.tv_zhl_percent)
    TextView tvZhlPercent;
    @ViewInject(id = R.id.iv_mzl_status)
    ImageView ivMzlStatus;
    @ViewInject(id = R.id.tv_mzl_percent)
    TextView tvMzlPercent;
    @ViewInject(id = R.id.iv_salezb_status)
    ImageView ivSalezbStatus;
    @ViewInject(id = R.id.tv_salezb_percent)
    TextView tvSalezbPercent;
    @ViewInject(id = R.id.iv_hyxf_status)
    ImageView ivHyxfStatus;
    @ViewInject(id = R.id.tv_hyxf_percent)
    TextView tvHyxfPercent;

    /**
     * Shared by getCompanyTotals and getStoreTotals, since both hand their result to initTotals in
     * the same way.
     */
    private static final int MSG_LOAD_TOTALS = 201;
    private static final int MSG_LOAD_COMPANY_60DAY_FIGURES = 301;
    private static final int MSG_LOAD_COMPANY_60DAY_CHANGES = 401;
    /**
     * Activity id taken from the intent; getActivityDetails sends it to the server, and it picks
     * the activity whose dates and single items the other queries use.
     */
    private String activityId;
    /**
     * 0 is the company summary and 1 is the store detail; this decides the layout, the detail URL,
     * which query chain runs, whether chart switching and touch routing are active, and which role
     * code menuOnClick looks for.
     */
    private int type = 0;
    /**
     * Store number used in the store queries. It is read from local storage in getData, filled by
     * the first-store lookup when empty, and replaced by onActivityResult when another store is
     * picked.
     */
    private String busno = "";
    private String mBusName;
    /**
     * Parsed reply of getActivityDetails; the background queries read data.startTime, data.endTime
     * and data.singleItems from it, so they must not start before it is set.
     */
    private SaleSummaryInfo mSaleSummaryInfo;
    @ViewInject(id = R.id.iv_kdj_status)
    ImageView ivKdjStatus;
    @ViewInject(id = R.id.tv_kdj_percent)
    TextView tvKdjPercent;
    @ViewInject(id = R.id.iv_fgl_status)
    ImageView ivFglStatus;
    @ViewInject(id = R.id.tv_fgl_percent)
    TextView tvFglPercent;
    @ViewInject(id = R.id.tv_hyxf)
    TextView tvHyxf;
    @ViewInject(id = R.id.tv_kdj)
    TextView tvKdj;
    @ViewInject(id = R.id.tv_fgl)
    TextView tvFgl;
    MyLoadingDialog myLoadingDialog;
    @ViewInject(id = R.id.rlyt_ml_disable)
    RelativeLayout rlytMlDisable;
    //选择的折线图类型
    private String curChartType = "1";
    @ViewInject(id = R.id.tv_shopname)
    TextView tvShopName;
    /**
     * Built on the first menu tap and reused after that, so the listeners set up in menuOnClick
     * are attached only once.
     */
    private PopupWindow mPopupWindow;

    /**
     * Created while the activity is built on the main thread, so handleMessage runs there; the
     * background threads post to it so that the views are touched only from the UI thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only the chart reply and the two 60-day change replies close the loading dialog.
            // Those are the last queries started on the company and store paths, so the totals and
            // figures replies leave it open.
            switch (msg.what) {
                case MSG_LOAD_CHART_DATA:
                    String[][] chartData = (String[][]) msg.obj;
                    initChartData(chartData);
                    if (null != myLoadingDialog) {
                        myLoadingDialog.dismiss();
                    }
                    break;
                case MSG_LOAD_TOTALS:
                    String[][] result = (String[][]) msg.obj;
                    initTotals(result);
                    break;
                case MSG_LOAD_COMPANY_60DAY_CHANGES:
                    result = (String[][]) msg.obj;
                    initCompany60DayChanges(result);
                    if (null != myLoadingDialog) {
                        myLoadingDialog.dismiss();
                    }
                    break;
                case MSG_LOAD_COMPANY_60DAY_FIGURES:
                    result = (String[][]) msg.obj;
                    initCompany60DayFigures(result);
                    break;
                case MSG_LOAD_STORE_60DAY_FIGURES:
                    String[][] storeResult2 = (String[][]) msg.obj;
                    initStore60DayFigures(storeResult2);
                    break;
                case MSG_LOAD_STORE_60DAY_CHANGES:
                    String[][] storeResult3 = (String[][]) msg.obj;
                    initStore60DayChanges(storeResult3);
                    if (null != myLoadingDialog) {
                        myLoadingDialog.dismiss();
                    }
                    break;
            }
        }

    };
    @ViewInject(id = R.id.tv_action_time)
    TextView tvActionTime;
    @ViewInject(id = R.id.tv_total_target)
    TextView tvTotalTarget;
    @ViewInject(id = R.id.tv_unit)
    TextView tvUnit;
    @ViewInject(id = R.id.lineview)
    LineView lineview;
    @ViewInject(id = R.id.rangeseekbar)
    RangeSeekBar rangeseekbar;
    @ViewInject(id = R.id.rlyt_chart)
    RelativeLayout rlytChart;
    /**
     * Set once a drag starts in the band above the chart, so the later move events of that drag
     * keep going to the range bar even after they leave the band; it is cleared on ACTION_UP.
     */
    private boolean touchLine = false;
    /**
     * Report id found by the roles lookup in menuOnClick and kept here, so later menu taps go
     * straight to jumpRole without asking the server again.
     */
    private String toReportId = "";
    @ViewInject(id = R.id.rlyt_ml2_disable)
    RelativeLayout rlytMl2Disable;
    @ViewInject(id = R.id.rlyt_ml2)
    RelativeLayout rlytMl2;
    @ViewInject(id = R.id.salesTaskTypeTv)
    TextView salesTaskTypeTv;

    /**
     * Reads the intent extras, sets up the layout for the chosen type, sets the target unit and
     * the margin visibility, and then starts loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityId = getIntent().getStringExtra("activityId");
        type = getIntent().getIntExtra("type", 0);
        RoleInfo roleInfo = (RoleInfo) getIntent().getSerializableExtra("roleInfo");

        // The store layout has no range bar listener and no company name; in that mode getData
        // fills the shop name from the store name.
        if (type == 1) {
            setContentView(R.layout.activity_breach_store_detail);
            setTitleText("门店详情");
        } else {
            setContentView(R.layout.activity_sale_summary);
            setTitleText("销售汇总");
            String companyName = LocalStorageUtils.getInstance().get("key_companyname");
            tvShopName.setText(companyName);

            // The listener only logs the thumb positions; the chart data it shows is set by
            // initChartData.
            rangeseekbar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<java.lang.Float>() {
                @Override
                public void onThumbMoved(RangeSeekBar bar, float minValue, float maxValue) {
                    LogUtil.logInfo(getClass(), "minValue:" + minValue + " maxValue:" + maxValue);
                }

                @Override
                public void onIndexChanged(int min, float max) {
                    LogUtil.logInfo(getClass(), "onPosition:" + min + " onPosition:" + max);
                }
            });
        }

        String salesTaskType = getIntent().getStringExtra("salesTaskType");

        // "salesVolumes" means the target is counted in boxes; any other value labels the total
        // target in yuan.
        if (salesTaskType.equals("salesVolumes")) {
            salesTaskTypeTv.setText("总指标" + "（" + "盒" + "）");
        } else {
            salesTaskTypeTv.setText("总指标" + "（" + "元" + "）");
        }

        // For users whose stored admin flag is "0", the margin panels depend on the role check in
        // getMlRole; any other value shows them at once.
        String isAdmin = LocalStorageUtils.getInstance().get("key_isadmin");
        if ("0".equals(isAdmin)) {
            getMlRole();
        } else {
            rlytMlDisable.setVisibility(View.GONE);
            rlytMl.setVisibility(View.VISIBLE);
            rlytMl2Disable.setVisibility(View.GONE);
            rlytMl2.setVisibility(View.VISIBLE);
        }
        // Started after the layout and role choices above, because getData and the views it fills
        // use the layout that setContentView has just loaded.
        getData();

    }

    /**
     * Shows the loading dialog and works out which store to use before calling getActivityDetails.
     * It is called from onCreate and again after a store is picked in onActivityResult.
     */
    private void getData() {
        if (null == myLoadingDialog) {
            myLoadingDialog = new MyLoadingDialog(this, R.style.loading_dialog);
        }
        // The dialog stays up across the whole chain of queries; the handler or a failed check
        // closes it later.
        myLoadingDialog.show();
        busno = LocalStorageUtils.getInstance().get("key_busno");
        mBusName = LocalStorageUtils.getInstance().get("key_busname");
        // Store mode with no stored store number needs a server lookup first. That lookup blocks
        // on the network, so it runs on its own thread, and getActivityDetails is called only once
        // busno is known.
        if (type == 1 && CommonUtils.isEmptyOrNull(busno)) {
            new Thread() {
                @Override
                public void run() {
                    // Asks for the first active store (org type 20 or 30) linked to the user.
                    // Column 0 is the store number, and column 1 is orgsubno when it is set,
                    // otherwise orgname.
                    String sql = "select  top 1 b.busno,\tCASE WHEN b.orgsubno > '' THEN b.orgsubno ELSE b.orgname END from c_user_org a ,c_org_busi b  " +
                            "  where a.org_tran_code=b.org_tran_code and userid= '" + LocalStorageUtils.getInstance().get("key_userid") + "' and " +
                            " b.status=1 and b.orgtype in ('20','30') and a.status=1";
                    String data;
                    try {
                        data = HttpClientInvokeWs.getInstance().getJsonStr(LocalStorageUtils.getInstance().get("key_server_url"),
                                LocalStorageUtils.getInstance().get("key_verify_code"), sql);
                        LogUtil.logInfo(getClass(), "data:" + data);
                        String[][] mData = (String[][]) CommonUtils.fromJson(data, new TypeToken<String[][]>() {
                        }.getType());
                        // A null or empty reply means the account has no linked store: the dialog
                        // is closed, a message is shown, and loading stops here.
                        if (null == mData || mData.length <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != myLoadingDialog) {
                                        myLoadingDialog.dismiss();
                                    }
                                    new MyDialog(SaleSummaryActivity.this).showSimpleDialog("提示", "抱歉，此账号没有任何门店信息\n请先到示例软件进行机构关联的设置", null);
                                }
                            });
                            return;
                        }
                        // The result is saved to local storage, so on the next visit getData reads
                        // busno directly and skips this lookup.
                        busno = mData[0][0];
                        LocalStorageUtils.getInstance().set("key_busno", busno);
                        mBusName = mData[0][1];
                        LocalStorageUtils.getInstance().set("key_busname", mBusName);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvShopName.setText(mBusName);
                            }
                        });
                        // Called from this worker thread; getActivityDetails starts its own thread
                        // anyway, and posts its view updates back through runOnUiThread.
                        getActivityDetails();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } else {
            // The store number is already known here, so only the shop name needs to be shown
            // before the details load.
            if (type == 1) {
                tvShopName.setText(mBusName);
            }
            getActivityDetails();
        }
    }

    /**
     * Asks the role service whether the user may see margin ("ckml" on source "ml"). A true result
     * shows the two margin panels and hides their disabled versions; false does the reverse.
     */
    private void getMlRole() {
        AjaxParams params = new AjaxParams();
        params.put("userId", LocalStorageUtils.getInstance().get("key_userid"));
        params.put("customerId", LocalStorageUtils.getInstance().get("key_customerid"));
        params.put("roleId", LocalStorageUtils.getInstance().get("key_usergroupid"));
        params.put("sourceType", "ml");
        params.put("sourceId", "ml");
        params.put("code", "ckml");
        HttpUtils<BaseResult> mHttpUtils = new HttpUtils<>();
        mHttpUtils.get("http://sales.example:8080/hdsec/singleItem/getuserrole", params,
                new HttpUtils.HttpGetCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult data) {
                        if (data.result) {
                            rlytMlDisable.setVisibility(View.GONE);
                            rlytMl.setVisibility(View.VISIBLE);
                            rlytMl2Disable.setVisibility(View.GONE);
                            rlytMl2.setVisibility(View.VISIBLE);
                        } else {
                            rlytMlDisable.setVisibility(View.VISIBLE);
                            rlytMl.setVisibility(View.GONE);

                            rlytMl2Disable.setVisibility(View.VISIBLE);
                            rlytMl2.setVisibility(View.GONE);
                        }
                    }

                    // On failure nothing changes, so the margin panels keep the visibility set by
                    // the layout file.
                    @Override
                    public void onFailure(String errorNo, String strMsg) {
                    }
                }, BaseResult.class);
    }

    /**
     * Posts the activity id to the server on a worker thread and parses the reply into
     * mSaleSummaryInfo. On the UI thread it then shows the date range and the total target, and
     * starts the totals and 60-day queries for the current type.
     */
    private void getActivityDetails() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                Map<String, String> params = new HashMap<>();
                params.put("activityId", activityId);
                // Store mode sends the store number as well and uses the shop endpoint, so the
                // reply holds that store's figures.
                if (type == 1) {
                    params.put("busno", busno);
                }
                String data;
                try {
                    String url = "http://sales.example:8080/hdsec/singleItem/getActivityDetails";
                    if (type == 1) {
                        url = "http://sales.example:8080/hdsec/singleItem/getShopActivityDetails";
                    }
                    data = HttpClientUtils.postData(url, params);
                    // When validateData rejects the reply, the dialog is closed and no further
                    // query starts.
                    if (validateData(data)) {
                        mSaleSummaryInfo = (SaleSummaryInfo) CommonUtils.fromJson(data, SaleSummaryInfo.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The header shows only the date part of the activity start and
                                // end times, with the start marked as the beginning of the
                                // activity.
                                tvActionTime.setText(String.format("%s（活动开始）~%s", CommonUtils.getDatePart(mSaleSummaryInfo.data.startTime), CommonUtils.getDatePart(mSaleSummaryInfo.data.endTime)));

                                // An empty or null target is shown as "0" rather than being
                                // parsed.
                                if (CommonUtils.isEmptyOrNull(mSaleSummaryInfo.data.totalSalesTask)) {
                                    tvTotalTarget.setText("0");
                                } else {

                                    // Formats the target by its decimal part. "1234.50" has a
                                    // non-zero fraction "50", so it is rounded half-up to 2 places
                                    // as a float and shown as "1234.5". "1200.00" has fraction 0
                                    // and becomes "1200". "1200" has no dot and is parsed as an
                                    // int, giving "1200".
                                    java.lang.Float mFloat = java.lang.Float.parseFloat(mSaleSummaryInfo.data.totalSalesTask);

                                    int dotIndex = mSaleSummaryInfo.data.totalSalesTask.indexOf(".");

                                    String totalStr;
                                    if (dotIndex > 0) {
                                        String mStr = mSaleSummaryInfo.data.totalSalesTask.substring(dotIndex + 1, mSaleSummaryInfo.data.totalSalesTask.length());
                                        Integer mInteger = Integer.parseInt(mStr);
                                        // Integer.parseInt of the digits after the dot is used
                                        // only to test whether the fraction is zero.
                                        if (mInteger > 0) {
                                            // floatValue drops trailing zeros when it is turned
                                            // into text, so 12.30 is shown as "12.3".
                                            totalStr = String.valueOf(new BigDecimal((float) mFloat).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
                                        } else {
                                            totalStr = String.valueOf((int) java.lang.Float.parseFloat(mSaleSummaryInfo.data.totalSalesTask));
                                        }
                                    } else {
                                        totalStr = String.valueOf(Integer.parseInt(mSaleSummaryInfo.data.totalSalesTask));
                                    }
                                    tvTotalTarget.setText(totalStr);
                                }

                                // getStore60DayChanges and getCompany60DayChanges read the days that getStore60DayFigures and getCompany60DayFigures work out:
                                // those start them once the days are set (started together, they sent empty days)
                                if (type == 1) {
                                    getStoreTotals();
                                    getStore60DayFigures();
                                } else {
                                    getCompanyTotals();
                                    getCompany60DayFigures();
                                }
                            }
                        });

                    } else if (null != myLoadingDialog) {
                        myLoadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    // Any exception, including a parse failure, closes the dialog and shows the
                    // network error message on the UI thread.
                    LogUtil.logError(getClass(), e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != myLoadingDialog) {
                                myLoadingDialog.dismiss();
                            }
                            new MyDialog(SaleSummaryActivity.this).showSimpleDialog("提示", getResources().getString(R.string.network_error), null);
                        }
                    });
                }
            }
        }.start();

    }

    /**
     * Fetches the company totals over the full activity period. It loads the salesummarysql.sql
     * template, inserts one formatted row per single item in place of the "[insertsql]" marker,
     * runs the SQL through the web service and posts the rows as MSG_LOAD_TOTALS.
     */
    private void getCompanyTotals() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String serverUrl = LocalStorageUtils.getInstance().get("key_server_url");
                    String verifyCode = LocalStorageUtils.getInstance().get("key_verify_code");

                    // The query template ships as an app asset; only the per-item rows are built
                    // in code.
                    InputStream inStream = getAssets().open("salesummarysql.sql");
                    byte[] bytes = CommonUtils.readStreamBytes(inStream);
                    String sql = new String(bytes);
                    // If there are no single items, the marker is replaced with an empty string
                    // and the template runs without item rows.
                    StringBuffer insertSql = new StringBuffer("");
                    int j = mSaleSummaryInfo.data.singleItems.size();
                    for (int i = 0; i < j; i++) {
                        SaleSummaryInfo.SingleItem mSingleItem = mSaleSummaryInfo.data.singleItems.get(i);
                        // Each row of the insertsql string resource gets the item code, the
                        // activity start and end, the constant "1" and the item task. Every value
                        // passes through escapeSql before it is placed in the text.
                        insertSql.append(String.format(getString(R.string.insertsql), StringEscapeUtils.escapeSql(mSingleItem.code), StringEscapeUtils.escapeSql(mSaleSummaryInfo.data.startTime),
                                StringEscapeUtils.escapeSql(mSaleSummaryInfo.data.endTime), "1", StringEscapeUtils.escapeSql(mSingleItem.singleItemTask)));
                    }

                    sql = sql.replace("[insertsql]", insertSql.toString());
                    LogUtil.logInfo(getClass(), "sql2:" + sql);
                    String json = HttpClientInvokeWs.getInstance().getJsonStr(serverUrl, verifyCode, sql);
                    LogUtil.logInfo(getClass(), "json2:" + json);
                    // When the check fails, the dialog is closed from this worker thread and no
                    // message is sent, so initTotals does not run.
                    if (!validateData(json, false)) {
                        if (null != myLoadingDialog) {
                            myLoadingDialog.dismiss();
                        }
                        return;
                    }
                    // The reply is a JSON array of string rows; initTotals reads only row 0.
                    String[][] result = (String[][]) CommonUtils.fromJson(json, new TypeToken<String[][]>() {
                    }.getType());
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_LOAD_TOTALS;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                    LogUtil.logInfo(getClass(), "result:" + json);

                } catch (Exception e) {
                    LogUtil.logError(getClass(), e.getMessage());
                }
            }
        }.start();

    }

    /**
     * Works out the 60-day window and stores it in startTime and endTime. It then starts
     * getCompany60DayChanges and getChartData, which read that window, and runs the company 60-day
     * figures query itself, posting MSG_LOAD_COMPANY_60DAY_FIGURES.
     */
    private void getCompany60DayFigures() {

        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Both activity dates must be in yyyy-MM-dd form; a ParseException is only
                    // printed, so then no window is set and no further query starts.
                    String time = mSaleSummaryInfo.data.startTime;
                    String time2 = mSaleSummaryInfo.data.endTime;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date mDate = sdf.parse(time);
                    Date mDate2 = sdf.parse(time2);
                    // span threshold in milliseconds
                    if (mDate2.getTime() - mDate.getTime() <= 889032704L) {
                        // For a span at or below the threshold, the window is the whole activity,
                        // with its end cut to today if the activity has not ended yet.
                        if (System.currentTimeMillis() < mDate2.getTime()) {
                            endTime = sdf.format(new Date(System.currentTimeMillis()));
                        } else {
                            endTime = sdf.format(mDate2);
                        }
                        startTime = sdf.format(mDate);
                    } else {
                        // For a longer span, the window ends on the activity end day if that is
                        // already past, otherwise on today.
                        Calendar c = Calendar.getInstance();

                        if (System.currentTimeMillis() > mDate2.getTime()) {
                            c.setTimeInMillis(mDate2.getTime());
                        } else {
                            c.setTimeInMillis(System.currentTimeMillis());
                            c.set(Calendar.DATE, c.get(Calendar.DATE));
                        }
                        // Formatted before the 59-day step, because that step moves the same
                        // Calendar back.
                        endTime = sdf.format(c.getTime());
                        // Going back 59 days makes the window 60 calendar days counting both ends;
                        // for example, an activity that ended 100 days after it started gives a
                        // window from day 41 to day 100.
                        c.set(Calendar.DATE, c.get(Calendar.DATE) - 59);

                        // If 59 days back would fall before the activity start, the window starts
                        // at the activity start, so no days outside the activity are queried.
                        if (c.getTime().getTime() > mDate.getTime()) {
                            startTime = sdf.format(c.getTime());
                        } else {
                            startTime = sdf.format(mDate);
                        }
                    }
                    LogUtil.logInfo(getClass(), "startTime:" + startTime + " endTime:" + endTime);
                    // Started here, after startTime and endTime are set; the change and chart
                    // queries put these fields into their SQL.
                    getCompany60DayChanges();
                    getChartData();
                    String serverUrl = LocalStorageUtils.getInstance().get("key_server_url");
                    String verifyCode = LocalStorageUtils.getInstance().get("key_verify_code");

                    // Same template-and-rows pattern as getCompanyTotals, but using
                    // salesummarysql2.sql and the insertsql2 rows, which take the item code and
                    // the computed window.
                    InputStream inStream = getAssets().open("salesummarysql2.sql");
                    byte[] bytes = CommonUtils.readStreamBytes(inStream);
                    String sql = new String(bytes);
                    StringBuffer insertSql = new StringBuffer("");
                    int j = mSaleSummaryInfo.data.singleItems.size();
                    for (int i = 0; i < j; i++) {
                        SaleSummaryInfo.SingleItem mSingleItem = mSaleSummaryInfo.data.singleItems.get(i);
                        // startTime and endTime come from sdf.format, so they are yyyy-MM-dd
                        // strings and are not passed through escapeSql, unlike the item code.
                        insertSql.append(String.format(getString(R.string.insertsql2), StringEscapeUtils.escapeSql(mSingleItem.code), startTime,
                                endTime));
                    }
                    sql = sql.replace("[insertsql]", insertSql.toString());
                    String json = HttpClientInvokeWs.getInstance().getJsonStr(serverUrl, verifyCode, sql);
                    if (!validateData(json, false)) {
                        if (null != myLoadingDialog) {
                            myLoadingDialog.dismiss();
                        }
                        return;
                    }
                    String[][] result = (String[][]) CommonUtils.fromJson(json, new TypeToken<String[][]>() {
                    }.getType());
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_LOAD_COMPANY_60DAY_FIGURES;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                    LogUtil.logInfo(getClass(), "result:" + json);
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Runs the company change-rate query for the window set by getCompany60DayFigures and posts
     * MSG_LOAD_COMPANY_60DAY_CHANGES. The handler closes the loading dialog when that message
     * arrives.
     */
    private void getCompany60DayChanges() {
        new Thread() {
            @Override
            public void run() {
                try {
                    String serverUrl = LocalStorageUtils.getInstance().get("key_server_url");
                    String verifyCode = LocalStorageUtils.getInstance().get("key_verify_code");

                    InputStream inStream = getAssets().open("salesummarysql3.sql");
                    byte[] bytes = CommonUtils.readStreamBytes(inStream);
                    String sql = new String(bytes);
                    StringBuffer insertSql = new StringBuffer("");
                    // Builds the same insertsql2 rows as the figures query; only the template,
                    // salesummarysql3.sql, differs, so both queries cover the same items and days.
                    int j = mSaleSummaryInfo.data.singleItems.size();
                    for (int i = 0; i < j; i++) {
                        SaleSummaryInfo.SingleItem mSingleItem = mSaleSummaryInfo.data.singleItems.get(i);
                        insertSql.append(String.format(getString(R.string.insertsql2), StringEscapeUtils.escapeSql(mSingleItem.code), startTime,
                                endTime));
                    }
                    sql = sql.replace("[insertsql]", insertSql.toString());
                    String json = HttpClientInvokeWs.getInstance().getJsonStr(serverUrl, verifyCode, sql);
                    if (!validateData(json, false)) {
                        if (null != myLoadingDialog) {
                            myLoadingDialog.dismiss();
                        }
                        return;
                    }

                    String[][] result = (String[][]) CommonUtils.fromJson(json, new TypeToken<String[][]>() {
                    }.getType());
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_LOAD_COMPANY_60DAY_CHANGES;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                    LogUtil.logInfo(getClass(), "result4:" + json);

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();

    }

    /**
     * Store version of getCompanyTotals: it uses storedetailsql.sql and insertsql3 rows that put
     * the store number first, over the full activity period. The result goes to initTotals through
     * MSG_LOAD_TOTALS.
     */
    private void getStoreTotals() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String serverUrl = LocalStorageUtils.getInstance().get("key_server_url");
                    String verifyCode = LocalStorageUtils.getInstance().get("key_verify_code");

                    InputStream inStream = getAssets().open("storedetailsql.sql");
                    byte[] bytes = CommonUtils.readStreamBytes(inStream);
                    String sql = new String(bytes);
                    StringBuffer insertSql = new StringBuffer("");
                    int j = mSaleSummaryInfo.data.singleItems.size();
                    for (int i = 0; i < j; i++) {
                        SaleSummaryInfo.SingleItem mSingleItem = mSaleSummaryInfo.data.singleItems.get(i);
                        // busno is escaped along with the other values; an empty busno still fills
                        // a row, because getData leaves it empty only on paths that do not reach
                        // this method.
                        insertSql.append(String.format(getString(R.string.insertsql3), StringEscapeUtils.escapeSql(busno), StringEscapeUtils.escapeSql(mSingleItem.code),
                                StringEscapeUtils.escapeSql(mSaleSummaryInfo.data.startTime), StringEscapeUtils.escapeSql(mSaleSummaryInfo.data.endTime), "1", StringEscapeUtils.escapeSql(mSingleItem.singleItemTask)));
                        LogUtil.logInfo(getClass(), "mSingleItem.singleItemTask:" + mSingleItem.singleItemTask);
                    }

                    sql = sql.replace("[insertsql]", insertSql.toString());
                    String json = HttpClientInvokeWs.getInstance().getJsonStr(serverUrl, verifyCode, sql);
                    if (!validateData(json, false)) {
                        if (null != myLoadingDialog) {
                            myLoadingDialog.dismiss();
                        }
                        return;
                    }
                    String[][] result = (String[][]) CommonUtils.fromJson(json, new TypeToken<String[][]>() {
                    }.getType());
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_LOAD_TOTALS;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                    LogUtil.logInfo(getClass(), "storeresult:" + json);

                } catch (Exception e) {
                    LogUtil.logError(getClass(), e.getMessage());
                }
            }
        }.start();

    }

    /**
     * The 60-day window shared between threads. It is written by getCompany60DayFigures or
     * getStore60DayFigures and read by the change and chart queries; it stays "" until one of
     * those has run.
     */
    private String startTime = "";
    private String endTime = "";

    /**
     * Store version of getCompany60DayFigures. It computes the same window, starts
     * getStore60DayChanges, and posts MSG_LOAD_STORE_60DAY_FIGURES; it does not start a chart
     * query, because the store screen has no chart switching.
     */
    private void getStore60DayFigures() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String time = mSaleSummaryInfo.data.startTime;
                    String time2 = mSaleSummaryInfo.data.endTime;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date mDate = sdf.parse(time);
                    Date mDate2 = sdf.parse(time2);
                    // span threshold in milliseconds
                    if (mDate2.getTime() - mDate.getTime() <= 889032704L) {
                        // Same window rules as the company path: a short span uses the whole
                        // activity, with the end capped at today.
                        if (System.currentTimeMillis() < mDate2.getTime()) {
                            endTime = sdf.format(new Date(System.currentTimeMillis()));
                        } else {
                            endTime = sdf.format(mDate2);
                        }
                        startTime = sdf.format(mDate);
                    } else {
                        Calendar c = Calendar.getInstance();
                        if (System.currentTimeMillis() > mDate2.getTime()) {
                            c.setTimeInMillis(mDate2.getTime());
                        } else {
                            c.setTimeInMillis(System.currentTimeMillis());
                            c.set(Calendar.DATE, c.get(Calendar.DATE));
                        }
                        endTime = sdf.format(c.getTime());
                        // Moves back 59 days from the end day chosen above, giving 60 days
                        // counting both ends, unless that would start before the activity.
                        c.set(Calendar.DATE, c.get(Calendar.DATE) - 59);
                        if (c.getTime().getTime() > mDate.getTime()) {
                            startTime = sdf.format(c.getTime());
                        } else {
                            startTime = sdf.format(mDate);
                        }
                    }
                    LogUtil.logInfo(getClass(), "startTime2:" + startTime + " endTime:" + endTime);
                    // Started only after the window fields are set, since getStore60DayChanges
                    // reads them.
                    getStore60DayChanges();

                    String serverUrl = LocalStorageUtils.getInstance().get("key_server_url");
                    String verifyCode = LocalStorageUtils.getInstance().get("key_verify_code");

                    InputStream inStream = getAssets().open("storedetailsql2.sql");
                    byte[] bytes = CommonUtils.readStreamBytes(inStream);
                    String sql = new String(bytes);
                    StringBuffer insertSql = new StringBuffer("");
                    int j = mSaleSummaryInfo.data.singleItems.size();
                    for (int i = 0; i < j; i++) {
                        SaleSummaryInfo.SingleItem mSingleItem = mSaleSummaryInfo.data.singleItems.get(i);
                        insertSql.append(String.format(getString(R.string.insertsql4), StringEscapeUtils.escapeSql(busno), StringEscapeUtils.escapeSql(mSingleItem.code),
                                startTime, endTime));
                    }
                    LogUtil.logInfo(getClass(), "storesql:" + insertSql);
                    sql = sql.replace("[insertsql]", insertSql.toString());
                    String json = HttpClientInvokeWs.getInstance().getJsonStr(serverUrl, verifyCode, sql);
                    if (!validateData(json, false)) {
                        if (null != myLoadingDialog) {
                            myLoadingDialog.dismiss();
                        }
                        return;
                    }
                    String[][] result = (String[][]) CommonUtils.fromJson(json, new TypeToken<String[][]>() {
                    }.getType());
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_LOAD_STORE_60DAY_FIGURES;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                    LogUtil.logInfo(getClass(), "result:" + json);
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Runs the store change-rate query for the shared window with insertsql4 rows (store number,
     * item code, window) and storedetailsql3.sql, and posts MSG_LOAD_STORE_60DAY_CHANGES, whose
     * handler closes the loading dialog.
     */
    private void getStore60DayChanges() {
        new Thread() {
            @Override
            public void run() {
                try {
                    String serverUrl = LocalStorageUtils.getInstance().get("key_server_url");
                    String verifyCode = LocalStorageUtils.getInstance().get("key_verify_code");

                    InputStream inStream = getAssets().open("storedetailsql3.sql");
                    byte[] bytes = CommonUtils.readStreamBytes(inStream);
                    String sql = new String(bytes);
                    StringBuffer insertSql = new StringBuffer("");
                    int j = mSaleSummaryInfo.data.singleItems.size();
                    for (int i = 0; i < j; i++) {
                        SaleSummaryInfo.SingleItem mSingleItem = mSaleSummaryInfo.data.singleItems.get(i);
                        insertSql.append(String.format(getString(R.string.insertsql4), StringEscapeUtils.escapeSql(busno), StringEscapeUtils.escapeSql(mSingleItem.code),
                                startTime, endTime));
                    }
                    sql = sql.replace("[insertsql]", insertSql.toString());
                    String json = HttpClientInvokeWs.getInstance().getJsonStr(serverUrl, verifyCode, sql);
                    if (!validateData(json, false)) {
                        if (null != myLoadingDialog) {
                            myLoadingDialog.dismiss();
                        }
                        return;
                    }

                    String[][] result = (String[][]) CommonUtils.fromJson(json, new TypeToken<String[][]>() {
                    }.getType());
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_LOAD_STORE_60DAY_CHANGES;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                    LogUtil.logInfo(getClass(), "result4:" + json);

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();

    }

    /**
     * Fills the totals from row 0: column 0 is yesterday's sales, 1 the target percent, 2 the time
     * percent, 3 the sales amount and 4 the gross margin.
     */
    private void initTotals(String[][] result) {
        tvYdaySaleMoney.setText(result[0][0] + "");
        if (CommonUtils.isDecimal(result[0][1])) {
            // Progress is rounded up, so "45.2" fills 46; text that is not decimal leaves the bar
            // and its label unchanged.
            pbTargetPercent.setProgress((int) Math.ceil(Double.parseDouble(result[0][1])));
            tvTargetPercent.setText(result[0][1] + "%");
        }
        if (CommonUtils.isDecimal(result[0][2])) {
            // The bar gets the rounded-up value, but the label is capped: "104.3" shows "100%",
            // while "87.5" shows "87.5%".
            pbTimePercent.setProgress((int) Math.ceil(Double.parseDouble(result[0][2])));
            if (CommonUtils.isDecimal(result[0][2])) {
                if (java.lang.Float.parseFloat(result[0][2]) > 100) {
                    tvTimePercent.setText("100%");
                } else {
                    tvTimePercent.setText(result[0][2] + "%");
                }
            }
        }
        // Columns 3 and 4 are shown as they are; a null cell shows as the text "null", because of
        // the string concatenation.
        tvSaleMoney.setText(result[0][3] + "");
        tvGrossMargin.setText(result[0][4] + "");

    }

    /**
     * Fills the six company 60-day figures from row 0. Empty or null cells show "0", and columns 3
     * to 5 get a "%" suffix, so an empty conversion cell shows "0%".
     */
    private void initCompany60DayFigures(String[][] result) {
        if (CommonUtils.isEmptyOrNull(result[0][0])) {
            tv60DaySaleMoney.setText("0");
        } else {
            tv60DaySaleMoney.setText(result[0][0] + "");
        }
        if (CommonUtils.isEmptyOrNull(result[0][1])) {
            tv60dayMl.setText("0");
        } else {
            tv60dayMl.setText(result[0][1] + "");
        }
        if (CommonUtils.isEmptyOrNull(result[0][2])) {
            tv60dayPassengerFlow.setText("0");
        } else {
            tv60dayPassengerFlow.setText(result[0][2] + "");
        }
        if (CommonUtils.isEmptyOrNull(result[0][3])) {
            tv60dayZhl.setText("0%");
        } else {
            tv60dayZhl.setText(result[0][3] + "%");
        }
        if (CommonUtils.isEmptyOrNull(result[0][4])) {
            tv60dayMzl.setText("0%");
        } else {
            tv60dayMzl.setText(result[0][4] + "%");
        }
        if (CommonUtils.isEmptyOrNull(result[0][5])) {
            tv60dayXszb.setText("0%");
        } else {
            tv60dayXszb.setText(result[0][5] + "%");
        }
    }

    /**
     * 页面4 数据初始化
     *
     * @param result 4界面数据
     */
    private void initCompany60DayChanges(String[][] result) {
        // Each of the six columns is a signed change. Zero or more shows the up arrow, a negative
        // value shows the down arrow, and the label gets the absolute value as a double: "-3.5"
        // gives the down arrow and "3.5%", and "12" gives the up arrow and "12.0%".
        double salevalue;
        if (!CommonUtils.isEmptyOrNull(result[0][0])) {
            salevalue = Double.parseDouble(result[0][0]);
            if (salevalue >= 0) {

                ivSaleStatus.setImageResource(R.mipmap.ic_sale_up);
            } else {

                ivSaleStatus.setImageResource(R.mipmap.ic_sale_down);

            }
            tvSalepercent.setText(Math.abs(salevalue) + "%");
        } else {
            ivSaleStatus.setImageResource(R.mipmap.ic_sale_up);
            tvSalepercent.setText("0%");
        }

        if (!CommonUtils.isEmptyOrNull(result[0][1])) {
            salevalue = Double.parseDouble(result[0][1]);
            if (salevalue >= 0) {

                ivMlStatus.setImageResource(R.mipmap.ic_sale_up);
            } else {

                ivMlStatus.setImageResource(R.mipmap.ic_sale_down);

            }
            tvMlPercent.setText(Math.abs(salevalue) + "%");
        } else {
            ivMlStatus.setImageResource(R.mipmap.ic_sale_up);
            tvMlPercent.setText("0%");
        }
        if (!CommonUtils.isEmptyOrNull(result[0][2])) {
            salevalue = Double.parseDouble(result[0][2]);
            if (salevalue >= 0) {
                ivKeliustatus.setImageResource(R.mipmap.ic_sale_up);
            } else {
                ivKeliustatus.setImageResource(R.mipmap.ic_sale_down);
            }
            tvKeliuPercent.setText(Math.abs(salevalue) + "%");
        } else {
            ivKeliustatus.setImageResource(R.mipmap.ic_sale_up);
            tvKeliuPercent.setText("0%");
        }
        if (!CommonUtils.isEmptyOrNull(result[0][3])) {
            salevalue = Double.parseDouble(result[0][3]);
            if (salevalue >= 0) {
                ivZhlStatus.setImageResource(R.mipmap.ic_sale_up);
            } else {
                ivZhlStatus.setImageResource(R.mipmap.ic_sale_down);
            }
            tvZhlPercent.setText(Math.abs(salevalue) + "%");
        } else {
            ivZhlStatus.setImageResource(R.mipmap.ic_sale_up);
            tvZhlPercent.setText("0%");
        }
        if (!CommonUtils.isEmptyOrNull(result[0][4])) {
            salevalue = Double.parseDouble(result[0][4]);
            if (salevalue >= 0) {
                ivMzlStatus.setImageResource(R.mipmap.ic_sale_up);
            } else {
                ivMzlStatus.setImageResource(R.mipmap.ic_sale_down);
            }
            tvMzlPercent.setText(Math.abs(salevalue) + "%");
        } else {
            ivMzlStatus.setImageResource(R.mipmap.ic_sale_up);
            tvMzlPercent.setText("0%");
        }
        if (!CommonUtils.isEmptyOrNull(result[0][5])) {
            salevalue = Double.parseDouble(result[0][5]);
            if (salevalue >= 0) {
                ivSalezbStatus.setImageResource(R.mipmap.ic_sale_up);
            } else {
                ivSalezbStatus.setImageResource(R.mipmap.ic_sale_down);
            }
            tvSalezbPercent.setText(Math.abs(salevalue) + "%");
        } else {
            ivSalezbStatus.setImageResource(R.mipmap.ic_sale_up);
            tvSalezbPercent.setText("0%");
        }


    }

    /**
     * Store version of the 60-day figures with eight columns; columns 4 and 6 fill the
     * member-spend and per-customer views, and column 7 the fgl view with a "%" suffix.
     */
    private void initStore60DayFigures(String[][] result) {
        if (CommonUtils.isEmptyOrNull(result[0][0])) {
            tv60DaySaleMoney.setText("0");
        } else {
            tv60DaySaleMoney.setText(result[0][0] + "");
        }
        if (CommonUtils.isEmptyOrNull(result[0][1])) {
            tv60dayMl.setText("0");
        } else {
            tv60dayMl.setText(result[0][1] + "");
        }
        if (CommonUtils.isEmptyOrNull(result[0][2])) {
            tv60dayPassengerFlow.setText("0");
        } else {
            tv60dayPassengerFlow.setText(result[0][2] + "");
        }
        if (CommonUtils.isEmptyOrNull(result[0][3])) {
            tv60dayZhl.setText("0%");
        } else {
            tv60dayZhl.setText(result[0][3] + "%");
        }
        // The member-spend cell is shown without a unit and is blanked rather than set to "0" when
        // empty.
        if (CommonUtils.isEmptyOrNull(result[0][4])) {
            tvHyxf.setText("");
        } else {
            tvHyxf.setText(result[0][4]);
        }
        if (CommonUtils.isEmptyOrNull(result[0][5])) {
            tv60dayXszb.setText("0%");
        } else {
            tv60dayXszb.setText(result[0][5] + "%");
        }
        // An empty per-customer value shows "0", with no "%" suffix, unlike the rate columns.
        if (CommonUtils.isEmptyOrNull(result[0][6])) {
            tvKdj.setText("0");
        } else {
            tvKdj.setText(result[0][6]);
        }
        if (CommonUtils.isEmptyOrNull(result[0][7])) {
            tvFgl.setText("0%");
        } else {
            tvFgl.setText(result[0][7] + "%");
        }
    }

    /**
     * Store version of the change arrows. It uses the same sign and absolute-value rules over
     * eight columns, adding member spend (4), per-customer value (6) and the fgl column (7), which
     * the company screen does not have.
     */
    private void initStore60DayChanges(String[][] result) {
        double salevalue;
        if (!CommonUtils.isEmptyOrNull(result[0][0])) {
            salevalue = Double.parseDouble(result[0][0]);
            if (salevalue >= 0) {

                ivSaleStatus.setImageResource(R.mipmap.ic_sale_up);
            } else {

                ivSaleStatus.setImageResource(R.mipmap.ic_sale_down);

            }
            tvSalepercent.setText(Math.abs(salevalue) + "%");
        } else {
            ivSaleStatus.setImageResource(R.mipmap.ic_sale_up);
            tvSalepercent.setText("0%");
        }

        if (!CommonUtils.isEmptyOrNull(result[0][1])) {
            salevalue = Double.parseDouble(result[0][1]);
            if (salevalue >= 0) {

                ivMlStatus.setImageResource(R.mipmap.ic_sale_up);
            } else {

                ivMlStatus.setImageResource(R.mipmap.ic_sale_down);

            }
            tvMlPercent.setText(Math.abs(salevalue) + "%");
        } else {
            ivMlStatus.setImageResource(R.mipmap.ic_sale_up);
            tvMlPercent.setText("0%");
        }
        if (!CommonUtils.isEmptyOrNull(result[0][2])) {
            salevalue = Double.parseDouble(result[0][2]);
            if (salevalue >= 0) {
                ivKeliustatus.setImageResource(R.mipmap.ic_sale_up);
            } else {
                ivKeliustatus.setImageResource(R.mipmap.ic_sale_down);
            }
            tvKeliuPercent.setText(Math.abs(salevalue) + "%");
        } else {
            ivKeliustatus.setImageResource(R.mipmap.ic_sale_up);
            tvKeliuPercent.setText("0%");
        }
        if (!CommonUtils.isEmptyOrNull(result[0][3])) {
            salevalue = Double.parseDouble(result[0][3]);
            if (salevalue >= 0) {
                ivZhlStatus.setImageResource(R.mipmap.ic_sale_up);
            } else {
                ivZhlStatus.setImageResource(R.mipmap.ic_sale_down);
            }
            tvZhlPercent.setText(Math.abs(salevalue) + "%");
        } else {
            ivZhlStatus.setImageResource(R.mipmap.ic_sale_up);
            tvZhlPercent.setText("0%");
        }

        // Column 4 here drives the member-spend arrow; on the company path the same index belongs
        // to the mzl arrow.
        if (!CommonUtils.isEmptyOrNull(result[0][4])) {
            salevalue = Double.parseDouble(result[0][4]);
            if (salevalue >= 0) {
                ivHyxfStatus.setImageResource(R.mipmap.ic_sale_up);
            } else {
                ivHyxfStatus.setImageResource(R.mipmap.ic_sale_down);
            }
            tvHyxfPercent.setText(Math.abs(salevalue) + "%");
        } else {
            ivHyxfStatus.setImageResource(R.mipmap.ic_sale_up);
            tvHyxfPercent.setText("0%");
        }

        if (!CommonUtils.isEmptyOrNull(result[0][5])) {
            salevalue = Double.parseDouble(result[0][5]);
            if (salevalue >= 0) {
                ivSalezbStatus.setImageResource(R.mipmap.ic_sale_up);
            } else {
                ivSalezbStatus.setImageResource(R.mipmap.ic_sale_down);
            }
            tvSalezbPercent.setText(Math.abs(salevalue) + "%");
        } else {
            ivSalezbStatus.setImageResource(R.mipmap.ic_sale_up);
            tvSalezbPercent.setText("0%");
        }

        if (!CommonUtils.isEmptyOrNull(result[0][6])) {
            salevalue = Double.parseDouble(result[0][6]);
            if (salevalue >= 0) {
                ivKdjStatus.setImageResource(R.mipmap.ic_sale_up);
            } else {
                ivKdjStatus.setImageResource(R.mipmap.ic_sale_down);
            }
            tvKdjPercent.setText(Math.abs(salevalue) + "%");
        } else {
            ivKdjStatus.setImageResource(R.mipmap.ic_sale_up);
            tvKdjPercent.setText("0%");
        }

        if (!CommonUtils.isEmptyOrNull(result[0][7])) {
            salevalue = Double.parseDouble(result[0][7]);
            if (salevalue >= 0) {
                ivFglStatus.setImageResource(R.mipmap.ic_sale_up);
            } else {
                ivFglStatus.setImageResource(R.mipmap.ic_sale_down);
            }
            tvFglPercent.setText(Math.abs(salevalue) + "%");
        } else {
            ivFglStatus.setImageResource(R.mipmap.ic_sale_up);
            tvFglPercent.setText("0%");
        }
    }


    /**
     * 获取用于图表显示的数据
     */
    private void getChartData() {
        // May be called from changeSelect on the UI thread or from a worker thread, so the dialog
        // is shown through runOnUiThread. It is reused if it exists and created again if onDestroy
        // cleared it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != myLoadingDialog) {
                    if (!myLoadingDialog.isShowing()) {
                        myLoadingDialog.show();
                    }
                } else {
                    myLoadingDialog = new MyLoadingDialog(SaleSummaryActivity.this, R.style.loading_dialog);
                    myLoadingDialog.show();
                }

            }
        });

        // The chart query runs on its own thread and posts MSG_LOAD_CHART_DATA; the handler hands
        // the rows to initChartData and closes the dialog.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String serverUrl = LocalStorageUtils.getInstance().get("key_server_url");
                    String verifyCode = LocalStorageUtils.getInstance().get("key_verify_code");

                    InputStream inStream = getAssets().open("chartsql.sql");
                    byte[] bytes = CommonUtils.readStreamBytes(inStream);
                    String sql = new String(bytes);
                    StringBuffer insertSql = new StringBuffer("");
                    int j = mSaleSummaryInfo.data.singleItems.size();
                    for (int i = 0; i < j; i++) {
                        SaleSummaryInfo.SingleItem mSingleItem = mSaleSummaryInfo.data.singleItems.get(i);
                        // Each insertsql6 row adds curChartType after the window, so the chosen
                        // series ("1" sales through "6" share) decides what the query returns.
                        insertSql.append(String.format(getString(R.string.insertsql6), StringEscapeUtils.escapeSql(mSingleItem.code), startTime,
                                endTime, curChartType));
                    }
                    LogUtil.logInfo(getClass(), "storesql:" + insertSql);
                    sql = sql.replace("[insertsql]", insertSql.toString());
                    String json = HttpClientInvokeWs.getInstance().getJsonStr(serverUrl, verifyCode, sql);

                    if (!validateData(json, false)) {
                        if (null != myLoadingDialog) {
                            myLoadingDialog.dismiss();
                        }
                        return;
                    }
                    String[][] result = (String[][]) CommonUtils.fromJson(json, new TypeToken<String[][]>() {
                    }.getType());
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_LOAD_CHART_DATA;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                    LogUtil.logInfo(getClass(), "result:" + json);
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * 根据数据绘制
     *
     * @param result
     */
    private void initChartData(String[][] result) {
        // The line chart and the range bar get the same rows, so the range bar lines up with the
        // plotted points.
        lineview.setData(result);
        rangeseekbar.setData(result);
    }

    /**
     * On the company screen, touches in a band starting half the chart height above the chart
     * container's y and ending at that y go to the range bar and are consumed. Once a drag has
     * started there, it keeps going to the range bar until the finger lifts.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (type == 0) {
            // ACTION_UP clears the drag flag and is also passed to the range bar, so it can finish
            // its drag. It is not consumed and still reaches the normal dispatch.
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                touchLine = false;
                rangeseekbar.dispatchTouchEvent(ev);
            } else {
                float y = ev.getY();
                // touchLine keeps sending a drag that began in the band even after it moves out;
                // on the store screen this block is skipped entirely.
                if ((y >= rlytChart.getY() - rlytChart.getHeight() / 2 && y <= rlytChart.getY()) || touchLine) {
                    touchLine = true;
                    rangeseekbar.dispatchTouchEvent(ev);
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Opens the detail screen with the current type and the loaded activity data; mSaleSummaryInfo
     * must be loaded first, because its data field is read here.
     */
    public void maoliDetail(View v) {
        if (CommonUtils.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, SaleSummaryDetailActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("data", mSaleSummaryInfo.data);
            startActivity(intent);
        } else {
            MyDialog dia = new MyDialog(this);
            dia.showSimpleDialog("提示", getResources().getString(R.string.network_error), null);
        }

    }

    /**
     * Opens the store picker page in MainActivity with the current shop name and store number in
     * the URL. The picked store comes back in onActivityResult.
     */
    public void storeList(View v) {
        if (CommonUtils.isNetworkAvailable(this)) {
            LocalStorageUtils.getInstance().set("reportHref", "reportDetailSales1.html");
            Intent intent = new Intent(this, MainActivity.class);
            String url = getString(R.string.prefix);
            // The shop name goes into the query string as shown, without URL encoding, while
            // onActivityResult URL-decodes the name it gets back.
            url += String.format("reportDetailSales3_shopSet.html?firmName=%s&busno=%s", tvShopName.getText()
                    .toString(), busno);
            intent.putExtra("url", url);
            startActivityForResult(intent, 101);
        } else {
            MyDialog dia = new MyDialog(this);
            dia.showSimpleDialog("提示", getResources().getString(R.string.network_error), null);
        }
    }

    /**
     * Handles the store chosen on the page opened by storeList: it saves the new store, shows its
     * name, and reloads everything through getData.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matched on resultCode 101, not requestCode, so the picker page has to finish with that
        // result code.
        if (resultCode == 101) {
            busno = data.getStringExtra("id");
            // URLDecoder.decode with no charset is used to turn the encoded name into readable
            // text before it is shown and saved.
            mBusName = URLDecoder.decode(data.getStringExtra("name"));
            LogUtil.logInfo(getClass(), "shopname:" + mBusName);
            tvShopName.setText(mBusName);
            LocalStorageUtils.getInstance().set("key_busno", busno);
            LocalStorageUtils.getInstance().set("key_busname", mBusName);

            // getData now finds busno in local storage, so it skips the first-store lookup and
            // goes straight to getActivityDetails.
            if (CommonUtils.isNetworkAvailable(this)) {
                getData();
            } else {
                MyDialog dia = new MyDialog(this);
                dia.showSimpleDialog("提示", getResources().getString(R.string.network_error), null);
            }
        }
    }

    /**
     * 切换折线图数据
     *
     * @param view
     */
    public void changeChart(View view) {
        // Chart switching applies only to the company screen; the store screen's tiles share the
        // click handler but nothing happens there.
        if (type != 1) {
            int id = view.getId();
            // Maps each tile to a chart type, "1" for sales up to "6" for sales share, and sets
            // the unit label. The member-spend, per-customer and fgl tiles have no case, so clicks
            // on them do nothing.
            switch (id) {
                case R.id.rlyt_sale:
                    changeSelect("1");
                    tvUnit.setText("单位：元");
                    break;
                case R.id.rlyt_ml:
                    changeSelect("2");
                    tvUnit.setText("单位：元");
                    break;
                case R.id.llyt_kl:
                    changeSelect("3");
                    tvUnit.setText("单位：人次");
                    break;
                case R.id.llyt_zhl:
                    tvUnit.setText("");
                    changeSelect("4");
                    break;
                case R.id.llyt_mzl:
                    tvUnit.setText("");
                    changeSelect("5");
                    break;
                case R.id.llyt_xszb:
                    tvUnit.setText("");
                    changeSelect("6");
                    break;
            }
        }
    }

    /**
     * Moves the highlight from the old chart tile to the new one, records the new type and reloads
     * the chart; choosing the type already shown returns at once, with no new query.
     */
    private void changeSelect(String chartType) {
        if (chartType.equals(curChartType)) {
            return;
        }
        // Highlights the new tile before the old type is overwritten, because the reset below
        // needs the old curChartType.
        if ("1".equals(chartType)) {
            rlytSale.setBackgroundColor(0xffeefcff);
        } else if ("2".equals(chartType)) {
            rlytMl.setBackgroundColor(0xffeefcff);
        } else if ("3".equals(chartType)) {
            llytKl.setBackgroundColor(0xffeefcff);
        } else if ("4".equals(chartType)) {
            llytZhl.setBackgroundColor(0xffeefcff);
        } else if ("5".equals(chartType)) {
            llytMzl.setBackgroundColor(0xffeefcff);
        } else if ("6".equals(chartType)) {
            llytXszb.setBackgroundColor(0xffeefcff);
        }

        // Turns the previous tile back to white; this relies on curChartType still holding the old
        // value at this point.
        if ("1".equals(curChartType)) {
            rlytSale.setBackgroundColor(0xffffffff);
        } else if ("2".equals(curChartType)) {
            rlytMl.setBackgroundColor(0xffffffff);
        } else if ("3".equals(curChartType)) {
            llytKl.setBackgroundColor(0xffffffff);
        } else if ("4".equals(curChartType)) {
            llytZhl.setBackgroundColor(0xffffffff);
        } else if ("5".equals(curChartType)) {
            llytMzl.setBackgroundColor(0xffffffff);
        } else if ("6".equals(curChartType)) {
            llytXszb.setBackgroundColor(0xffffffff);
        }
        // Set before getChartData, because its thread reads curChartType when it builds the query
        // rows.
        curChartType = chartType;
        if (CommonUtils.isNetworkAvailable(this)) {
            getChartData();
        } else {
            MyDialog dia = new MyDialog(this);
            dia.showSimpleDialog("提示", getResources().getString(R.string.network_error), null);
        }
    }

    /**
     * Toggles the report menu popup under the menu icon. Its entry looks up the user's report id
     * once and then opens the role page through jumpRole.
     */
    @Override
    protected void menuOnClick() {
        // Inflated on every tap, but only the first inflation is used, because the popup and its
        // listeners are built once.
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_report_menu_pop, null);

        // A full-screen, focusable popup with a background drawable, so a tap outside the entry
        // (on contentView) closes it.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setFocusable(true);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mPopupWindow.dismiss();
                }
            });

            contentView.findViewById(R.id.llyt_pop).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mPopupWindow.dismiss();
                    AjaxParams params = new AjaxParams();
                    params.put("customerId", LocalStorageUtils.getInstance().get("key_customerid"));
                    params.put("userId", LocalStorageUtils.getInstance().get("key_userid"));
                    params.put("roleId", LocalStorageUtils.getInstance().get("key_usergroupid"));
                    params.put("sourceType", "activity");
                    params.put("sourceId", LocalStorageUtils.getInstance().get("key_customerid"));
                    // The role list is fetched only while no report id is cached; on success the
                    // first matching role fills toReportId and opens the page.
                    if(CommonUtils.isEmptyOrNull(toReportId)){
                        HttpUtils<RoleInfo> mHttpUtils = new HttpUtils<>();
                        mHttpUtils.get("http://sales.example:8080/hdsec/singleItem/getActivityUserRoles", params,
                                new HttpUtils.HttpGetCallback<RoleInfo>() {
                                    @Override
                                    public void onSuccess(RoleInfo data) {
                                        // Looks for the first role whose code matches the screen:
                                        // "sshz" on the company summary and "mdxq" on the store
                                        // detail. If none matches, toReportId stays empty and
                                        // nothing opens.
                                        int j = data.data.size();
                                        for (int i = 0; i < j; i++) {
                                            if ((type == 0 && "sshz".equals(data.data.get(i).code))
                                                    || (type == 1 && "mdxq".equals(data.data.get(i).code))) {
                                                toReportId = data.data.get(i).reportId;
                                                jumpRole();
                                                break;
                                            }
                                        }

                                    }

                                    @Override
                                    public void onFailure(String errorNo, String strMsg) {

                                    }
                                }, RoleInfo.class);
                    }else{
                        // A cached report id skips the network call.
                        jumpRole();
                    }
                }
            });
        }
        // A second tap on the menu icon while the popup is open closes it.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            mPopupWindow.showAsDropDown(this.findViewById(R.id.iv_menu), 0, 0);
        }
    }

    /**
     * Saves the report id to local storage and also passes it in the intent, together with the
     * caller name, when opening the role page in MainActivity.
     */
    private void jumpRole() {
        LocalStorageUtils.getInstance().set("reportId", toReportId);
        LogUtil.logInfo(getClass(), "toReportId:" + toReportId);
        Intent intent = new Intent(SaleSummaryActivity.this, MainActivity.class);
        intent.putExtra("toReportId", toReportId);
        intent.putExtra("activity", "SaleSummaryActivity");
        intent.putExtra("url", getString(R.string.prefix) + "userGroupRole.html");
        startActivity(intent);
    }

    /**
     * Clears the dialog field after dismissing it, so the null checks in background callbacks that
     * finish after this skip the dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != myLoadingDialog) {
            myLoadingDialog.dismiss();
            myLoadingDialog = null;
        }
    }
}
