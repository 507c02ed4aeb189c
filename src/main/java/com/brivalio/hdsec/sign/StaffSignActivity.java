/*
 * Runs the staff attendance screen: it loads the user's check-in list and configured attendance
 * point, shows the shift list, the work time and the location status, and sends sign-in, sign-out,
 * leave and rest requests. getData runs on every resume and fills signListBean and addressInfo.
 * Location checks, the popup menu, submit and checkIn all read those two fields. A sign tap goes
 * from the adapter listener through checkLocationAndSign to checkIn. When a photo is required, the
 * tap first goes through capture, crop and upload in onActivityResult and uploadPhotoAndSign, and
 * the pending fields carry the tap's arguments across that detour. loadSignData also copies the
 * same server data into App-wide fields, such as the sign-in and sign-out time lists and the
 * reminder counts.
 */
package com.brivalio.hdsec.sign;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.BaseResult2;
import com.brivalio.hdsec.bean.SignAddressInfo;
import com.brivalio.hdsec.bean.SignAlertInfo;
import com.brivalio.hdsec.bean.StaffSignListBean;
import com.brivalio.hdsec.sign.adapter.StaffSignListAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DisplayUtil;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.ImageFileHelper;
import com.brivalio.hdsec.util.LocationHelper;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;

import com.qiniu.android.storage.UploadManager;

import net.tsz.afinal.http.AjaxParams;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;

/**
 * 员工签到
 *
 */
public class StaffSignActivity extends BaseActivity {

    @BindView(R.id.btn_address_setting)
    Button btnAddressSetting;

    @BindView(R.id.tv_address)
    TextView tvAddress;

    @BindView(R.id.tv_address2)
    TextView tvAddress2;

    @BindView(R.id.tv_date)
    TextView tvDate;

    @BindView(R.id.tv_work_hours)
    TextView tvWorkHours;

    @BindView(R.id.tv_cur_address)
    TextView tvCurAddress;

    @BindView(R.id.llyt_remark)
    LinearLayout llytRemark;

    @BindView(R.id.et_remark)
    EditText etRemark;

    @BindView(R.id.lv)
    ListView lv;

    @BindView(R.id.iv_address_type)
    ImageView ivAddressType;

    /**
     * Holds the shift list shown in lv. checkIn reads items from it by the same position the item
     * click listener reports.
     */
    private StaffSignListAdapter adapter;

    /**
     * Latest check-in list from getData. The menu, submit and checkIn read it, and it may still be
     * null before the first load finishes.
     */
    private StaffSignListBean signListBean;

    /**
     * Latest attendance-point result from getData. Location checks compare the device position
     * against its latitude and longitude only when those and cur_address are non-empty.
     */
    private SignAddressInfo addressInfo;

    /**
     * -1 means the remark panel is closed. showRemarkPanel sets it to 0 or 1 when opening and back
     * to -1 when closing.
     */
    private int leaveType = -1; // 0 请假；1 休息

    private PopupWindow menuPopup;

    private String currentClassId;

    /**
     * Written by the popup's dismiss listener so menuOnClick can tell a dismissal caused by
     * tapping the menu button itself.
     */
    private long lastPopupDismissTime;

    private HdsecDialog addressDialog;

    /**
     * Cleared after the unscheduled-shift toast is shown, so later reloads in the same activity
     * don't repeat it.
     */
    private boolean showUnscheduledTip = true;

    /**
     * Refreshed from isRequirePhoto ("1" means true) on each load. When true, each sign goes
     * through capture, crop and upload before checkIn.
     */
    private boolean requirePhoto = false;

    private String photoPath;

    /**
     * Storage key returned by the photo upload. checkIn sends it once and then clears it.
     */
    private String uploadedKey;

    /**
     * pendingPosition, pendingAddress and pendingIsSignIn keep the arguments of a sign that waits
     * for the photo flow, which resumes later in onActivityResult.
     */
    private int pendingPosition;

    private String pendingAddress;

    private boolean pendingIsSignIn;

