/*
 * Hosts the main screen: a four-page pager with swiping turned off, driven by a bottom navigation
 * bar whose icons and status-bar style follow the selected page. onCreate runs one-time startup
 * work: settings migration, push and crash-report setup, an update check, a location prompt, and
 * background requests whose results go into the App singleton or PrefStore. Each onResume reloads
 * bus info if it is not cached and refreshes check-in data, including today's sign-in and sign-out
 * alarm times. For login version "2" it also loads chat shortcut phrases and then opens a TCP IM
 * connection, kept alive by heartbeats and a 70-second reconnect watchdog on the main-thread
 * handler. A static instance, a notification broadcast receiver and startActivity overrides tie
 * the activity to the rest of the app, and onDestroy tears down the receiver, the watchdog and the
 * connection.
 */
package com.brivalio.main;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.AppHideDurInfo;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.ConnectIMBean;
import com.brivalio.hdsec.bean.ShortcutList;
import com.brivalio.hdsec.bean.SignAddressInfo;
import com.brivalio.hdsec.bean.SignAlertInfo;
import com.brivalio.hdsec.bean.StaffSignListBean;
import com.brivalio.hdsec.chealth.ChealthFragment;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.jetpack.fragment.me.MeFragment;
import com.brivalio.hdsec.jetpack.fragment.menuauth.HomeFragment;
import com.brivalio.hdsec.net.CodeCallback;
import com.brivalio.hdsec.net.MerchantUserApi;
import com.brivalio.hdsec.service.MyPushService;
import com.brivalio.hdsec.service.PushIntentService;
import com.brivalio.hdsec.service.SignService;
import com.brivalio.hdsec.util.ActivityStack;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.HelpTipsLoader;
import com.brivalio.hdsec.util.LoadingDialog;
import com.brivalio.hdsec.util.LocationHelper;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.UpdateManager;
import com.igexin.sdk.PushManager;
import com.littlegreens.netty.client.NettyTcpClient;
import com.littlegreens.netty.client.listener.NettyClientListener;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;
import retrofit2.Call;
import retrofit2.Response;
import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Needs to be a FragmentActivity so the pager adapter can host fragments and loadBusInfo can scan
 * getSupportFragmentManager().
 */
public class HomeActivity extends FragmentActivity {

    /**
     * Set in onCreate and never cleared, so getInstance and finishHome always act on the most
     * recently created HomeActivity.
     */
    private static HomeActivity instance;
    /**
     * Created only when the network is available at startup, so onDestroy checks it for null
     * before hiding its loading view.
     */
    private UpdateManager versionChecker;
    /**
     * Created lazily by showLoading and dismissed and cleared in onDestroy.
     */
    protected LoadingDialog loadingDialog;
    private BottomNavigationView bottomNav;
    /**
     * Customer id captured in onCreate; onActivityResult compares it with the stored id to detect
     * a customer switch.
     */
    private String customerId;
    private RxPermissions permissionRequest;

    /**
     * Pages 1 and 3 get a transparent status bar with light icons and draw under it
     * (fitsSystemWindows false); every other index gets a white bar with dark icons that content
     * fits below.
     */
    private void applyStatusBarStyle(int index) {
        if (index == 1 || index == 3) {
            ImmersionBar.with(this).fitsSystemWindows(false).statusBarColor(android.R.color.transparent).statusBarDarkFont(false).init();
        } else {
            ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(android.R.color.white).statusBarDarkFont(true).init();
        }
    }

