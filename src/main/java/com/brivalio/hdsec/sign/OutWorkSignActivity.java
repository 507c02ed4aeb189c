/*
 * Runs a field check-in and check-out form that collects a work description, photos, the device
 * location and, in one mode, a visibility scope with chosen contacts, then posts it to the server.
 * onCreate reads an optional earlier record id, and getData asks the server which mode applies
 * before init builds the view, restores any draft and starts locating. A submit goes through
 * menuOnClick, then uploadPhotos and uploadPhotoWithToken one photo at a time, then submitRecord,
 * whose reply reaches the handler. The submitting flag blocks repeat taps. The overridden finish
 * offers to keep unsent check-in work as a JSON draft in preferences, which init reads back on the
 * next visit.
 */
package com.brivalio.hdsec.sign;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.base.adapter.AddPhotoAdapter;
import com.brivalio.hdsec.bean.BaseResult2;
import com.brivalio.hdsec.bean.OutWorkJiLinBean;
import com.brivalio.hdsec.bean.OutWorkSignRecordDraft;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.inform.InformSelectActivity;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.ImageFileHelper;
import com.brivalio.hdsec.util.LocationHelper;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.qiniu.android.storage.UploadManager;

import org.json.JSONException;

/**
 * Implements AddPhotoAdapter.AddPhotoListener so the photo grid can call addPhoto and removePhoto
 * on this screen.
 */
public class OutWorkSignActivity extends BaseActivity implements AddPhotoAdapter.AddPhotoListener {


    @BindView(R.id.text)
    EditText text;
    @BindView(R.id.gv)
    GridView gv;
    @BindView(R.id.tv_address)
    TextView tvAddress;

    @BindView(R.id.llyt_check)
    LinearLayout llytCheck;
    @BindView(R.id.rb_public)
    RadioButton rbPublic;
    @BindView(R.id.rb_some)
    RadioButton rbSome;
    @BindView(R.id.rb_private)
    RadioButton rbPrivate;

    // 文件的存放路径
    private List<String> photoPaths = new ArrayList<>();
    /**
     * Built in init over the same photoPaths list, so every add or remove on that list must be
     * followed by notifyDataSetChanged for the grid to match; it is null until init has run.
     */
    private AddPhotoAdapter photoAdapter;

    // 已经选择的人员
    private List<User> selectedUsers = new ArrayList<>();

    // 经度
    private String longitude;
    // 纬度
    private String latitude;
    // 地址
    private String address = "";

    // 上一次签到的id，也就是签退的依据，如果签到则没有该id
    private String parentId;

    // 拍照dialog
    private AlertDialog photoSourceDialog = null;

    // 签到模式：0=可设置公开范围及人员；1=只能拍照、写内容
    private int signMode = 1;

    /**
     * Handles only message 13, which submitRecord's success callback posts with the server result.
     * Every branch clears the spinner and the submitting flag, and a null result is shown as a
     * failure just like result == false.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 13:    // 提交
                    dismissLoading();
                    if (msg.obj != null) {
                        BaseResult2 bean = (BaseResult2) msg.obj;
                        if (bean.result) {
                            // 保存选中的用户，下次默认选中这些用户
                            if (signMode == 0) {
                                PrefStore.getInstance().setOutWorkContacts(selectedUsers);
                                String selectModeStr = "";
                                if (rbPublic.isChecked()) {
                                    selectModeStr = "0";
                                } else if (rbSome.isChecked()) {
                                    selectModeStr = "1";
                                } else {
                                    selectModeStr = "2";
                                }
                                PrefStore.getInstance().putUserValue("key_out_work_select_mode", selectModeStr);
                            }
                            submitting = false;
                            new HdsecDialog(OutWorkSignActivity.this).showMessageDialog("提示", "记录成功", new HdsecDialog.ResultListener() {
                                @Override
                                public void onClick(boolean confirmed) {
                                    // Setting recordSaved and clearing the draft before finish
                                    // makes the overridden finish skip the save-draft prompt and
                                    // close directly.
                                    recordSaved = true;
                                    // 签到成功后删除草稿
                                    PrefStore.getInstance().putValue("key_out_work_sign_record", "");
                                    finish();
                                }
                            });

                        } else {
                            submitting = false;
                            new HdsecDialog(OutWorkSignActivity.this).showMessageDialog("提示", "记录失败", new HdsecDialog.ResultListener() {
                                @Override
                                public void onClick(boolean confirmed) {

                                }
                            });
                        }
                    } else {
                        submitting = false;
                        new HdsecDialog(OutWorkSignActivity.this).showMessageDialog("提示", "记录失败", new HdsecDialog.ResultListener() {
                            @Override
                            public void onClick(boolean confirmed) {

                            }
                        });
                    }
                    break;
            }
        }
    };

    // 记录是否正在提交中
    private boolean submitting = false;
    // 是否已处理完草稿，可以直接关闭界面
    private boolean recordSaved = false;

    /**
     * 获取当前签到的模式
     */
    private void getData() {
        // init is called from both callbacks, so view setup always waits for the mode. For
        // example, isJiLin "1" gives mode 0; any other value, a null bean or a request error gives
        // mode 1, which hides the scope section.
        showLoading();
        new ApiClient<OutWorkJiLinBean>().postWithCallback("http://server.example:8080/hdsec/checkIn/isJiLin",
                new net.tsz.afinal.http.AjaxParams("customerId", PrefStore.getInstance().get("key_customerid")),
                new ApiClient.ResultCallback<OutWorkJiLinBean>() {
                    @Override
                    public void onSuccess(OutWorkJiLinBean bean) {
                        dismissLoading();
                        if (bean != null && bean.data != null && "1".equals(bean.data.isJiLin)) {
                            signMode = 0;
                        } else {
                            signMode = 1;
                        }
                        init();
                    }

                    @Override
                    public void onError(String errorInfo, String errorCode) {
                        dismissLoading();
                        signMode = 1;
                        init();
                    }
                },
                OutWorkJiLinBean.class);
    }