    // 获取数据
    private void getData() {
        // The loading indicator shown here is hidden by the Observer below, in both its success
        // and error paths.
        showLoading();

        // 重载签到提示信息
        loadSignData();

        tvDate.setText(new SimpleDateFormat("MM-dd EEEE").format(new Date(System.currentTimeMillis())));

        // The same userId and customerId params serve both zipped requests.
        AjaxParams params = new AjaxParams();
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));

        // Each source runs its blocking request inside create on the io scheduler. zip pairs the
        // two results into a boolean array: index 0 says the list is usable, index 1 says an
        // attendance address is configured.
        Observable.zip(
                Observable.create((Observable.OnSubscribe<StaffSignListBean>) emitter -> emitter.onNext(new ApiClient<StaffSignListBean>().postForm("http://api.example:8080/hdsec/checkIn/getUserCheckInList", params, StaffSignListBean.class))),
                Observable.create((Observable.OnSubscribe<SignAddressInfo>) emitter -> emitter.onNext(new ApiClient<SignAddressInfo>().postForm("http://api.example:8080/hdsec/checkIn/getAddress", params, SignAddressInfo.class))),
                (t1, t2) -> {
                    boolean[] result = new boolean[2];

                    signListBean = t1;
                    addressInfo = t2;

                    if (t1 != null && t1.data != null) {
                        requirePhoto = "1".equals(t1.data.isRequirePhoto);

                        result[0] = true;

                        // Reset before the scan. The result is the last class that has a sign-in
                        // time but no sign-out time. beforeDetail is scanned after classesDetails,
                        // so a match there wins. For example, if classesDetails has open class "A"
                        // and beforeDetail has open item "B", the id ends as "B".
                        currentClassId = null;

                        for (int i = 0; i < t1.data.classesDetails.size(); i++) {
                            StaffSignListBean.ClassesDetailsBean item = t1.data.classesDetails.get(i);
                            if (!CommonUtils.isEmptyOrNull(item.goToWorkTime) && CommonUtils.isEmptyOrNull(item.goOffWorkTime)) {
                                currentClassId = item.id;
                            }
                        }

                        for (int i = 0; i < t1.data.beforeDetail.size(); i++) {
                            StaffSignListBean.BeforeDetailBean item = t1.data.beforeDetail.get(i);
                            if (!CommonUtils.isEmptyOrNull(item.goToWorkTimeFmt) && CommonUtils.isEmptyOrNull(item.goOffWorkTimeFmt)) {
                                currentClassId = item.classDetailId;
                            }
                        }
                    } else {
                        result[0] = false;
                    }

                    // An address counts as set only when the response, its data and its address
                    // text are all non-empty.
                    if (t2 == null || t2.data == null || CommonUtils.isEmptyOrNull(t2.data.address)) {
                        result[1] = false;
                    } else {
                        result[1] = true;
                    }

                    return result;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<boolean[]>() {
                    // The sources emit once and never complete, so onNext calls this itself at its
                    // end to hide the loading indicator.
                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        toast(getString(R.string.err_network));
                        dismissLoading();

                        // Even after a failed load, the current-location line is still refreshed.
                        refreshLocation();
                    }

                    @Override
                    public void onNext(boolean[] o) {
                        // A missing or empty list is routed through the same error path: a network
                        // toast, hiding the indicator and a location refresh.
                        if (!o[0]) {
                            onError(new Throwable());
                            return;
                        }

                        // Shown only when the single class has type 5, and at most once per
                        // activity instance because of showUnscheduledTip.
                        if (signListBean.data.classesDetails.size() == 1 && signListBean.data.classesDetails.get(0).type == 5 && showUnscheduledTip) {
                            toast("未安排班次，提醒管理员在小蜜后台设置哦！");
                            showUnscheduledTip = false;
                        }

                        // The adapter receives the open class id found during the zip, along with
                        // the list.
                        adapter.setData(signListBean, currentClassId);

                        // workHours is read as a number of minutes and formatted as two-digit
                        // hours and minutes. For example, "125" gives h=2 and m=5, shown as
                        // "02时05分". A non-integer value gives "00时00分".
                        int workHours = CommonUtils.isInteger(signListBean.data.workHours) ? Integer.parseInt(signListBean.data.workHours) : 0;
                        int h = workHours / 60;
                        int m = workHours % 60;
                        String hs = h >= 10 ? h + "" : "0" + h;
                        String ms = m >= 10 ? m + "" : "0" + m;

                        tvWorkHours.setText(hs + "时" + ms + "分");

                        // Configured address: shows the blue label, the address text, the type
                        // icon and a setting button whose visibility depends on readonly.
                        if (o[1]) {
                            tvAddress.setText("考勤位置：");
                            tvAddress.setTextColor(0xff36b0ea);
                            tvAddress2.setText(addressInfo.data.address);
                            tvAddress2.setVisibility(View.VISIBLE);

                            // The extra tip appears only when the configured address differs from
                            // cur_address.
                            if (addressInfo.data.address.equals(addressInfo.data.cur_address)) {
                                findViewById(R.id.tv_cur_address_tip).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.tv_cur_address_tip).setVisibility(View.VISIBLE);
                            }

                            // The "修改" button appears only when readonly is "0". Otherwise the
                            // address can't be changed from here.
                            if ("0".equals(addressInfo.data.readonly)) {
                                btnAddressSetting.setText("修改");
                                btnAddressSetting.setVisibility(View.VISIBLE);
                            } else {
                                btnAddressSetting.setVisibility(View.GONE);
                            }

                            // Type "0" picks the staff icon, and any other value picks the
                            // customer icon.
                            ivAddressType.setImageResource("0".equals(addressInfo.data.type) ? R.drawable.icon_att_staff : R.drawable.icon_att_customer);
                            ivAddressType.setVisibility(View.VISIBLE);

                        } else {
                            // No address configured: grey label, the address views are hidden, and
                            // the button offers "设置".
                            tvAddress.setText("考勤位置：暂未设置");
                            tvAddress.setTextColor(0xffb3b3b3);
                            tvAddress2.setVisibility(View.GONE);
                            findViewById(R.id.tv_cur_address_tip).setVisibility(View.GONE);

                            btnAddressSetting.setText("设置");
                            btnAddressSetting.setVisibility(View.VISIBLE);

                            ivAddressType.setVisibility(View.GONE);
                        }

                        // 获取当前位置
                        refreshLocation();

                        onCompleted();
                    }
                });
    }

    // 设值事件
    private void setListener() {
        // Each row's sign button reports its list position and whether it is a sign-in or a
        // sign-out. The sign then starts with a location check.
        adapter.setOnItemClickListener((position, isSignIn) -> {
            checkLocationAndSign(position, isSignIn);
        });
    }

    @Optional
    @OnClick(R.id.btn_address_setting)
    public void addressSetting(View view) {
        // When the user returns, onResume runs getData again, so a changed address shows up
        // without more work.
        Intent intent = new Intent(this, SignAddressManageActivity.class);
        startActivity(intent);
    }

    @Override
    public void finish() {
        // Closing while the remark panel is open only closes the panel, because showRemarkPanel
        // with the current leaveType takes its hide branch.
        if (llytRemark.getVisibility() == View.VISIBLE) {
            showRemarkPanel(leaveType);
        } else {
            super.finish();
        }
    }

    @Override
    protected void menuOnClick() {
        super.menuOnClick();

        // The popup is built once and reused. Only the item styling below is refreshed on each
        // open.
        if (menuPopup == null) {
            View popupView = LayoutInflater.from(this).inflate(R.layout.popup_staff_sign, null);

            popupView.findViewById(R.id.llyt_leave).setOnClickListener(v -> {
                // The leave item ignores taps when the day is already marked as leave. The popup
                // then stays open.
                if (signListBean == null || signListBean.data == null || !signListBean.data.isLeave) {
                    menuPopup.dismiss();

                    chooseLeaveOrRest(true);
                }
            });

            popupView.findViewById(R.id.llyt_rest).setOnClickListener(v -> {
                if (signListBean == null || signListBean.data == null || !signListBean.data.isRest) {
                    menuPopup.dismiss();

                    chooseLeaveOrRest(false);
                }
            });

            // The popup is 100 by 80 dp. The background drawable together with outside touch lets
            // a touch outside the popup dismiss it.
            menuPopup = new PopupWindow(popupView, DisplayUtil.dp2px(100.0F), DisplayUtil.dp2px(80.0F));
            menuPopup.setBackgroundDrawable(new BitmapDrawable());
            menuPopup.setOutsideTouchable(true);
            menuPopup.setOnDismissListener(() -> {
                lastPopupDismissTime = System.currentTimeMillis();
            });
        }

        // Greys out the leave item when the day is already leave. It is re-evaluated on every menu
        // tap because signListBean changes on each reload.
        if (signListBean != null && signListBean.data != null && signListBean.data.isLeave) {
            ((ImageView) menuPopup.getContentView().findViewById(R.id.iv_leave)).setImageResource(R.drawable.icon_leave2);
            ((TextView) menuPopup.getContentView().findViewById(R.id.tv_leave)).setTextColor(0xffc2d6ec);
        } else {
            ((ImageView) menuPopup.getContentView().findViewById(R.id.iv_leave)).setImageResource(R.drawable.icon_leave);
            ((TextView) menuPopup.getContentView().findViewById(R.id.tv_leave)).setTextColor(0xffffffff);
        }

        if (signListBean != null && signListBean.data != null && signListBean.data.isRest) {
            ((ImageView) menuPopup.getContentView().findViewById(R.id.iv_rest)).setImageResource(R.drawable.icon_rest2);
            ((TextView) menuPopup.getContentView().findViewById(R.id.tv_rest)).setTextColor(0xffc2d6ec);
        } else {
            ((ImageView) menuPopup.getContentView().findViewById(R.id.iv_rest)).setImageResource(R.drawable.icon_rest);
            ((TextView) menuPopup.getContentView().findViewById(R.id.tv_rest)).setTextColor(0xffffffff);
        }

        // Toggle guard. Tapping the menu button while the popup is open first dismisses it as an
        // outside touch, and then the click arrives within 100 ms. The click then closes the popup
        // instead of reopening it.
        if (menuPopup.isShowing() || System.currentTimeMillis() - lastPopupDismissTime < 100) {
            menuPopup.dismiss();
        } else {
            // Drops the popup 10 dp below the menu area.
            menuPopup.showAsDropDown(findViewById(R.id.layout_menu), 0, DisplayUtil.dp2px(10.0F));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The App-wide skipGestureCheck flag is set for all three image request codes, whatever
        // their result code.
        if (requestCode == ImageFileHelper.captureRequestCode || requestCode == ImageFileHelper.pickRequestCode || requestCode == ImageFileHelper.cropRequestCode) {
            App.getInstance().skipGestureCheck = true;
        }

        if (resultCode == RESULT_OK) {
            // The photo flow chains these steps: capture leads to cropping the temp image, pick
            // leads to cropping the chosen URI, and any other successful request code is taken as
            // the finished crop.
            if (requestCode == ImageFileHelper.captureRequestCode) {
                ImageFileHelper.cropTempImage(this);
            } else if (requestCode == ImageFileHelper.pickRequestCode) {
                ImageFileHelper.cropImage(this, data.getData());
            } else {
                // The cropped image is read from ImageFileHelper.tempFile and compressed in place
                // before upload.
                photoPath = ImageFileHelper.tempFile.getAbsolutePath();
                ImageFileHelper.compressImage(photoPath, this);

                // Uploads the photo and then signs with the pending position, address and
                // direction saved before the capture.
                uploadPhotoAndSign();
            }
        }
    }

    @OnClick({R.id.btn_sign_history, R.id.btn_sign_setting})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sign_history:
                // Records a log entry before opening the history screen.
                insertLog("签到", "员工考勤-历史考勤");

                Intent intent = new Intent(this, SignHistoryActivity.class);
                startActivity(intent);

                break;
            case R.id.btn_sign_setting:
                startActivity(new Intent(this, SignSettingActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_staff_sign);

        showMenuText(" ••• ");
        setTitleText("员工考勤");
        showIssue("016");

        // The adapter and its click listener are set up once here. The data itself loads in
        // onResume.
        adapter = new StaffSignListAdapter();
        lv.setAdapter(adapter);

        setListener();
    }

    @Override
    protected void onResume() {
        // Every resume reloads, including the return from the address, history and settings
        // screens.
        super.onResume();

        // 刷新内容
        getData();
    }

    @OnClick(R.id.btn_refresh_address)
    public void refreshAddress() {
        // Manual location refresh. It uses the attendance point from the last load.
        refreshLocation();
    }

    @OnClick(R.id.btn_submit)
    public void submit() {
        // Without an open leave or rest panel there is nothing to submit.
        if (leaveType == -1) {
            return;
        }

        // The trimmed text is used only for the empty check. The untrimmed text is what gets sent.
        String remark = etRemark.getText().toString().trim();
        if (remark.length() <= 0) {
            toast(leaveType == 0 ? "请输入请假原因和请假时间" : "请输入休息时间");
            return;
        }

        AjaxParams params = new AjaxParams();
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("userName", PrefStore.getInstance().get("key_username"));
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        // os carries the device model and ANDROID_ID, as built by getDeviceSerial.
        params.put("os", getDeviceSerial());
        // leaveType 0 (leave) sends status "1", and leaveType 1 (rest) sends status "2".
        params.put("status", leaveType == 0 ? "1" : "2");
        params.put("remark", etRemark.getText().toString());
        // Sends a null checkInId when no list has loaded yet.
        params.put("checkInId", signListBean == null || signListBean.data == null ? null : signListBean.data.checkInId);
        params.put("busno", PrefStore.getInstance().get("key_user_busno"));
        params.put("busiName", PrefStore.getInstance().get("key_user_busname"));

        new ApiClient<BaseResult2>().postWithCallback("http://api.example:8080/hdsec/checkIn/leaveOrRest", params, new ApiClient.ResultCallback<BaseResult2>() {
            @Override
            public void onSuccess(BaseResult2 resultObj) {
                dismissLoading();

                toast("信息提交已成功");

                etRemark.setText("");

                // Clears the text and then closes the panel: passing the current leaveType takes
                // the hide branch and resets it to -1. getData then reloads, so the menu greys out
                // the chosen item.
                showRemarkPanel(leaveType);

                getData();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                dismissLoading();

                // Error code 100091 shows the server's own message. Other errors show the generic
                // network text.
                if ("100091".equals(errorCode)) {
                    toast(errorMsg);
                } else {
                    toast(getString(R.string.err_network));
                }
            }
        }, BaseResult2.class);
    }

    /**
     * 显示备注输入框
     *
     * @param type 0 请假；1 休息
     */
    private void showRemarkPanel(int type) {
        // Toggles the remark panel. Passing the type that is already open closes it. Passing
        // another type opens the panel, or only switches its hint if it is already visible.
        TranslateAnimation animation;

        if (type == leaveType) {
            leaveType = -1;

            // Slides the panel from its own position down by its full height.
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);

            // The keyboard is hidden before the slide-out starts.
            hideKeyboard(etRemark);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The panel is hidden only when the animation ends, so the slide stays
                    // visible.
                    llytRemark.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        } else {
            leaveType = type;

            switch (leaveType) {
                case 0:
                    etRemark.setHint("请输入请假原因和请假时间...");
                    break;

                case 1:
                    etRemark.setHint("请输入休息日，忘签或其它情况备注");
                    break;
            }

            // When switching between leave and rest while the panel is already showing, only
            // leaveType and the hint change. There is no animation and no keyboard call.
            if (llytRemark.getVisibility() == View.VISIBLE) {
                return;
            }

            // Slides the panel up from one full height below into place.
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The keyboard is requested only after the panel has finished sliding in.
                    showKeyboard(etRemark);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            llytRemark.setVisibility(View.VISIBLE);
        }

        // Both directions last 500 ms.
        animation.setDuration(500);
        llytRemark.startAnimation(animation);
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void refreshLocation() {
        // The loading indicator is hidden in every path of the callback.
        showLoading();

        // Unlike checkLocationAndSign, this path doesn't stop the helper after the fix.
        LocationHelper.getInstance().start(new LocationHelper.LocationCallback() {
            @Override
            public void onLocated(double lon, double lat, String district, String address) {
                if (!CommonUtils.isEmptyOrNull(address)) {
                    // Compares distances only when the attendance point has latitude, longitude
                    // and cur_address. Without them, the raw located address is shown.
                    if (addressInfo != null && addressInfo.data != null && !CommonUtils.isEmptyOrNull(addressInfo.data.latitude) && !CommonUtils.isEmptyOrNull(addressInfo.data.longitude) && !CommonUtils.isEmptyOrNull(addressInfo.data.cur_address)) {
                        boolean isRange = LocationHelper.isWithinRange(new LocationHelper.GeoPoint(lon, lat),
                                new LocationHelper.GeoPoint(Double.parseDouble(addressInfo.data.longitude), Double.parseDouble(addressInfo.data.latitude)));
                        if (isRange) {
                            // Inside the range, the configured address is shown with an in-range
                            // tag. Outside it, the located address is shown with a red
                            // out-of-range tag rendered through Html.fromHtml.
                            tvCurAddress.setText(addressInfo.data.address + "（考勤范围内）");
                        } else {
                            tvCurAddress.setText(Html.fromHtml(address + "<font color='#ef6458'>（考勤范围外）</font>"));
                        }
                    } else {
                        tvCurAddress.setText(address);
                    }
                } else {
                    // A fix with an empty address is treated as a failure: only a toast is shown.
                    ToastUtil.getInstance().showToast(StaffSignActivity.this, "获取位置失败");
                }

                dismissLoading();
            }

            @Override
            public void onError() {
                new HdsecDialog(StaffSignActivity.this)
                        .showMessageDialog("提示", (CharSequence) "定位失败，请确认网络通畅并且手机已开启了允许药店小蜜获得您的位置", (HdsecDialog.ResultListener) null);

                dismissLoading();
            }
        });
    }

    private String getDeviceSerial() {
        String deviceId;

        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // The result has the form "MODEL-ANDROID_ID".
        deviceId = Build.MODEL + "-" + deviceId;

        return deviceId;
    }

    /**
     * 载入签到数据
     */
    private void loadSignData() {
        // One params object is shared by all four requests below. remindType is added to it before
        // the two reminder requests.
        AjaxParams params = new AjaxParams();
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));

        // Copies the attendance point into App fields. Latitude and longitude go through
        // parseDoubleSafe rather than Double.parseDouble.
        new ApiClient<SignAddressInfo>().postWithCallback("http://api.example:8080/hdsec/checkIn/getAddress", params, new ApiClient.ResultCallback<SignAddressInfo>() {
            @Override
            public void onSuccess(SignAddressInfo resultObj) {
                if (resultObj != null && resultObj.data != null) {
                    App.getInstance().signLatitude = CommonUtils.parseDoubleSafe(resultObj.data.latitude);
                    App.getInstance().signLongitude = CommonUtils.parseDoubleSafe(resultObj.data.longitude);
                    App.getInstance().signAddress = resultObj.data.address;
                }
            }

            // A failure here leaves the App fields from the previous load unchanged.
            @Override
            public void onError(String errorCode, String errorMsg) {

            }
        }, SignAddressInfo.class);

        new ApiClient<StaffSignListBean>().postWithCallback("http://api.example:8080/hdsec/checkIn/getUserCheckInList", params, new ApiClient.ResultCallback<StaffSignListBean>() {
            @Override
            public void onSuccess(StaffSignListBean resultObj) {
                // getClassDetail reads from this App copy, so it must be stored before the loop
                // below.
                App.getInstance().staffSignList = resultObj;

                // Both time lists are rebuilt from scratch on each load.
                App.getInstance().signInTimes.clear();
                App.getInstance().signOutTimes.clear();

                // Walks the combined index: beforeDetail positions come first, then
                // classesDetails, both mapped through getClassDetail.
                for (int i = 0; i < App.getInstance().staffSignList.data.beforeDetail.size() + App.getInstance().staffSignList.data.classesDetails.size(); i++) {
                    StaffSignListBean.ClassesDetailsBean item = getClassDetail(i);

                    // For a class not yet signed in, adds today's date at its signInTime. For
                    // example, "08:30" gives today at 08:30, with seconds and milliseconds left
                    // from the current time.
                    if (CommonUtils.isEmptyOrNull(item.goToWorkTime)) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        int h = Integer.parseInt(item.signInTime.split(":")[0]);
                        int m = Integer.parseInt(item.signInTime.split(":")[1]);
                        calendar.set(Calendar.HOUR_OF_DAY, h);
                        calendar.set(Calendar.MINUTE, m);

                        Long time = calendar.getTimeInMillis();
                        App.getInstance().signInTimes.add(time);
                    }

                    // For a class not yet signed out, adds its signOutTime. Items from
                    // beforeDetail are moved one day ahead before the hour and minute are set.
                    if (CommonUtils.isEmptyOrNull(item.goOffWorkTime)) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        int h = Integer.parseInt(item.signOutTime.split(":")[0]);
                        int m = Integer.parseInt(item.signOutTime.split(":")[1]);

                        if (item.isBefore) {
                            calendar.add(Calendar.DAY_OF_MONTH, 1);
                        }

                        calendar.set(Calendar.HOUR_OF_DAY, h);
                        calendar.set(Calendar.MINUTE, m);

                        Long time = calendar.getTimeInMillis();
                        App.getInstance().signOutTimes.add(time);
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {

            }
        }, StaffSignListBean.class);

        // 读取签到提醒时间
        params.put("remindType", "1");
        // Fetches the sign-in reminder setting (remindType "1") into remindTimesTypeOne. An error
        // resets it to 0.
        new ApiClient<SignAlertInfo>().postWithCallback("http://api.example:8080/hdsec/checkIn/getRemind", params, new ApiClient.ResultCallback<SignAlertInfo>() {
            @Override
            public void onSuccess(SignAlertInfo resultObj) {
                if (resultObj != null && resultObj.data != null) {
                    App.getInstance().remindTimesTypeOne = resultObj.data.remindTimes;
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                App.getInstance().remindTimesTypeOne = 0;
            }
        }, SignAlertInfo.class);

        // 读取签退提醒时间
        params.put("remindType", "2");
        // Same request with remindType "2", for the sign-out reminder, stored in
        // remindTimesTypeTwo. An error resets it to 0.
        new ApiClient<SignAlertInfo>().postWithCallback("http://api.example:8080/hdsec/checkIn/getRemind", params, new ApiClient.ResultCallback<SignAlertInfo>() {
            @Override
            public void onSuccess(SignAlertInfo resultObj) {
                if (resultObj != null && resultObj.data != null) {
                    App.getInstance().remindTimesTypeTwo = resultObj.data.remindTimes;
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                App.getInstance().remindTimesTypeTwo = 0;
            }
        }, SignAlertInfo.class);
    }

    private void uploadPhotoAndSign() {
        // On failure the indicator is hidden below. On success it stays up until checkIn's
        // callback hides it.
        showLoading();

        Observable.create((Observable.OnSubscribe<String>) emitter -> {
            AjaxParams params = new AjaxParams();
            params.put("cType", "text/html;charset=UTF-8");

            // The upload token is fetched with a blocking call, which runs on the io scheduler set
            // below.
            String uptoken = new ApiClient<>().postRaw("http://api.example:8080/hdsec/qiniu/uptoken", params);

            UploadManager uploadManager = new UploadManager();
            // A null key lets the storage service choose the key. It is read back from the
            // response.
            uploadManager.put(photoPath, null, uptoken, (key, info, response) -> {
                if (info != null && response != null) {
                    try {
                        LogUtil.logInfo(getClass(), "\nkey:" + response.getString("key") + "\ninfo:" + info + "\nresponse:" + response);

                        // Only a successful upload stores the key and emits it. Every failure
                        // branch, including an unreadable response, ends in the same onError
                        // alert.
                        if (info.isOK()) {
                            uploadedKey = response.getString("key");

                            emitter.onNext(uploadedKey);
                            emitter.onCompleted();
                        } else {
                            emitter.onError(new Throwable(""));
                        }
                    } catch (JSONException e) {
                        emitter.onError(new Throwable(""));
                    }
                } else {
                    emitter.onError(new Throwable(""));
                }
            }, null);

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    // Nothing to do here: checkIn owns hiding the indicator.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();

                        alert("提交失败，请重试");
                    }

                    @Override
                    public void onNext(String s) {
                        // Signs with the arguments saved in the pending fields before the photo
                        // capture.
                        checkIn(pendingPosition, pendingAddress, pendingIsSignIn);
                    }
                });
    }

    private void showKeyboard(final View view) {
        // Runs 100 ms later on the view's queue, and makes the view focusable before requesting
        // focus and forcing the soft keyboard.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                view.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }

    private void chooseLeaveOrRest(boolean isLeave) {
        // Type 0 is leave and 1 is rest. The method returns without action when the day is already
        // marked with that choice. Otherwise it toggles the panel, so picking the same item twice
        // closes the panel.
        int type = 0;
        if (isLeave) {
            if (signListBean != null && signListBean.data != null && signListBean.data.isLeave) {
                return;
            }

            type = 0;
        } else {
            if (signListBean != null && signListBean.data != null && signListBean.data.isRest) {
                return;
            }

            type = 1;
        }

        showRemarkPanel(type);
    }

    private void checkLocationAndSign(final int position, final boolean isSignIn) {
        // The indicator stays up through the photo or check-in path. It is hidden on location
        // failure, on cancel, or by the later upload or checkIn callbacks.
        showLoading();

        LocationHelper.getInstance().start(new LocationHelper.LocationCallback() {
            @Override
            public void onLocated(double lon, double lat, String district, final String address) {
                // Stops the helper after the first fix, so one tap produces at most one sign.
                LocationHelper.getInstance().stop();

                if (!CommonUtils.isEmptyOrNull(address)) {
                    // Stays false when no attendance point is configured. That case then skips the
                    // dialog and signs with the located address.
                    boolean isRange = false;
                    if (addressInfo != null && addressInfo.data != null && !CommonUtils.isEmptyOrNull(addressInfo.data.latitude) && !CommonUtils.isEmptyOrNull(addressInfo.data.longitude) && !CommonUtils.isEmptyOrNull(addressInfo.data.cur_address)) {
                        isRange = LocationHelper.isWithinRange(new LocationHelper.GeoPoint(lon, lat),
                                new LocationHelper.GeoPoint(Double.parseDouble(addressInfo.data.longitude), Double.parseDouble(addressInfo.data.latitude)));
                    }

                    // Out of range of a configured point: asks for confirmation. The right button
                    // signs anyway with the located address.
                    if (addressInfo != null && addressInfo.data != null && !CommonUtils.isEmptyOrNull(addressInfo.data.latitude) && !CommonUtils.isEmptyOrNull(addressInfo.data.longitude) && !CommonUtils.isEmptyOrNull(addressInfo.data.cur_address) && !isRange) {
                        final String finalAddress = address;

                        String islandString = isSignIn ? "仍然签到" : "仍然签退";
                        new HdsecDialog(StaffSignActivity.this).showDialogWithButtons("提示", "您当前不在考勤位置范围内",
                                "取消", islandString,
                                new HdsecDialog.ResultListener() {
                                    @Override
                                    public void onClick(boolean isLeftButton) {
                                        if (!isLeftButton) {

                                            // With photos required, the sign is deferred: its
                                            // arguments are saved and the camera flow continues in
                                            // onActivityResult.
                                            if (requirePhoto) {
                                                pendingPosition = position;
                                                pendingAddress = finalAddress;
                                                pendingIsSignIn = isSignIn;

                                                ImageFileHelper.captureImage(StaffSignActivity.this);
                                            } else {
                                                if (addressDialog == null) {
                                                    addressDialog = new HdsecDialog(StaffSignActivity.this);
                                                }

                                                checkIn(position, finalAddress, isSignIn);
                                            }

                                        } else {
                                            // The left button cancels the sign and only hides the
                                            // indicator.
                                            dismissLoading();
                                        }
                                    }
                                });
                    } else {
                        // Inside the range, the configured cur_address is sent as the sign
                        // address. Without a configured point, the located address is sent.
                        String address2 = isRange ? addressInfo.data.cur_address : address;

                        if (requirePhoto) {
                            pendingPosition = position;
                            pendingAddress = address2;
                            pendingIsSignIn = isSignIn;

                            ImageFileHelper.captureImage(StaffSignActivity.this);
                        } else {
                            checkIn(position, address2, isSignIn);
                        }
                    }
                } else {
                    // An empty located address aborts the sign with a toast.
                    ToastUtil.getInstance().showToast(StaffSignActivity.this, "获取位置失败");

                    dismissLoading();
                }
            }

            @Override
            public void onError() {
                dismissLoading();

                new HdsecDialog(StaffSignActivity.this)
                        .showMessageDialog("提示", (CharSequence) "定位失败，请确认网络通畅并且手机已开启了允许药店小蜜获得您的位置", (HdsecDialog.ResultListener) null);
            }
        });
    }

    /**
     * Maps a combined index over App.staffSignList to one bean: beforeDetail entries come first,
     * then classesDetails. For example, with 2 beforeDetail entries, position 1 gives a copy of
     * beforeDetail[1], and position 3 gives classesDetails[1] with position 1.
     */
    public StaffSignListBean.ClassesDetailsBean getClassDetail(int position) {
        StaffSignListBean.ClassesDetailsBean classesDetail;

        if (position <= App.getInstance().staffSignList.data.beforeDetail.size() - 1) {
            StaffSignListBean.BeforeDetailBean pre_item = App.getInstance().staffSignList.data.beforeDetail.get(position);

            // beforeDetail entries are copied into a new bean. Their formatted times fill
            // goToWorkTime and goOffWorkTime, and isBefore is set to true.
            classesDetail = new StaffSignListBean.ClassesDetailsBean();
            classesDetail.id = pre_item.classDetailId;
            classesDetail.signInTime = pre_item.signInTime;
            classesDetail.signOutTime = pre_item.signOutTime;
            classesDetail.type = pre_item.type;
            classesDetail.goToWorkAddress = pre_item.goToWorkAddress;
            classesDetail.goOffWorkAddress = pre_item.goOffWorkAddress;
            classesDetail.goToWorkTime = pre_item.goToWorkTimeFmt;
            classesDetail.goOffWorkTime = pre_item.goOffWorkTimeFmt;
            classesDetail.checkInDetailId = pre_item.checkInDetailId;
            classesDetail.isBefore = true;
            classesDetail.position = position;
        } else {
            // classesDetails entries are returned as the same objects, with isBefore and a
            // position relative to classesDetails written onto them.
            classesDetail = App.getInstance().staffSignList.data.classesDetails.get(position - App.getInstance().staffSignList.data.beforeDetail.size());
            classesDetail.isBefore = false;
            classesDetail.position = position - App.getInstance().staffSignList.data.beforeDetail.size();
        }

        return classesDetail;
    }

    /**
     * Sends one sign-in or sign-out for the adapter row at position. It needs signListBean.data to
     * be loaded, because checkInId and allowDelayTime are read from it.
     */
    private void checkIn(int position, String address, final boolean isSignIn) {
        AjaxParams params = new AjaxParams();
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("userName", PrefStore.getInstance().get("key_username"));
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));

        params.put("os", getDeviceSerial());

        StaffSignListBean.ClassesDetailsBean item = (StaffSignListBean.ClassesDetailsBean) adapter.getItem(position);
        params.put("classDetailId", item.id);
        params.put("checkInDetailId", item.checkInDetailId);
        params.put("signInTime", item.signInTime);
        params.put("signOutTime", item.signOutTime);
        params.put("goToWorkAddress", address);
        params.put("checkInId", signListBean.data.checkInId);
        params.put("classDetailType", String.valueOf(item.type));
        params.put("busno", PrefStore.getInstance().get("key_user_busno"));
        params.put("busiName", PrefStore.getInstance().get("key_user_busname"));
        params.put("allowDelayTime", String.valueOf(signListBean.data.allowDelayTime));

        // The uploaded photo key is attached to this one request and then cleared, so a later sign
        // without a photo doesn't resend it.
        if (!CommonUtils.isEmptyOrNull(uploadedKey)) {
            params.put("uploadPhotoUrl", uploadedKey);
            uploadedKey = null;
        }

        new ApiClient<BaseResult>().postWithCallback("http://api.example:8080/hdsec/checkIn/checkInForGoToWorkOrOffWork", params, new ApiClient.ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult resultObj) {
                dismissLoading();

                toast(isSignIn ? "签到成功" : "签退成功");

                // After a successful sign, the list reloads to show the new times.
                getData();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                dismissLoading();

                // Error codes 100089 and 100090 show the server's own message. Others show a
                // generic retry text for sign-in or sign-out.
                if ("100089".equals(errorCode) || "100090".equals(errorCode)) {
                    toast(errorMsg);
                } else {
                    toast((isSignIn ? "签到失败" : "签退失败") + "，请重试");
                }
            }
        }, BaseResult.class);
    }
}