    /**
     * One-time migration gated by two stored version markers, so it does its work only until the
     * markers are written.
     */
    private void migrateSettings() {
        String cleanVersionStr = PrefStore.getInstance().getCleanIndexVersion();
        String userLevel = PrefStore.getInstance().getUserLevel();
        int userType;
        if ("1".equals(userLevel)) {
            userType = 0;
        } else if ("2".equals(userLevel)) {
            userType = 1;
        } else {
            userType = 2;
        }
        // For example, a stored clean version of "2200" or an empty value clears both index lists
        // for the current user type. Writing 2430 right after this keeps later launches from
        // clearing them again.
        if (CommonUtils.isEmptyOrNull(cleanVersionStr) || Integer.parseInt(cleanVersionStr) < 2210) {
            PrefStore.getInstance().clearIndexList(userType, 0);
            PrefStore.getInstance().clearIndexList(userType, 1);
        }
        PrefStore.getInstance().setCleanIndexVersion(2430);

        String curVersionStr = PrefStore.getInstance().getIconVersion();
        LogUtil.logInfo(HomeActivity.class, "indextest-- curVersion：" + curVersionStr);
        // An empty icon version counts as 195, so a fresh install is treated as unmigrated and
        // does not return early.
        int curVersion = CommonUtils.isEmptyOrNull(curVersionStr) ? 195 : Integer.parseInt(curVersionStr);
        if (curVersion == 2430) {
            return;
        }
        String from = getIntent().getStringExtra("from");
        // Forces a login unless the launch intent came from the login flow. The icon version is
        // stored either way, so this check fires only once.
        if (from == null || !from.contains("login")) {
            CommonUtils.goToLogin(this);
        }
        PrefStore.getInstance().setIconVersion(2430);
    }

    public static void finishHome() {
        instance.finish();
    }

    private void initView() {
        ViewPager2 viewPager2 = this.findViewById(R.id.viewpager_fragment_container);
        // Swiping is disabled, so pages change only through the bottom navigation listener below.
        viewPager2.setUserInputEnabled(false);
        viewPager2.setAdapter(new HomePagerAdapter(this));

        bottomNav = this.findViewById(R.id.nav_loader);
        // A null tint list lets the selected and unselected drawables show their own colours
        // instead of one tint.
        bottomNav.setItemIconTintList(null);
        // resetMenuIcons needs bottomNav, so it runs only after the view lookup above. Home starts
        // selected to match initWindow's white status bar and pager position 0.
        resetMenuIcons();
        bottomNav.getMenu().findItem(R.id.nav_home).setIcon(R.drawable.workbench_select);
        // Item-to-page mapping: home 0, health 1, goods 2, mine 3. Each branch resets all icons
        // first, so only the tapped item shows its selected drawable.
        bottomNav.setOnNavigationItemSelectedListener(item -> {
            boolean flag = false;
            resetMenuIcons();
            switch (item.getItemId()) {
                case R.id.nav_goods: {
                    item.setIcon(R.drawable.menu_goods_select);
                    applyStatusBarStyle(2);
                    viewPager2.setCurrentItem(2, false);
                    flag = true;
                    break;
                }
                case R.id.nav_health: {
                    item.setIcon(R.drawable.health_select);
                    applyStatusBarStyle(1);
                    viewPager2.setCurrentItem(1, false);
                    flag = true;
                    break;
                }
                case R.id.nav_mine: {
                    item.setIcon(R.drawable.mine_select);
                    applyStatusBarStyle(3);
                    viewPager2.setCurrentItem(3, false);
                    flag = true;
                    break;
                }
                case R.id.nav_home: {
                    item.setIcon(R.drawable.workbench_select);
                    applyStatusBarStyle(0);
                    viewPager2.setCurrentItem(0, false);
                    flag = true;
                    break;
                }
                default:
                    break;
            }
            // Returning false for an unknown item leaves the current selection unchanged.
            return flag;
        });
    }

