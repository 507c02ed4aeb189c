/*
 * Registration screen for a training session. onCreate looks up the views, then getData fetches
 * the training by the source_id extra to load its publicity picture and keep its org_note text.
 * The know link opens RegistrationKnowActivity with that note, which is still null if the fetch
 * has not succeeded. The submit button checks name, phone and ID card in that order. Once all
 * three are filled, it posts them with the stored customer id and the source extras and closes the
 * screen on success.
 */
package com.brivalio.hdsec.train;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.DataMap;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;

/**
 * 报名
 */

public class TrainRegistrationActivity extends BaseActivity implements View.OnClickListener {
    private ImageView publicityImage;
    private String orgNote;
    private EditText phoneEdit, idCardEdit, nameEdit;


    /**
     * 初始化控件
     */
    private void findView() {
        nameEdit = findViewById(R.id.name_edit);
        phoneEdit = findViewById(R.id.phone_edit);
        idCardEdit = findViewById(R.id.idcard_edit);
        // This activity handles both clicks itself, and onClick dispatches them by view id.
        findViewById(R.id.know_tv).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        publicityImage = findViewById(R.id.publicity_image);
    }

    /**
     * 获取培训详情
     */
    public void getData() {
        // When offline, a dialog is shown and no request is sent, so no loading indicator is
        // opened and the picture and orgNote stay unset.
        if (!CommonUtils.isNetworkAvailable(TrainRegistrationActivity.this)) {
            new HdsecDialog(this).showMessageDialog("提示", (CharSequence) "亲，好像掉线了", (HdsecDialog.ResultListener) null);
            return;
        }
        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        params.put("id", getIntent().getStringExtra("source_id"));
        showLoading();
        new ApiClient<DataMap>().postWithCallback("http://server.example:8080/hdsec//message/getTrainingById", params, new ApiClient.ResultCallback<DataMap>() {
                    @Override
                    public void onSuccess(DataMap dataMapBean) {
                        dismissLoading();
                        // A response without data leaves the image view untouched and orgNote
                        // null.
                        if (dataMapBean.data != null) {
                            com.bumptech.glide.Glide.with(TrainRegistrationActivity.this).load(CommonUtils.prependServerUrl(dataMapBean.data.get("publicity_pic"))).dontAnimate().error(R.drawable.default_error).into(publicityImage);
                            orgNote = dataMapBean.data.get("org_note");
                        }
                    }

                    @Override
                    public void onError(String errorNo, String strMsg) {
                        dismissLoading();
                        // Errors are only reported and there is no retry, so the page stays usable
                        // without the picture or note.
                        ToastUtil.getInstance().showToast(TrainRegistrationActivity.this, strMsg);
                        LogUtil.logError(getClass(), errorNo + " errorNo:" + strMsg);
                    }
                }, DataMap.class
        );
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.know_tv: //点击怎么报名
                intent.setClass(this, RegistrationKnowActivity.class);
                intent.putExtra("org_note",orgNote);
                startActivity(intent);
                break;
            case R.id.submit://点击报名
                String userName = nameEdit.getText().toString();
                String mobileNo = phoneEdit.getText().toString();
                String idCard = idCardEdit.getText().toString();
                // isBlank counts null, empty and whitespace-only text as missing, and only the
                // first missing field is reported: with name and phone both empty, only the name
                // prompt appears. The values themselves are sent untrimmed.
                if (org.apache.commons.lang3.StringUtils.isBlank(userName)) {
                    ToastUtil.getInstance().showToast(this, "请填写姓名");
                    // Making the field focusable in touch mode before requestFocus lets it take
                    // focus, and toggleSoftInput then switches the soft keyboard so the user can
                    // type there.
                    nameEdit.setFocusable(true);
                    nameEdit.setFocusableInTouchMode(true);
                    nameEdit.requestFocus();
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else if (org.apache.commons.lang3.StringUtils.isBlank(mobileNo)) {
                    ToastUtil.getInstance().showToast(this, "请填写手机号码");
                    phoneEdit.setFocusable(true);
                    phoneEdit.setFocusableInTouchMode(true);
                    phoneEdit.requestFocus();
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else if (org.apache.commons.lang3.StringUtils.isBlank(idCard)) {
                    ToastUtil.getInstance().showToast(this, "请填写身份证号");
                    idCardEdit.setFocusable(true);
                    idCardEdit.setFocusableInTouchMode(true);
                    idCardEdit.requestFocus();
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
                    // The customer id is read from PrefStore under key_customerid and sent as
                    // returned.
                    String customerId = PrefStore.getInstance().get("key_customerid");
                    params.put("user_name", userName);
                    params.put("customer_id", customerId);
                    params.put("mobile_no", mobileNo);
                    params.put("idcard", idCard);
                    // source_id and source_name are the extras this screen was started with, and
                    // source_id is the same value getData used.
                    params.put("source_id", getIntent().getStringExtra("source_id"));
                    params.put("source_name", getIntent().getStringExtra("source_name"));
                    showLoading();
                    new ApiClient<BaseResult>().postWithCallback("http://server.example:8080/hdsec//message/submitEnroll", params, new ApiClient.ResultCallback<BaseResult>() {
                                @Override
                                public void onSuccess(BaseResult baseResult) {
                                    dismissLoading();
                                    ToastUtil.getInstance().showToast(TrainRegistrationActivity.this, "报名成功请等待客服联系您");
                                    // finish closes the registration screen and returns to
                                    // whatever screen started it.
                                    finish();
                                }

                                @Override
                                public void onError(String errorNo, String strMsg) {
                                    // On failure the screen stays open with the typed values kept,
                                    // so the user can press submit again.
                                    dismissLoading();
                                    ToastUtil.getInstance().showToast(TrainRegistrationActivity.this, strMsg);
                                    LogUtil.logError(getClass(), errorNo + " errorNo:" + strMsg);
                                }
                            }, BaseResult.class
                    );
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        setTitleText("我要报名");
        // findView must run first because the success callback in getData loads the picture into
        // publicityImage.
        findView();
        getData();
    }
}
