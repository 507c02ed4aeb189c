/*
 * Shows one activity's detail screen from the summary it is started with, then on every resume
 * reloads the full detail on a single background thread and caches per-store targets for the
 * screens it opens. The loader clears and refills shared lists on the App singleton and two
 * DataCache keys, and stores the task type, total task and first share id in fields that the click
 * handler and the comment red dot read afterwards. Store-detail buttons are disabled on each load
 * until a permission check runs: the admin path enables both, otherwise a role request is posted
 * with a callback built from this activity. Every click builds one Intent carrying the task type,
 * target and date range, and the pressed button picks the target screen.
 */
package com.brivalio.hdsec.breach;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BreachDetailBean;
import com.brivalio.hdsec.bean.BreachMainBean;
import com.brivalio.hdsec.bean.RoleInfo;
import com.brivalio.hdsec.comment.CommentActivity;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DataCache;
import com.brivalio.hdsec.util.PrefStore;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import net.tsz.afinal.http.AjaxParams;


/**
 * 单品突破 活动详情
 */
public class BreachDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Written by the loader from the response; an empty or null value always hides the dot,
     * whatever PrefStore holds for this activity.
     */
    private String firstShareId;//与本地记录不同时显示评论红点
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.iv_call)
    ImageView ivCall;
    @BindView(R.id.iv_reddot)
    ImageView ivRedDot;
    @BindView(R.id.llyt_header)
    LinearLayout llytHeader;
    @BindView(R.id.root)
    LinearLayout root;
    /**
     * Summary passed by the list screen under the "data" extra; onCreate and every click
     * dereference it, so the activity cannot start without that extra.
     */
    private BreachMainBean.DataBean activityData;

    /**
     * Opens the bonus screen with the task type from the last successful load, which is still null
     * before the first load completes.
     */
    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        Intent i = new Intent(this, BreachBonusActivity.class);
        i.putExtra("targetType", salesTaskType);
        startActivity(i);
    }

    /**
     * All buttons share one Intent prefilled with task type, total task and the activity's start
     * and end times; the call button returns before startActivity, and each store-detail button
     * returns silently while its flag is false.
     */
    @Override
    @OnClick({R.id.iv_call, R.id.tv_xshz, R.id.tv_mdxq,
            R.id.tv_result, R.id.tv_sku_rank, R.id.tv_comment,
            R.id.tv_bonus})
    public void onClick(View v) {
        Intent i = new Intent();
        i.putExtra("targetType", salesTaskType);
        i.putExtra("targetValue", totalSalesTask);
        i.putExtra("startTime", activityData.startTime);
        i.putExtra("endTime", activityData.endTime);
        switch (v.getId()) {
            case R.id.iv_call:
                // Dials only when the contact number passes the integer check; otherwise the tap
                // does nothing.
                if (CommonUtils.isInteger(activityData.contactNo)) {
                    CommonUtils.dialPhone(activityData.contactNo);
                }
                return;
            case R.id.tv_xshz:
                if (!storeTypeOneEnabled) return;
                i.setClass(this, BreachStoreDetailActivity.class);
                // Same screen as the next case, told apart only by the type extra, 1 here and 0
                // there.
                i.putExtra("type", 1);
                break;
            case R.id.tv_mdxq:
                if (!storeTypeZeroEnabled) return;
                i.setClass(this, BreachStoreDetailActivity.class);
                i.putExtra("type", 0);
                break;
            case R.id.tv_result:
                i.setClass(this, BreachMyResultActivity.class);
                i.putExtra("activityId", activityData.id);
                break;
            case R.id.tv_sku_rank:
                i.setClass(this, BreachSkuRankActivity.class);
                i.putExtra("type", 2);
                break;
            case R.id.tv_comment:
                // Hides the dot locally on tap; the next load's onNext decides again from the
                // stored share id.
                ivRedDot.setVisibility(View.GONE);
                i.setClass(this, CommentActivity.class);
                i.putExtra("sourceType", "0");
                i.putExtra("sourceId", activityData.id);//活动id
                i.putExtra("sourceName", "");
                i.putExtra("sourceFrom", "单品突破");
                i.putExtra("needSendPhoto", true);
                break;
            case R.id.tv_bonus:
                i.setClass(this, BreachBonusActivity.class);
                i.putExtra("targetType", salesTaskType);
                break;
            default:
                break;
        }
        startActivity(i);
        // Clears any recorded click so a later onNext does not replay it.
        pendingClickView = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_breach_detail);
        // Cast without a null check; the header below reads title, dates and contact from it
        // straight away.
        activityData = (BreachMainBean.DataBean) getIntent().getSerializableExtra("data");

        tvTitle.setText(activityData.title);
        tvDesc.setText("活动简介：" + activityData.txtDesc);
        // Keeps the leading 10 characters of each time string; a string shorter than 10 makes
        // substring throw and stops onCreate.
        String startTime = activityData.startTime.substring(0, 10);
        String endTime = activityData.endTime.substring(0, 10);
        tvTime.setText(startTime + " -- " + endTime);
        tvName.setText(activityData.picUserName);
        tvPhone.setText(activityData.contactNo);

        setTitleText("活动详情");
        // getIdentifier returns 0 when the system defines no such dimension, which the checks
        // below use to skip the padding.
        int statuBarHeight = getResources().getIdentifier("status_bar_height", "dimen", "android");//获取status_bar_height资源的ID
        int navigationHeight = getResources().getIdentifier("navigation_bar_height", "dimen", "android"); //获取navigation_bar_height资源的ID
        if (statuBarHeight > 0) {
            int statsHeight = getApplicationContext().getResources().getDimensionPixelSize(statuBarHeight);//根据资源ID获取响应的尺寸值
            // Top padding equal to the status bar height keeps the header from sitting under it.
            llytHeader.setPadding(0, statsHeight, 0, 0);
        }
        //底部导航栏高度
        if (navigationHeight > 0) {
            int navigationHeightInt = getApplicationContext().getResources().getDimensionPixelSize(navigationHeight);//根据资源ID获取响应的尺寸值
            // Bottom padding equal to the navigation bar height keeps the content above it.
            root.setPadding(0, 0, 0, navigationHeightInt);
        }
    }

    /**
     * Replayed through onClick after a successful load whenever it is non-null; onClick resets it
     * to null.
     */
    private View pendingClickView;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from a child screen refreshes the caches, the
        // flags and the red dot.
        getData();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops the observer from touching views once the activity is gone.
        if (detailSubscription != null) detailSubscription.unsubscribe();
        super.onDestroy();
    }

    private String salesTaskType;
    private String totalSalesTask;
    /**
     * Set true once a load ends, whether it succeeded or failed.
     */
    private boolean requestDone = false;
    /**
     * Static single-thread executor shared by every instance, so loads run one at a time in the
     * order they are subscribed.
     */
    private static final Executor DETAIL_LOADER = Executors.newSingleThreadExecutor();
    private Subscription detailSubscription;

    private void getData() {

        showLoading();
        // Drops delivery from a still-running earlier load so only the latest result reaches the
        // screen.
        if (detailSubscription != null) detailSubscription.unsubscribe();
        //后台线程请求活动详情，主线程刷新界面
        detailSubscription = Observable.create((Observable.OnSubscribe<String>) emitter -> {
            // Clears the shared lists first so entries from an earlier activity or load never mix
            // with this one.
            App.getInstance().singleItemTaskList.clear();
            App.getInstance().busiSalesTaskList.clear();
            AjaxParams param = new AjaxParams();
            String url = "http://service.example:8080/hdsec/singleItem/getActivityDetails";//活动详情接口
            param.put("activityId", activityData.id);

            ApiClient<BreachDetailBean> client = new ApiClient<>();
            BreachDetailBean acData = client.postForm(url, param, BreachDetailBean.class);
            //缓存数据
            DataCache.getInstance().put("activityBusies", null);
            DataCache.getInstance().put("commissionPlan", null);
            if (acData.result && acData.data != null) {
                DataCache.getInstance().put("commissionPlan", acData.data.commissionPlan);
            }
            // Fails when the result flag is false, data is missing or the item list is empty; the
            // observer then only hides loading and keeps the old screen values.
            if (!acData.result || acData.data == null || acData.data.singleItems.size() <= 0) {
                emitter.onError(new Throwable(""));
                return;
            }
            DataCache.getInstance().put("activityBusies", acData.data.activityBusies);
            // These fields are written on the loader thread and read later on the main thread in
            // onNext, onClick and menuOnClick.
            firstShareId = acData.data.firstShareId;
            String commissionPlan = acData.data.commissionPlan;//提成方案
            salesTaskType = acData.data.salesTaskType;
            totalSalesTask = acData.data.totalSalesTask;
            // For each item and each store under it adds one "busno,innerCode,task" string; for
            // example store S1, item C9 and task 50 give "S1,C9,50".
            for (int i = 0, size = acData.data.singleItems.size(); i < size; i++) {
                BreachDetailBean.SingleItemsBean singleItem = acData.data.singleItems.get(i);
                //目标值都在singleItem里面
                for (int j = 0, jsize = singleItem.singleItemBusies.size(); j < jsize; j++) {
                    BreachDetailBean.SingleItemBusiesBean singleItemBusi = singleItem.singleItemBusies.get(j);
                    //缓存：门店编码，商品编码，单品任务
                    String singleItemTaskEntry = String.format("%s,%s,%s", singleItemBusi.busno, singleItem.innerCode, singleItemBusi.singleItemTask);
                    App.getInstance().singleItemTaskList.add(singleItemTaskEntry);
                    // Looks the store up in activityBusies and adds its store sales task under the
                    // same store and item; break keeps only the first match, and a store missing
                    // there adds nothing, so this list can be shorter than the item task list.
                    for (int m = 0, msize = acData.data.activityBusies.size(); m < msize; m++) {
                        BreachDetailBean.ActivityBusiesBean activityBusi = acData.data.activityBusies.get(m);
                        if (singleItemBusi.busno.equals(activityBusi.busno)) {
                        /*缓存：门店编码，商品编码，门店销售任务*/
                            String busiSalesTaskEntry = String.format("%s,%s,%s", singleItemBusi.busno, singleItem.innerCode, activityBusi.busiSalesTask);
                            App.getInstance().busiSalesTaskList.add(busiSalesTaskEntry);
                            break;
                        }
                    }
                }
            }
            // the lists the rankings and the store detail send as range_list: item tasks, store tasks
            App app = App.getInstance();
            // The area and company lists receive the store sales entries and the other three the
            // item task entries, each cleared before it is filled.
            for (java.util.List<String> range : java.util.Arrays.asList(app.rangeList, app.storeList, app.summaryRangeList,
                    app.areaRangeList, app.companyRangeList)) {
                range.clear();
                range.addAll(range == app.areaRangeList || range == app.companyRangeList ? app.busiSalesTaskList : app.singleItemTaskList);
            }
            // Fails when no item had any store, even though the item list itself was not empty.
            if (App.getInstance().singleItemTaskList.size() <= 0) {
                emitter.onError(new Throwable(""));
                return;
            }
            emitter.onNext("");
            emitter.onCompleted();
        }).subscribeOn(Schedulers.from(DETAIL_LOADER))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onCompleted() {
                        requestDone = true;
                        dismissLoading();
                    }

                    @Override
                    public void onNext(String data) {
                        // Runs on the main thread, so views can be changed here; the dot shows
                        // only when the new share id differs from the one PrefStore keeps for this
                        // activity.
                        if (CommonUtils.isEmptyOrNull(firstShareId)
                                || firstShareId.equals(PrefStore.getInstance().getBreachShareId(activityData.id))) {
                            ivRedDot.setVisibility(View.GONE);
                        } else {
                            ivRedDot.setVisibility(View.VISIBLE);
                        }
                        // Replays a click recorded before the data arrived, now that task type and
                        // totals are filled.
                        if (pendingClickView != null) {
                            onClick(pendingClickView);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {//出错
                        // Both failure paths and any exception thrown inside the loader body
                        // arrive here, leaving the previous screen values in place.
                        dismissLoading();
                        requestDone = true;
                    }
                });

        // Reset on every load, so both store-detail buttons stay disabled until the permission
        // check below enables them again.
        storeTypeOneEnabled = false;
        storeTypeZeroEnabled = false;
        //获取一些权限
        CommonUtils.checkAdminStatus(isAdmin -> {
            // Admins get both buttons enabled and their icons switched straight away, with no
            // extra request.
            if (isAdmin) {
                storeTypeOneEnabled = true;
                storeTypeZeroEnabled = true;
                ((ImageView) findViewById(R.id.iv_xshz)).setImageResource(R.mipmap.ic_breach_detail_xshz);
                ((ImageView) findViewById(R.id.iv_mdxq)).setImageResource(R.mipmap.ic_breach_detail_mdxq);
            } else {
                // Non-admins post a role request built from the stored customer, user and group
                // ids with sourceType "activity"; the customer id is also sent as sourceId, and
                // the reply goes to DetailRoleCallback built with this activity.
                AjaxParams params = new AjaxParams();
                params.put("customerId", PrefStore.getInstance().get("key_customerid"));
                params.put("userId", PrefStore.getInstance().get("key_userid"));
                params.put("roleId", PrefStore.getInstance().get("key_usergroupid"));
                params.put("sourceType", "activity");
                params.put("sourceId", PrefStore.getInstance().get("key_customerid"));
                new ApiClient<RoleInfo>().postWithCallback("http://service.example:8080/hdsec//singleItem/getActivityUserRoles", params, new DetailRoleCallback(this), RoleInfo.class);
            }
        });

    }

    /**
     * Read by onClick to gate the two store-detail buttons; getData resets them and the permission
     * path sets them.
     */
    boolean storeTypeOneEnabled = false;
    boolean storeTypeZeroEnabled = false;
}