    /**
     * 初始化拍照dialog
     */
    private void initPhotoDialog() {
        // The only entry launches the camera through ImageFileHelper; its result comes back to
        // onActivityResult under captureRequestCode.
        final CharSequence[] items = {"拍照"};
        photoSourceDialog = new AlertDialog.Builder(this).setTitle("选择图片来源")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 拍照
                        ImageFileHelper.captureImage(OutWorkSignActivity.this);
                    }
                }).create();
        photoSourceDialog.setCancelable(true);
        photoSourceDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 提交记录
     */
    private void submitRecord() {
        // Called either directly when there are no photos or after the last photo upload, so
        // uploadedKeys already holds exactly the keys of this attempt when the params are built.
        showLoading();

        // The value stored under key_userid is sent as the userId param, while the customerId
        // param below reads key_customerid.
        String customerId = PrefStore.getInstance().get("key_userid");
        String selectPeople = "";
        // 如果是公开人员，需要填充人员
        List<String> users = new ArrayList<>();
        // isPublic is "1" only for the public option; both the some-people and private options
        // send "0", and only the some-people option fills the id list.
        if (signMode == 0) {
            if (rbPublic.isChecked()) {
                selectPeople = "1";
            } else {
                selectPeople = "0";
            }
            if (rbSome.isChecked()) { // 选择人员了
                for (int i = 0; i < selectedUsers.size(); i++) {
                    users.add(selectedUsers.get(i).getUserId());
                }
            }
        }
        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        params.put("userId", customerId);
        params.put("txtDesc", text.getText().toString());
        params.put("userName", PrefStore.getInstance().get("key_username"));
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("address", address);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        if (signMode == 0) {
            params.put("isPublic", selectPeople);
            // The id list is flattened by stripping brackets and spaces from List.toString: [u1,
            // u2] becomes "[u1, u2]" and then "u1,u2", and an empty list becomes an empty string.
            params.put("userIds", users.toString().replace("[", "").replace("]", "").replace(" ", ""));
        } else {
            // In mode 1 the record is always sent as public with no userIds param.
            params.put("isPublic", "1");
        }

        if (!CommonUtils.isEmptyOrNull(parentId)) {
            // Present only on check-out, where it links this record to the check-in it closes.
            params.put("parentId", parentId);  //签到记录id（签退时填写签到记录的id，签到时填空）
        }

        if (uploadedKeys.size() > 0) {
            // Joined the same way as userIds, e.g. keys [k1, k2] become "k1,k2"; the param is left
            // out entirely when no photo was uploaded.
            params.put("outsidePicUrls", uploadedKeys.toString().replace("[", "").replace("]", "").replace(" ", ""));
        }

        // Success is forwarded to the handler as message 13, which does the result handling; the
        // error path resets the flag and shows the failure dialog itself.
        new ApiClient<BaseResult2>().postWithCallback("http://server.example:8080/hdsec/checkIn/addCheckInOutside", params, new ApiClient.ResultCallback<BaseResult2>() {
            @Override
            public void onSuccess(BaseResult2 bean) {
                Message msg = handler.obtainMessage();
                msg.what = 13;
                msg.obj = bean;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(String errorInfo, String errorCode) {
                submitting = false;
                new HdsecDialog(OutWorkSignActivity.this).showMessageDialog("提示", "记录失败", null);
                dismissLoading();
            }
        }, BaseResult2.class);
    }


    @Override
    public void finish() {
        // The draft prompt applies only to check-in (no parentId), and only when nothing was saved
        // yet and there is text or at least one photo. Returning early keeps the screen open while
        // the dialog shows; both buttons set recordSaved and call finish again, so the second pass
        // reaches super.finish.
        if (CommonUtils.isEmptyOrNull(parentId)) {
            // 签到时才有草稿的功能
            if (!recordSaved && (!CommonUtils.isEmptyOrNull(text.getText().toString()) || photoPaths.size() > 0)) {
                new HdsecDialog(OutWorkSignActivity.this).showDialogWithButtons("提示", "是否保存草稿", "保存", "不保存", new HdsecDialog.ResultListener() {
                    @Override
                    public void onClick(boolean confirmed) {
                        if (confirmed) {
                            // The draft keeps the text, the scope code and, only for the
                            // some-people option, the selected users, plus a copy of the photo
                            // paths.
                            OutWorkSignRecordDraft draftRecord = new OutWorkSignRecordDraft();
                            draftRecord.desc = text.getText().toString();
                            if (signMode == 0) {
                                String selectModeStr = "";
                                if (rbPublic.isChecked()) {
                                    selectModeStr = "0";
                                } else if (rbSome.isChecked()) {
                                    selectModeStr = "1";
                                } else {
                                    selectModeStr = "2";
                                }
                                draftRecord.selectMode = selectModeStr;
                                if (rbSome.isChecked()) {
                                    draftRecord.mUsers = selectedUsers;
                                } else {
                                    draftRecord.mUsers = null;
                                }
                            }
                            draftRecord.photos = new ArrayList<>();
                            draftRecord.photos.addAll(photoPaths);
                            // The customer id is stored so that init restores the draft only for
                            // the same customer.
                            draftRecord.customId = PrefStore.getInstance().get("key_customerid");
                            String json = new Gson().toJson(draftRecord);
                            LogUtil.logInfo(getClass(), "json:" + json);
                            PrefStore.getInstance().putValue("key_out_work_sign_record", json);
                        } else {
                            // Declining clears any older draft so it is not offered again.
                            PrefStore.getInstance().putValue("key_out_work_sign_record", "");
                        }
                        recordSaved = true;
                        finish();
                    }
                });
                return;
            }
        }
        super.finish();
    }

    /**
     * 显示选择图片来源的dialog
     */
    public void showPhotoDialog() {
        String customerId = PrefStore.getInstance().get("key_customerid");
        String userId = PrefStore.getInstance().get("key_userid");
        // The dialog is created in init, so a tap before init has run does nothing.
        if (photoSourceDialog != null) {
            photoSourceDialog.show();
        }
    }

    /**
     * 提交按钮
     */
    @Override
    protected void menuOnClick() {
        // Checks run in order: a submit already in flight, the some-people option with nobody
        // chosen, an empty description, then a missing location; any of them stops the submit
        // before the flag is set.
        super.menuOnClick();
        if (submitting) {
            return;
        }
        if (signMode == 0) {
            if (rbSome.isChecked() && selectedUsers.size() <= 0) {
                toast("请选择公开人员");
                return;
            }
        }
        if (CommonUtils.isEmptyOrNull(text.getText().toString())) {
            ToastUtil.getInstance().showToast(this, "工作内容描述不能为空");
            submitting = false;
            return;
        }
        if (CommonUtils.isEmptyOrNull(longitude) || CommonUtils.isEmptyOrNull(latitude)) {
            ToastUtil.getInstance().showToast(this, "无法获取当前位置，请前往设置允许药店小蜜访问位置");
            submitting = false;
            return;
        }
        // Set before the asynchronous work starts, and cleared again on every failure path and on
        // the handler's result.
        submitting = true;
        if (photoPaths.size() > 0) { // 有照片，先上传照片
            uploadPhotos();
        } else {
            // Clears keys left over from an earlier failed upload so none are sent with a
            // photo-less record.
            uploadedKeys.clear();
            submitRecord();
        }
    }

    /**
     * Server keys of the photos uploaded in the current attempt, in photoPaths order.
     */
    private List<String> uploadedKeys = new ArrayList<>();

    /**
     * Restarts the upload from the first photo, then fetches an upload token on an io thread and
     * delivers it on the main thread, where the first upload begins.
     */
    private void uploadPhotos() {
        uploadedKeys.clear();
        uploadIndex = 0;
        showLoading();
        // 先获取token
        Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
            params.put("cType", "text/html;charset=UTF-8");
            // The raw response string is used as the upload token as is.
            String result = new ApiClient().postRaw("http://server.example:8080/hdsec/qiniu/uptoken", params);
            subscriber.onNext(result);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onError(Throwable e) {
                // A failed token request ends the attempt; the user must tap submit again, which
                // starts over.
                dismissLoading();
                submitting = false;
                alert("提交失败，请重试");
            }

            @Override
            public void onNext(String token) {
                uploadPhotoWithToken(token);
            }

            @Override
            public void onCompleted() {

            }
        });

    }

    //当前正在上传第几个照片
    private int uploadIndex = 0;

    /**
     * Uploads photoPaths[uploadIndex] with the shared token and calls itself from the completion
     * callback, so uploads run one after another. With three photos, index 0 and 1 succeed and
     * advance, and at index 2 the check 2 >= 3 - 1 triggers submitRecord with three keys.
     */
    private void uploadPhotoWithToken(final String token) {
        UploadManager qiniuUploader = new UploadManager();
        qiniuUploader.put(photoPaths.get(uploadIndex), null, token, (key, info, response) -> {
            // Any failed photo stops the chain without submitting; keys already collected are
            // discarded by the next attempt.
            if (info == null || response == null) { // 有一个失败了就直接退出
                dismissLoading();
                submitting = false;
                alert("提交失败，请重试");
                return;
            }
            try {
                // getString("key") throws JSONException when the response has no key, so such a
                // reply ends in the catch block as a failed upload.
                LogUtil.logInfo(getClass(), "\nkey:" + response.getString("key")
                        + "\ninfo:" + String.valueOf(info)
                        + "\nresponse:" + String.valueOf(response));
                if (info.isOK()) {
                    // The server-side key comes from the response JSON, as no key is passed to
                    // put.
                    uploadedKeys.add(response.getString("key"));
                    if (uploadIndex >= photoPaths.size() - 1) { // 最后一个了
                        submitRecord();
                    } else {
                        uploadIndex++;
                        uploadPhotoWithToken(token);
                    }
                } else {
                    dismissLoading();
                    submitting = false;
                    alert("提交失败，请重试");
                }
            } catch (JSONException e) {
                dismissLoading();
                submitting = false;
                // 有一个失败了就直接退出
                alert("提交失败，请重试");
            }
        }, null);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The app-wide skipGestureCheck flag is set for all three image requests, whatever their
        // result code.
        if (requestCode == ImageFileHelper.captureRequestCode // 拍照
                || requestCode == ImageFileHelper.pickRequestCode // 相册
                || requestCode == ImageFileHelper.cropRequestCode) { // 剪切
            App.getInstance().skipGestureCheck = true;
        }
        // The contact picker is recognised by result code 102 and handled before the RESULT_OK
        // check; its "ids" extra holds the chosen user ids.
        if (resultCode == 102) { // 选择人员
            List<String> mResult = data.getStringArrayListExtra("ids");
            // 加载已经选择的用户
            loadSelectedUsers(mResult);
            return;
        } else if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // A capture result goes to cropping of the temp image and a gallery pick to cropping of
        // the picked uri; any other successful result is treated as the end of cropping and adds
        // ImageFileHelper.tempFile to the grid.
        if (requestCode == ImageFileHelper.captureRequestCode) { // 拍照
            ImageFileHelper.cropTempImage(this);
        } else if (requestCode == ImageFileHelper.pickRequestCode) { // 相册
            ImageFileHelper.cropImage(this, data.getData());
        } else {    // 剪切后
            photoPaths.add(ImageFileHelper.tempFile.getAbsolutePath());
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_work_sign);
        // The "id" extra is the earlier check-in record; its absence means this screen is a
        // check-in, otherwise a check-out.
        parentId = getIntent().getStringExtra("id");
        if (CommonUtils.isEmptyOrNull(parentId)) {
            setTitleText("外勤签到");
        } else {
            setTitleText("外勤签退");
        }
        showMenuText("提交");

        // getData runs last because its callbacks call init, which uses the views bound above.
        getData();
    }

    private void init() {
        // The scope section is shown only in mode 0 and only for check-in.
        if (signMode == 0) {
            if (!CommonUtils.isEmptyOrNull(parentId)) {
                llytCheck.setVisibility(View.GONE);
            } else { // 不是签退，可以设置工作内容公开或不公开
                llytCheck.setVisibility(View.VISIBLE);
            }
        } else {
            llytCheck.setVisibility(View.GONE);
        }

        // 读取草稿记录
        String record = PrefStore.getInstance().get("key_out_work_sign_record");
        // draftRecord may be null when nothing is stored, which is why the condition below tests
        // the raw record first and short-circuits before reading draftRecord.
        OutWorkSignRecordDraft draftRecord = new Gson().fromJson(record, OutWorkSignRecordDraft.class);

        String customId = PrefStore.getInstance().get("key_customerid");


        // A draft is used only when one exists and its customer id matches the current customer.
        if (CommonUtils.isEmptyOrNull(record)
                || CommonUtils.isEmptyOrNull(draftRecord.customId)
                || !draftRecord.customId.equals(customId)) {
            // 不存在草稿，或者草稿不属于当前客户
            if (signMode == 0) {
                // 该模式使用以前选择的人员
                selectedUsers.clear();
                // Without a draft, the contacts and scope code saved by the last successful submit
                // are restored; an empty or unknown code leaves the radio buttons as the layout
                // sets them.
                selectedUsers.addAll(PrefStore.getInstance().getOutWorkContacts());
                String mode = PrefStore.getInstance().getUserValue("key_out_work_select_mode");
                updateSelectedUsersText();
                if (!CommonUtils.isEmptyOrNull(mode)) {
                    switch (mode) {
                        case "0":// 公开全体人员
                            rbSome.setChecked(false);
                            rbPublic.setChecked(true);
                            rbPrivate.setChecked(false);
                            break;
                        case "1":// 公开部分人员
                            rbSome.setChecked(true);
                            rbPublic.setChecked(false);
                            rbPrivate.setChecked(false);
                            break;
                        case "2":
                            rbSome.setChecked(false);
                            rbPublic.setChecked(false);
                            rbPrivate.setChecked(true);
                            break;
                    }
                }
            }
        } else {
            // Restores the draft text and photo paths before the grid adapter is created, so the
            // photos appear at once.
            if (!CommonUtils.isEmptyOrNull(draftRecord.desc)) {
                text.setText(draftRecord.desc);
            }
            if (draftRecord.photos != null) {
                photoPaths.addAll(draftRecord.photos);
            }
            if (signMode == 0) {
                String mode = "";
                // The draft's own scope code wins; the code saved by the last successful submit is
                // the fallback.
                if (CommonUtils.isEmptyOrNull(draftRecord.selectMode)) {
                    mode = PrefStore.getInstance().getUserValue("key_out_work_select_mode");
                } else {
                    mode = draftRecord.selectMode;
                }
                // A draft with users forces the some-people option. Otherwise the mode read just
                // above is applied to the radio buttons.
                if (draftRecord.mUsers != null && draftRecord.mUsers.size() > 0) {
                    rbSome.setChecked(true);
                    rbPublic.setChecked(false);
                    rbPrivate.setChecked(false);
                    selectedUsers.clear();
                    selectedUsers.addAll(draftRecord.mUsers);
                    updateSelectedUsersText();
                } else {
                    // Only the codes 0, 1 and 2 change the radio buttons, and exactly one of them
                    // ends up checked.
                    if ("0".equals(mode) || "1".equals(mode) || "2".equals(mode)) {
                        rbPublic.setChecked("0".equals(mode));
                        rbSome.setChecked("1".equals(mode));
                        rbPrivate.setChecked("2".equals(mode));
                    }
                    // When the draft has no users, the contacts saved by the last successful
                    // submit are shown instead.
                    selectedUsers.clear();
                    selectedUsers.addAll(PrefStore.getInstance().getOutWorkContacts());
                    updateSelectedUsersText();
                }
            }
        }
        photoAdapter = new AddPhotoAdapter(photoPaths, this, this, 3);
        gv.setAdapter(photoAdapter);
        gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        initPhotoDialog();

        // 加载地址信息
        refreshLocation();
    }

    /**
     * 刷新位置信息
     */
    @OnClick({R.id.tv_refresh, R.id.iv_refresh})
    public void refreshLocation() {
        // Also bound to the two refresh views, so the user can retry locating; the spinner stays
        // until the location callback answers.
        showLoading();
        LocationHelper.getInstance().start(new LocationHelper.LocationCallback() {
            @Override
            public void onLocated(double latitude, double lontitude, String subLocality, String address) {
                // An empty address keeps the previous address field used on submit, while the
                // label still shows what the callback passed.
                if (!CommonUtils.isEmptyOrNull(address)) {
                    OutWorkSignActivity.this.address = address;
                }
                OutWorkSignActivity.this.longitude = latitude + "";
                OutWorkSignActivity.this.latitude = lontitude + "";
                tvAddress.setText(address);
                dismissLoading();
            }

            @Override
            public void onError() {
                // On failure the coordinates stay as they were, so if no location has arrived yet
                // menuOnClick refuses to submit.
                ToastUtil.getInstance().showToast(OutWorkSignActivity.this, "定位失败");
                tvAddress.setText("暂时无法获取到您的位置");
                dismissLoading();
            }
        });
    }

    @OnClick({R.id.llyt_public, R.id.llyt_some, R.id.llyt_private})
    public void checkChange(View v) {
        // Makes the tapped row the only checked option. Leaving the some-people option does not
        // clear selectedUsers; they are just not sent unless that option is checked on submit.
        switch (v.getId()) {
            case R.id.llyt_public:
                rbPublic.setChecked(true);
                rbSome.setChecked(false);
                rbPrivate.setChecked(false);
                break;
            case R.id.llyt_some:
                rbPublic.setChecked(false);
                rbSome.setChecked(true);
                rbPrivate.setChecked(false);
                break;
            case R.id.llyt_private:
                rbPublic.setChecked(false);
                rbSome.setChecked(false);
                rbPrivate.setChecked(true);
                break;
        }
    }

    /**
     * 选择人员
     */
    @OnClick(R.id.llyt_people)
    public void selectContact() {
        // The picker opens only for the some-people option and receives the current user ids under
        // "ids"; its answer arrives in onActivityResult with code 102.
        if (!rbSome.isChecked()) {
            return;
        }
        List<String> mSelectedUsers = new ArrayList<>();
        for (int i = 0; i < selectedUsers.size(); i++) {
            mSelectedUsers.add(selectedUsers.get(i).getUserId());
        }
        Intent intent = new Intent(getContext(), InformSelectActivity.class);
        intent.putStringArrayListExtra("ids", (ArrayList<String>) mSelectedUsers);
        ((BaseActivity) getContext()).startActivityForResult(intent, 102);
    }

    /**
     * 更新界面上已选中人员的名字显示
     */
    public void updateSelectedUsersText() {
        // Shows at most ten names, each followed by a space: with 12 users only the first 10
        // appear, and with none the placeholder text is shown.
        StringBuffer sbTemp = new StringBuffer("");
        for (int i = 0; i < 10 && selectedUsers.size() > i; i++) {
            sbTemp.append(selectedUsers.get(i).getUserName() + " ");
        }

        if (selectedUsers.size() > 0) {
            ((TextView) findViewById(R.id.people)).setText(sbTemp.toString());
        } else {
            ((TextView) findViewById(R.id.people)).setText("从通讯录中选择");
        }
    }

    /**
     * 加载已经选择的用户
     *
     * @param mResult 已经选择的人员id
     */
    public void loadSelectedUsers(List<String> mResult) {
        // Replaces the list with the users ContactDataManager returns for the picked ids, then
        // refreshes the names label.
        selectedUsers = ContactDataManager.getInstance().getUsersByIdsSorted(mResult);
        updateSelectedUsersText();
    }


    @Override
    public void addPhoto() {
        // Called by the grid's add cell; it opens the photo source dialog.
        showPhotoDialog();
    }

    @Override
    public void removePhoto(final int position) {
        // Opens the gallery at the tapped photo; a delete removes that index from photoPaths and
        // refreshes the grid.
        new HdsecDialog(this, R.style.dialog).showImageGalleryWithDelete(photoPaths, position, new HdsecDialog.DeleteListener() {
            @Override
            public void onDelete(int index) {
                photoPaths.remove(index);
                photoAdapter.notifyDataSetChanged();
            }
        });
    }
}
