/*
 * Shows and edits the signed-in member's profile: grade icons, points, birthday, masked phone
 * number, hobbies and avatar. onCreate sends three POST requests (grade, points, profile) keyed by
 * the customerId and userId from PrefStore, and each callback fills its own views. Tapping a row
 * opens a sub-screen with request codes 1 to 5, and onActivityResult applies what comes back.
 * Changing the avatar runs from the pick dialog through ImageFileHelper capture or pick and crop,
 * then Luban compression, then startUpload. The upload runs uploadAvatar on a worker thread and
 * reports back to the main thread through handler messages 7 and 8, while the fields imagePath and
 * uploadResult are shared between the two threads.
 */
package com.brivalio.hdsec.me;

import net.tsz.afinal.http.AjaxParams;
import org.apache.commons.lang3.StringUtils;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.CommonBean;
import com.brivalio.hdsec.bean.MyGrade;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DataSyncManager;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.ImageFileHelper;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.prescription.PrescriptionAddActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 我的资料
 */

public class MyDataActivity extends BaseActivity implements View.OnClickListener {
    TextView hobbyText, birthdayText, integralText;
    LinearLayout gradeContainer;
    ImageView avatarView;
    /**
     * Rows with name, type, status and sequence keys, built by loadProfile from the hobby JSON and
     * sent as JSON to SetLifeActivity; it stays null until the first profile load succeeds, so the
     * extra is left out before then.
     */
    List<Map<String, String>> lifeList = null;
    /**
     * Built once in onCreate by createPickDialog; showPickDialog does nothing while this is null.
     */
    private AlertDialog pickDialog = null;
    /**
     * Path of the cropped image, replaced by the compressed file's path when Luban succeeds;
     * uploadAvatar reads it on the worker thread.
     */
    private String imagePath = null;
    private String uploadUrl = null;// 服务器上传地址
    /**
     * The value "test" is the marker handleUploadResult treats as no usable server answer;
     * uploadAvatar overwrites it with response JSON, or sets it back to "test" on any exception.
     */
    private String uploadResult = "test";//上传结果
    /**
     * Full phone number from the profile or from the binding screen; only a masked form is
     * displayed.
     */
    String mobileNo = null;
    @BindView(R.id.tv_busname)
    TextView tvBusName;
    TextView phoneText;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 7:
                    showLoading();
                    break;
                case 8:
                    dismissLoading();
                    handleUploadResult(uploadResult);
                    break;
            }
        }
    };

    /**
     * Must run before any request callback fires, since the callbacks write to the views assigned
     * here; this activity handles clicks for all six rows.
     */
    private void findView() {
        avatarView = findViewById(R.id.imgv_avatar);
        gradeContainer = findViewById(R.id.ll_mydata_grade);
        integralText = findViewById(R.id.tv_mydata_integral);
        birthdayText = findViewById(R.id.tv_mydata_birthday);
        hobbyText = findViewById(R.id.tv_mydata_life);
        findViewById(R.id.bt_header).setOnClickListener(this);
        findViewById(R.id.ll_grade).setOnClickListener(this);
        findViewById(R.id.ll_mydata_integral).setOnClickListener(this);
        findViewById(R.id.ll_mydata_birthday).setOnClickListener(this);
        findViewById(R.id.ll_mydata_life).setOnClickListener(this);
        findViewById(R.id.ll_phone).setOnClickListener(this);
        phoneText = findViewById(R.id.tv_phone);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_mydata);
        setTitleText("我的资料");
        String busName = PrefStore.getInstance().get("key_user_busname");
        // Falls back to a prompt text when the stored business name is null or empty.
        tvBusName.setText(CommonUtils.isEmptyOrNull(busName) ? "请管理员在示例软件中设置" : busName);
        findView();
        // One loading indicator covers all three requests: any onError hides it, and of the
        // success paths only loadProfile's hides it.
        showLoading();
        loadGrade();
        loadPoint();
        loadProfile();
        createPickDialog();
    }

    /**
     * 加载个人资料（生日、手机号、生活信息）
     */
    private void loadProfile() {

        AjaxParams params = new AjaxParams();
        String customerId = PrefStore.getInstance().get("key_customerid");
        String userId = PrefStore.getInstance().get("key_userid");
        params.put("customerId", customerId);
        params.put("userId", userId);

        ApiClient<MyGrade> client = new ApiClient<>();
        client.postWithCallback("http://server.example:8080/hdsec//membership/getProfile", params, new ApiClient.ResultCallback<MyGrade>() {
            @Override
            public void onError(String errorNo, String errorMsg) {
                LogUtil.logError(getClass(), errorMsg);
                dismissLoading();
            }

            @Override
            public void onSuccess(MyGrade result) {
                // Created lazily, then cleared so a reload after SetLifeActivity returns (request
                // 4) replaces the rows instead of appending to them.
                if (lifeList == null) {
                    lifeList = new ArrayList<>();
                }
                dismissLoading();
                lifeList.clear();
                birthdayText.setText(result.data.birthday);
                mobileNo = result.data.mobileNo;
                // Keeps the first three characters and everything from index 7 on, e.g.
                // "12345678901" gives "123" + "****" + "8901" = "123****8901".
                if (result.data.mobileNo != null && !"".equals(result.data.mobileNo)) {
                    String phone = result.data.mobileNo;
                    String begain = phone.substring(0, 3);
                    String end = phone.substring(7, phone.length());
                    String formatStr = begain + "****" + end;
                    phoneText.setText(formatStr);
                }
                if (result.data.hobby != null && !result.data.hobby.equals("")) {
                    Map<String, List<String>> result2;
                    // The hobby field holds a JSON string mapping a category name to a list of
                    // hobby names, parsed into a Map of String lists.
                    result2 = CommonUtils.fromJson(result.data.hobby, new TypeToken<Map<String, List<String>>>() {
                    }.getType());

                    // Each of the five known categories gets a fixed sequence from 1 to 5 so
                    // sortBySequence can order the rows; a key outside these five adds no rows,
                    // but its names still reach the displayed text below.
                    for (Map.Entry<String, List<String>> entry : result2.entrySet()) {
                        if (entry.getKey().equals("运动类")) {
                            for (String name : entry.getValue()) {
                                Map<String, String> map = new HashMap<>();
                                map.put("name", name);
                                map.put("type", "运动类");
                                map.put("status", "1");
                                map.put("sequence", "1");
                                lifeList.add(map);
                            }
                        } else if (entry.getKey().equals("影视类")) {
                            for (String name : entry.getValue()) {
                                Map<String, String> map = new HashMap<>();
                                map.put("name", name);
                                map.put("type", "影视类");
                                map.put("status", "1");
                                map.put("sequence", "2");
                                lifeList.add(map);
                            }
                        } else if (entry.getKey().equals("阅读类")) {
                            for (String name : entry.getValue()) {
                                Map<String, String> map = new HashMap<>();
                                map.put("name", name);
                                map.put("type", "阅读类");
                                map.put("status", "1");
                                map.put("sequence", "3");
                                lifeList.add(map);
                            }
                        } else if (entry.getKey().equals("音乐类")) {
                            for (String name : entry.getValue()) {
                                Map<String, String> map = new HashMap<>();
                                map.put("name", name);
                                map.put("type", "音乐类");
                                map.put("status", "1");
                                map.put("sequence", "4");
                                lifeList.add(map);
                            }
                        } else if (entry.getKey().equals("兴趣类")) {
                            for (String name : entry.getValue()) {
                                Map<String, String> map = new HashMap<>();
                                map.put("type", "兴趣类");
                                map.put("name", name);
                                map.put("status", "1");
                                map.put("sequence", "5");
                                lifeList.add(map);
                            }
                        }
                    }
                    // A failing sort is only logged, and the rows keep the order in which they
                    // were added.
                    try {
                        LevelIconUtils.sortBySequence(lifeList); // 排序
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Joins every name from every category with "、", e.g.
                    // {"运动类":["a","b"],"阅读类":["c"]} gives "a、b、c、", and the trailing separator is
                    // then removed; when hobby is empty the text view is left unchanged.
                    String hobbies = "";
                    for (List<String> list : result2.values()) {
                        for (String string : list) {
                            hobbies += string + "、";
                        }
                    }
                    if (hobbies.endsWith("、")) {
                        hobbies = hobbies.substring(0, hobbies.length() - 1);
                    }
                    hobbyText.setText(hobbies);
                }

            }

        }, MyGrade.class);
    }

    /**
     * 获取积分信息
     */
    private void loadPoint() {
        AjaxParams params = new AjaxParams();
        String customerId = PrefStore.getInstance().get("key_customerid");
        String userId = PrefStore.getInstance().get("key_userid");
        params.put("customerId", customerId);
        params.put("userId", userId);

        ApiClient<MyGrade> client = new ApiClient<>();
        client.postWithCallback("http://server.example:8080/hdsec//membership/getPoint", params, new ApiClient.ResultCallback<MyGrade>() {
            @Override
            public void onError(String errorNo, String errorMsg) {
                LogUtil.logError(getClass(), errorMsg);
                dismissLoading();
            }

            @Override
            public void onSuccess(MyGrade result) {
                // Appends the points unit, e.g. an integral of 120 is shown as "120分"; success
                // here does not hide the loading indicator.
                integralText.setText(result.data.integral + "分");
            }

        }, MyGrade.class);
    }

    /**
     * 加载等级信息
     */
    private void loadGrade() {
        AjaxParams params = new AjaxParams();
        String customerId = PrefStore.getInstance().get("key_customerid");
        String userId = PrefStore.getInstance().get("key_userid");
        params.put("customerId", customerId);
        params.put("userId", userId);
        ApiClient<MyGrade> client = new ApiClient<>();
        client.postWithCallback("http://server.example:8080/hdsec//membership/getGrade", params, new ApiClient.ResultCallback<MyGrade>() {
            @Override
            public void onError(String errorNo, String errorMsg) {
                LogUtil.logError(getClass(), errorMsg);
                dismissLoading();
            }

            @Override
            public void onSuccess(MyGrade result) {
                String grade = result.data.grade;
                // Old icons are removed first so a repeated load does not stack a second set next
                // to the new grade icons.
                if (gradeContainer.getChildCount() > 0) {
                    gradeContainer.removeAllViews();
                }
                LevelIconUtils.addLevelIcons(MyDataActivity.this, gradeContainer, grade);
            }
        }, MyGrade.class);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // A requestCode of 0 means no activity is started: the avatar row opens the pick dialog
        // instead. Codes 1 to 4 identify the sub-screen when its result arrives in
        // onActivityResult.
        int requestCode = 0;
        switch (v.getId()) {
            case R.id.bt_header:// 我的头像
                showPickDialog();
                break;
            case R.id.ll_mydata_integral:// 我的积分
                requestCode = 2;
                intent.setClass(this, MyIntegralActivity.class);
                break;
            case R.id.ll_mydata_birthday:// 我的生日
                requestCode = 3;
                intent.setClass(this, SetBirthdayActivity.class);
                intent.putExtra("birthday", birthdayText.getText().toString());
                break;
            case R.id.ll_mydata_life:// 生活信息
                requestCode = 4;
                intent.setClass(this, SetLifeActivity.class);
                // The hobby rows are passed only after a profile load has built them.
                if (lifeList != null) {
                    String json = new Gson().toJson(lifeList);
                    LogUtil.logError(MyDataActivity.class, "传递：" + json);
                    intent.putExtra("life", new Gson().toJson(lifeList));
                }
                break;
            case R.id.ll_grade:
                requestCode = 1;
                intent.setClass(this, SetGradeActivity.class);
                break;
            case R.id.ll_phone:
                // Returns early because startPhoneBinding starts its own activity, with request
                // code 5, after an asynchronous check.
                startPhoneBinding();
                return;
        }
        if (requestCode != 0) {
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 绑定手机
     */
    private void startPhoneBinding() {
        // Loading stays visible during the admin check. The admin path hides it and opens
        // BindPhoneNumActivity, passing the current number only when it is not blank. The other
        // path posts a role query with fixed source and code values and hands the response, along
        // with this activity, to MyDataPhoneCallback.
        showLoading();
        CommonUtils.checkAdminStatus(new CommonUtils.AdminCheckCallback() {
            @Override
            public void onResult(boolean isAdminStatus) {
                if (isAdminStatus) {
                    dismissLoading();
                    Intent intent = new Intent(self(), BindPhoneNumActivity.class);
                    if (!StringUtils.isBlank(mobileNo)) {
                        intent.putExtra("phone", mobileNo);
                    }
                    startActivityForResult(intent, 5);
                } else {
                    AjaxParams params = new AjaxParams();
                    String userId = PrefStore.getInstance().get("key_userid");
                    String customerId = PrefStore.getInstance().get("key_customerid");
                    String userGroupId = PrefStore.getInstance().get("key_usergroupid");
                    params.put("userId", userId);
                    params.put("customerId", customerId);
                    params.put("roleId", userGroupId);
                    params.put("sourceType", "report");
                    params.put("sourceId", "sjhb");
                    params.put("code", "90017");
                    ApiClient<BaseResult> client = new ApiClient<>();
                    client.postWithCallback("http://server.example:8080/hdsec//singleItem/getuserrole", params, new MyDataPhoneCallback(MyDataActivity.this), BaseResult.class);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.logError(MyDataActivity.class, "photo:" + requestCode);
        AjaxParams params = new AjaxParams();
        String customerId = PrefStore.getInstance().get("key_customerid");
        String userId = PrefStore.getInstance().get("key_userid");
        // Sets App's skipGestureCheck flag when returning from the capture, pick or crop screens,
        // whatever the result code.
        if (requestCode == ImageFileHelper.captureRequestCode || requestCode == ImageFileHelper.pickRequestCode || requestCode == ImageFileHelper.cropRequestCode) {
            App.getInstance().skipGestureCheck = true;
        }
        switch (requestCode) {
            case 4:// 生活信息

                // A return from the hobby screen reloads the whole profile instead of reading
                // extras.
                loadProfile();
                break;
            case 3:// 生日信息
                // data is null when the birthday screen returns without a result. The view is
                // updated before the server answers, and the server's reply is only logged.
                String brithday = data == null ? null : data.getStringExtra("birthday");
                if (brithday != null && !"".equals(brithday)) {
                    birthdayText.setText(brithday);
                    String url = "http://server.example:8080/hdsec/" + "/mobileuser/setBirthday";
                    params.put("customerId", customerId);
                    params.put("userId", userId);
                    params.put("birthday", brithday);

                    ApiClient<BaseResult> client = new ApiClient<>();
                    client.postWithCallback(url, params, new ApiClient.ResultCallback<BaseResult>() {

                        @Override
                        public void onError(String errorNo, String errorMsg) {

                            LogUtil.logError(getClass(), "errorNo:" + errorNo + "\t strMsg:" + errorMsg);
                            dismissLoading();
                        }

                        @Override
                        public void onSuccess(BaseResult result) {
                            String str = String.valueOf(result);
                            LogUtil.logError(getClass(), "BaseResult:" + str);
                        }

                    }, BaseResult.class);
                } else {
                    // Returning here with no birthday also skips the image handling below.
                    return;
                }
                break;
            case 5:// 绑定手机
                // Acts only when BindPhoneNumActivity sets result code 5; the new number replaces
                // mobileNo and is masked the same way as in loadProfile.
                if (resultCode == 5) {
                    mobileNo = data.getStringExtra("phone");
                    String phonetStr = mobileNo;
                    String begain = phonetStr.substring(0, 3);
                    String end = mobileNo.substring(7, mobileNo.length());
                    String formatStr = begain + "****" + end;
                    phoneText.setText(formatStr);
                }
                break;
        }

        // Capture leads to cropping the temp file, and pick leads to cropping the chosen Uri. Any
        // other request that returns RESULT_OK is taken as the end of cropping:
        // ImageFileHelper.tempFile becomes the image, and compression and upload start.
        if (resultCode == RESULT_OK) {
            if (requestCode == ImageFileHelper.captureRequestCode) {
                ImageFileHelper.cropTempImage(this);
            } else if (requestCode == ImageFileHelper.pickRequestCode) {
                ImageFileHelper.cropImage(this, data.getData());
            } else { // 完成
                imagePath = ImageFileHelper.tempFile.getAbsolutePath();
                compressAvatar();
            }
        }
    }

    /**
     * 创建图片选取Dialog
     */
    private void createPickDialog() {
        // 头像源Dialog
        final CharSequence[] item2 = {"本地相册", "拍照"};
        // Item index 0 opens the gallery and 1 the camera; ImageFileHelper starts those screens,
        // and their results come back through onActivityResult.
        pickDialog = new AlertDialog.Builder(this).setTitle("选择图片来源").setItems(item2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    ImageFileHelper.pickImage(MyDataActivity.this);
                } else if (which == 1) {
                    ImageFileHelper.captureImage(MyDataActivity.this);
                }
            }
        }).create();
        pickDialog.setCancelable(true);
        pickDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 展示图片选取Dialog
     */
    public void showPickDialog() {
        if (pickDialog != null) {
            pickDialog.show();
        }
    }

    /**
     * 压缩头像图片
     */
    private void compressAvatar() {
        String pathDir;
        // Below Android N the output goes to a fixed external storage path, otherwise to the app's
        // own files directory; mkdir creates only the last directory level, and its result is
        // ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            pathDir = "/mnt/sdcard/hdsec/";
        } else {
            pathDir = getFilesDir().getAbsolutePath() + "/hdsec/";
        }
        File dir1 = new File(pathDir);
        dir1.mkdir();

        Luban.Builder builder = Luban.with(this);
        builder.load(imagePath);
        // ignoreBy sets Luban's size threshold below which an image is not compressed.
        builder.ignoreBy(1024);
        builder.setTargetDir(pathDir);

        // Empty paths and GIF files are filtered out of compression.
        builder.filter(filePath -> !TextUtils.isEmpty(filePath) && !filePath.toLowerCase().endsWith(".gif"));
        builder.setCompressListener(new OnCompressListener() {
            @Override
            public void onError(Throwable throwable) {
                String msg = throwable.getMessage();
                LogUtil.logInfo(PrescriptionAddActivity.class, "压缩失败：" + msg);
                startUpload();
            }

            @Override
            public void onStart() {
                LogUtil.logInfo(PrescriptionAddActivity.class, "开始压缩");
            }

            @Override
            public void onSuccess(File outFile) {
                LogUtil.logInfo(PrescriptionAddActivity.class, "压缩完成");
                // The compressed file replaces imagePath before the upload reads it.
                imagePath = outFile.getAbsolutePath();
                startUpload();
            }
        });
        builder.launch();
    }

    /**
     * 处理头像上传结果
     */
    public void handleUploadResult(String result) {
        // The marker "test" means the worker hit an exception, so the network message is shown;
        // any other text is parsed as CommonBean.
        if (!"test".equals(result.trim())) {
            final CommonBean commonBean = CommonUtils.fromJson(result, new TypeToken<CommonBean>() {
            }.getType());
            if (!commonBean.getResult()) {
                alert("上传头像失败");
            } else {
                Bitmap bt = BitmapFactory.decodeFile(StringUtils.removeStart(commonBean.getLocalPath(), "file:///"));
                avatarView.setImageBitmap(bt);
                // The contact list's image path is updated only after the user closes the success
                // dialog.
                new HdsecDialog(self()).showOptionalCancelDialog("提示", "上传头像成功。", new HdsecDialog.ResultListener() {
                    @Override
                    public void onClick(boolean answer) {
                        //修改联系人列表图片
                        syncCustomerInfo(commonBean.getData().getUserId(), commonBean.getData().getImgPath());
                    }
                }, false);
            }
        } else {
            new HdsecDialog(self()).showOptionalCancelDialog("提示", "上传失败，请检查网络连接。", new HdsecDialog.ResultListener() {
                @Override
                public void onClick(boolean answer) {

                }
            }, false);
        }
    }

    /**
     * 开始上传
     */
    public void startUpload() {
        // Message 7 shows loading on the main thread before the worker starts.
        Message msg = handler.obtainMessage();
        msg.what = 7;
        handler.sendMessage(msg);

        Thread uploadaThead = new Thread() {

            @Override
            public void run() {
                // Prepares a Looper on the worker thread so code that needs one can run there;
                // loop() is never called.
                Looper.prepare();
                uploadAvatar();
                Message msg = handler.obtainMessage();
                msg.what = 8;
                // The result message is delayed by 2000 ms after uploadAvatar returns, and
                // handleUploadResult reads uploadResult only then.
                handler.sendMessageDelayed(msg, 2000);
            }
        };
        uploadaThead.setDaemon(true);
        uploadaThead.start();
    }

    /* 图片上传 */
    public void uploadAvatar() {
        // Sends a multipart/form-data body by hand: the boundary line, a headPic part header, a
        // blank line, the file bytes copied in 9024-byte chunks, CRLF, then the closing boundary.
        // customerId and userId travel in the query string.
        HttpURLConnection conn = null;
        DataOutputStream output = null;
        FileInputStream fStream = null;
        try {
            String customerId = PrefStore.getInstance().get("key_customerid");
            String userId = PrefStore.getInstance().get("key_userid");
            uploadUrl = "http://server.example:8080/hdsec/" + getResources().getString(R.string.upload_avatar_url);
            URL url = new URL(uploadUrl + "?customerId=" + customerId + "&userId=" + userId);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            String BOUNDARY = "*****";
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
            output = new DataOutputStream(conn.getOutputStream());
            output.writeBytes("--" + BOUNDARY + "\r\n");
            // The filename is the last path segment, e.g. "/files/hdsec/abc.jpg" gives "abc.jpg".
            output.writeBytes("Content-Disposition: form-data; name=\"headPic\";filename=\"" + imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.length()) + "\"\r\n");
            output.writeBytes("\r\n");
            // 写入文件数据
            fStream = new FileInputStream(imagePath);
            byte[] buffer = new byte[9024];
            int length = -1;

            while ((length = fStream.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
            output.writeBytes("\r\n");
            output.writeBytes("--" + BOUNDARY + "--" + "\r\n");
            fStream.close();
            output.flush();
            int res = conn.getResponseCode();
            // The body is read only for status 200; any other status gives an empty body, which is
            // then replaced by a JSON object holding only an "error" key.
            InputStream inputStream = res == 200 ? conn.getInputStream() : null;
            byte[] bdata = inputStream != null ? readStream(inputStream) : new byte[0];
            uploadResult = new String(bdata);
            if (res == 200) {
                Log.i("TAG", "upload file successful..");
                JSONObject jso = new JSONObject(uploadResult);
                // Adds localPath so handleUploadResult can show the uploaded image from disk; the
                // enriched JSON is also handed to DataSyncManager.syncInBackground.
                jso.put("localPath", "file:///" + imagePath);
                uploadResult = jso.toString();
                DataSyncManager.syncInBackground(self(), uploadResult);
            } else {
                Log.i("TAG", "upload file Failed..");
                JSONObject jso = new JSONObject();
                jso.put("error", "upload file Failed..");
                uploadResult = jso.toString();
            }
            output.close();
            conn.disconnect();
        } catch (Exception e) {
            // Any exception, including a 200 body that is not valid JSON, sets the marker value
            // back.
            uploadResult = "test";
            e.printStackTrace();
        } finally {
            // Covers the exception path, where the closes and disconnect above were not reached.
            CommonUtils.closeQuietly(fStream);
            CommonUtils.closeQuietly(output);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 把inputstring转换成byte[]
     */
    public byte[] readStream(InputStream inputStream) throws Exception {
        // Reads in 1024-byte chunks until read returns -1, closes the input, and returns every
        // byte read; an empty stream gives an empty array.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inputStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        inputStream.close();
        return outStream.toByteArray();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the avatar is fetched again after each sub-screen returns, with
        // a circle crop and the default picture as placeholder.
        String url = "http://server.example:8080/hdsec/" + CommonUtils.getCurrentUserId();
        com.bumptech.glide.Glide.with(this).load(CommonUtils.prependServerUrl(url)).apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).placeholder(R.drawable.avatar_default).into(avatarView);
    }

    private void syncCustomerInfo(final String userId, final String sImgUrl) {
        // Runs the ContactDataManager update on an io thread and handles the result on the main
        // thread; completion hides loading, and an error also hides it and shows a failure toast.
        Observable.create((Observable.OnSubscribe<String>) emitter -> {
            ContactDataManager.getInstance().setUserImagePath(userId, sImgUrl);
            emitter.onNext("");
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {
                dismissLoading();
            }

            @Override
            public void onNext(String value) {

            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                ToastUtil.getInstance().showToast(R.string.update_failed);
            }


        });
    }

    /**
     * Gives inner and anonymous classes the activity where this would mean the inner instance.
     */
    private Activity self() {
        return this;
    }
}
