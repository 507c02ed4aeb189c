package com.brivalio.hdsec.sign;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult2;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.LocationHelper;
import com.brivalio.hdsec.util.PrefStore;

import net.tsz.afinal.http.AjaxParams;

/**
 * 考勤位置设置：把当前定位的地址设为考勤位置（mobileuser/addAddress），成功后回到员工考勤
 */
public class SignAddressManageActivity extends BaseActivity {

    private double longitude;
    private double latitude;
    private String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_staff_start_sign);
        setTitleText("考勤位置");

        findViewById(R.id.btn_skip).setVisibility(View.GONE);
        findViewById(R.id.btn_setting).setOnClickListener(v -> submitAddress());

        showLoading();
        LocationHelper.getInstance().start(new LocationHelper.LocationCallback() {
            @Override
            public void onLocated(double lon, double lat, String city, String addr) {
                dismissLoading();
                longitude = lon;
                latitude = lat;
                address = addr;
                ((TextView) findViewById(R.id.tv_address)).setText(addr);
            }

            @Override
            public void onError() {
                dismissLoading();
                ((TextView) findViewById(R.id.tv_address)).setText("定位失败，请确认网络通畅并且手机已开启了允许药店小蜜获得您的位置");
                findViewById(R.id.btn_setting).setVisibility(View.GONE);
            }
        });
    }

    private void submitAddress() {
        if (CommonUtils.isEmptyOrNull(address)) {
            return;
        }
        showLoading();

        AjaxParams params = new AjaxParams();
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        params.put("address", address);
        new ApiClient<BaseResult2>().postWithCallback("http://server.example:8080/app//mobileuser/addAddress", params, new ApiClient.ResultCallback<BaseResult2>() {
            @Override
            public void onSuccess(BaseResult2 result) {
                dismissLoading();
                toast("设置成功");
                finish();
            }

            @Override
            public void onError(String code, String msg) {
                dismissLoading();
                toast("设置失败");
            }
        }, BaseResult2.class);
    }
}
