/*
 * Lets an employee set their attendance location the first time. On every resume it asks
 * LocationHelper for a fix and shows either the address or a failure hint; on failure the submit
 * button is hidden. The latitude, longitude and address fields hold the last result and are
 * blanked on any failure, and submitAddress posts them only when all three are non-empty. A
 * successful submit or the skip button writes a log entry, stores key_first_manual_sign as "0",
 * and replaces this screen with StaffSignActivity.
 */
package com.brivalio.hdsec.sign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult2;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.LocationHelper;
import com.brivalio.hdsec.util.PrefStore;

import net.tsz.afinal.http.AjaxParams;

public class StaffStartSignActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_address)
    TextView tvAddress;

    @BindView(R.id.btn_skip)
    Button btnSkip;

    @BindView(R.id.btn_setting)
    Button btnSetting;

    @BindView(R.id.iv_address)
    ImageView ivAddress;

    /**
     * Coordinates as text from the last fix. They are set to an empty string after a failed fix,
     * which makes submitAddress return early.
     */
    private String latitude;
    private String longitude;
    private String address;

    private void locateCurrentAddress() {

        showLoading();

        // Both callback paths dismiss the loading indicator shown just above, so a fix or a
        // failure never leaves it spinning.
        LocationHelper.getInstance().start(new LocationHelper.LocationCallback() {
            @Override
            public void onLocated(double lng, double lat, String cityName, String address) {

                dismissLoading();

                // An empty or null address counts as a failed fix even when coordinates arrived,
                // so a partial location is never stored.
                if (CommonUtils.isEmptyOrNull(address)) {
                    StaffStartSignActivity.this.latitude = "";
                    StaffStartSignActivity.this.longitude = "";
                    StaffStartSignActivity.this.address = "";
                    ivAddress.setImageResource(R.mipmap.icon_no_loc);
                    tvAddress.setTextColor(0xff999999);
                    tvAddress.setText("定位失败，请确认网络通畅并且手机已开启了允许药店小蜜获得您的位置");
                    // With the setting button hidden, skip is the only way forward until a later
                    // fix succeeds.
                    btnSetting.setVisibility(View.GONE);
                    return;
                }

                StaffStartSignActivity.this.latitude = String.valueOf(lat);
                StaffStartSignActivity.this.longitude = String.valueOf(lng);
                StaffStartSignActivity.this.address = address;
                ivAddress.setImageResource(R.mipmap.icon_no_address);
                tvAddress.setTextColor(0xff4d4d4d);
                tvAddress.setText(address);
                // Shown again explicitly because an earlier failed fix in the same screen may have
                // hidden it.
                btnSetting.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {

                dismissLoading();

                StaffStartSignActivity.this.latitude = "";
                StaffStartSignActivity.this.longitude = "";
                StaffStartSignActivity.this.address = "";
                ivAddress.setImageResource(R.mipmap.icon_no_loc);
                tvAddress.setTextColor(0xff999999);
                tvAddress.setText("定位失败，请确认网络通畅并且手机已开启了允许药店小蜜获得您的位置");
                btnSetting.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so the address is refreshed each time the
        // screen returns to the foreground.
        locateCurrentAddress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_staff_start_sign);

        setTitleText("员工考勤");

        // Both buttons are dispatched by view id in onClick below.
        btnSkip.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
    }

    private void submitAddress() {

        // Does nothing, with no toast or loading shown, unless the last fix filled all three
        // values.
        if (CommonUtils.isEmptyOrNull(latitude) || CommonUtils.isEmptyOrNull(longitude) || CommonUtils.isEmptyOrNull(address))
            return;

        showLoading();

        AjaxParams params = new AjaxParams();
        // Customer and user ids are read from PrefStore under fixed keys and sent with the
        // coordinates.
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("address", address);

        ApiClient<BaseResult2> client = new ApiClient<>();
        client.postWithCallback("http://server.example:8080/app//mobileuser/addAddress", params, new ApiClient.ResultCallback<BaseResult2>() {
            @Override
            public void onSuccess(BaseResult2 result) {

                StaffStartSignActivity.this.showToast("设置成功");

                dismissLoading();

                insertLog("签到", "员工考勤-首次设置位置");

                // This is the same preference write as the skip path in onClick, so both ways out
                // leave key_first_manual_sign at "0".
                PrefStore.getInstance().putValue("key_first_manual_sign", "0");
                startActivity(new Intent(getContext(), StaffSignActivity.class));
                // Finishing here removes this screen, so going back from StaffSignActivity does
                // not return to it.
                finish();
            }

            // On failure the screen stays open with the located values kept, so pressing the
            // button again retries the same post.
            @Override
            public void onError(String error, String msg) {
                StaffStartSignActivity.this.showToast("设置失败");
                dismissLoading();
            }
        }, BaseResult2.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_setting:
                submitAddress();
                break;
            case R.id.btn_skip:
                insertLog("签到", "员工考勤-跳过首次设置");
                PrefStore.getInstance().putValue("key_first_manual_sign", "0");
                startActivity(new Intent(this, StaffSignActivity.class));
                finish();
                break;
        }
    }
}
