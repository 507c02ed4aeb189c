/*
 * Runs a background loop that, while GPS and the network are available, asks the server what the
 * user's next check-in is and sets geofences for it. For a start-of-work check-in it fences every
 * saved sign address; for an end-of-work one it fences the place saved by the last successful
 * start-of-work check-in. The geofence listener then sends an automatic check-in, using the stored
 * "key_geofence_status" so each enter or exit is sent once. mSignAddressInfo and signAddress are
 * shared: an enter event needs goToWorkSign to have filled mSignAddressInfo, and an exit needs
 * goOffWorkSign to have filled signAddress.
 */
package com.brivalio.hdsec.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.Time;

import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.SignAddress;
import com.brivalio.hdsec.bean.SignAddressInfo;
import com.brivalio.hdsec.bean.SignStatisticInfo;
import com.brivalio.hdsec.utils.HttpUtils;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.hdsec.utils.LocationUtls;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**自动签到*/
public class LocationService extends Service {

    /**
     * Created with the service on the thread that constructs it, so handleMessage runs on that
     * thread and the status query is started from there rather than from the worker thread.
     */
    private LocationService.MyHandler mHandler = new MyHandler(this);

    /**
     * Volatile so the worker thread sees the write made in onDestroy.
     */
    private volatile boolean mDestroyed;

    private SignAddress mSignAddressInfo;//签到地址列表

    static class MyHandler extends Handler {
        /**
         * A weak reference, so a pending message does not by itself keep the service reachable.
         */
        WeakReference<LocationService> mService;

        MyHandler(LocationService activity) {
            mService = new WeakReference<LocationService>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LocationService theService = mService.get();
            theService.getUserCheckInStart();
        }
    }

    private LocationUtls.MyGeoFenceListener myGeoFenceListener = new LocationUtls.MyGeoFenceListener() {

        @Override
        public void onGeofenceTrigger(int position) {
            // The status is kept in local storage, so after the first enter event later ones are
            // ignored until an exit or a failed check-in changes it.
            String status = LocalStorageUtils.getInstance().get("key_geofence_status");
            if (!"trigger".equals(status)) {//防止多次进入地理围栏
                LocalStorageUtils.getInstance().set("key_geofence_status", "trigger");
                // The position is an index into the point list built in goToWorkSign in the same
                // order as mSignAddressInfo.data, so sign reads the matching address.
                sign(true, position);//上班签到
            }
        }

        @Override
        public void onGeofenceExit() {
            String status = LocalStorageUtils.getInstance().get("key_geofence_status");
            if (!"exit".equals(status)) {//防止多次退出地理围栏
                LocalStorageUtils.getInstance().set("key_geofence_status", "exit");
                sign(false, -1);//下班签到
            }

        }
    };

    /**签到地址*/
    private SignAddressInfo.DATA signAddress;

