/*
 * Shows a prescription image with the pharmacist's signature laid over it as a movable sticker,
 * then uploads the combined picture and records the audit. Glide loads the prescription image into
 * ivBg and sizes that view to the screen width. Once the image is ready, a signature that is
 * already local goes straight to init; a remote one is first downloaded by getData. The confirm
 * button saves the sticker view to a file, and uploadAndAudit then fetches an upload token,
 * uploads the file, and sends the audit with the returned key. After a successful audit, the
 * detail screen for the next id in the list is opened, if there is one.
 */
package com.brivalio.hdsec.prescription;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult2;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.DisplayUtil;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.view.sticker.DrawableSticker;
import com.brivalio.hdsec.view.sticker.IconEvent;
import com.brivalio.hdsec.view.sticker.StickerIcon;
import com.brivalio.hdsec.view.sticker.StickerView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UploadManager;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class PrescriptionGenerateActivity extends BaseActivity {

    private String presPicUrl;//处方图片地址
    /**
     * Starts as the intent's "signPic" value, which is a local path or a download URL depending on
     * isLocalPic; getData replaces it with the downloaded file's path, so init always decodes a
     * local file.
     */
    private String signPicPath;//签名图片地址
    /**
     * When true, the signature download in getData is skipped.
     */
    private boolean isLocalPic = false;//判断签名图片是否为本地

    @BindView(R.id.stickerview)
    StickerView stickerview;//贴图布局
    @BindView(R.id.iv_bg)
    ImageView ivBg;//背景图布局
    //处方ID
    private String prescriptionId;
    private String prescriptionNo;
    //处方ID列表
    private int curPosition = 0;
    private ArrayList<String> prescriptionIds;
    private ArrayList<String> prescriptionNos;
    private String auditorSuggestion;//审查意见

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_generate_layout);
        prescriptionId = getIntent().getStringExtra("id");
        prescriptionNo = getIntent().getStringExtra("cfNo");
        curPosition = getIntent().getIntExtra("curPosition", curPosition);
        prescriptionIds = getIntent().getStringArrayListExtra("ids");
        prescriptionNos = getIntent().getStringArrayListExtra("cfNos");
        auditorSuggestion = getIntent().getStringExtra("msg");
        isLocalPic = getIntent().getBooleanExtra("isLocalPic", false);
        signPicPath = getIntent().getStringExtra("signPic");
        presPicUrl = getIntent().getStringExtra("presPic");
        // The loading indicator stays up until one of the Glide listener callbacks resolves it; on
        // the remote-signature path, getData shows it again and dismisses it when the download
        // ends.
        showLoading();
        Log.i("API", "presPic:"+presPicUrl);
        // skipMemoryCache(true) stops the image from being served from Glide's in-memory cache, so
        // each open decodes it again.
        Glide.with(this).load(presPicUrl)
                .error(R.drawable.bg_load_failure)
                .skipMemoryCache(true)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        dismissLoading();
                        alert("处方图片加载失败", ok -> finish());
                        // Returning false lets Glide still put the error drawable into ivBg while
                        // the alert closes the screen.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Log.i("API", "width:"+resource.getCurrent().getIntrinsicWidth()+" height:"+resource.getCurrent().getIntrinsicHeight());
                        // Scales the view's height by screen width over image width, e.g. a
                        // 720x1280 image on a 1080-pixel-wide screen gives a ratio of 1.5 and a
                        // height of 1920.
                        float ratio = (float) DisplayUtil.getScreenWidth(PrescriptionGenerateActivity.this)
                                /resource.getCurrent().getIntrinsicWidth();
                        ivBg.getLayoutParams().height = (int) (resource.getCurrent().getIntrinsicHeight()*ratio);
                        if(isLocalPic) {
                            dismissLoading();
                            init();
                        }
                        else getData();
                        // Returning false lets Glide place the drawable into ivBg itself.
                        return false;
                    }
                }).into(ivBg);
    }

    /**
     * 下载签名图片到本地
     */
    private void getData() {
        showLoading();
        String storagePath;
        // Below API 24 the folder is "hdsc" on external storage; from API 24 on it is "hdsec"
        // under the app's internal files dir.
        if (Build.VERSION.SDK_INT < 24) {
            storagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hdsc";
        } else {
            storagePath = getFilesDir().getAbsolutePath() + "/hdsec";
        }
        File storage = new File(storagePath);
        storage.mkdir();
        // A fixed name, so every download overwrites the previous signature file.
        File sign = new File(storagePath, "signture.png");
        try {
            // createNewFile returns false when the file already exists, which is not treated as an
            // error; only an IOException aborts and closes the screen.
            sign.createNewFile();
        } catch (IOException e) {
            alert("签名下载失败！" + e.getMessage(), new HdsecDialog.ResultListener() {
                @Override
                public void onClick(boolean confirm) {
                    finish();
                }
            });
            return;
        }
        FinalHttp fh = new FinalHttp();
        fh.download(signPicPath, sign.getAbsolutePath(), new AjaxCallBack<File>() {
            @Override
            public void onSuccess(File file) {
                super.onSuccess(file);
                dismissLoading();
                // Swaps the remote URL for the local file path before init decodes it.
                signPicPath = file.getAbsolutePath();
                init();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dismissLoading();
                alert("签名下载失败！" + strMsg, new HdsecDialog.ResultListener() {
                    @Override
                    public void onClick(boolean confirm) {
                        finish();
                    }
                });
            }
        });
    }

    /**
     * 初始化签名贴图
     */
    private void init() {
        // 贴纸
        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.left_top_dot), 3);
        deleteIcon.setIconEvent(new IconEvent());
        // This single icon replaces the sticker view's icon list.
        stickerview.setIcons(Arrays.asList(deleteIcon));

        stickerview.setBackgroundColor(Color.WHITE);
        stickerview.setLocked(false);
        stickerview.setBoundsConstrained(true);

        // BitmapFactory.decodeFile returns null if the path cannot be decoded.
        BitmapDrawable bd = new BitmapDrawable(BitmapFactory.decodeFile(signPicPath));
        DrawableSticker sticker2 = new DrawableSticker(bd);
        stickerview.addSticker(sticker2);
    }

    /**
     * 保存审核结果
     */
    private void save() {
        String storagePath;
        if (Build.VERSION.SDK_INT < 24) {
            storagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hdsc";
        } else {
            storagePath = getFilesDir().getAbsolutePath() + "/hdsec";
        }
        File storage = new File(storagePath);
        storage.mkdir();
        // A different name from the downloaded "signture.png", so the composed output never
        // overwrites the source signature.
        File sign = new File(storagePath, "signture2.png");
        try {
            // An IOException here is ignored, and saving and uploading still go ahead.
            sign.createNewFile();
        } catch (IOException e) {
        }
        // The file written here is the one whose path is passed to uploadAndAudit.
        stickerview.saveToFile(sign);
        uploadAndAudit(sign.getPath());
    }

    /**
     * Cancel closes the screen without auditing; confirm starts the save, upload and audit chain.
     */
    @OnClick({R.id.cancel_btn, R.id.confirm_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.confirm_btn:
                save();
                break;

        }
    }

    /**
     * 上传审核图片并保存审核结果
     */
    private void uploadAndAudit(String outputPath) {
        showLoading();
        // Runs on the io scheduler as three blocking steps in order: fetch an upload token, upload
        // the file with syncPut, then send the audit request.
        Observable.create((Observable.OnSubscribe<String>) emitter -> {
            AjaxParams params = new AjaxParams();
            params.put("cType", "text/html;charset=UTF-8");
            String token = new ApiClient<>().postRaw("http://upload.example:8080/app/qiniu/uptoken", params);
            UploadManager qn = new UploadManager();
            // The key argument is null, so the stored key has to be read back from the response
            // JSON.
            ResponseInfo response = qn.syncPut(outputPath, null, token, null);
            if (response.isOK()) {
                String key = "";
                try {
                    key = response.response.getString("key");
                } catch (JSONException e) {
                    // Returns before onCompleted, so the error is the final event.
                    emitter.onError(new Throwable("上传解析失败，请重试"));
                    return;
                }
                Map<String, String> parameters = new HashMap<>();
                parameters.put("presId", prescriptionId);
                parameters.put("type", "1");
                parameters.put("auditedPic", key);
                parameters.put("auditorSuggestion", auditorSuggestion);
                BaseResult2 r = new ApiClient<BaseResult2>().getMap("v1/prescriptionApply/pharmacist/audit",
                        parameters, BaseResult2.class);
                // A true result emits one onNext; a status of 1000 or more shows the server's
                // error text; any other failure shows a generic retry message.
                if (r.result) {
                    emitter.onNext(null);
                } else if (CommonUtils.parseIntSafe(r.status) >= 1000) {
                    emitter.onError(new Throwable(r.errors));
                } else {
                    emitter.onError(new Throwable("审核失败，请重试！"));
                }
            } else {
                emitter.onError(new Throwable("上传失败，请重试"));
            }
            // Also reached after onError, but RxJava's subscribe wraps the Observer so that a
            // terminal event after onError is ignored.
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onError(Throwable e) {
                        // Dismissing the loader here and in onCompleted covers both the failure
                        // and the success endings.
                        dismissLoading();
                        ToastUtil.getInstance().showToast(e.getMessage());
                    }

                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onNext(String o) {
                        toast("审核成功！");
                        // Closes the detail screen before this one finishes, so neither stays on
                        // the back stack.
                        PrescriptionDetailActivity.finishInstance();
                        finish();
                        // The next screen opens only while items remain: with 3 ids and
                        // curPosition 1, the index becomes 2 and ids[2] opens; at position 2
                        // nothing further opens. prescriptionNos must have at least as many
                        // entries as prescriptionIds.
                        if (prescriptionIds != null && prescriptionIds.size() > 0 && curPosition < prescriptionIds.size() - 1) {
                            curPosition++;
                            Intent intent = new Intent(getContext(), PrescriptionDetailActivity.class);
                            intent.putExtra("fromAuditing", true);
                            intent.putExtra("isHistory", false);
                            intent.putExtra("id", prescriptionIds.get(curPosition));
                            intent.putExtra("ids", prescriptionIds);
                            intent.putExtra("cfNo", prescriptionNos.get(curPosition));
                            intent.putExtra("cfNos", prescriptionNos);
                            intent.putExtra("curPosition", curPosition);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                });
    }
}
