/*
 * Shows or captures the pharmacist's handwritten signature, in one of two modes chosen by the
 * `type` extra. Mode 1 fetches the current signature URL and displays it with Glide, or offers to
 * sign when none exists; its menu opens a fresh instance in mode 0. Mode 0 builds a full-screen
 * doodle pad whose save button calls `doodleView.save()`, which calls back `onSaved` with the
 * drawn bitmap. `onSaved` writes that bitmap as a PNG, then `saveSignature` gets an upload token,
 * uploads the file, and reports the returned key to `updateSign`. On success the screen closes
 * and, when `fromAuditing` is set, opens `PrescriptionGenerateActivity`, passing on the
 * prescription extras received at launch.
 */
package com.brivalio.hdsec.prescription;

import net.tsz.afinal.http.AjaxParams;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.hzw.doodle.DoodleView;
import cn.hzw.doodle.DoodleColor;
import cn.hzw.doodle.DoodleOnTouchGestureListener;
import cn.hzw.doodle.DoodleShape;
import cn.hzw.doodle.DoodleTouchDetector;
import cn.hzw.doodle.IDoodleListener;
import cn.hzw.doodle.core.IDoodleSelectableItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.PrescriptionSignResultBean;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DisplayUtil;
import com.brivalio.hdsec.util.HdsecDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

import org.json.JSONException;

// 电子处方--我的签名
public class PrescriptionSignatureActivity extends BaseActivity {
    //绘画控制器
    private DoodleOnTouchGestureListener doodleController;
    //绘画板View
    private DoodleView doodleView;
    //签名位图
    private Bitmap signBitmap;
    //页面类型：0-录入签名 1-我的签名
    private int type = 0;
    // 是否是从审方点过来的（是则签完后跳到处方生成界面）
    private boolean fromAuditing = true;

    /**
     * These fields from `msg` through `cfNos`, and `presPic`, are read from the launching intent
     * and used only as extras for `PrescriptionGenerateActivity` after a successful save.
     */
    private String msg;
    private String id;
    private String cfNo;
    private String presPic;
    private int curPosition = 0;
    private ArrayList<String> ids;
    private ArrayList<String> cfNos;
    // 本地签名图片路径
    private String signPicPath;

