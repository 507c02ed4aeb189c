/*
 * Finds the device's current position and address, shows the address, and on confirmation
 * registers it on the server as a sign-in address for the stored user. A fix counts as usable only
 * when both coordinates are non-zero and the address is non-empty; otherwise an unable-to-locate
 * panel is shown and yes() refuses with a toast. On success it refreshes LocationUtls' address
 * list, returns result code 101 and closes. no() closes without setting a result.
 */
package com.brivalio.hdsec.sign;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.utils.HttpUtils;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.hdsec.utils.LocationUtls;
import com.brivalio.hdsec.util.CommonUtils;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 * 准备自动签到的地址
 */

public class StartAutoSignActivity extends BaseActivity {

    /**
     * These stay 0 until a fix arrives. onError never sets them, so yes() then rejects the
     * request.
     */
    private double lon, lat;
    private String address;

    @ViewInject(click = "yes", id = R.id.btn_yes)
    private Button btnYes;
    @ViewInject(click = "no", id = R.id.btn_no)
    private Button btnNo;

    @ViewInject(id = R.id.tv_address)
    private TextView tvAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_auto_sign);
        setTitleText("准备自动考勤");
        showLoading();

        LocationUtls.getInstance().getLocation(new LocationUtls.MyLocationListener() {
            @Override
            public void onLocation(double longitude, double latitude, String city, String addresss) {
                // Values are stored even when unusable. For example, longitude 0 with a valid
                // address shows the panel, and yes() later refuses.
                if (longitude != 0 && latitude != 0 && !CommonUtils.isEmptyOrNull(addresss)) {
                    findViewById(R.id.llyt_unable_location).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.llyt_unable_location).setVisibility(View.VISIBLE);
                }
                lon = longitude;
                lat = latitude;
                address = addresss;
                // String concatenation displays the text "null" when addresss is null.
                tvAddress.setText("" + addresss);
                dismissLoading();
            }

            @Override
            public void onError() {
                findViewById(R.id.llyt_unable_location).setVisibility(View.VISIBLE);
                dismissLoading();
            }
        });
    }


    public void yes(View view) {
        // Repeats the check made in onLocation, because the unusable values were still stored
        // there.
        if (lon == 0 || lat == 0 || CommonUtils.isEmptyOrNull(address)) {
            Toast.makeText(StartAutoSignActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("customerId", LocalStorageUtils.getInstance().get("key_customerid"));
        params.put("userId", LocalStorageUtils.getInstance().get("key_userid"));
        params.put("longitude", String.valueOf(lon));
        params.put("latitude", String.valueOf(lat));
        params.put("address", address);
        // The response is taken as a raw string, and any success callback counts as the address
        // being added.
        new HttpUtils<String>().get("http://server.example:8080/hdsec/mobileuser/addAddress", params, new HttpUtils.HttpGetResultCallback() {
            @Override
            public void onSuccess(String t) {
                dismissLoading();
                Toast.makeText(StartAutoSignActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                LocationUtls.getSignAddressList();
                // Code 101 tells the calling screen that a new address was saved.
                setResult(101);
                finish();
            }

            @Override
            public void onFailure(String errorNo, String strMsg) {
                dismissLoading();
                Toast.makeText(StartAutoSignActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void no(View view) {
        finish();
    }
}
