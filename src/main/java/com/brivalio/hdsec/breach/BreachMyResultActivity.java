/*
 * Shows the signed-in user's personal results for one activity: a line chart of daily sales amount
 * or count, plus total and granted amounts, rank, store name and avatar. onCreate reads the
 * activity id, target type and date range from the intent, then calls getData. getData starts
 * three independent network requests and one background user lookup, and each fills its own views
 * whenever it finishes. The chart request stores the labels, moneyValues and numberValues arrays,
 * which drawChart and onSelect read later. Each draw rebuilds the tooltips, and selectedIndex
 * tracks which entry's tooltip is open.
 */
package com.brivalio.hdsec.breach;

import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.db.chart.Tools;
import com.db.chart.model.LineSet;
import com.db.chart.view.ChartView;
import com.db.chart.view.LineChartView;
import com.db.chart.view.Tooltip;
import com.db.chart.view.animation.Animation;
import com.db.chart.view.animation.easing.BounceEase;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BreachMyResultChartBean;
import com.brivalio.hdsec.bean.BreachMyResultCommissionStatisticBean;
import com.brivalio.hdsec.bean.BreachMyResultRankBean;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.net.ActivityApi;
import com.brivalio.hdsec.net.StatusCallback;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DisplayUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;


public class BreachMyResultActivity extends BaseActivity {

    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_store_name)
    TextView mTvStoreName;
    @BindView(R.id.chart)
    LineChartView chart;
    @BindView(R.id.cb_select_money)
    CheckBox cbSelectMoney;
    @BindView(R.id.cb_select_num)
    CheckBox cbSelectNum;
    @BindView(R.id.tv_nodata)
    TextView tvNodata;
    @BindView(R.id.tv_check_record)
    TextView tvCheckRecord;
    @BindView(R.id.tv_all_money)
    TextView tvAllMoney;
    @BindView(R.id.tv_not_grant_money)
    TextView tvNotGrantMoney;
    @BindView(R.id.tv_rank)
    TextView tvRank;

    /**
     * labels, moneyValues and numberValues are parallel arrays with one slot per day from the
     * chart request, and they stay null until that request returns data.
     */
    private String[] labels;
    private float[] moneyValues;
    private float[] numberValues;
    private List<Tooltip> tooltips = new ArrayList<>();
    /**
     * Holds the entry index whose tooltip is showing, or -1 when none is; tapping the same entry
     * again closes it.
     */
    private int selectedIndex = -1;
    private String activityId;
    private String targetType;
    private String startTime;
    private String endTime;
    /**
     * Kept so onDestroy can cancel the avatar lookup if the screen closes before it finishes.
     */
    private Subscription userSubscription;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.llyt_header)
    LinearLayout llytHeader;
    @BindView(R.id.root)
    LinearLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.breach_my_result_activity);

        // activityId is the key for all three requests in getData and is passed on to the bonus
        // record screen.
        activityId = getIntent().getStringExtra("activityId");
        // 浅色状态栏，使用深色图标
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Binding must come before any bound view is touched, including mTvName below and the
        // headers padded later in onCreate.
        ButterKnife.bind(this);
        setTitleText("个人业绩");
        targetType = getIntent().getStringExtra("targetType");
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        // Shows the stored user name followed by the stored user id in full-width parentheses.
        mTvName.setText(PrefStore.getInstance().get("key_username") + "（" + PrefStore.getInstance().get("key_userid") + "）");


        getData();

        insertLog("单品突破", "单品突破-个人业绩");

        // getIdentifier returns 0 when the platform has no such dimension, and the checks below
        // then skip that padding.
        int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int navigationBarId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");

        if (statusBarId > 0) {
            int statusBarHeight = getApplicationContext().getResources().getDimensionPixelSize(statusBarId);
            // The header's top padding equals the status bar height, so its content sits below the
            // status bar, and its bottom padding is a fixed 25dp.
            llytHeader.setPadding(0, statusBarHeight, 0, DisplayUtil.dp2px(25f));
        }
        if (navigationBarId > 0) {
            int navigationHeight = getApplicationContext().getResources().getDimensionPixelSize(navigationBarId);
            // The root gets bottom padding equal to the navigation bar height, so content is not
            // laid under that bar.
            root.setPadding(0, 0, 0, navigationHeight);
        }
    }

    private void getData() {
        ActivityApi.Companion.create().getCommissionDiagram(activityId)
                .enqueue(new StatusCallback<BreachMyResultChartBean>() {
                    @Override
                    public void onSuccess(Call<BreachMyResultChartBean> call, Response<BreachMyResultChartBean> response) {
                        if (response.body() != null && response.body().getData() != null) {
                            // All three arrays are sized to the entry count, so index i refers to
                            // the same day in each.
                            labels = new String[response.body().getData().size()];
                            moneyValues = new float[response.body().getData().size()];
                            numberValues = new float[response.body().getData().size()];

                            for (int i = 0; i < response.body().getData().size(); i++) {
                                BreachMyResultChartBean.CDATA chartData = response.body().getData().get(i);
                                // Each label is the entry's creation time shown as month-day, and
                                // its amount and count are parsed into floats for the chart.
                                labels[i] = CommonUtils.formatDateString(chartData.getCreateTime(), "MM-dd");
                                moneyValues[i] = CommonUtils.parseFloatSafe(chartData.getSaleDayMoneyYuan());
                                numberValues[i] = CommonUtils.parseFloatSafe(chartData.getSaleDayNumber());

                            }

                            // An empty list and a missing body both show the no-data text instead
                            // of the chart, and the first draw always uses amount mode.
                            if (labels.length > 0) {
                                drawChart(true);
                                chart.setVisibility(View.VISIBLE);
                                tvNodata.setVisibility(View.GONE);
                            } else {
                                chart.setVisibility(View.GONE);
                                tvNodata.setVisibility(View.VISIBLE);
                            }
                        } else {
                            chart.setVisibility(View.GONE);
                            tvNodata.setVisibility(View.VISIBLE);
                        }
                        // The loading indicator is dismissed on success whether or not data came
                        // back, and also in onError.
                        dismissLoading();
                    }

                    @Override
                    public void onError(int status, String msg) {
                        //加载失败
                        dismissLoading();
                        chart.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.VISIBLE);
                        // Falls back to a generic failure message when the server sends none.
                        if (CommonUtils.isEmptyOrNull(msg)) {
                            toast("请求失败");
                        } else {
                            toast(msg);
                        }
                    }
                });

        ActivityApi.Companion.create().getCommissionStatistic(activityId)
                .enqueue(new StatusCallback<BreachMyResultCommissionStatisticBean>() {
                    @Override
                    public void onSuccess(Call<BreachMyResultCommissionStatisticBean> call, Response<BreachMyResultCommissionStatisticBean> response) {
                        //加载成功
                        if (response.body() != null && response.body().getData() != null) {
                            // The total amount is shown as is, and the granted amount is put into
                            // the "issued … yuan" template.
                            tvAllMoney.setText(String.valueOf(response.body().getData().getAllMoneyYuan()));
                            tvNotGrantMoney.setText(String.format("已发放：%s元", response.body().getData().getGrantMoneyYuan()));
                        }
                    }

                    // On failure these views keep whatever the layout shows.
                    @Override
                    public void onError(int status, String msg) {
                        //加载失败

                    }
                });

        ActivityApi.Companion.create().getCommissionRank(activityId)
                .enqueue(new StatusCallback<BreachMyResultRankBean>() {
                    @Override
                    public void onSuccess(Call<BreachMyResultRankBean> call, Response<BreachMyResultRankBean> response) {
                        //加载成功
                        if (response.body() != null && response.body().getData() != null) {
                            mTvStoreName.setText(response.body().getData().getStoreName());
                            // A rank of 0 is shown as "--" instead of a number.
                            tvRank.setText(response.body().getData().getMyRank() == 0 ? "--" : String.valueOf(response.body().getData().getMyRank()));
                        }
                    }

                    @Override
                    public void onError(int status, String msg) {
                        //加载失败

                    }
                });

        // The user lookup runs on the io scheduler and is delivered on the main thread, because
        // Glide and the avatar view must be used there.
        userSubscription = Observable.create((Observable.OnSubscribe<User>) e -> {
            e.onNext(ContactDataManager.getInstance().getUserById(PrefStore.getInstance().get("key_userid")));
            e.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<User>() {
                    @Override
                    public void onNext(User o) {
                        // A null user simply leaves the avatar as it is.
                        if (o != null) {
                            Glide.with(BreachMyResultActivity.this)
                                    .load(o.getImgpath())
                                    .apply(RequestOptions.circleCropTransform())
                                    .dontAnimate()
                                    .into(ivAvatar);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both terminal callbacks dismiss the loading indicator, and onError also
                        // shows a toast.
                        dismissLoading();
                        ToastUtil.getInstance().showToast("数据为空，继续努力！");
                    }

                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }
                });
    }

    @OnClick(R.id.tv_check_record)
    public void checkRecord() {
        Intent intent = new Intent(this, BreachBonusRecordActivity.class);
        // Only the activity id is passed to the bonus record screen.
        intent.putExtra("activityId", activityId);
        startActivity(intent);
    }

    @OnClick(R.id.tv_sku_rank)
    public void goSkuRank() {
        Intent intent = new Intent(this, BreachSkuRankActivity.class);
        intent.putExtra("targetType", targetType);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        // The SKU rank screen gets the target type, the date range and a type of 1.
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    /**
     * Taps are ignored until chart data exists, and tapping the option that is already checked
     * does nothing, so the chart is redrawn only when the mode really changes; the two checkboxes
     * are kept mutually exclusive.
     */
    @OnClick({R.id.ll_select_money, R.id.ll_select_num})
    public void onSelect(View v) {
        if (labels != null && labels.length > 0) {
            switch (v.getId()) {
                case R.id.ll_select_money:
                    if (!cbSelectMoney.isChecked()) {
                        cbSelectMoney.setChecked(true);
                        cbSelectNum.setChecked(false);
                        drawChart(true);
                    }
                    break;
                // The default branch handles ll_select_num, the only other id bound to this
                // method.
                default:
                    if (!cbSelectNum.isChecked()) {
                        cbSelectMoney.setChecked(false);
                        cbSelectNum.setChecked(true);
                        drawChart(false);
                    }
                    break;
            }
        }
    }

    /**
     * Sums each character's width rounded up, so the result is never below the exact total; for
     * example, two widths of 7.2 give 8 + 8 = 16. Null or empty text returns 0.
     */
    public static int measureTextWidth(Paint paint, String text) {
        int iRet = 0;
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    private void drawChart(boolean isMoney) {
        // Each label gets one eighth of the screen width. On a 1080px screen, 12 labels give
        // 1620px, so the chart takes that width; with 8 or fewer labels the width fits, and the
        // chart just matches its parent. The height is always 200dp.
        int chartWidth = labels.length * DisplayUtil.getScreenWidth(this) / 8;
        if (chartWidth <= DisplayUtil.getScreenWidth(this)) {
            chart.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(200f)));
        } else {
            chart.setLayoutParams(new LinearLayout.LayoutParams(chartWidth, DisplayUtil.dp2px(200f)));
        }
        // Open tooltips and the chart's previous contents are cleared before the new line set is
        // added.
        chart.dismissAllTooltips();
        chart.dismiss((Animation) null);
        // maxY becomes the ceiling of the largest value in the chosen series, so values 3.2 and
        // 7.5 give 8. Because it starts at 0, negative or all-zero data leave it at 0.
        int maxY = 0;
        if (isMoney) {
            for (int i = 0; i < moneyValues.length; i++) {
                if (moneyValues[i] > maxY) {
                    maxY = (int) Math.ceil(moneyValues[i]);
                }
            }
        } else {
            for (int i = 0; i < numberValues.length; i++) {
                if (numberValues[i] > maxY) {
                    maxY = (int) Math.ceil(numberValues[i]);
                }
            }
        }
        // Both modes share the same labels, and only the value array changes.
        LineSet lineSet = new LineSet(labels, isMoney ? moneyValues : numberValues);
        lineSet.setColor(Color.parseColor("#088ce6"));
        lineSet.setSmooth(true);
        lineSet.setThickness(Tools.fromDpToPx(3f));
        lineSet.setDotsRadius(Tools.fromDpToPx(2f));
        lineSet.setDotsColor(Color.parseColor("#fd64ad"));
        lineSet.setGradientFill(new int[]{0x4d088ce6, 0x00000000}, null);
        lineSet.setShadow(3f, 0f, 15f, 0x26333333);
        chart.addData(lineSet);


        //在这里设置一些数据文字
        Paint paint1 = new Paint();
        paint1.setTextSize(DisplayUtil.dp2px(20f));
        tooltips.clear();
        // One tooltip is built per label, so the list lines up with chart entries and the click
        // listener can index it by entryIndex.
        for (int i = 0; i < labels.length; i++) {
            Tooltip tooltip = new Tooltip(this, R.layout.custom_tooltip, R.id.tvv);
            // The tooltip is as wide as the wider of its value text and its label text, both
            // measured at 20dp.
            int pleft = measureTextWidth(paint1, String.valueOf(lineSet.getValue(i)));
            int pRight = measureTextWidth(paint1, String.valueOf(labels[i]));

            tooltip.setDimensions(pleft > pRight ? pleft : pRight, DisplayUtil.dp2px(25f));
            tooltip.setVerticalAlignment(Tooltip.Alignment.BOTTOM_TOP);
            //四舍五入，保留两位小数
            DecimalFormat mFormat = new DecimalFormat("0.##");
            mFormat.setRoundingMode(RoundingMode.HALF_UP);
            tooltip.setValueFormat(mFormat);
            tooltip.setEnterAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 1f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f), PropertyValuesHolder.ofFloat(View.SCALE_X, 1f)).setDuration(200);
            tooltip.setExitAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 0f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f), PropertyValuesHolder.ofFloat(View.SCALE_X, 0f)).setDuration(200);
            tooltip.setPivotX(tooltip.getWidth() / 2);
            tooltips.add(tooltip);
        }


        // The listener reads tooltips and selectedIndex from the fields, so it always uses the
        // tooltips built by the latest draw.
        chart.setOnEntryClickListener((setIndex, entryIndex, rect) -> {
            chart.dismissAllTooltips();
            if (selectedIndex == entryIndex) {
                selectedIndex = -1;
            } else {
                selectedIndex = entryIndex;
                // Places the tooltip at the tapped entry's area in the first data set and gives it
                // that entry's value.
                tooltips.get(entryIndex).prepare(chart.getEntriesArea(0).get(entryIndex), chart.getData().get(0).getValue(entryIndex));
                chart.showTooltip(tooltips.get(entryIndex), true);
            }
        });

        Paint gridPaint = new Paint();
        gridPaint.setColor(Color.parseColor("#999999"));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(1f);

        // 纵轴最大值向上取整为4的倍数
        if (maxY == 0 || maxY % 4 != 0) {
            maxY = maxY + 4 - maxY % 4;
        }


        // A maxY of 0 is raised to 4 above, so the step is never 0.
        chart.setBorderSpacing(Tools.fromDpToPx(15f)).setAxisBorderValues(0, maxY, maxY / 4).setLabelsColor(Color.parseColor("#999999")).setAxisColor(Color.parseColor("#999999"))
                .setGrid(ChartView.GridType.HORIZONTAL, gridPaint).setTopSpacing((float) DisplayUtil.dp2px(20f)).setBorderSpacing((float) DisplayUtil.dp2px(20f))
                .setLabelsFormat(new DecimalFormat("0.##")).setAxisThickness(1f).setXAxis(true).setFontSize(DisplayUtil.dp2px(14f)).setYAxis(true);

        // The chart is shown only after the data and axes are configured, and it enters with a
        // bounce easing.
        Animation anim = new Animation();
        anim.setEasing(new BounceEase());
        chart.show(anim);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops the avatar callbacks from loading into views or dismissing loading
        // after the activity is destroyed.
        if (userSubscription != null) {
            userSubscription.unsubscribe();
        }
        super.onDestroy();
    }

}
