/*
 * Adds a new sign-in location or changes an existing one, depending on the isAdd extra. start asks
 * LocationUtls for a position, and myLocationListener stores the fix in mLon, mLat and mAddress
 * and enables the submit button. submit sends those values as a GET request to the add or update
 * endpoint; on success it reloads the sign-address list and closes. isLocating links the listener
 * to the lifecycle: onStop drops the listener, and onRestart asks again if a request was still
 * pending. finish is overridden so that add mode leaves with a slide animation on every way of
 * closing.
 */
package com.brivalio.hdsec.sign;

import android.graphics.Color;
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
import com.brivalio.hdsec.utils.MyDialog;
import com.brivalio.hdsec.utils.MyLoadingDialog;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class ChangeSignAddressActivity extends BaseActivity {

    /**
     * afinal's ViewInject binds the view by id and wires its click to the method named in click,
     * so start and submit must keep these names and their View parameter.
     */
    @ViewInject(click="start",id = R.id.btn_start)
    private Button btnStart;

    @ViewInject(click="submit",id = R.id.btn_submit)
    private Button btnSubmit;

    private MyLoadingDialog myLoadingDialog;

    @ViewInject(id = R.id.tv_address)
    private TextView tvAddress;

    /**
     * Mode from the isAdd extra, default true: add a new location, or change the one whose id is
     * in mAddressId.
     */
    private boolean isAdd = true;

    /**
     * Last fix from the listener; both stay 0 until a fix arrives, which submit checks in change
     * mode to tell whether a new location was taken here.
     */
    private double mLon = 0;
    private double mLat = 0;
    private String mAddress = "";
    private String mAddressId = "";
    /**
     * True while a location request is outstanding; onRestart uses it to ask again after onStop
     * dropped the listener.
     */
    private boolean isLocating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_sign_address);

        isAdd = getIntent().getBooleanExtra("isAdd", true);
        mAddressId = getIntent().getStringExtra("mAddressId");

        if(isAdd){
            findViewById(R.id.tv_back).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_back).setVisibility(View.GONE);
            setTitleText("新增签到位置");
            tvAddress.setTextColor(Color.LTGRAY);
            tvAddress.setText("请点击右侧定位按钮");
            btnStart.setText("开始定位");
            // In add mode saving stays disabled until onLocation delivers a fix.
            btnSubmit.setEnabled(false);
            btnSubmit.setText("保存");
        }else{
            findViewById(R.id.tv_back).setVisibility(View.GONE);
            findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
            setTitleText("修改签到位置");
            tvAddress.setTextColor(Color.BLACK);
            tvAddress.setText(getIntent().getStringExtra("address"));
            btnStart.setText("重新定位");
            btnSubmit.setEnabled(true);
            btnSubmit.setText("确定");

        }
    }

    public void start(View view)
    {
        if (myLoadingDialog == null)
        {
            myLoadingDialog = new MyLoadingDialog(this);
        }
        myLoadingDialog.show();
        // isLocating is set before the request, so a stop before the answer arrives leads to a new
        // request on restart.
        isLocating = true;
        LocationUtls.getInstance().getLocation(myLocationListener);
    }
    public void submit(View view){
        if(isAdd){
            if (myLoadingDialog != null)
            {
                myLoadingDialog = new MyLoadingDialog(this);
            }
            myLoadingDialog.show();
            // In add mode submit is enabled only by onLocation, so the coordinates and address
            // sent here come from a fix taken on this screen.
            AjaxParams params = new AjaxParams();
            params.put("customerId", LocalStorageUtils.getInstance().get("key_customerid"));
            params.put("userId", LocalStorageUtils.getInstance().get("key_userid"));
            params.put("longitude", String.valueOf(mLon));
            params.put("latitude", String.valueOf(mLat));
            params.put("address", mAddress);
            new HttpUtils<String>().get("http://server.example:8080/hdsec/mobileuser/addAddress", params, new HttpUtils.HttpGetResultCallback() {
                @Override
                public void onSuccess(String t) {
                    if (myLoadingDialog != null && !isFinishing() )
                    {
                        myLoadingDialog.dismiss();
                    }
                    Toast.makeText(ChangeSignAddressActivity.this, "新增成功", Toast.LENGTH_SHORT).show();
                    LocationUtls.getSignAddressList();
                    finish();
                }

                @Override
                public void onFailure(String errorNo, String strMsg) {
                    if (myLoadingDialog != null && !isFinishing())
                    {
                        myLoadingDialog.dismiss();
                    }
                    Toast.makeText(ChangeSignAddressActivity.this, "新增失败", Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            // In change mode a request goes out only when both coordinates are nonzero; otherwise
            // the screen shows the success message, reloads the list and closes without sending
            // anything.
            if (mLat != 0 && mLon != 0)
            {
                if (myLoadingDialog != null)
                {
                    myLoadingDialog = new MyLoadingDialog(this);
                }
                myLoadingDialog.show();

                AjaxParams params = new AjaxParams();
                params.put("id", mAddressId);
                params.put("longitude", String.valueOf(mLon));
                params.put("latitude", String.valueOf(mLat));
                params.put("address", mAddress);
                new HttpUtils<String>().get("http://server.example:8080/hdsec/mobileuser/updateAddress", params, new HttpUtils.HttpGetResultCallback() {
                    @Override
                    public void onSuccess(String t) {
                        if (myLoadingDialog != null && !isFinishing() )
                        {
                            myLoadingDialog.dismiss();
                        }
                        Toast.makeText(ChangeSignAddressActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        LocationUtls.getSignAddressList();
                        finish();
                    }

                    @Override
                    public void onFailure(String errorNo, String strMsg) {
                        if (myLoadingDialog != null && !isFinishing() )
                        {
                            myLoadingDialog.dismiss();
                        }
                        Toast.makeText(ChangeSignAddressActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }else{
                Toast.makeText(ChangeSignAddressActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                LocationUtls.getSignAddressList();
                finish();
            }
        }

    }


    private LocationUtls.MyLocationListener myLocationListener = new LocationUtls.MyLocationListener() {
        @Override
        public void onLocation(double lon, double lat, String city, String address) {
            // isLocating is cleared first so onRestart does not ask again; the stored fix is what
            // submit sends, and submit is enabled in either mode.
            isLocating = false;
            mLon = lon;
            mLat = lat;
            mAddress = address;
            tvAddress.setTextColor(Color.BLACK);
            tvAddress.setText(mAddress);
            btnStart.setText("重新定位");
            btnSubmit.setEnabled(true);
            if (myLoadingDialog != null && !isFinishing() )
            {
                myLoadingDialog.dismiss();
            }
            Toast.makeText(ChangeSignAddressActivity.this,"定位成功",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError() {
            // On failure any earlier fix is kept, and submit stays enabled or disabled as it was.
            isLocating = false;
            if (myLoadingDialog != null && !isFinishing() )
            {
                myLoadingDialog.dismiss();
            }
            new MyDialog(ChangeSignAddressActivity.this).showSimpleDialog("温馨提示", "定位不到您的位置，请检查手机定位是否打开", null);
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // With the listener dropped, a fix that arrives while the screen is stopped is lost, which
        // is why onRestart asks again.
        LocationUtls.getInstance().cleanListener();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (isLocating) {
            LocationUtls.getInstance().getLocation(myLocationListener);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Only add mode uses the slide-down exit, and it applies to every way of closing because
        // all of them go through this finish.
        if(isAdd){
            overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
        }
    }
}
