/*
 * Shows a login code that the server returns for the stored user and customer. onCreate sets up
 * the screen and calls getData, and the refresh button calls it again. getData posts both ids. On
 * success it writes the returned code into tvCode; on error it shows the error number as a toast.
 * Both paths dismiss the loading indicator.
 */
package com.brivalio.hdsec.me;

import net.tsz.afinal.http.AjaxParams;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.DataMap;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;

public class MeQyhtActivity extends BaseActivity {

    @BindView(R.id.tv_code)
    TextView tvCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_qyht);
        setTitleText("企业后台");


        getData();
    }

    public void getData() {
        showLoading();
        AjaxParams params = new AjaxParams();
        // Both ids are read from PrefStore on every call, so a refresh picks up any change to
        // them.
        String userId = PrefStore.getInstance().get("key_userid");
        String customerId = PrefStore.getInstance().get("key_customerid");

        params.put("userId", userId);
        params.put("customerId", customerId);
        showLoading();
        new ApiClient<DataMap>().postWithCallback("http://server.example:8080/hdsec//mobileuser/getLoginCode", params, new ApiClient.ResultCallback<DataMap>() {
                    @Override
                    public void onSuccess(DataMap data) {
                        dismissLoading();
                        // getClass() here is the anonymous callback's class, so the log entry is
                        // tagged with it rather than with the activity.
                        LogUtil.logError(getClass(), new Gson().toJson(data));
                        tvCode.setText(data.data.get("code"));
                    }

                    @Override
                    public void onError(String url, String errorNo) {
                        dismissLoading();
                        ToastUtil.getInstance().showToast(MeQyhtActivity.this, errorNo);
                        LogUtil.logError(getClass(), url + " errorNo:" + errorNo);
                    }
                }

                , DataMap.class);

    }

    @OnClick(R.id.btn_refresh)
    public void refresh(){
        getData();
    }
}