    @BindView(R.id.llyt_content)
    LinearLayout llytContent;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.iv)
    ImageView iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_prescription_signature);

        // This defaults to true, so a launch without the extra still goes to the generate screen
        // after saving. The re-sign instances started in this file pass only `type` and
        // `fromAuditing`, so there the prescription extras arrive as null.
        fromAuditing = getIntent().getBooleanExtra("fromAuditing", true);
        type = getIntent().getIntExtra("type", 0);
        id = getIntent().getStringExtra("id");
        cfNo = getIntent().getStringExtra("cfNo");
        curPosition = getIntent().getIntExtra("curPosition", 0);
        ids = getIntent().getStringArrayListExtra("ids");
        cfNos = getIntent().getStringArrayListExtra("cfNos");
        msg = getIntent().getStringExtra("msg");
        presPic = getIntent().getStringExtra("presPic");

        // Only 1 selects view mode; any other value is treated as signature input.
        if (type == 1) {
            showMenuText("修改");
            // INVISIBLE rather than GONE keeps the button's layout space while the image is shown.
            btnSave.setVisibility(View.INVISIBLE);
            iv.setVisibility(View.VISIBLE);
            setTitleText("我的签名");
            getData();
        } else {
            showMenuText("重签");
            setTitleText("录入签名");
            // `doodleView` exists only after `init`, which is why `menuOnClick` touches it only
            // when `type` is 0.
            init();
            iv.setVisibility(View.GONE);
        }

    }

    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        if (type == 0) {
            doodleView.clear();
        } else {
            // Starts a separate input-mode instance instead of switching this one, so this
            // view-mode screen stays on the back stack underneath.
            Intent intent = new Intent(PrescriptionSignatureActivity.this, PrescriptionSignatureActivity.class);
            intent.putExtra("type", 0);
            intent.putExtra("fromAuditing", fromAuditing);
            startActivity(intent);
        }
    }

    private void getData() {
        Observable.create((Observable.OnSubscribe<String>) emitter -> {
            BaseResult reply = new ApiClient<BaseResult>()
                    .getMap("v1/pharmacist/getSign", new HashMap<>(), BaseResult.class);
            // On success, `data` is the signature image URL string.
            if (reply.result) {
                emitter.onNext(reply.data);
            } else {
                int status = CommonUtils.parseIntSafe(reply.status);
                // Statuses 403 and 406 are tagged with a "stop-" prefix so `onError` can show the
                // text and then close the screen. For example, errors "X" become "stop-X", `split`
                // yields ["stop", "X"], and "X" is alerted; only the text before any further dash
                // is shown.
                if (status >= 1000) {
                    emitter.onError(new Throwable(reply.errors));
                } else if (status == 403 || status == 406) {
                    emitter.onError(new Throwable("stop-" + reply.errors));
                } else {
                    emitter.onError(new Throwable("获取签名失败！"));
                }
            }
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                if (e.getMessage() != null && e.getMessage().startsWith("stop")) {
                    alert(e.getMessage().split("-", -1)[1], confirmed -> finish());
                } else if (CommonUtils.isEmptyOrNull(e.getMessage())) {
                    toast("获取签名失败");
                } else {
                    toast(e.getMessage());
                }
            }

            @Override
            public void onCompleted() {
                dismissLoading();
            }

            @Override
            public void onNext(String s) {
                // Only a non-empty value beginning with "http" is loaded as an image; anything
                // else counts as having no signature.
                if (!CommonUtils.isEmptyOrNull(s) && s.startsWith("http")) {
                    ((RequestBuilder) Glide.with(PrescriptionSignatureActivity.this).load(s).placeholder(R.mipmap.loading_btn_pay)).into(iv);
                } else {
                    new HdsecDialog(PrescriptionSignatureActivity.this).showDialogWithButtons("提示", "没有签名图片", "去签名", "取消", confirmed -> {
                        if (confirmed) {
                            Intent intent = new Intent(PrescriptionSignatureActivity.this, PrescriptionSignatureActivity.class);
                            intent.putExtra("type", 0);
                            intent.putExtra("fromAuditing", fromAuditing);
                            startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    //初始化控件
    private void init() {
        // The pad bitmap is sized to the full screen as ARGB_8888 and filled with transparent, so
        // the saved PNG is transparent outside the strokes.
        Bitmap bm = Bitmap.createBitmap(DisplayUtil.getScreenWidth(PrescriptionSignatureActivity.this) //
                , DisplayUtil.getScreenHeight(PrescriptionSignatureActivity.this), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        canvas.drawColor(ContextCompat.getColor(PrescriptionSignatureActivity.this, android.R.color.transparent));
        //创建涂鸦View
        doodleView = new DoodleView(PrescriptionSignatureActivity.this, bm, new IDoodleListener() {
            @Override
            public void onSaved(cn.hzw.doodle.core.IDoodle item, Bitmap bitmap, Runnable runnable) {
                // The loading dialog opened here is closed by each failure branch below, or later
                // by `saveSignature`'s observer.
                showLoading();
                signBitmap = bitmap;
                //添加图片
                cn.hzw.doodle.DoodleBitmap text = new cn.hzw.doodle.DoodleBitmap(item, signBitmap, item.getSize(), -1, -1);
                doodleController.setSelectedItem(text);
                item.addItem(text);
                item.refresh();

                //保存签名文件
                String filePath;

                // Below API 24 the file goes under external storage; from API 24 on it goes under
                // the app's private files directory.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {//版本低于24，直接保存到SD
                    filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hdsc";
                } else {//版本高于等于24，保存到应用目录下
                    filePath = getFilesDir().getAbsolutePath() + "/hdsec";//保存在/data/data/<application package>/files下
                }

                File path = new File(filePath);
                // The result of `mkdir` is not checked; if the directory is missing, the failure
                // surfaces as an exception from `createNewFile` or `FileOutputStream`, which is
                // caught below.
                path.mkdir();
                // The file name is fixed, so each save overwrites the previous local signature.
                final File file = new File(path, "signture.png");
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    dismissLoading();
                    alert("签名文件保存失败：" + e.getMessage());
                    return;
                }
                FileOutputStream fileOutputStream;
                try {
                    fileOutputStream = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    dismissLoading();
                    alert("签名文件保存失败：" + e.getMessage());
                    return;
                }

                // PNG is lossless, so Android ignores the quality value of 100 here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                try {
                    // If flushing fails, the stream is still closed before the error is reported.
                    fileOutputStream.flush();
                } catch (IOException e) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException ignored) {
                    }
                    dismissLoading();
                    alert("签名文件保存失败：" + e.getMessage());
                    return;
                }
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    dismissLoading();
                    alert("签名文件保存失败：" + e.getMessage());
                    return;
                }

                // Reached only after the file has been fully written and closed.
                saveSignature(file);
            }

            @Override
            public void onReady(cn.hzw.doodle.core.IDoodle item) {//设置笔触的大小
                // The brush width is set once the pad is ready: ten times the view's unit size.
                item.setSize(item.getUnitSize() * 10);
            }
        });

        // item控制
        doodleController = new DoodleOnTouchGestureListener(doodleView, new DoodleOnTouchGestureListener.ISelectionListener() {
            @Override
            public void onCreateSelectableItem(cn.hzw.doodle.core.IDoodle currentItem, float touchX, float touchY) {//点击item时回调
                // Only the BITMAP pen creates items on tap; `init` sets BRUSH and this file never
                // changes it.
                if (currentItem.getPen() == cn.hzw.doodle.DoodlePen.BITMAP) {
                    // Places `signBitmap` at the touch point at 80 units in size; `signBitmap` is
                    // null until the first `onSaved`.
                    cn.hzw.doodle.DoodleBitmap bHelper = new cn.hzw.doodle.DoodleBitmap(currentItem, signBitmap, currentItem.getUnitSize() * 80, touchX, touchY);
                    doodleController.setSelectedItem(bHelper);
                    currentItem.addItem(bHelper);
                    currentItem.refresh();
                }
            }

            @Override
            public void onSelectedItem(cn.hzw.doodle.core.IDoodle currentItem, IDoodleSelectableItem beforeShape, boolean isRect) {

            }
        });

        // touch控制
        DoodleTouchDetector selectionHandler = new DoodleTouchDetector(PrescriptionSignatureActivity.this, doodleController);

        // The detector routes touch events into `doodleController`, which creates and selects
        // items.
        doodleView.setDefaultTouchDetector(selectionHandler);
        doodleView.setPen(cn.hzw.doodle.DoodlePen.BRUSH);
        doodleView.setShape(DoodleShape.HAND_WRITE);
        doodleView.setColor(new DoodleColor(Color.BLACK));

        // The pad is added to the container in code, because it is built in `init` rather than
        // inflated.
        llytContent.addView(doodleView);
    }

    @OnClick({R.id.btn_save})
    public void save() {
        // The result arrives asynchronously in `onSaved` inside `init`.
        doodleView.save();
    }

    //保存图片到七牛，以及将生成的图片路径传给后台服务器
    private void saveSignature(File signture) {
        // Three blocking steps run in order on the io thread: fetch an upload token, upload the
        // file, then store the resulting key on the server.
        Observable.create((Observable.OnSubscribe<String>) emitter -> {
            AjaxParams params = new AjaxParams();
            params.put("cType", "text/html;charset=UTF-8");
            // The token is read as the raw response body of this POST.
            String token = new ApiClient<String>().postRaw("http://upload.example:8080/hdsec/qiniu/uptoken", params);
            com.qiniu.android.storage.UploadManager uploadManager = new com.qiniu.android.storage.UploadManager();
            // No key is supplied; the stored object's key is read from the upload response below.
            com.qiniu.android.http.ResponseInfo qiniuReply = uploadManager.syncPut(signture, null, token, null);

            String uri = "";

            if (qiniuReply.isOK()) {
                try {
                    uri = qiniuReply.response.getString("key");
                } catch (JSONException e) {
                    // A missing key gives an empty message, which the observer turns into the
                    // generic upload-failure alert.
                    emitter.onError(new Throwable(""));
                    return;
                }

                HashMap<String, String> map_params = new HashMap<>();
                map_params.put("signPic", uri);//签名图片路径

                PrescriptionSignResultBean reply = new ApiClient<PrescriptionSignResultBean>().getMap("v1/pharmacist/updateSign", map_params, PrescriptionSignResultBean.class);
                if (reply.result) {
                    // The local absolute path is recorded before `onNext`, so the generate screen
                    // receives it together with `isLocalPic` set to true.
                    signPicPath = signture.getAbsolutePath();
                    emitter.onNext(reply.data.signPic);
                } else {
                    if (CommonUtils.parseIntSafe(reply.status) >= 1000) {
                        emitter.onError(new Throwable(reply.errors));
                    } else {
                        emitter.onError(new Throwable("保存失败！"));
                    }
                }
            } else {
                // A failed upload also uses an empty message, so the observer shows the generic
                // retry text.
                emitter.onError(new Throwable(""));
            }
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                alert(CommonUtils.isEmptyOrNull(e.getMessage()) ? "签名上传失败，请重试" : e.getMessage());
            }

            @Override
            public void onCompleted() {
                dismissLoading();
            }

            @Override
            public void onNext(String s_post) {
                Toast.makeText(PrescriptionSignatureActivity.this, "保存成功", Toast.LENGTH_SHORT).show();

                // This screen finishes before the generate screen starts, so back navigation from
                // there skips the signature pad.
                finish();

                if (fromAuditing) {
                    Intent intent = new Intent(PrescriptionSignatureActivity.this, PrescriptionGenerateActivity.class);
                    intent.putExtra("msg", msg);
                    intent.putExtra("id", id);
                    intent.putExtra("ids", ids);
                    intent.putExtra("cfNo", cfNo);
                    intent.putExtra("cfNos", cfNos);
                    intent.putExtra("curPosition", curPosition);
                    intent.putExtra("signPic", signPicPath);
                    intent.putExtra("isLocalPic", true);//是新签名的图
                    intent.putExtra("presPic", presPic);
                    startActivity(intent);
                }
            }
        });
    }

}