    private IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.logInfo(getClass(), "onBind");
        return binder;
    }

    public LocationService() {

    }

    /**内部类，LocationService可以返回自己的对象给使用的组件(Activity)*/
    public class LocalBinder extends Binder {

        /**
         * Package-private, so only classes in this package can reach the service through the
         * binder.
         */
        LocationService getService() {
            return LocationService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.logInfo(getClass(), "onCreate");
        new Thread() {

            @Override
            public void run() {
                // The loop stops through the returns below when GPS or the network is unavailable,
                // or when the service is destroyed, and nothing starts it again in this class.
                while (!mDestroyed) {
                    LogUtil.logInfo(getClass(), "service...");
                    final Time t;
                    t = new Time();
                    t.setToNow();
                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.setTimeInMillis(System.currentTimeMillis());
                    int hour = mCalendar.get(Calendar.HOUR_OF_DAY);// 获取当前小时数

                    //sleep时长 5分钟，30分钟
                    long delayTime;

                    // Hours 6 to 8, 14 to 16 and 20 to 22 use a short delay; e.g. hour 7 gives
                    // 300000 ms (5 minutes) and hour 10 gives 1800000 ms (30 minutes).
                    if ((hour >= 6 && hour <= 8) || (hour >= 14 && hour <= 16) || (hour >= 20 && hour <= 22)) {
                        delayTime = 5 * 60 * 1000;
                    } else {
                        delayTime = 30 * 60 * 1000;
                    }

                    App.getInstance().isRunning = true;

                    // GPS is checked before the network; either check failing writes "0" and ends
                    // the thread.
                    if (!LocationUtls.GpsIsEnable()) {
                        LocalStorageUtils.getInstance().set("key_auto_sign_status", "0");
                        return;
                    }

                    if (CommonUtils.isNetworkAvailable(LocationService.this)) {
                        // The query is posted to the handler before sleeping, so the first one
                        // runs as soon as the service is created.
                        mHandler.sendEmptyMessage(0);
                        LocalStorageUtils.getInstance().set("key_auto_sign_status", "1");
                        SystemClock.sleep(delayTime);
                    } else {
                        LocalStorageUtils.getInstance().set("key_auto_sign_status", "0");
                        return;
                    }
                }
            }
        }.start();
    }

    /**获取用户当天上下班状态*/
    private void getUserCheckInStart() {

        AjaxParams params = new AjaxParams();
        params.put("customerId", LocalStorageUtils.getInstance().get("key_customerid"));
        params.put("userId", LocalStorageUtils.getInstance().get("key_userid"));
        params.put("busno", LocalStorageUtils.getInstance().getBusnoId());
        new HttpUtils<SignStatisticInfo>().get("http://server.example:8080/hdsec/checkIn/getUserCheckInStat", params, new HttpUtils.HttpGetCallback<SignStatisticInfo>() {
                    @Override
                    public void onSuccess(SignStatisticInfo t) {
                        // Any other nextCheckInType, or a missing data object, sets no fence.
                        if (null != t && null != t.data) {
                            if ("goToWork".equals(t.data.nextCheckInType)) {//上班签到
                                goToWorkSign();
                            } else if ("goOffWork".equals(t.data.nextCheckInType)) {//下班签到
                                goOffWorkSign();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorNo, String strMsg) {
                        LogUtil.logError(getClass(), "auto sign fail...");
                    }
                }, SignStatisticInfo.class
        );
    }

    /**添加上班签到地址*/
    private void goToWorkSign() {
        String signAddressListJson = LocalStorageUtils.getInstance().get("key_sign_address_list");
        if (!CommonUtils.isEmptyOrNull(signAddressListJson)) {
            mSignAddressInfo = new Gson().fromJson(signAddressListJson, SignAddress.class);
            if (null != mSignAddressInfo && null != mSignAddressInfo.data && mSignAddressInfo.data.size() > 0) {
                List<LatLng> latLngs = new ArrayList<LatLng>();
                for (int i = 0, j = mSignAddressInfo.data.size(); i < j; i++) {
                    // Latitude and longitude are stored as strings; a value that is not a number
                    // makes parseDouble throw NumberFormatException.
                    latLngs.add(new LatLng(Double.parseDouble(mSignAddressInfo.data.get(i).latitude),
                            Double.parseDouble(mSignAddressInfo.data.get(i).longitude)));
                }
                // The list order matches mSignAddressInfo.data, which the enter callback's
                // position depends on.
                LocationUtls.getInstance().setCheckPoint(myGeoFenceListener, latLngs);
            }
        }
    }

    /**添加下班签到地址*/
    private void goOffWorkSign() {
        String goToWorkLocation = LocalStorageUtils.getInstance().get("key_go_to_work_location");
        if (!CommonUtils.isEmptyOrNull(goToWorkLocation)) {
            // This value is written by sign after a successful start-of-work check-in and set to
            // "" after an end-of-work one, so empty means there is nothing to fence.
            signAddress = new Gson().fromJson(goToWorkLocation, SignAddressInfo.DATA.class);

            if (null != signAddress && !CommonUtils.isEmptyOrNull(signAddress.latitude) && !CommonUtils.isEmptyOrNull(signAddress.longitude)) {
                com.amap.api.maps.model.LatLng latLng = new com.amap.api.maps.model.LatLng(Double.parseDouble(signAddress.latitude),
                        Double.parseDouble(signAddress.longitude));
                // Fences only the place of the last start-of-work check-in, so leaving it triggers
                // onGeofenceExit.
                LocationUtls.getInstance().setCheckPoint(myGeoFenceListener, latLng, true);
            }
        }
    }


    @Override
    public void onDestroy() {
        // The worker sees the flag only on its next pass, which can be up to 30 minutes later
        // while it sleeps.
        mDestroyed = true;
        // Pending messages are dropped so no status query starts after the service is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.logInfo(getClass(), "onStartCommand");
        return super.onStartCommand(intent, 1, startId);
    }

    /**签到*/
    private void sign(boolean isStartWork, final int position) {
        LogUtil.logInfo(getClass(), "auto Sign");

        // Without a network no request is sent, and the fence status already set by the caller
        // stays, so the same enter or exit is not sent again.
        if (!CommonUtils.isNetworkAvailable(this)) {
            LocalStorageUtils.getInstance().set("key_auto_sign_status", "0");
            return;
        }

        String url = "http://server.example:8080/hdsec";
        if (isStartWork) {
            //上班签到
            url += "/checkIn/checkInForGoToWork";
        } else {
            //下班签到
            url += "/checkIn/checkInForGoOffWork";
        }
        AjaxParams params = new AjaxParams();
        params.put("customerId", LocalStorageUtils.getInstance().get("key_customerid"));
        params.put("busno", LocalStorageUtils.getInstance().getBusnoId());
        params.put("userId", LocalStorageUtils.getInstance().get("key_userid"));
        params.put("userName", LocalStorageUtils.getInstance().get("key_username"));
        params.put("busiName", LocalStorageUtils.getInstance().getBusName());

        if (isStartWork) {
            params.put("goToWorkType", "auto");
            // Reads the address at the index reported by the fence, taken from the list loaded in
            // goToWorkSign.
            params.put("goToWorkAddress", mSignAddressInfo.data.get(position).address);
        } else {
            params.put("goOffWorkType", "auto");
            params.put("goOffWorkAddress", signAddress.address);
        }

        new HttpUtils<BaseResult>().get(url, params, new HttpUtils.HttpGetCallback<BaseResult>() {

                    @Override
                    public void onSuccess(BaseResult t) {
                        // Any success callback marks auto sign as working, whatever the body of
                        // the result.
                        LocalStorageUtils.getInstance().set("key_auto_sign_status", "1");
                        if (isStartWork) {
                            LogUtil.logInfo(getClass(), "auto sign success goToWork");
                            // The entered address is saved with the current time and type "1";
                            // goOffWorkSign later reads it to fence the end-of-work check-in.
                            SignAddressInfo.DATA mSignAddressDate = mSignAddressInfo.data.get(position);
                            mSignAddressDate.time = System.currentTimeMillis();
                            mSignAddressDate.type = "1";
                            LocalStorageUtils.getInstance().set("key_go_to_work_location",
                                    new Gson().toJson(mSignAddressDate));
                        } else {
                            LogUtil.logInfo(getClass(), "auto sign success goOffWork");
                            //赋空值
                            LocalStorageUtils.getInstance().set("key_go_to_work_location", "");
                        }
                    }

                    @Override
                    public void onFailure(String errorNo, String strMsg) {
                        LogUtil.logInfo(getClass(), "userId:" + LocalStorageUtils.getInstance()
                                .get("key_userid") + " customerId:" + LocalStorageUtils.getInstance()
                                .get("key_customerid") + " companyName:" + LocalStorageUtils.getInstance()
                                .get("key_companyname"));
                        LogUtil.logError(getClass(), strMsg);
                        LogUtil.logInfo(getClass(), "auto sign fail");

                        // Clearing the status lets the next enter or exit event send the check-in
                        // again.
                        LocalStorageUtils.getInstance().set("key_geofence_status", "");
                    }
                }, BaseResult.class
        );
    }
}