    private void initWindow() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(android.R.color.white).statusBarDarkFont(true).init();
    }

    /**
     * Runs on every onResume but queries only while the bus number or bus name is missing, so a
     * failed or empty query is retried on the next resume.
     */
    private void loadBusInfo() {
        if (CommonUtils.isEmptyOrNull(PrefStore.getInstance().get("key_busno")) || CommonUtils.isEmptyOrNull(PrefStore.getInstance().get("key_busname"))) {
            Observable.create((Observable.OnSubscribe<String[][]>) emitter -> {
                String[][] data = new ApiClient<String[][]>().queryTable("getBus2", new AjaxParams("is_dis", "2"));
                if (CommonUtils.isEmptyArray(data)) {
                    // onError is empty, so an empty table just leaves the cache empty without
                    // telling the user.
                    emitter.onError(new Throwable(""));
                    return;
                }
                emitter.onNext(data);
                emitter.onCompleted();
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String[][]>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(String[][] strings) {
                            // The first row supplies both values: column 0 is stored as the bus
                            // number and column 1 as the bus name.
                            PrefStore.getInstance().putValue("key_busno", strings[0][0]);
                            PrefStore.getInstance().putValue("key_busname", strings[0][1]);
                            // A HomeFragment that is already showing would still have the old bus
                            // info, so only the resumed one reloads its summary.
                            for (androidx.fragment.app.Fragment page : getSupportFragmentManager().getFragments()) {
                                if (page instanceof HomeFragment && page.isResumed()) {
                                    ((HomeFragment) page).loadSummary();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Returns null until the first onCreate has run.
     */
    public static HomeActivity getInstance() {
        return instance;
    }

    /**
     * Called from onCreate, from the result code 102 branch of onActivityResult and from every
     * HomeReceiver broadcast.
     */
    private void buildUserParams() {
        // 仅组装参数，当前未发起请求
        AjaxParams params = new AjaxParams();
        String customerId = PrefStore.getInstance().get("key_customerid");
        String userId = PrefStore.getInstance().get("key_userid");
        params.put("customerId", customerId);
        params.put("userId", userId);
    }

    /**
     * Sends four independent check-in requests with one shared params object. Their callbacks
     * write into App fields in whatever order the responses arrive.
     */
    private void refreshSignInfo() {
        AjaxParams params = new AjaxParams();
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        new ApiClient<SignAddressInfo>().postWithCallback("http://api.example:8080/hdsec/checkIn/getAddress", params,
                new ApiClient.ResultCallback<SignAddressInfo>() {
                    @Override
                    public void onSuccess(SignAddressInfo result) {
                        if (result != null && result.data != null) {
                            // Values stay as reset in onCreate (0, 0, empty) when the response or
                            // its data is null.
                            App.getInstance().signLatitude = CommonUtils.parseDoubleSafe(result.data.latitude);
                            App.getInstance().signLongitude = CommonUtils.parseDoubleSafe(result.data.longitude);
                            App.getInstance().signAddress = result.data.address;
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {

                    }
                }, SignAddressInfo.class);

        new ApiClient<StaffSignListBean>().postWithCallback("http://api.example:8080/hdsec/checkIn/getUserCheckInList", params,
                new ApiClient.ResultCallback<StaffSignListBean>() {
                    @Override
                    public void onSuccess(StaffSignListBean result) {
                        // Assigned before the null check, so a null result also replaces the
                        // previously stored list.
                        App.getInstance().staffSignList = result;
                        // Both alarm lists are cleared before rebuilding, so times from the last
                        // refresh never survive, even when the result is incomplete.
                        App.getInstance().signInAlarmTimes.clear();
                        App.getInstance().signOutAlarmTimes.clear();
                        if (result == null || result.data == null || result.data.beforeDetail == null || result.data.classesDetails == null) {
                            return;
                        }
                        // Walks the earlier-shift entries first and then today's shifts, reading
                        // each through getClassDetail, which maps the combined index.
                        for (int i = 0; i < App.getInstance().staffSignList.data.beforeDetail.size() + App.getInstance().staffSignList.data.classesDetails.size(); i++) {
                            StaffSignListBean.ClassesDetailsBean detailsBean = getClassDetail(i);
                            // An empty goToWorkTime means not yet signed in, so a sign-in alarm is
                            // added. For example, "09:30" becomes today at 09:30, keeping the
                            // current seconds and milliseconds because only hour and minute are
                            // set.
                            if (CommonUtils.isEmptyOrNull(detailsBean.goToWorkTime)) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(System.currentTimeMillis());
                                int hourOfDay = Integer.parseInt(detailsBean.signInTime.split(":")[0]);
                                int minute = Integer.parseInt(detailsBean.signInTime.split(":")[1]);
                                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                calendar.set(Calendar.MINUTE, minute);
                                App.getInstance().signInAlarmTimes.add(calendar.getTimeInMillis());
                            }
                            if (CommonUtils.isEmptyOrNull(detailsBean.goOffWorkTime)) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(System.currentTimeMillis());
                                int hourOfDay = Integer.parseInt(detailsBean.signOutTime.split(":")[0]);
                                int minute = Integer.parseInt(detailsBean.signOutTime.split(":")[1]);
                                // Sign-out times of earlier-shift entries move to the next day.
                                // For example, an earlier-shift signOutTime of "02:00" becomes
                                // tomorrow at 02:00, while the same time on a current shift stays
                                // today.
                                if (detailsBean.isBefore) {
                                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                                }
                                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                calendar.set(Calendar.MINUTE, minute);
                                App.getInstance().signOutAlarmTimes.add(calendar.getTimeInMillis());
                            }
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {

                    }
                }, StaffSignListBean.class);

        // The two remind requests differ only in remindType, and their results are kept apart in
        // remindTimesTypeOne and remindTimesTypeTwo.
        params.put("remindType", "1");
        new ApiClient<SignAlertInfo>().postWithCallback("http://api.example:8080/hdsec/checkIn/getRemind", params,
                new ApiClient.ResultCallback<SignAlertInfo>() {
                    @Override
                    public void onSuccess(SignAlertInfo result) {
                        if (result != null && result.data != null) {
                            App.getInstance().remindTimesTypeOne = result.data.remindTimes;
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {
                        // A failed request resets the count to 0, so a stale value does not
                        // remain.
                        App.getInstance().remindTimesTypeOne = 0;
                    }
                }, SignAlertInfo.class);

        params.put("remindType", "2");
        new ApiClient<SignAlertInfo>().postWithCallback("http://api.example:8080/hdsec/checkIn/getRemind", params,
                new ApiClient.ResultCallback<SignAlertInfo>() {
                    @Override
                    public void onSuccess(SignAlertInfo result) {
                        if (result != null && result.data != null) {
                            App.getInstance().remindTimesTypeTwo = result.data.remindTimes;
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {
                        App.getInstance().remindTimesTypeTwo = 0;
                    }
                }, SignAlertInfo.class);
    }

    private void connectIm() {
        // Without an IM token no connection is attempted, and any existing client is left as it
        // is.
        if (CommonUtils.isEmptyOrNull(App.getInstance().msgToken)) {
            return;
        }
        // Heartbeat payload. It differs from the connect payload built below only in the third
        // constructor argument. Both embed the push client id, merchant user id and code, and the
        // token.
        final ConnectIMBean heartBean = new ConnectIMBean(PrefStore.getInstance().get("key_merchant_userid"),
                1, 2, PushManager.getInstance().getClientid(HomeActivity.this),
                PrefStore.getInstance().get("key_merchant_code"),
                1, 1, "3.0", 1, App.getInstance().msgToken, 1);
        String heartDataJson = new Gson().toJson(heartBean) + "\n";
        Log.i("API", "heartDataJson:" + heartDataJson + " host:im.example port:9410");
        // Drops the previous connection before the field is replaced, since this runs on every
        // successful or failed shortcut load in onResume.
        if (nettyClient != null) {
            nettyClient.disconnect();
        }
        // The reconnect limit of Integer.MAX_VALUE leaves the library's own reconnect attempts
        // effectively unbounded. The heartbeat sends the JSON above every 60 interval units.
        nettyClient = new NettyTcpClient.Builder()
                .setHost("im.example") // 设置服务端地址
                .setTcpPort(9410) // 设置服务端端口号
                .setMaxReconnectTimes(Integer.MAX_VALUE)
                .setSendheartBeat(true)
                .setHeartBeatInterval(60L)
                .setHeartBeatData(heartDataJson) // 设置心跳包数据
                .setIndex(0) // 设置客户端标识
                .build();
        final ConnectIMBean bean2 = new ConnectIMBean(PrefStore.getInstance().get("key_merchant_userid"),
                1, 1, PushManager.getInstance().getClientid(HomeActivity.this),
                PrefStore.getInstance().get("key_merchant_code"),
                1, 1, "3.0", 1, App.getInstance().msgToken, 1);
        // Arms the 70-second watchdog before connecting. A stale task from a previous call is
        // removed first, so only one is ever pending.
        handler.removeCallbacks(timeoutReconnectTask);
        handler.postDelayed(timeoutReconnectTask, 70000L);
        nettyClient.connect();
        nettyClient.setListener(new NettyClientListener() {
            @Override
            public void onMessageResponseClient(Object msg, int index) {
                Log.i("API", "netty回调消息：" + msg);
                if (msg != null) {
                    // Replies are parsed as ConnectIMBean, the runtime class of bean2.
                    ConnectIMBean imBean = new Gson().fromJson(msg.toString(), bean2.getClass());
                    // Only a message with cmd 2 and msgtype 2 counts as proof of life. Any other
                    // message leaves the watchdog running toward a forced reconnect.
                    if (imBean.getCmd() == 2 && imBean.getMsgtype() == 2) {
                        // 重置超时重连计时
                        handler.removeCallbacks(timeoutReconnectTask);
                        handler.postDelayed(timeoutReconnectTask, 70000L);
                    }
                }
            }

            @Override
            public void onClientStatusConnectChanged(int statusCode, int index) {
                Log.i("API", "netty连接状态：" + statusCode + " --:" + nettyClient.getConnectStatus());
                // The connect payload is sent on each status change that reports connected, so it
                // is repeated after every reconnect.
                if (nettyClient.getConnectStatus()) {
                    Log.i("API", "netty连接成功");
                    String connectDataJson = new Gson().toJson(bean2) + "\n";
                    Log.i("API", "connectDataJson:" + connectDataJson);
                    nettyClient.sendMsgToServer(connectDataJson, flag -> Log.i("API", "IM发送成功"));
                }
            }
        });
    }

    private void requestPermissions() {
        // Requests the phone, location, storage, camera and phone-state permissions in one prompt
        // at startup.
        permissionRequest = new RxPermissions(this);
        permissionRequest.request(Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE)
                .subscribe((Action1<Boolean>) granted -> {
                    granted.booleanValue();
                });
    }

    /**
     * Restores every item to its unselected drawable. Callers then set the one selected icon.
     */
    private void resetMenuIcons() {
        bottomNav.getMenu().findItem(R.id.nav_home).setIcon(R.drawable.workbench_unselect);
        bottomNav.getMenu().findItem(R.id.nav_health).setIcon(R.drawable.health_unselect);
        bottomNav.getMenu().findItem(R.id.nav_goods).setIcon(R.drawable.menu_goods_unselect);
        bottomNav.getMenu().findItem(R.id.nav_mine).setIcon(R.drawable.mine_unselect);
    }

    /**
     * Fires an ERP store sync in the background on each onCreate. Errors and the emitted empty
     * string are ignored.
     */
    private void syncStore() {
        Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            Map<String, String> map = new HashMap<>();
            map.put("companyId", PrefStore.getInstance().get("key_companycode"));
            // Any isH2 value other than "H2", including null, sends "H1".
            map.put("erpType", "H2".equals(PrefStore.getInstance().get("isH2")) ? "H2" : "H1");
            map.put("userId", PrefStore.getInstance().get("key_userid"));
            map.put("password", PrefStore.getInstance().getValue("key_password", true));
            map.put("serverUrl", PrefStore.getInstance().get("key_server_url"));
            map.put("verifyCode", PrefStore.getInstance().getValue("key_verify_code", true));
            map.put("preventRepeatKey", "");
            // Runs inside the io scheduler, so this call stays off the main thread. Its return
            // value is not read.
            new ApiClient<BaseResult>().getErp("v1/sync/store", map, BaseResult.class);
            subscriber.onNext("");
            subscriber.onCompleted();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(String s) {
                    }
                });
    }

    /**
     * Broadcast action that HomeReceiver is registered for in onCreate.
     */
    public static String ACTION_NOTIFICATION_COUNT = "com.brivalio.main.HomeActivity.NotificationCount";
    /**
     * Replaced on every connectIm call and disconnected in onDestroy. Null until the first
     * connection attempt.
     */
    public NettyTcpClient nettyClient;

    private Class[] fragmentClasses = {null, HomeFragment.class, ChealthFragment.class, MeFragment.class};
    private String[] titles = {null, "工作台", "存健康", "个人中心"};
    public boolean isConnecting = false;

    /**
     * Maps a combined index onto two lists: indexes below beforeDetail.size() come from
     * beforeDetail, the rest from classesDetails. staffSignList and both lists must be non-null,
     * and index must be below the sum of their sizes.
     */
    public StaffSignListBean.ClassesDetailsBean getClassDetail(int index) {
        StaffSignListBean.ClassesDetailsBean classesDetailsBean;
        // Earlier-shift entries are copied into a new ClassesDetailsBean, with the formatted times
        // standing in for goToWorkTime and goOffWorkTime, and are flagged isBefore.
        if (index <= App.getInstance().staffSignList.data.beforeDetail.size() - 1) {
            StaffSignListBean.BeforeDetailBean beforeDetailBean = App.getInstance().staffSignList.data.beforeDetail.get(index);
            classesDetailsBean = new StaffSignListBean.ClassesDetailsBean();
            classesDetailsBean.id = beforeDetailBean.classDetailId;
            classesDetailsBean.signInTime = beforeDetailBean.signInTime;
            classesDetailsBean.signOutTime = beforeDetailBean.signOutTime;
            classesDetailsBean.type = beforeDetailBean.type;
            classesDetailsBean.goToWorkAddress = beforeDetailBean.goToWorkAddress;
            classesDetailsBean.goOffWorkAddress = beforeDetailBean.goOffWorkAddress;
            classesDetailsBean.goToWorkTime = beforeDetailBean.goToWorkTimeFmt;
            classesDetailsBean.goOffWorkTime = beforeDetailBean.goOffWorkTimeFmt;
            classesDetailsBean.checkInDetailId = beforeDetailBean.checkInDetailId;
            classesDetailsBean.isBefore = true;
            classesDetailsBean.position = index;
        } else {
            // Current shifts are returned as the stored objects themselves and changed in place.
            // With 2 earlier entries, index 3 returns classesDetails[1] with position 1.
            classesDetailsBean = App.getInstance().staffSignList.data.classesDetails.get(index - App.getInstance().staffSignList.data.beforeDetail.size());
            classesDetailsBean.isBefore = false;
            classesDetailsBean.position = index - App.getInstance().staffSignList.data.beforeDetail.size();
        }
        return classesDetailsBean;
    }

    /**
     * Watchdog: if no qualifying reply resets it within 70 seconds, it forces a disconnect and
     * reconnect, then re-arms itself. Only connectIm posts it, and that happens after nettyClient
     * is assigned.
     */
    public Runnable timeoutReconnectTask = new Runnable() {
        @Override
        public void run() {
            Log.i("API", "超时重连");
            nettyClient.disconnect();
            nettyClient.connect();
            // Re-posting makes the watchdog repeat every 70 seconds until a reply or onDestroy
            // removes it.
            handler.postDelayed(HomeActivity.this.timeoutReconnectTask, 70000L);
        }
    };

    /**
     * Created during activity construction on the main thread, so the watchdog and its reconnects
     * run on the main looper.
     */
    public Handler handler = new Handler();

    /**
     * Result code 101 restarts this activity when the customer changed. Result code 102 only
     * rebuilds the user params.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.logError(HomeActivity.class, "resultCode:" + resultCode);
        if (resultCode == 101) {
            String curCustomerId = PrefStore.getInstance().get("key_customerid");
            // An empty id captured at startup also counts as a switch. For example, a start id of
            // "A" and a stored "B" clears the caches, while "A" and "A" does nothing.
            if (CommonUtils.isEmptyOrNull(customerId) || !customerId.equals(curCustomerId)) {
                // Bus and selection keys belong to the old customer. Clearing them makes
                // loadBusInfo query again in the new instance.
                PrefStore.getInstance().putValue("key_busno", "");
                PrefStore.getInstance().putValue("key_busname", "");
                PrefStore.getInstance().putValue("key_user_busname", "");
                PrefStore.getInstance().putValue("key_mdse_query_busno", null);
                PrefStore.getInstance().putValue("key_mdse_query_busname", null);
                PrefStore.getInstance().putValue("key_geofence_status", "");
                // Goes through the overridden startActivity, so the new instance gets
                // FLAG_ACTIVITY_CLEAR_TOP.
                startActivity(new Intent(HomeActivity.this, HomeActivity.class));
                finish();
            }
        } else if (resultCode == 102) {
            buildUserParams();
        }
    }

    /**
     * Steps that touch views come after setContentView. migrateSettings runs before initView, so a
     * forced login can start before the pager is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobclickAgent.onEvent(this, "test");
        // Published before any background work starts, so callbacks that reach
        // HomeActivity.getInstance() see this activity.
        instance = this;

        syncStore();
        // Clears the previous session's check-in data, so nothing stale is used before
        // refreshSignInfo fills it in onResume.
        App.getInstance().signLatitude = 0;
        App.getInstance().signLongitude = 0;
        App.getInstance().signAddress = "";
        App.getInstance().staffSignList = null;
        CommonUtils.checkAdminStatusWithCache(null, true);
        PushManager.getInstance().initialize(this.getApplicationContext(), MyPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), PushIntentService.class);
        // Replaced at the end of onCreate by a combined customer and user id.
        CrashReport.setUserId(PrefStore.getInstance().get("key_userid"));
        ContactDataManager.clearSessionCache();
        ActivityStack.addActivity(this);
        LogUtil.logInfo(HomeActivity.class, "home start");
        requestPermissions();
        setContentView(R.layout.activity_home);
        findViewById(R.id.mainLayout);
        initWindow();
        LogUtil.logInfo(HomeActivity.class, "host:http://api.example:8080/hdsec/");
        migrateSettings();
        initView();
        getActivityContext();
        // The update check is skipped entirely when offline at startup.
        if (CommonUtils.isNetworkAvailable(this)) {
            versionChecker = new UpdateManager(this, true);
            versionChecker.checkUpdate();
        }
        // Snapshot used later by onActivityResult to detect a customer change.
        customerId = PrefStore.getInstance().get("key_customerid");
        PrefStore.getInstance().get("isH2");
        // Prompts only when location services are off and the App flag does not suppress the tip.
        if (!LocationHelper.isLocationEnabled() && !App.getInstance().locationTipSuppressed) {
            new HdsecDialog(this)
                    .showTwoButtonDialog("小蜜温馨提示", "请设置允许小蜜获取您的位置，否则部分功能将无法正常使用哦！", "让我再想想", "马上设置", new HdsecDialog.ResultListener() {
                        @Override
                        public void onClick(boolean left) {
                            // Only the right-hand button opens the system location settings. The
                            // left one just closes the dialog.
                            if (!left) {
                                Intent intent = new Intent();
                                intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    });
            App.getInstance().locationTipSuppressed = false;
        }
        AjaxParams params = new AjaxParams();
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        new ApiClient<AppHideDurInfo>().postWithCallback("http://api.example:8080/hdsec//company/getAppHideDur", params,
                new ApiClient.ResultCallback<AppHideDurInfo>() {
                    @Override
                    public void onSuccess(AppHideDurInfo result) {
                        if (result != null && result.data != null) {
                            // The server value is in minutes and is stored as milliseconds in a
                            // string. For example, 5 becomes "300000".
                            PrefStore.getInstance().putValue("key_app_time_out", String.valueOf(result.data.appHideDur * 60 * 1000));
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {

                    }
                }, AppHideDurInfo.class);
        buildUserParams();

        // Kept in a field so onDestroy can unregister it.
        receiver = new HomeReceiver();
        IntentFilter intentFilter = new IntentFilter(ACTION_NOTIFICATION_COUNT);
        registerReceiver(receiver, intentFilter);
        HelpTipsLoader.preloadHelpTips();
        new ApiClient<BaseResult>().postWithCallback("http://api.example:8080/hdsec/company/getCheckInRange",
                new AjaxParams("customerId", PrefStore.getInstance().get("key_customerid")),
                new ApiClient.ResultCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // A non-integer value leaves the previous checkInRange unchanged.
                        if (CommonUtils.isInteger(result.data)) {
                            App.getInstance().checkInRange = Integer.parseInt(result.data);
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {
                    }
                }, BaseResult.class);
        startService(new Intent(this, SignService.class));
        // Overrides the user id set earlier with "customerId | userId".
        CrashReport.setUserId(PrefStore.getInstance().get("key_customerid") + " | " + PrefStore.getInstance().get("key_userid"));
    }

    /**
     * Reacts to ACTION_NOTIFICATION_COUNT broadcasts by rebuilding the user params. The intent's
     * extras are not read.
     */
    class HomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            buildUserParams();
        }
    }

    HomeReceiver receiver = null;

    /**
     * Undoes what onCreate and connectIm set up. The watchdog is removed before the disconnect, so
     * no reconnect fires after destruction.
     */
    @Override
    protected void onDestroy() {
        LogUtil.logInfo(HomeActivity.class, "homeact:onDestroy");
        // Resets the App-wide block flag, so it does not outlive this activity and keep
        // suppressing startActivity.
        App.getInstance().blockStartActivity = false;
        if (versionChecker != null) {
            versionChecker.hideLoading();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        handler.removeCallbacks(timeoutReconnectTask);
        if (nettyClient != null) {
            nettyClient.disconnect();
        }
        ActivityStack.removeActivity(this);
        super.onDestroy();
    }

    /**
     * Starts at 0, so the first back press is always more than 2000 ms later and only shows the
     * toast.
     */
    long lastBackTime = 0;

    /**
     * Double-back exit: a second press within 2000 ms finishes every activity in ActivityStack.
     * Returning true consumes the key, so a single press never closes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // For example, presses at 0 ms and 1500 ms exit. Presses at 0 ms and 2500 ms show the
            // toast again and restart the window.
            if (System.currentTimeMillis() - lastBackTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次返回键盘退出", Toast.LENGTH_SHORT).show();
                lastBackTime = System.currentTimeMillis();
            } else {
                ActivityStack.finishAll();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs on every return to the screen, so bus info, check-in data and, for login version "2",
     * the IM connection are refreshed each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadBusInfo();
        refreshSignInfo();
        // Only login version "2" loads shortcuts and connects IM. Other versions never call
        // connectIm.
        if ("2".equals(PrefStore.getInstance().get("key_login_ver"))) {
            Map<String, String> map = new HashMap<>();
            map.put("isAll", "true");
            map.put("merCode", PrefStore.getInstance().get("key_merchant_code"));
            map.put("status", "1");
            map.put("type", "3");
            MerchantUserApi.Companion.create().searchShortcuts(map).enqueue(new CodeCallback<ShortcutList>() {
                @Override
                public void onError(int code, String msg) {
                    // On failure four built-in phrases become the shortcut list, so the chat
                    // always has options.
                    App.getInstance().setShortcutMessages(Lists.newArrayList(new String[]{"您好，在的亲", "欢迎光临云杉线上商品！", "在忙哦，请稍等...", "您好，请问有什么可以帮到您的吗？"}));
                    connectIm();
                }

                @Override
                public void onSuccess(Call<ShortcutList> call, Response<ShortcutList> response) {
                    // Every level of the nested body must be non-null before the messages are
                    // copied. Otherwise the built-in phrases are used.
                    if (response.isSuccessful() && response.body() != null
                            && response.body().getData() != null && response.body().getData().getData() != null) {
                        List<String> src = new ArrayList<>();
                        for (int i = 0; i < response.body().getData().getData().size(); i++) {
                            src.add(response.body().getData().getData().get(i).getMsg());
                        }
                        App.getInstance().setShortcutMessages(src);
                    } else {
                        App.getInstance().setShortcutMessages(Lists.newArrayList(new String[]{"您好，在的亲", "欢迎光临云杉线上商品！", "在忙哦，请稍等...", "您好，请问有什么可以帮到您的吗？"}));
                    }
                    // connectIm runs after the shortcut list is set, on both success paths and on
                    // error.
                    connectIm();
                }
            });
        }
    }

    /**
     * Safe to call from any thread because the work is posted to the UI thread. The dialog is
     * created once and not shown while the activity is finishing.
     */
    public void showLoading() {
        runOnUiThread(() -> {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(HomeActivity.this);
            }
            if (!isFinishing()) {
                loadingDialog.show();
            }
        });
    }

    /**
     * Does nothing if showLoading was never called or onDestroy has already cleared the dialog.
     */
    public void dismissLoading() {
        runOnUiThread(() -> {
            if (loadingDialog != null) {
                if (!isFinishing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private Context getActivityContext() {
        return HomeActivity.this;
    }

    /**
     * While App.blockStartActivity is set, every launch from this activity is silently dropped.
     * Intents without flags get CLEAR_TOP, so an existing target instance is reused and the
     * activities above it are closed.
     */
    @Override
    public void startActivity(Intent intent) {
        if (App.getInstance().blockStartActivity) {
            return;
        }
        // Only an intent with no flags is changed. An intent with any flag, such as NEW_TASK in
        // the location prompt, keeps its flags untouched.
        if (intent.getFlags() == 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        super.startActivity(intent);
    }

    /**
     * Adds CLEAR_TOP to flagless intents like startActivity does, but ignores blockStartActivity.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (intent.getFlags() == 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        super.startActivityForResult(intent, requestCode, options);
    }
}
