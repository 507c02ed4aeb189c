/*
 * Runs a meeting sign-in screen built around the ZBarView field. The camera starts in onStart and
 * stops in onStop, and each scanned string arrives in onScanQRCodeSuccess, which parses it as a
 * JSON map. A "type" of "1" marks a meeting code: its meetingId must equal the Intent's "id", two
 * CommonUtils.getDateDifference checks must pass against endTime and one hour before startTime,
 * and the location fix must be in range of the Intent's coordinates before the stored user id is
 * posted. Any other code goes through an admin check, then checkIn posts the code's userId.
 * Failing branches call startSpot to resume scanning.
 */
package com.brivalio.hdsec.sign;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.LocationHelper;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;

import java.util.Calendar;
import java.util.Map;

/**
 * 启动会议签到
 */
public class SaoyiSaoActivity2 extends BaseActivity implements QRCodeView.Delegate {

    /**
     * Used on every path of onScanQRCodeSuccess, mostly through startSpot, to resume scanning
     * after a rejection or a server reply.
     */
    @BindView(R.id.qrcord)
    ZBarView mQRCodeView;

    /**
     * Vibrates for 200 ms. It is called first on every scan, before the content is checked.
     */
    private void vibrateDevice() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_meeting_saoyisao_3);
        TextView resultTopTitle = findViewById(R.id.resultTopTitle);//会议主题
        TextView timeTopTitle = findViewById(R.id.timeTopTitle);//时间
        TextView addressTopTitle = findViewById(R.id.addressTopTitle);
        TextView userListSum = findViewById(R.id.userListSum);//签到人数
        TextView addressDetailed = findViewById(R.id.addressDetailed);//地址简介
        resultTopTitle.setText(getIntent().getStringExtra("resultTopTitle"));
        timeTopTitle.setText(getIntent().getStringExtra("timeTopTitle"));
        addressTopTitle.setText(getIntent().getStringExtra("addressTopTitle"));

        String addressDetailedText = getIntent().getStringExtra("addressDetailed");
        if (getIntent().getBooleanExtra("haveDetail", false)) {
            addressDetailed.setVisibility(View.GONE);
        } else {
            addressDetailed.setText(addressDetailedText);
        }

        userListSum.setText(getIntent().getStringExtra("userListSum"));
        // Routes scan results and camera-open errors from the view to this activity's Delegate
        // methods.
        mQRCodeView.setDelegate(this);
    }

    @Override
    protected void onDestroy() {
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with stopCamera in onStop, so the camera runs only while the activity is visible;
        // startSpot begins recognition.
        mQRCodeView.startCamera();
        mQRCodeView.startSpot();
    }

    @Override
    protected void onStop() {
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {

        vibrateDevice();
        // A null map means the text was not a JSON object of strings; the user is asked to scan a
        // proper code and scanning resumes.
        Map tempMap = (Map) CommonUtils.fromJson(result, new TypeToken<Map<String, String>>() {
        }.getType());

        if (tempMap == null) {
            mQRCodeView.startSpot();
            toast("请扫描正确的二维码");
            return;
        }
        String type = (String) tempMap.get("type");//判断扫描的是员工签收还是会议
        // Only the exact string "1" selects the meeting-code branch. A missing, empty or other
        // type falls through to the employee-code branch at the end.
        if (!CommonUtils.isEmptyOrNull(type) && "1".equals(type)) {
            if (CommonUtils.isEmptyOrNull((String) tempMap.get("meetingId"))) {
                mQRCodeView.startSpot();
                toast("请扫描会议二维码");
                return;
            }
            String id = getIntent().getStringExtra("id");//会议id
            String meetingId = (String) tempMap.get("meetingId");//扫描得到的二维码会议主键

            // The meeting id comes from the Intent's "id" extra, and a code for any other meeting
            // is rejected.
            if (!id.equals(meetingId)) {//判断不是该会议的
                mQRCodeView.startSpot();
                toast("请扫描当前会议的二维码");
                return;
            }

            //1.获取当前时间
            Calendar calendar = Calendar.getInstance();
            // Builds a zero-padded "yyyy-MM-dd HH:mm" string. The MONTH field is 0-based, so a
            // month index of 2 prints "03", and hour 9 with minute 5 prints "09:05".
            String now = calendar.get(Calendar.YEAR) + "-" + ((calendar.get(Calendar.MONTH) + 1 <= 9) ? ("0" + (calendar.get(Calendar.MONTH) + 1)) : (calendar.get(Calendar.MONTH) + 1)) + "-" + ((calendar.get(Calendar.DATE) <= 9) ? ("0" + (calendar.get(Calendar.DATE))) : (calendar.get(Calendar.DATE))) + " " + ((calendar.get(Calendar.HOUR_OF_DAY) <= 9) ? ("0" + (calendar.get(Calendar.HOUR_OF_DAY))) : (calendar.get(Calendar.HOUR_OF_DAY))) + ":" + ((calendar.get(Calendar.MINUTE) <= 9) ? ("0" + (calendar.get(Calendar.MINUTE))) : (calendar.get(Calendar.MINUTE)));

            //2.判断是否是会议结束了后，则提示会议已结束直接不给签


            if (CommonUtils.getDateDifference(getIntent().getStringExtra("endTime"), now, 2) > 0) {
                // Reached when getDateDifference(endTime, now, 2) is positive. The scan is refused
                // and scanning resumes without finishing the activity.
                Toast.makeText(getApplicationContext(), "会议已结束，无法签到", Toast.LENGTH_LONG).show();
                mQRCodeView.startSpot();
                return;
            } else {//允许签到的话，则判断是否在会开始之前1小时之前

                String startTime = getIntent().getStringExtra("startTime");
                // startTime must have numeric fields at fixed offsets 0-4, 5-7, 8-10, 11-13 and
                // 14-16, the same layout as now. Otherwise substring or parseInt throws.
                int startYear = Integer.parseInt(startTime.substring(0, 4));
                int startMonth = Integer.parseInt(startTime.substring(5, 7));
                int startDate = Integer.parseInt(startTime.substring(8, 10));
                int startHour = Integer.parseInt(startTime.substring(11, 13));
                int startMinute = Integer.parseInt(startTime.substring(14, 16));

                // The calendar starts at the current instant and only its date, hour and minute
                // are overwritten; the leftover seconds do not reach the minute-level string built
                // below.
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.set(Calendar.YEAR, startYear);
                startCalendar.set(Calendar.MONTH, startMonth - 1);
                startCalendar.set(Calendar.DATE, startDate);
                startCalendar.set(Calendar.HOUR_OF_DAY, startHour);
                startCalendar.set(Calendar.MINUTE, startMinute);

                // Calendar.add rolls over larger fields, so a start of 00:30 becomes 23:30 on the
                // previous day.
                startCalendar.add(Calendar.MINUTE, -60);//提前该会议的一个小时

                String startBefer = startCalendar.get(Calendar.YEAR) + "-"
                        + ((startCalendar.get(Calendar.MONTH) + 1 <= 9)
                        ? ("0" + (startCalendar.get(Calendar.MONTH) + 1))
                        : (startCalendar.get(Calendar.MONTH) + 1)) + "-"
                        + ((startCalendar.get(Calendar.DATE) <= 9) ? ("0" + (startCalendar.get(Calendar.DATE))) : (startCalendar.get(Calendar.DATE)))
                        + " " + ((startCalendar.get(Calendar.HOUR_OF_DAY) <= 9)
                        ? ("0" + (startCalendar.get(Calendar.HOUR_OF_DAY)))
                        : (startCalendar.get(Calendar.HOUR_OF_DAY))) + ":" + ((startCalendar.get(Calendar.MINUTE) <= 9)
                        ? ("0" + (startCalendar.get(Calendar.MINUTE)))
                        : (startCalendar.get(Calendar.MINUTE)));

                LogUtil.logError(SaoyiSaoActivity2.class, startTime + " \t 开始前的一个小时：" + startBefer);
                // A positive difference between now and one hour before start is treated as too
                // early. The toast and finish() are posted to the UI thread, and startSpot is
                // still called right after.
                if (CommonUtils.getDateDifference(now, startBefer, 2) > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "会议只能提前1小时签到", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                    mQRCodeView.startSpot();
                    return;
                }


                // The loading indicator is dismissed on each location and check-in outcome below.
                showLoading();

                // Missing extras default to 0. GeoPoint takes longitude first and latitude second,
                // here and for the current fix.
                Double latitude = getIntent().getDoubleExtra("latitude", 0);
                Double longitude = getIntent().getDoubleExtra("longitude", 0);
                final LocationHelper.GeoPoint geoPoint_OA = new LocationHelper.GeoPoint(longitude, latitude);

                //签到的时候检测定位在不在预设的范围内，如果在才给签到，不在就不给
                LocationHelper.getInstance().start(new LocationHelper.LocationCallback() {
                    @Override
                    public void onLocated(double lng, double lat, String address, String loge) {
                        // Location updates stop on the first callback, so only one fix is judged
                        // per scan.
                        LocationHelper.getInstance().stop();
                        // An empty loge value is handled the same as a location error.
                        if (CommonUtils.isEmptyOrNull(loge)) {
                            dismissLoading();
                            mQRCodeView.startSpot();
                            toast("定位失败，请确认网络通畅并且手机已开启了允许药店小蜜获得您的位置");
                            return;
                        }
                        boolean isInRange = false;
                        // A fix with a latitude or longitude of exactly 0 is never checked and
                        // leaves isInRange false, which leads to the not-at-venue branch.
                        if (lat != 0 && lng != 0) {
                            LocationHelper.GeoPoint geoPoint_CURRENT = new LocationHelper.GeoPoint(lng, lat);
                            isInRange = LocationHelper.isWithinRange(geoPoint_CURRENT, geoPoint_OA);
                        }

                        if (isInRange) {
                            //3.签到
                            String userId = PrefStore.getInstance().get("key_userid");
                            final net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
                            params.put("checkInMeetingId", (String) tempMap.get("meetingId"));
                            params.put("userId", userId);

                            LogUtil.logError(getClass(), "http://server.example:8080/hdsec//checkIn/checkInForMeeting?checkInMeetingId=" + (String) tempMap.get("meetingId") + "&userId=" + userId);
                            new ApiClient<BaseResult>().postWithCallback("http://server.example:8080/hdsec//checkIn/checkInForMeeting", params, new ApiClient.ResultCallback<BaseResult>() {
                                @Override
                                public void onSuccess(BaseResult result) {
                                    dismissLoading();
                                    String json = new Gson().toJson(result);
                                    LogUtil.logError(getClass(), "onSuccess:" + json);
                                    if (result.result) {
                                        Toast.makeText(getApplicationContext(), "签到成功", Toast.LENGTH_LONG).show();
                                        // On success the app moves to ReleaseMeetingMainActivity
                                        // and scanning is not restarted; on failure scanning
                                        // resumes.
                                        startActivity(new Intent(SaoyiSaoActivity2.this, ReleaseMeetingMainActivity.class));
                                    } else {
                                        Toast.makeText(getApplicationContext(), "签到失败", Toast.LENGTH_LONG).show();
                                        mQRCodeView.startSpot();
                                    }
                                    LocationHelper.getInstance().stop();
                                }

                                @Override
                                public void onError(String errorCode, String errorMsg) {
                                    dismissLoading();
                                    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                                    mQRCodeView.startSpot();
                                    LocationHelper.getInstance().stop();
                                }
                            }, BaseResult.class);

                            return;
                        } else {
                            // Out of range: the activity finishes after the toast, so startSpot
                            // runs only while it is closing.
                            dismissLoading();
                            toast("您现在不在会场，无法签到");
                            finish();
                            mQRCodeView.startSpot();
                            return;
                        }
                    }

                    @Override
                    public void onError() {
                        LocationHelper.getInstance().stop();
                        dismissLoading();
                        mQRCodeView.startSpot();
                        toast("定位失败，请确认网络通畅并且手机已开启了允许药店小蜜获得您的位置");
                    }
                });

            }
        } else {//否则这个二维码是员工的
            // Codes that are not meeting codes may only be processed by an admin; for anyone else
            // they are rejected as the wrong kind of code.
            CommonUtils.checkAdminStatus(new CommonUtils.AdminCheckCallback() {
                @Override
                public void onResult(boolean isAdmin) {
                    if (isAdmin)
                        checkIn(tempMap);
                    else {
                        mQRCodeView.startSpot();
                        toast("请扫描会议二维码");
                    }
                }
            });
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        toast("打开相机出错");
    }

    /**
     * Posts the Intent's meeting id with the userId taken from the scanned map. Every reply,
     * success or error, shows a toast and calls startSpot so the next person can scan. Known error
     * codes get fixed messages; any other code shows the server's errorMsg.
     */
    private void checkIn(Map<String, String> tempMap) {
        String ids = getIntent().getStringExtra("id");
        final net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        params.put("checkInMeetingId", ids);

        params.put("userId", tempMap.get("userId"));

        String userId = tempMap.get("userId");

        LogUtil.logError(SaoyiSaoActivity2.class, "http://server.example:8080/hdsec//checkIn/checkInForMeeting?userId=" + userId + "&checkInMeetingId=" + ids);
        new ApiClient<BaseResult>().postWithCallback("http://server.example:8080/hdsec//checkIn/checkInForMeeting", params, new ApiClient.ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                LogUtil.logError(getClass(), new Gson().toJson(result));
                if (result.result) {
                    Toast.makeText(getApplicationContext(), "扫描成功", Toast.LENGTH_LONG).show();
                    mQRCodeView.startSpot();
                } else {
                    LogUtil.logError(getClass(), new Gson().toJson(result));
                    Toast.makeText(getApplicationContext(), "扫描失败", Toast.LENGTH_LONG).show();
                    mQRCodeView.startSpot();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                LogUtil.logError(getClass(), "扫描失败[ " + errorMsg + " ]");
                // "100065" means the person has already signed in, "100066" means it is too early
                // (more than one hour before start), and "100067" means the meeting has ended.
                // Unlike the first activity, none of these finish the screen.
                if (errorCode.equals("100065")) {
                    Toast.makeText(getApplicationContext(), "该员工已签过到", Toast.LENGTH_LONG).show();
                    mQRCodeView.startSpot();
                } else if (errorCode.equals("100066")) {
                    Toast.makeText(getApplicationContext(), "会议只能提前1小时签到", Toast.LENGTH_LONG).show();
                    mQRCodeView.startSpot();
                } else if (errorCode.equals("100067")) {
                    Toast.makeText(getApplicationContext(), "会议已结束，无法签到", Toast.LENGTH_LONG).show();
                    mQRCodeView.startSpot();
                } else {
                    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                    mQRCodeView.startSpot();
                }
            }
        }, BaseResult.class);
    }
}
