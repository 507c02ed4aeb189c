/*
 * Gets one position fix that includes a street address from the AMap location SDK, with a
 * 10-second timeout, and computes great-circle distances between coordinate pairs. A single lazily
 * created instance owns the SDK client, the pending callback and a Handler on the main looper.
 * start() rebuilds the client and posts timeout message 101. Whichever comes first, the listener
 * or the Handler, destroys the client and reports onLocated or onError. isWithinRange compares
 * distance() with the app's checkInRange value.
 */
package com.brivalio.hdsec.util;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.brivalio.hdsec.App;

public class LocationHelper {
    /**
     * Coordinates are boxed, and distance() unboxes all four, so a point with a null longitude or
     * latitude throws NullPointerException there.
     */
    public static class GeoPoint {
        public Double longitude;
        public Double latitude;

        public GeoPoint(Double _long, Double _lat) {
            longitude = _long;
            latitude = _lat;
        }
    }

    /**
     * Stays null until the first start() that finds a provider enabled; each later start()
     * destroys it and builds a new one.
     */
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;
    public AMapLocationListener locationListener;

    /**
     * Set by start(), cleared by the timeout or by stop(); the listener reports through it but
     * leaves it set.
     */
    private LocationCallback callback;
    private static LocationHelper instance;

    /**
     * Posts to the main looper, so the timeout and the client teardown it performs run on the UI
     * thread; message code 101 marks the timeout.
     */
    private Handler timeoutHandler;

    private LocationHelper() {
        timeoutHandler = new Handler(App.getInstance().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Timeout path: no fix with an address arrived within the delay, so the client is
                // shut down and onError fires at most once, because the callback is cleared right
                // after.
                if (msg.what == 101) {
                    locationClient.stopLocation();
                    locationClient.onDestroy();
                    if (callback != null) {
                        callback.onError();
                        callback = null;
                    }
                }
            }
        };
        // Fires for every update, about once a second in the continuous mode set by initClient;
        // only a fix with error code 0 and a non-empty address ends the request.
        locationListener = aMapLocation -> {
            if (aMapLocation == null) {
                return;
            }
            LogUtil.logInfo(LocationHelper.class, aMapLocation.toStr());
            // Non-zero error codes are only logged, so a failed fix is retried on the next
            // interval until the timeout fires.
            if (aMapLocation.getErrorCode() == 0) {

                if (!CommonUtils.isEmptyOrNull(aMapLocation.getAddress())) {
                    // Cancels the pending timeout so onError cannot follow a successful onLocated.
                    timeoutHandler.removeMessages(101);
                    if (callback != null) {
                        callback.onLocated(aMapLocation.getLongitude(), aMapLocation.getLatitude(), aMapLocation.getCity(), aMapLocation.getAddress());
                    }
                    // Stopping and destroying here limits each start() to one onLocated report.
                    locationClient.stopLocation();
                    locationClient.onDestroy();
                }
            }
        };
    }

    public static boolean isWithinRange(GeoPoint p1, GeoPoint p2) {
        return distance(p1, p2) <= App.getInstance().checkInRange;
    }

    /**
     * Creates the instance on its first call; the constructor needs App.getInstance() already
     * available for its Handler.
     */
    public static LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    /**
     * Builds a fresh client and option set for each start(): high-accuracy mode, with address
     * lookup and active Wi-Fi scanning, mock locations off, and continuous updates.
     */
    private void initClient() {
        locationClient = new AMapLocationClient(App.getInstance());
        //设置定位参数
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息（默认返回地址信息）
        locationOption.setNeedAddress(true);
        //获取一次定位结果：
        //该方法默认为false。
        locationOption.setOnceLocation(false);
        //获取最近3s内精度最高的一次定位结果：
        //设置setOnceLocationLatest(boolean b)接口为true，启动定位时SDK会返回最近3s内精度最高的一次定位结果。如果设置其为true，setOnceLocation(boolean b)接口也会被设置为true，反之不会，默认为false。
        if (locationOption.isOnceLocationLatest()) {
            locationOption.setOnceLocationLatest(true);
        }
        //设置是否强制刷新WIFI，默认为true，强制刷新。
        locationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        locationOption.setMockEnable(false);

        // Sets 1000 ms between continuous updates, so a 10-second timeout allows about ten
        // attempts.
        locationOption.setInterval(1000);
        //给定位客户端对象设置参数
        locationClient.setLocationOption(locationOption);
    }

    /**
     * Returns true if either the GPS or the network provider is on; any exception from the system
     * service lookup yields false.
     */
    public static boolean isLocationEnabled() {
        try {
            LocationManager lm = (LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE);
            return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * With no provider enabled, onError is called at once and no client or timeout is created; the
     * callback stays stored.
     */
    public void start(LocationCallback _callback) {
        callback = _callback;
        if (!isLocationEnabled()) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        // Tears down a client left over from an earlier start() that is still running, so only one
        // client reports to the shared listener.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        // Drops a timeout still pending from a previous start(), so it cannot cut this new request
        // short.
        timeoutHandler.removeMessages(101);
        initClient();
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
        Message msg = timeoutHandler.obtainMessage();
        msg.what = 101;
        // Arms the 10 000 ms timeout that the listener cancels on success.
        timeoutHandler.sendMessageDelayed(msg, 10000);

    }

    /**
     * Only forgets the callback. A running client keeps going until the listener or the timeout
     * destroys it, and neither then reports anything.
     */
    public void stop() {
        callback = null;
    }

    /**
     * Example: (0°, 0°) and (90°, 0°) give unit vectors (1,0,0) and (0,1,0), with chord √2.
     * asin(√2/2) = π/4 ≈ 0.7854, and times 12 742 001.58 that is about 10 007 543, a quarter of
     * Earth's circumference in meters.
     */
    public static float distance(GeoPoint p1, GeoPoint p2) {
        // 角度转弧度
        double lon1 = p1.longitude * 0.01745329251994329;
        double lat1 = p1.latitude * 0.01745329251994329;
        double lon2 = p2.longitude * 0.01745329251994329;
        double lat2 = p2.latitude * 0.01745329251994329;
        //用点表达两个点的位置
        //测地坐标系由三维坐标系导出
        double[] xyz1 = new double[]{Math.cos(lon1) * Math.cos(lat1), Math.cos(lat1) * Math.sin(lon1),
                Math.sin(lat1)
        };
        double[] xyz2 = new double[]{Math.cos(lon2) * Math.cos(lat2), Math.cos(lat2) * Math.sin(lon2),
                Math.sin(lat2)
        };


        //两点间距离，乘以地球直径
        double distance = Math.asin(Math.sqrt((xyz1[0] - xyz2[0]) * (xyz1[0] - xyz2[0])
                + (xyz1[1] - xyz2[1]) * (xyz1[1] - xyz2[1])
                + (xyz1[2] - xyz2[2]) * (xyz1[2] - xyz2[2])) / 2) * 1.27420015798544E07;
        // Each point is a unit vector on the sphere. The straight chord c between them spans a
        // central angle of 2·asin(c/2), so the arc length is asin(c/2) times the diameter. The
        // result is narrowed to float.
        return (float) distance;
    }


    /**
     * onLocated passes longitude before latitude, followed by the city and the non-empty address
     * of the same fix.
     */
    public interface LocationCallback {
        void onLocated(double longitude, double latitude, String city, String address);

        void onError();
    }
}
