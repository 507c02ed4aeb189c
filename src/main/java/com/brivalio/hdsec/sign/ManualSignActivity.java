/*
 * Lets the user sign in or out by hand when automatic attendance cannot run. onCreate reads the
 * isStartWork extra, shows the address picker only for going to work, and loads the user's sign
 * addresses into the shared address list that the adapter displays. submit checks that a reason
 * was entered and, for going to work, that an address was picked. It then sends a check-in or
 * check-out GET request. On success it writes the sign status, plus the chosen location or an
 * empty value, to local storage and closes the screen.
 */
package com.brivalio.hdsec.sign;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.SignAddress;
import com.brivalio.hdsec.bean.SignAddressInfo;
import com.brivalio.hdsec.sign.adapter.ManualSignAddressAdapter;
import com.brivalio.hdsec.utils.HttpUtils;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 * 手动考勤 Activity
 */
public class ManualSignActivity extends BaseActivity {

    /**
     * afinal's ViewInject binds this button by id and sends its clicks to submit(View).
     */
    @ViewInject(click = "submit",id = R.id.btn_submit)
    private Button btnSubmit;
    @ViewInject(id = R.id.et_reason)
    private  EditText etReason;
    @ViewInject(id = R.id.tv_reason)
    private  TextView tvReason;

    @ViewInject(id = R.id.lv)
    private ListView lv;

    //是否是上班
    private boolean isStartWork;


    /**可选的签到地址列表 */
    private List<SignAddressInfo.DATA> address = new ArrayList<SignAddressInfo.DATA>();
    /**
     * Wraps the same address list instance, so clearing or adding to that list and then calling
     * notifyDataSetChanged refreshes the rows; getCurSelectPosition is used as an index into that
     * list.
     */
    private  ManualSignAddressAdapter mAdapter;
    //用户本次手动签到地点信息
    private SignAddressInfo.DATA mManualSignAddressDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to true, so an intent without this extra is treated as going to work, which
        // requires picking an address.
        isStartWork = getIntent().getBooleanExtra("isStartWork",true);
        setContentView(R.layout.activity_manual_sign);

        // The address picker is only shown for going to work; the going-off-work request sends no
        // address.
        if(isStartWork){
            findViewById(R.id.tv_select_address_msg).setVisibility(View.VISIBLE);
            findViewById(R.id.lv).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.tv_select_address_msg).setVisibility(View.GONE);
            findViewById(R.id.lv).setVisibility(View.GONE);
        }
        setTitleText("无法自动考勤");

        tvReason.setText("原因：小蜜定位不到您的位置，请检查是否已开启定位或手机网络是否正常");
        // The adapter gets the empty list now; getAddress fills it when the request returns.
        mAdapter = new ManualSignAddressAdapter(address);
        lv.setAdapter(mAdapter);

        // getAddress shows the loading view, and both of its callbacks dismiss it.
        getAddress();
    }

    /**
     * 获取地址列表
     */
    private void getAddress(){
        showLoading();
        AjaxParams params=new AjaxParams();
        // The customer and user ids come from local storage under string keys and identify whose
        // addresses are listed.
        params.put("customerId", LocalStorageUtils.getInstance().get("key_customerid"));
        params.put("userId",LocalStorageUtils.getInstance().get("key_userid"));
        HttpUtils<SignAddress> httpUtils=new HttpUtils<SignAddress>();
        String signListUrl="http://sign-server.example:8080/hdsec/mobileuser/listAddress";
        httpUtils.get(signListUrl, params, new HttpUtils.HttpGetCallback<SignAddress>() {
            @Override
            public void onSuccess(SignAddress ent) {

                // Clearing before addAll stops repeated loads from duplicating rows.
                address.clear();
                address.addAll(ent.data);
                mAdapter.notifyDataSetChanged();

                dismissLoading();
            }

            @Override
            public void onFailure(String errorNo, String strMsg) {
                // On failure the list is left empty, so there is no address to pick while going to
                // work.
                address.clear();
                mAdapter.notifyDataSetChanged();
                dismissLoading();
            }
        },SignAddress.class);

    }


    /**
     * The checks run in order: a non-blank reason first, then a picked address only when going to
     * work; the request is sent only if both pass.
     */
    public void submit(View view){

        if(CommonUtils.isEmptyOrNull(etReason.getText().toString())){
            ToastUtil.getInstance().showToast("请填写手动考勤原因");
        }else if(isStartWork && mAdapter.getCurSelectPosition() == -1){
            ToastUtil.getInstance().showToast("请选择上班签到位置");
        } else {
            showLoading();

            // The endpoint path is appended below according to the direction of the check.
            String goToWorkUrl = "http://sign-server.example:8080/hdsec";

            AjaxParams params = new AjaxParams();

            params.put("customerId", LocalStorageUtils.getInstance().get("key_customerid"));
            params.put("busno", LocalStorageUtils.getInstance().getBusnoId());
            params.put("userId", LocalStorageUtils.getInstance().get("key_userid"));
            params.put("userName", LocalStorageUtils.getInstance().get("key_username"));
            params.put("busiName", LocalStorageUtils.getInstance().getBusName());

            if(isStartWork){
                goToWorkUrl += "/checkIn/checkInForGoToWork";
                // The picked entry is kept in a field so the success callback can stamp and store
                // that same object.
                mManualSignAddressDate = address.get(mAdapter.getCurSelectPosition());
                params.put("goToWorkType", "manul");
                params.put("goToWorkReason", etReason.getText().toString());
                params.put("goToWorkAddress", mManualSignAddressDate.address);
            }else{
                // Going off work uses the goOffWork parameter names and sends only the type and
                // the reason.
                goToWorkUrl += "/checkIn/checkInForGoOffWork";
                params.put("goOffWorkType", "manul");
                params.put("goOffWorkReason", etReason.getText().toString());
            }

            HttpUtils<BaseResult> httpUtils = new HttpUtils<BaseResult>();
            httpUtils.get(goToWorkUrl, params, new HttpUtils.HttpGetCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult ent) {
                    dismissLoading();

                    Toast.makeText(ManualSignActivity.this,"签到成功",Toast.LENGTH_SHORT).show();
                    if(isStartWork){
                        // After going to work succeeds, the status is set to "-1", and the picked
                        // address is given the current time and type "1" before being stored as
                        // Gson JSON. Going off work sets the status to "1" and clears the stored
                        // location.
                        LocalStorageUtils.getInstance().set("key_auto_sign_status","-1");
                        mManualSignAddressDate.time = System.currentTimeMillis();
                        mManualSignAddressDate.type = "1";
                        LocalStorageUtils.getInstance().set("key_go_to_work_location", new Gson().toJson(mManualSignAddressDate));
                    }else {
                        LocalStorageUtils.getInstance().set("key_auto_sign_status","1");
                        LocalStorageUtils.getInstance().set("key_go_to_work_location", "");
                    }

                    // The screen closes only on success; on failure it stays open so the user can
                    // try again.
                    finish();
                }

                @Override
                public void onFailure(String errorNo, String strMsg) {

                    dismissLoading();

                    // For these two error codes the server's own message is shown; any other
                    // failure shows a generic failure text.
                    if ("100033".equals(errorNo) || "100032".equals(errorNo)) {
                        Toast.makeText(ManualSignActivity.this, strMsg, Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(ManualSignActivity.this,"签到失败",Toast.LENGTH_SHORT).show();
                    }
                }
            }, BaseResult.class);
        }
    }
}
