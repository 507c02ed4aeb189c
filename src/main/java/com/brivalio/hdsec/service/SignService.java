/*
 * Runs a background check once a minute that clocks the logged-in user in automatically when a
 * shift's sign-in time is close. Each tick finds the first unsigned shift starting inside the
 * reminder window, then asks for the device location. If the location is within range of the
 * stored sign point, it posts a check-in and shows a confirmation dialog on success. It then
 * refreshes the shared data through fetchSignData. Shift list, sign point, address and reminder
 * minutes all live on the App singleton; the tick and the shift-list refresh lock on this service
 * so the list is not replaced mid-scan.
 */
package com.brivalio.hdsec.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.SignAddressInfo;
import com.brivalio.hdsec.bean.SignAlertInfo;
import com.brivalio.hdsec.bean.StaffSignListBean;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.LocationHelper;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxParams;

public class SignService extends Service {

    /**
     * Runs each tick on its own background thread; onDestroy cancels it.
     */
    private Timer timer;
    /**
     * Minutes before a shift's sign-in time inside which a check-in is attempted; the 30 is
     * replaced from App at the start of every tick.
     */
    private int clockInRemindMinutes = 30;
    /**
     * Refreshed from App on every tick, like the sign-in window above.
     */
    private int clockOutRemindMinutes = 30;

