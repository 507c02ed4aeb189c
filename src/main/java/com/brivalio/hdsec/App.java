package com.brivalio.hdsec;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.brivalio.hdsec.bean.LoginInfoBean;
import com.brivalio.hdsec.bean.StaffSignListBean;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The application (manifest: android:name=".App"). Holds what the app keeps in memory between screens:
 * the logged-in user, the tokens of the two login versions, the merchant of the phone login, and the
 * flags and caches the screens share. It also follows the activities: the resumed one is curActivity,
 * the time the app goes to the background is stored as key_background_time, and on coming back the
 * gesture lock is checked (CommonUtils.checkGestureLock) unless a screen only returned from a picker.
 */
public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    // ---- login ----
    /** The logged-in user (LoginFlow fills it; CommonUtils rebuilds it from the stored keys). */
    public LoginInfoBean loginInfo = new LoginInfoBean();
    /** True when this login changed the stored user, server or company (then the gesture is set again). */
    public boolean loginInfoChanged;
    public boolean switchAccount;
    public boolean isLoggedIn;
    public boolean forcedLogout;
    /** Cleared when the login asks the server for the company list again. */
    public Object loginCache;
    public Object sessionCache;
    public Object sessionExtras;
    /** -1 not checked yet, 0 not an admin, 1 admin (CommonUtils.checkAdminStatus). */
    public int adminState = -1;

    // ---- tokens ----
    /** v1 login: the "userToken" header (v1/mobileUser/getToken). */
    public String userToken;
    /** v2 (phone) login: the merchant token, sent as the "Authorization" header. */
    public String authToken;
    /** v2 login: the IM token of the merchant login. */
    public String msgToken;
    public String h2SessionId;

    // ---- merchant of the v2 (phone) login ----
    public String merchantAccount;
    public String merchantPwd;
    public String merchantUserId;
    public String merchantUserName;
    public String merchantCode;
    public String merchantName;
    /** Quick replies of the merchant's customer chat (HomeActivity loads them after login). */
    private List<String> shortcutMessages = new ArrayList<>();

    public void setShortcutMessages(List<String> messages) {
        shortcutMessages = messages;
    }

    // ---- screens ----
    public String curActivity = "";
    public boolean adShown;
    public boolean blockStartActivity;
    public boolean exitApp;
    public boolean exiting;
    public boolean locationTipSuppressed;
    public boolean processing;
    public boolean noPwd;
    public boolean meetingReleased;
    public boolean prescriptionListOpened;
    public boolean isRunning;
    public String faceUrl;
    public String userImgPath;
    /** Set by a screen returning from a picker, scanner or another app: that return skips the gesture check. */
    public boolean skipGestureCheck;
    public long lastGestureCheckTime;
    public long lastVerifyTime;
    /** Gesture timeout until the server's appHideDur is stored as key_app_time_out (ms). */
    public long defaultTimeout = 5 * 60 * 1000;

    // ---- calls ----
    public Activity callActivity;
    public boolean isCalling;
    public boolean callRefused;
    public boolean videoChatEnded;

    // ---- sign ----
    public StaffSignListBean staffSignList;
    public boolean autoSignEnabled;
    public int checkInRange;
    public double signLatitude;
    public double signLongitude;
    public String signAddress;
    public List<Long> signInTimes = new ArrayList<>();
    public List<Long> signOutTimes = new ArrayList<>();
    public List<Long> signInAlarmTimes = new ArrayList<>();
    public List<Long> signOutAlarmTimes = new ArrayList<>();
    public int remindTimesTypeOne;
    public int remindTimesTypeTwo;

    // ---- address lists being refreshed in the background ----
    public volatile boolean USER_UPDATING;
    public volatile boolean USER_ORG_UPDATING;
    public volatile boolean ORG_BUSI_UPDATING;

    // ---- breach ranges ----
    public List<String> rangeList = new ArrayList<>();
    public List<String> selectedRangeList = new ArrayList<>();
    public List<String> areaRangeList = new ArrayList<>();
    public List<String> companyRangeList = new ArrayList<>();
    public List<String> summaryRangeList = new ArrayList<>();
    public List<String> storeList = new ArrayList<>();
    public List<String> rankStoreList = new ArrayList<>();
    public List<String> singleItemTaskList = new ArrayList<>();
    public List<String> busiSalesTaskList = new ArrayList<>();

    private int startedActivities;
    private boolean wentToBackground;
    private boolean returned;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // the image loader that MyImageLoader hands on to, configured once for the app
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
                com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this));
        // the chat's "+" panel: pictures and the recommended-product card
        io.rong.imkit.RongExtensionManager.getInstance().registerExtensionModule(new com.brivalio.hdsec.chat.MyExtensionModule());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (startedActivities++ == 0 && wentToBackground) {
                    // back in the foreground: checked once the screen has had its result (onActivityResumed)
                    wentToBackground = false;
                    returned = true;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                curActivity = activity.getClass().getName();
                if (returned) {
                    CommonUtils.checkGestureLock(activity);
                }
                returned = false;
                skipGestureCheck = false;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--startedActivities == 0 && !activity.isFinishing()) {
                    // gone to the background
                    wentToBackground = true;
                    PrefStore.getInstance().putValue("key_background_time", String.valueOf(System.currentTimeMillis()));
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
