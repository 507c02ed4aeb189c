/*
 * Runs a two-step screen for recording a prescription. In the camera step the user attaches a
 * photo and an outside bill number; in the customer step they enter buyer, doctor and hospital
 * details. Field rules come from a server call in getData: a required flag, a regex, a max length
 * and error text for each field. They are applied as input filters, and onClick and submit check
 * them. Submitting runs a chain: fetch an upload token on an IO thread, compress the image with
 * Luban, upload it with the storage SDK, then post the form with the returned file key.
 * requestType, isConsult and imagePath are shared state that pick the endpoints and decide whether
 * a photo is needed.
 */
package com.brivalio.hdsec.prescription;

import net.tsz.afinal.http.AjaxParams;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.PrescriptionAddResultBean;
import com.brivalio.hdsec.bean.PrescriptionRecordBean;
import com.brivalio.hdsec.bean.PrescriptionRequiredField;
import com.brivalio.hdsec.net.MedicalApi;
import com.brivalio.hdsec.net.StatusCallback;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DataCache;
import com.brivalio.hdsec.util.ImageFileHelper;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.prescription.view.PrescriptionAddCameraView;
import com.brivalio.hdsec.prescription.view.PrescriptionAddSubmitView;

import com.qiniu.android.http.ResponseInfo;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PrescriptionAddActivity extends BaseActivity {
    /**
     * Step indicator views (viewLine, ivUser, tvAddInfo) are recoloured each time the screen
     * switches between the camera and customer steps.
     */
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.iv_user)
    ImageView ivUser;
    @BindView(R.id.tv_add_info)
    TextView tvAddInfo;
    @BindView(R.id.llyt_container)
    LinearLayout llytContainer;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.btn_back)
    Button btnBack;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.llyt_submit)
    LinearLayout llytSubmit;
    /**
     * Field rules keyed by form field name, such as outPresNo or buyer. It stays null in consult
     * mode because getData is not called then, and every validation block is skipped while it is
     * null.
     */
    private Map<String, PrescriptionRequiredField.Data> requiredFields;

    /**
     * Record read from DataCache in onCreate; only its presId is used, and only when requestType
     * is 1.
     */
    public PrescriptionRecordBean.ListBean prescriptionData;
    private PrescriptionAddCameraView cameraView;
    private PrescriptionAddSubmitView submitView;
    public int requestType = 0;//0新增处方  1补充数据
    private boolean isConsult = false;
    /**
     * Absolute path of the photo to upload. It is null until a picture is taken or picked, or
     * until compressAndUpload copies the default image in consult mode.
     */
    public String imagePath;
    // rejects input containing surrogate characters (e.g. emoji)
    private InputFilter controlCharFilter = (source, start, end, dest, dstart, dend) -> {
        // One surrogate anywhere in the inserted chunk drops the whole chunk, so pasting text that
        // holds one emoji inserts nothing; returning null keeps the input unchanged.
        for (int i = start; i < end; i++) {
            if (Character.getType(source.charAt(i)) == Character.SURROGATE) {
                return "";
            }
        }
        return null;
    };

    @Override
    public void finish() {
        // Both the back press and finish() end up here. While the customer step is showing, it
        // returns to the camera step instead of closing, and the title goes back to the consult or
        // camera title depending on isConsult.
        if (!finishing && submitView.getVisibility() == View.VISIBLE) {
            cameraView.setVisibility(View.VISIBLE);
            submitView.setVisibility(View.GONE);
            viewLine.setBackgroundColor(Color.parseColor("#999999"));
            ivUser.setImageResource(R.drawable.head_xin);
            tvAddInfo.setTextColor(Color.parseColor("#999999"));
            btnNext.setVisibility(View.VISIBLE);
            llytSubmit.setVisibility(View.GONE);
            setTitleText(isConsult ? "咨询药师" : "处方拍照");
        } else {
            super.finish();
        }
    }

    /**
     * Sets finishing before calling finish() so the step check is bypassed and the activity closes
     * even while the customer step is visible.
     */
    public void exitAfterSubmit() {
        finishing = true;
        finish();
    }

    // when set, finish() closes the page instead of returning to the camera step
    private boolean finishing = false;

    @OnClick({R.id.btn_next, R.id.btn_back, R.id.btn_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                showCameraStep();
                break;
            case R.id.btn_next:
                // The bill number is checked only once getData has loaded rules. An empty value
                // skips the regex test but still fails when the field is required.
                if (requiredFields != null) {
                    String billNo = cameraView.etBillno.getText().toString();
                    if (requiredFields.get("outPresNo").getRequired() && CommonUtils.isEmptyOrNull(billNo)) {
                        toast("请输入外部处方单号");
                        return;
                    }
                    String regex = requiredFields.get("outPresNo").getRegex();
                    if (regex != null && !CommonUtils.isEmptyOrNull(billNo)) {
                        // The whole input must match the server regex. For example, with a rule of
                        // [0-9]{8}, the entry 1234 fails and the server's error text is toasted.
                        if (!billNo.matches("^" + String.format("%s", regex) + "$")) {
                            toast(requiredFields.get("outPresNo").getErrorMsg());
                            return;
                        }
                    }
                }
                // Consult mode may move on without a photo because compressAndUpload supplies a
                // default image later.
                if (!isConsult && imagePath == null) {
                    toast("请先上传照片");
                    return;
                }
                // Hides the camera step, shows the customer step and recolours the step indicator
                // to mark the second step as current.
                cameraView.setVisibility(View.GONE);
                submitView.setVisibility(View.VISIBLE);
                viewLine.setBackgroundColor(Color.parseColor("#088CE6"));
                ivUser.setImageResource(R.drawable.head_xin1);
                tvAddInfo.setTextColor(Color.parseColor("#333333"));
                btnNext.setVisibility(View.GONE);
                llytSubmit.setVisibility(View.VISIBLE);
                setTitleText("顾客信息");
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    /**
     * Used by the back button; unlike finish(), it always sets the camera title, even in consult
     * mode.
     */
    private void showCameraStep() {
        cameraView.setVisibility(View.VISIBLE);
        submitView.setVisibility(View.GONE);
        viewLine.setBackgroundColor(Color.parseColor("#999999"));
        ivUser.setImageResource(R.drawable.head_xin);
        tvAddInfo.setTextColor(Color.parseColor("#999999"));
        btnNext.setVisibility(View.VISIBLE);
        llytSubmit.setVisibility(View.GONE);
        setTitleText("处方拍照");
    }

    private void submit() {
        // Checks run in a fixed order (name, age, mobile, description, doctor, hospital, date) and
        // stop at the first failure with a single toast. A rule's regex is tested only when the
        // value is non-empty.
        if (requiredFields != null) {
            String name = submitView.etName.getText().toString();
            if (requiredFields.get("buyer").getRequired() && CommonUtils.isEmptyOrNull(name)) {
                toast("请输入姓名");
                return;
            }
            String nameR = requiredFields.get("buyer").getRegex();
            if (nameR != null && !CommonUtils.isEmptyOrNull(name)) {
                if (!name.matches("^" + String.format("%s", nameR) + "$")) {
                    toast(requiredFields.get("buyer").getErrorMsg());
                    return;
                }
            }
            String age = submitView.etAge.getText().toString();
            if (requiredFields.get("buyerAge").getRequired() && CommonUtils.isEmptyOrNull(age)) {
                toast("请输入年龄");
                return;
            }
            String ageR = requiredFields.get("buyerAge").getRegex();
            if (ageR != null && !CommonUtils.isEmptyOrNull(age)) {
                if (!age.matches("^" + String.format("%s", ageR) + "$")) {
                    toast(requiredFields.get("buyerAge").getErrorMsg());
                    return;
                }
            }
            String mobile = submitView.etPhnoe.getText().toString();
            if (requiredFields.get("buyerMobile").getRequired() && CommonUtils.isEmptyOrNull(mobile)) {
                toast("请输入手机号");
                return;
            }
            String mobileR = requiredFields.get("buyerMobile").getRegex();
            if (mobileR != null && !CommonUtils.isEmptyOrNull(mobile)) {
                if (!mobile.matches("^" + String.format("%s", mobileR) + "$")) {
                    toast(requiredFields.get("buyerMobile").getErrorMsg());
                    return;
                }
            }
            String describe = submitView.etDescribe.getText().toString();
            if (requiredFields.get("presContent").getRequired() && CommonUtils.isEmptyOrNull(describe)) {
                toast("请输入病情描述");
                return;
            }
            String describeR = requiredFields.get("presContent").getRegex();
            if (describeR != null && !CommonUtils.isEmptyOrNull(describe)) {
                if (!describe.matches("^" + String.format("%s", describeR) + "$")) {
                    toast(requiredFields.get("presContent").getErrorMsg());
                    return;
                }
            }

            String doctor = submitView.etDoctor.getText().toString();
            if (requiredFields.get("maker").getRequired() && CommonUtils.isEmptyOrNull(doctor)) {
                toast("请输入处方医师");
                return;
            }
            String doctorR = requiredFields.get("maker").getRegex();
            if (doctorR != null && !CommonUtils.isEmptyOrNull(doctor)) {
                if (!doctor.matches("^" + String.format("%s", doctorR) + "$")) {
                    toast(requiredFields.get("maker").getErrorMsg());
                    return;
                }
            }

            String hospital = submitView.etHospital.getText().toString();
            if (requiredFields.get("hospital").getRequired() && CommonUtils.isEmptyOrNull(hospital)) {
                toast("请输入医院名称");
                return;
            }
            String hospitalR = requiredFields.get("hospital").getRegex();
            if (hospitalR != null && !CommonUtils.isEmptyOrNull(hospital)) {
                if (!hospital.matches("^" + String.format("%s", hospitalR) + "$")) {
                    toast(requiredFields.get("hospital").getErrorMsg());
                    return;
                }
            }

            // tvTime is a TextView with no regex or length filter, so only the required flag is
            // checked for the date.
            if (requiredFields.get("prescribeTime").getRequired() && CommonUtils.isEmptyOrNull(submitView.tvTime.getText().toString())) {
                toast("请选择处方日期");
                return;
            }
        }
        // The loading indicator stays up across the token fetch, compression and upload; each
        // failure path below dismisses it.
        showLoading();
        // Runs on an IO thread. A missing network or an empty token ends in onError, while a token
        // goes to onNext on the main thread.
        Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            if (!CommonUtils.isNetworkAvailable(App.getInstance())) {
                subscriber.onError(new Throwable("亲，好像掉线了"));
                return;
            }
            AjaxParams params = new AjaxParams();
            params.put("cType", "text/html;charset=UTF-8");
            ApiClient<String> apiClient = new ApiClient<>();
            String token = apiClient.postRaw("http://upload.example:8080/app/qiniu/uptoken", params);
            if (CommonUtils.isEmptyOrNull(token)) {
                // The empty message makes onError show the generic token failure toast rather than
                // a blank one.
                subscriber.onError(new Throwable(""));
            } else {
                subscriber.onNext(token);
                subscriber.onCompleted();
            }
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        if (CommonUtils.isEmptyOrNull(e.getMessage())) {
                            toast("图片token获取失败");
                        } else {
                            toast(e.getMessage());
                        }

                    }

                    @Override
                    public void onNext(String token) {
                        // Passes the token on to compression and upload while the loading
                        // indicator is still shown.
                        compressAndUpload(token);
                    }
                });
    }

    private void compressAndUpload(String token) {
        String targetDir;
        // Picks the directory for the compressed output and the default image: an external storage
        // path below API 24, the app's private files dir from API 24 on.
        if (Build.VERSION.SDK_INT < 24) {    //7.0以前
            targetDir = "/mnt/sdcard/hdsec/";
        } else {    //7.0以后
            targetDir = getFilesDir().getAbsolutePath() + "/hdsec/";
        }
        // Copies the bundled default.png to targetDir/cache.png. If the copy fails, the submit
        // stops with a toast.
        if (isConsult && CommonUtils.isEmptyOrNull(imagePath)) {//若为咨询用药师且没有上传处方单则重置一张照片
            new File(targetDir).mkdir();
            File defaultFile = new File(targetDir, "cache.png");
            try {
                CommonUtils.copyStreamToFile(getAssets().open("default.png"), defaultFile);
            } catch (IOException e) {
                defaultFile = null;
                dismissLoading();
                toast("图片上传失败");
                return;
            }
            if (defaultFile != null) {
                imagePath = defaultFile.getAbsolutePath();
            }
        }
        // ignoreBy(1024) leaves images up to 1024 KB uncompressed, and the filter keeps empty
        // paths and GIFs out of compression. Output is written to targetDir.
        Luban.with(this)
                .load(imagePath)
                .ignoreBy(1024)
                .setTargetDir(targetDir)
                .filter(path -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        LogUtil.logInfo(PrescriptionAddActivity.class, "开始压缩");
                    }

                    @Override
                    public void onSuccess(File file) {
                        LogUtil.logInfo(PrescriptionAddActivity.class, "压缩完成");
                        uploadImage(token, file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // fall back to uploading the original image
                        String s = e.getMessage();
                        LogUtil.logInfo(PrescriptionAddActivity.class, "压缩失败：" + s);
                        uploadImage(token, imagePath);
                    }
                }).launch();
    }

    /**
     * Loads the field rules and applies them to both step views. Those views must already exist,
     * which onCreate ensures before calling this.
     */
    public void getData() {
        showLoading();
        MedicalApi.Companion.create().getRequiredFieldsPre().enqueue(new StatusCallback<PrescriptionRequiredField>() {
            @Override
            public void onSuccess(Call<PrescriptionRequiredField> call, Response<PrescriptionRequiredField> response) {
                requiredFields = response.body().getData();
                // INVISIBLE rather than GONE keeps the layout space of each required marker when
                // it is hidden.
                cameraView.tvRequiredPrescriptionType.setVisibility(requiredFields.get("type").getRequired() ? View.VISIBLE : View.INVISIBLE);
                cameraView.tvRequiredBillno.setVisibility(requiredFields.get("outPresNo").getRequired() ? View.VISIBLE : View.INVISIBLE);
                // Each edit gets the surrogate filter plus a length cap from its rule; for
                // example, maxLength 20 stops input at 20 characters. setFilters replaces any
                // filters set earlier.
                cameraView.etBillno.setFilters(new InputFilter[]{controlCharFilter, new InputFilter.LengthFilter(requiredFields.get("outPresNo").getMaxLength()) {}});
                submitView.tvRequiredName.setVisibility(requiredFields.get("buyer").getRequired() ? View.VISIBLE : View.INVISIBLE);
                submitView.etName.setFilters(new InputFilter[]{controlCharFilter, new InputFilter.LengthFilter(requiredFields.get("buyer").getMaxLength()) {}});
                submitView.tvRequiredAge.setVisibility(requiredFields.get("buyerAge").getRequired() ? View.VISIBLE : View.INVISIBLE);
                submitView.etAge.setFilters(new InputFilter[]{controlCharFilter, new InputFilter.LengthFilter(requiredFields.get("buyerAge").getMaxLength()) {}});
                submitView.tvRequiredPhone.setVisibility(requiredFields.get("buyerMobile").getRequired() ? View.VISIBLE : View.INVISIBLE);
                submitView.etPhnoe.setFilters(new InputFilter[]{controlCharFilter, new InputFilter.LengthFilter(requiredFields.get("buyerMobile").getMaxLength()) {}});
                submitView.tvRequiredDescribe.setVisibility(requiredFields.get("presContent").getRequired() ? View.VISIBLE : View.INVISIBLE);
                submitView.etDescribe.setFilters(new InputFilter[]{controlCharFilter, new InputFilter.LengthFilter(requiredFields.get("presContent").getMaxLength()) {}});
                submitView.tvRequiredDoctor.setVisibility(requiredFields.get("maker").getRequired() ? View.VISIBLE : View.INVISIBLE);
                submitView.etDoctor.setFilters(new InputFilter[]{controlCharFilter, new InputFilter.LengthFilter(requiredFields.get("maker").getMaxLength()) {}});
                submitView.tvRequiredHospital.setVisibility(requiredFields.get("hospital").getRequired() ? View.VISIBLE : View.INVISIBLE);
                submitView.etHospital.setFilters(new InputFilter[]{controlCharFilter, new InputFilter.LengthFilter(requiredFields.get("hospital").getMaxLength()) {}});
                submitView.tvRequiredTime.setVisibility(requiredFields.get("prescribeTime").getRequired() ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                toast(CommonUtils.isEmptyOrNull(errMsg) ? "获取数据失败" : errMsg);
                // The customer step is still hidden at this point, so finish() closes the activity
                // instead of switching steps.
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_prescription);
        // type selects new prescription (0, the default) or supplementing an existing one (1);
        // isConsult defaults to false.
        requestType = getIntent().getIntExtra("type", 0);
        isConsult = getIntent().getBooleanExtra("isConsult", false);
        prescriptionData = (PrescriptionRecordBean.ListBean) DataCache.getInstance().get("prescriptionData");
        setTitleText(isConsult ? "咨询药师" : "处方拍照");
        if (isConsult) {//若为咨询药师设置btn样式
            btnNext.setBackgroundResource(R.drawable.btn_next_enable);
        }
        // Both steps are built once and stacked in the container. Switching steps only toggles
        // their visibility, so typed values survive moving back and forth.
        cameraView = new PrescriptionAddCameraView(this);
        submitView = new PrescriptionAddSubmitView(this);
        llytContainer.addView(cameraView);
        llytContainer.addView(submitView);
        cameraView.setVisibility(View.VISIBLE);
        submitView.setVisibility(View.GONE);
        // In consult mode the rules are never fetched, so requiredFields stays null and all field
        // checks are skipped.
        if (!isConsult) {
            getData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ImageFileHelper.captureRequestCode ||
                requestCode == ImageFileHelper.pickRequestCode ||
                requestCode == ImageFileHelper.cropRequestCode) {
            // Set for the three image request codes whatever the result, before the RESULT_OK
            // check.
            App.getInstance().skipGestureCheck = true;
        }
        if (resultCode == Activity.RESULT_OK) {
            // Only a picked image needs converting from its Uri. For capture or crop, the file
            // already held in ImageFileHelper.tempFile is used.
            if (requestCode != ImageFileHelper.captureRequestCode && requestCode == ImageFileHelper.pickRequestCode) {
                ImageFileHelper.tempFile = ImageFileHelper.uriToFile(data.getData(), this);
                if (ImageFileHelper.tempFile == null) {
                    toast("图片获取失败，请重试");
                    return;
                }
            }
            // Restyles the next button and stores the path that compressAndUpload later loads.
            btnNext.setBackgroundResource(R.drawable.btn_next_enable);
            imagePath = ImageFileHelper.tempFile.getAbsolutePath();
            cameraView.setPhoto(ImageFileHelper.tempFile.getAbsolutePath());
        }
    }

    /**
     * Uploads one file with the token and, on success, passes the stored key to
     * submitPrescription. Any failure dismisses loading and toasts.
     */
    private void uploadImage(String token, String filePath) {
        com.qiniu.android.storage.Configuration.Builder builder = new com.qiniu.android.storage.Configuration.Builder();
        // Files above 512 KB go up in 256 KB chunks, while smaller ones go in one request; the
        // timeouts are in seconds.
        builder.chunkSize(256 * 1024);
        builder.putThreshhold(512 * 1024);
        builder.connectTimeout(10);
        builder.zone(com.qiniu.android.common.FixedZone.zone0);
        builder.useHttps(true);
        builder.responseTimeout(60);
        com.qiniu.android.storage.Configuration config = builder.build();
        // No key is passed, so the stored name is read back from the response's key field and sent
        // on with the form.
        new com.qiniu.android.storage.UploadManager(config).put(filePath, null, token, new com.qiniu.android.storage.UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    try {
                        String key1 = response.getString("key");
                        submitPrescription(key1);
                    } catch (JSONException e) {
                        dismissLoading();
                        toast("图片上传失败");
                    }
                } else {
                    dismissLoading();
                    toast("图片上传失败");
                }
            }
        }, null);
    }

    private void submitPrescription(String key) {
        // Loading is already shown from submit at this point; both observer paths dismiss it.
        showLoading();
        Observable.create((Observable.OnSubscribe<PrescriptionAddResultBean>) subscriber -> {
            Map<String, Object> postParams = new HashMap<>();
            postParams.put("outPresNo", cameraView.etBillno.getText().toString());
            postParams.put("buyer", submitView.etName.getText().toString());
            postParams.put("buyerAge", submitView.etAge.getText().toString());
            // Any sex choice other than rb_female, including no choice, is sent as 男; rxType
            // likewise falls back to 2 unless rb_type_one is checked.
            postParams.put("buyerSex", submitView.rgSex.getCheckedRadioButtonId() == R.id.rb_female ? "女" : "男");
            postParams.put("rxType", submitView.rgType.getCheckedRadioButtonId() == R.id.rb_type_one ? "1" : "2");
            postParams.put("buyerMobile", submitView.etPhnoe.getText().toString());
            postParams.put("presContent", submitView.etDescribe.getText().toString());
            // type is the id of the category at the spinner's current position in
            // cameraView.classifyList.
            postParams.put("type", cameraView.classifyList.get(cameraView.spinner.getSelectedItemPosition()).id);
            postParams.put("hospital", submitView.etHospital.getText().toString());
            postParams.put("maker", submitView.etDoctor.getText().toString());
            // A picked day gets a midnight time appended, and an empty date is sent as an empty
            // string.
            postParams.put("prescribeTime", CommonUtils.isEmptyOrNull(submitView.tvTime.getText().toString()) ? "" : submitView.tvTime.getText().toString() + " 00:00:00");
            Log.i("API", "postParams:" + postParams.keySet());
            PrescriptionAddResultBean addBean;
            // With requestType 1, the file key goes under pic to a path built from
            // prescriptionData.presId. Otherwise it goes under pic1 to the consult or regular
            // submit endpoint.
            if (requestType == 1) {
                postParams.put("pic", key);
                addBean = new ApiClient<PrescriptionAddResultBean>().getJson("v1/prescriptionApply/" + prescriptionData.presId, (Map) postParams, PrescriptionAddResultBean.class);
            } else {
                postParams.put("pic1", key);
                addBean = new ApiClient<PrescriptionAddResultBean>().getMapObject(isConsult ? "v1/prescriptionApply/submitConsultationApply" : "v1/prescriptionApply/submit", postParams, PrescriptionAddResultBean.class);
            }
            if (addBean.result) {
                subscriber.onNext(addBean);
            } else {
                // Only for status 1000 and above is addBean.errors shown; for example, 1003 toasts
                // that text. Lower codes send an empty message, so the generic failure toast
                // appears.
                if (CommonUtils.parseIntSafe(addBean.status) >= 1000) {
                    subscriber.onError(new Throwable(addBean.errors));
                } else {
                    subscriber.onError(new Throwable(""));
                }
            }
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PrescriptionAddResultBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        if (CommonUtils.isEmptyOrNull(e.getMessage())) {
                            toast("提交失败，请重试");
                        } else {
                            toast(e.getMessage());
                        }

                    }

                    @Override
                    public void onNext(PrescriptionAddResultBean bean) {
                        dismissLoading();
                        PrescriptionAddResultBean.DataBean data = bean.data;
                        // The result dialog gets the new prescription number, type and store id
                        // from the response data.
                        submitView.showResultDialog(data.presNo, data.type, data.storeId);
                    }
                });
    }

}