    /**
     * Shift chosen by the current tick; it is written inside the lock and read after the lock is
     * released.
     */
    private StaffSignListBean.ClassesDetailsBean matchedClassesDetail = null;
    @Override
    public void onCreate() {
        super.onCreate();

        timer = new Timer();

        // One dialog is built and reused for every successful check-in; because it cannot be
        // cancelled, only the confirm button closes it.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this, R.style.AutoSignDialogStyle);
        alertBuilder.setCancelable(false);
        View view = View.inflate(this, R.layout.dialog_auto_sign_success, null);
        alertBuilder.setView(view);
        AlertDialog dialog = alertBuilder.create();
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // A service has no activity window, so the dialog needs an overlay window type:
        // TYPE_APPLICATION_OVERLAY from API 26 on, TYPE_SYSTEM_ALERT before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        // First run is immediate (delay 0), then every 60 000 ms; each run re-checks everything
        // from scratch and ends early on the first unmet condition.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                clockInRemindMinutes = App.getInstance().remindTimesTypeOne;
                clockOutRemindMinutes = App.getInstance().remindTimesTypeTwo;
                // A zero value (as set when getRemind fails) becomes a 3-minute window, i.e. 3 *
                // 60 * 1000 = 180 000 ms.
                if (clockInRemindMinutes == 0) {
                    clockInRemindMinutes = 3;
                }
                if (clockOutRemindMinutes == 0) {
                    clockOutRemindMinutes = 3;
                }

                //未勾选签到选项时，无法自动签到
                if (!App.getInstance().autoSignEnabled) {
                    LogUtil.logInfo(SignService.class, "未开启自动签到");
                    return;
                }

                //未登录，无法自动签到
                if (CommonUtils.isEmptyOrNull(PrefStore.getInstance().get("key_userid"))) {
                    LogUtil.logInfo(SignService.class, "未登录，无法自动签到");
                    return;
                }

                // Same lock as the shift-list callback in fetchSignData, which replaces
                // staffSignList; holding it keeps the list stable while it is indexed below.
                synchronized (SignService.this) {
                //没有班次安排，无法自动签到
                if (App.getInstance().staffSignList == null || App.getInstance().staffSignList.data == null) {
                    LogUtil.logInfo(SignService.class, "没有班次安排，无法自动签到");
                    return;
                }

                //没有签到位置，无法自动签到
                if (App.getInstance().signLatitude == 0 || App.getInstance().signLongitude == 0) {
                    LogUtil.logInfo(SignService.class, "没有签到位置，无法自动签到");
                    return;
                }

                String classesDetailsStr = new Gson().toJson(App.getInstance().staffSignList.data.classesDetails);
                LogUtil.logInfo(SignService.class, "签到：classesDetails：" + classesDetailsStr);

                // Cleared first so a match from an earlier tick is never reused.
                matchedClassesDetail = null;
                long currTime = System.currentTimeMillis();
                // Walks one combined index, beforeDetail first, then classesDetails. With 2 and 3
                // entries, i runs 0..4: i 0–1 are beforeDetail items and i 2–4 are
                // classesDetails[0..2].
                for (int i = 0; i < App.getInstance().staffSignList.data.beforeDetail.size() + App.getInstance().staffSignList.data.classesDetails.size(); i++) {
                    StaffSignListBean.ClassesDetailsBean classesDetailsBean = getClassesDetail(i);

                    //如果没有打卡，则为签到
                    if (CommonUtils.isEmptyOrNull(classesDetailsBean.goToWorkTime)) {
                        int hour = Integer.parseInt(classesDetailsBean.signInTime.split(":")[0]);
                        int min = Integer.parseInt(classesDetailsBean.signInTime.split(":")[1]);

                        // Builds today's date at the shift's hour and minute; seconds and
                        // milliseconds keep the current values. At 08:40:20 with "09:00", the
                        // target is 09:00:20 and the gap is 1 200 000 ms.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, min);

                        // The target must be strictly in the future and no more than the window
                        // away. The 20-minute gap above is within 30 * 60 * 1000 = 1 800 000, so
                        // it matches, and the break keeps the first match in index order.
                        if (calendar.getTimeInMillis() > currTime && calendar.getTimeInMillis() - currTime <= clockInRemindMinutes * 60 * 1000) {
                            matchedClassesDetail = classesDetailsBean;
                            break;
                        }
                    }
                }
                }
                if (matchedClassesDetail == null) {
                    LogUtil.logInfo(SignService.class, "没有找到匹配的签到班次，无法自动签到");
                    return;
                }
                // The final local lets the async callbacks keep this tick's shift even if a later
                // tick overwrites the field.
                final StaffSignListBean.ClassesDetailsBean signClassesDetail = matchedClassesDetail;

                String signClassesDetailsBeanStr = new Gson().toJson(matchedClassesDetail);

                LogUtil.logInfo(SignService.class, "签到：signClassesDetailsBeanStr：" + signClassesDetailsBeanStr);

                // The location fix arrives asynchronously; everything after it, including the
                // network post, happens in the callback.
                LocationHelper.getInstance().start(new LocationHelper.LocationCallback() {
                    @Override
                    public void onLocated(double lon, double lat, String district, String address) {
                        // Stops updates after the first fix, so one tick posts at most once.
                        LocationHelper.getInstance().stop();

                        // A fix without an address ends this attempt; the next tick will try
                        // again.
                        if(CommonUtils.isEmptyOrNull(address)) {
                            return;
                        }

                        // The range test against the stored sign point is done by
                        // LocationHelper.isWithinRange; an out-of-range fix posts nothing.
                        if (App.getInstance().signLatitude != 0 && App.getInstance().signLongitude != 0) {
                            LocationHelper.GeoPoint currentPoint = new LocationHelper.GeoPoint(lon, lat);
                            LocationHelper.GeoPoint targetPoint = new LocationHelper.GeoPoint(App.getInstance().signLongitude, App.getInstance().signLatitude);
                            if (!LocationHelper.isWithinRange(currentPoint, targetPoint)) {
                                return;
                            }
                        }
                        AjaxParams params = new AjaxParams();
                        params.put("userId", PrefStore.getInstance().get("key_userid"));
                        params.put("userName", PrefStore.getInstance().get("key_username"));
                        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
                        params.put("os", getDeviceInfo());
                        params.put("classDetailId", signClassesDetail.id);
                        params.put("checkInDetailId", signClassesDetail.checkInDetailId);//打卡记录id
                        params.put("signInTime", signClassesDetail.signInTime);
                        params.put("signOutTime", signClassesDetail.signOutTime);
                        // A configured sign address takes priority over the reverse-geocoded
                        // address of the fix.
                        if (!CommonUtils.isEmptyOrNull(App.getInstance().signAddress)) {
                            params.put("goToWorkAddress", App.getInstance().signAddress);
                        } else {
                            params.put("goToWorkAddress", address);
                        }
                        // Read from App when the fix arrives, not when the tick ran.
                        params.put("checkInId", App.getInstance().staffSignList.data.checkInId);//签到编号
                        params.put("classDetailType", String.valueOf(signClassesDetail.type));
                        params.put("busno", PrefStore.getInstance().get("key_user_busno"));
                        params.put("busiName", PrefStore.getInstance().get("key_user_busname"));
                        params.put("allowDelayTime", String.valueOf(App.getInstance().staffSignList.data.allowDelayTime));

                        // On success, shows the dialog and refreshes data so the shift's
                        // goToWorkTime gets filled in. On error, only a log line is written; a
                        // later tick retries while the shift is still unsigned and still inside
                        // the window.
                        new ApiClient<BaseResult>().postWithCallback("http://server.example:8080/app/checkIn/checkInForGoToWorkOrOffWork", params, new ApiClient.ResultCallback<BaseResult>() {
                            @Override
                            public void onSuccess(BaseResult data) {
                                dialog.show();
                                fetchSignData();//刷新签到数据
                                LogUtil.logInfo(SignService.class, "自动签到成功");
                            }

                            @Override
                            public void onError(String errorCode, String message) {
                                LogUtil.logInfo(SignService.class, "自动签到失败>>" + message);
                            }
                        }, BaseResult.class);
                    }

                    @Override
                    public void onError() {
                        LogUtil.logInfo(SignService.class, "无法定位，无法自动签到");
                    }
                });
            }
        }, 0, 60 * 1000);
    }

    /**
     * Issues four independent requests that share one params object. Each callback writes its own
     * App fields: sign point and address, shift list plus computed times, and the two reminder
     * windows.
     */
    private void fetchSignData() {

        AjaxParams params = new AjaxParams();
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));

        new ApiClient<SignAddressInfo>().postWithCallback("http://server.example:8080/app/checkIn/getAddress", params, new ApiClient.ResultCallback<SignAddressInfo>() {
            @Override
            public void onSuccess(SignAddressInfo data) {
                // Keeps the previous sign point when the response or its data is null.
                if (data != null && data.data != null) {
                    App.getInstance().signLatitude = CommonUtils.parseDoubleSafe(data.data.latitude);
                    App.getInstance().signLongitude = CommonUtils.parseDoubleSafe(data.data.longitude);
                    App.getInstance().signAddress = data.data.address;
                }
            }

            @Override
            public void onError(String errorCode, String message) {
            }
        }, SignAddressInfo.class);

        new ApiClient<StaffSignListBean>().postWithCallback("http://server.example:8080/app/checkIn/getUserCheckInList", params, new ApiClient.ResultCallback<StaffSignListBean>() {
            @Override
            public void onSuccess(StaffSignListBean data) {
                // Same lock as the timer tick, so the tick never scans a half-replaced list.
                synchronized (SignService.this) {
                // Stored even when null or empty-bodied, which makes the tick's null check skip
                // later ticks.
                App.getInstance().staffSignList = data;

                // Cleared before the null check, so a response without data leaves both lists
                // empty.
                App.getInstance().signInTimes.clear();
                App.getInstance().signOutTimes.clear();

                if (data == null || data.data == null) {
                    return;
                }

                //统计打卡时间
                for (int i = 0; i < App.getInstance().staffSignList.data.beforeDetail.size() + App.getInstance().staffSignList.data.classesDetails.size(); i++) {
                    StaffSignListBean.ClassesDetailsBean classesDetailsBean = getClassesDetail(i);
                    //如果没有签到，则为签到
                    if (CommonUtils.isEmptyOrNull(classesDetailsBean.goToWorkTime)) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(System.currentTimeMillis());

                        int hour = Integer.parseInt(classesDetailsBean.signInTime.split(":")[0]);
                        int min = Integer.parseInt(classesDetailsBean.signInTime.split(":")[1]);
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, min);

                        App.getInstance().signInTimes.add(calendar.getTimeInMillis());
                    }

                    //如果没有签退，则为签退
                    if (CommonUtils.isEmptyOrNull(classesDetailsBean.goOffWorkTime)) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(System.currentTimeMillis());

                        int hour = Integer.parseInt(classesDetailsBean.signOutTime.split(":")[0]);
                        int min = Integer.parseInt(classesDetailsBean.signOutTime.split(":")[1]);

                        // For entries from beforeDetail the sign-out falls on the next day. At
                        // 23:00 on day D with "06:00", the day is moved to D+1 first, then the
                        // hour and minute are set, giving 06:00 on D+1.
                        if (classesDetailsBean.isBefore) {
                            calendar.add(Calendar.DAY_OF_MONTH, 1);
                        }

                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, min);

                        App.getInstance().signOutTimes.add(calendar.getTimeInMillis());
                    }
                }
                }
            }

            @Override
            public void onError(String errorCode, String message) {

            }
        }, StaffSignListBean.class);

        // remindType 1 feeds remindTimesTypeOne, the value the tick uses as its sign-in window; an
        // error stores 0, which the tick turns into 3 minutes.
        params.put("remindType", "1");
        new ApiClient<SignAlertInfo>().postWithCallback("http://server.example:8080/app/checkIn/getRemind", params, new ApiClient.ResultCallback<SignAlertInfo>() {
            @Override
            public void onSuccess(SignAlertInfo data) {
                if (data != null && data.data != null) {
                    App.getInstance().remindTimesTypeOne = data.data.remindTimes;
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                App.getInstance().remindTimesTypeOne = 0;
            }
        }, SignAlertInfo.class);

        // remindType 2 feeds remindTimesTypeTwo through the same params object, with the type
        // overwritten.
        params.put("remindType", "2");
        new ApiClient<SignAlertInfo>().postWithCallback("http://server.example:8080/app/checkIn/getRemind", params, new ApiClient.ResultCallback<SignAlertInfo>() {
            @Override
            public void onSuccess(SignAlertInfo data) {
                if (data != null && data.data != null) {
                    App.getInstance().remindTimesTypeTwo = data.data.remindTimes;
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                App.getInstance().remindTimesTypeTwo = 0;
            }
        }, SignAlertInfo.class);
    }

    //取得某条班次
    public StaffSignListBean.ClassesDetailsBean getClassesDetail(int position) {
        // Maps the combined index used by both loops. Needs staffSignList.data to be non-null and
        // position below beforeDetail.size() + classesDetails.size(). With 2 beforeDetail items,
        // position 3 returns classesDetails.get(1) with position 1.
        StaffSignListBean.ClassesDetailsBean classesDetailsBean;
        // Same as position < size; an empty beforeDetail gives -1, so every index goes to
        // classesDetails.
        if (position <= App.getInstance().staffSignList.data.beforeDetail.size() - 1) {
            StaffSignListBean.BeforeDetailBean beforeDetailBean = App.getInstance().staffSignList.data.beforeDetail.get(position);
            // A beforeDetail entry is copied into a new bean; its formatted punch times become
            // goToWorkTime/goOffWorkTime, and position stays the combined index.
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
            classesDetailsBean.position = position;
        } else {
            // Returns the list's own element, so setting isBefore and position changes the stored
            // shift list in place.
            classesDetailsBean = App.getInstance().staffSignList.data.classesDetails.get(position - App.getInstance().staffSignList.data.beforeDetail.size());
            classesDetailsBean.isBefore = false;
            classesDetailsBean.position = position - App.getInstance().staffSignList.data.beforeDetail.size();
        }
        return classesDetailsBean;
    }

    private String getDeviceInfo() {
        // Sent as the "os" field in the form "model-androidId".
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String model = Build.MODEL;
        return model + "-" + androidId;
    }

    @Override
    public void onDestroy() {
        // Stops future ticks only; a location request or post already in flight still completes
        // and may show the dialog.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service; binding is refused.
        return null;
    }
}
