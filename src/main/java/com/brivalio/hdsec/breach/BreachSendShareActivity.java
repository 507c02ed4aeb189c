/*
 * Lets the user write a share text for one activity, attach photos from the gallery or camera, and
 * submit both. Photos go through the crop flow in onActivityResult and are kept as file paths in
 * photoPaths, which the grid shows and the gallery dialog can delete from. On submit, one upload
 * token is fetched and each photo is uploaded with it. The returned keys are joined into a
 * comma-separated string, and publish posts that string with the text, the activity id and the
 * stored customer and user ids.
 */
package com.brivalio.hdsec.breach;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.base.adapter.ImageGridAdapter;
import com.brivalio.hdsec.bean.BaseResult2;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.ImageFileHelper;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;

import h.h.a.d.k_2;

import java.util.ArrayList;
import java.util.List;

import o.m.d;

import org.json.JSONException;

public class BreachSendShareActivity extends BaseActivity implements ImageGridAdapter.ImageActionListener {

    private ImageGridAdapter imageAdapter;
    @BindView(R.id.gv)
    GridView gv;
    @BindView(R.id.content)
    EditText content;

    /**
     * Id of the activity being shared, read from the "id" intent extra in onCreate and sent by
     * publish as sourceId.
     */
    private String activityId;

    /**
     * 已选择/拍摄的照片路径列表
     */
    private List<String> photoPaths = new ArrayList<>();

    /**
     * Built once in init; showPickerDialog shows nothing while it is still null.
     */
    private AlertDialog pickerDialog=null;

    /**
     * Reset at the start of each upload pass and filled by the upload callbacks; with two photos
     * whose keys are a and b, uploadedLinks ends as "a,b" in callback order.
     */
    private int uploadedCount=0;
    private String uploadedLinks="";
    /**
     * Bumped by every submit, so an upload callback whose captured round no longer matches returns
     * without touching the counters from a newer pass.
     */
    private volatile int uploadRound=0;

    /**
     * 是否已提交，防止重复提交
     */
    private boolean submitting=false;

    @OnClick(R.id.submit)
    public void submit(){
        // The flag is cleared only in the upload error handler and in publish's two callbacks.
        if(submitting) return;
        // Text is required but photos are optional; with no photos nothing is uploaded and publish
        // receives an empty link string.
        if(CommonUtils.isEmptyOrNull(content.getText().toString())){
            alert("请输入活动分享内容");
            return;
        }
        submitting=true;
        final int round=++uploadRound;
        showLoading();
        o.a.a((o.a.g_2<String>) subscriber -> {
            net.tsz.afinal.e.b params=new net.tsz.afinal.e.b();
            params.a("cType","text/html;charset=UTF-8");
            // This single token is passed to every photo upload in this pass.
            String token=new ApiClient<>().postRaw("http://api.example:8080/hdsec/qiniu/uptoken",params);

            // Cleared inside the task because a failed earlier pass can leave partial counts and
            // keys behind.
            uploadedCount = 0;
            uploadedLinks = "";
            if(photoPaths.size()>0){
                for(int i=0;i<photoPaths.size();i++){
                    //上传到七牛
                    k_2 qiniuUploader= new k_2();
                    String photoPath=photoPaths.get(i);
                    LogUtil.logInfo(BreachSendShareActivity.class, "photoPath:"+photoPath);
                    // Completion is decided by counting successful callbacks, not by the loop
                    // finishing.
                    qiniuUploader.a(photoPaths.get(i),null, token, (key, info, response) -> {
                        try {
                            if(round!=uploadRound) return;
                            LogUtil.logInfo(getClass(),"\nkey:"+(response!=null?response.getString("key"):null)+"\ninfo:"+info+"\nresponse:"+response);
                            if (info.e()){
                                uploadedCount++;
                                uploadedLinks+=response.getString("key")+",";
                                // Once successes reach the photo count, the trailing comma is cut
                                // ("a,b," becomes "a,b"); at least one key has been appended, so
                                // the substring never runs on an empty string.
                                if(uploadedCount>=photoPaths.size()){
                                    uploadedLinks=uploadedLinks.substring(0,uploadedLinks.length()-1);
                                    subscriber.a("");
                                    subscriber.a();
                                }
                            }else{
                                // One failed upload, or a response whose key cannot be read, fails
                                // the whole submit.
                                subscriber.onError(new Throwable(""));
                            }
                        } catch (JSONException ex){
                            subscriber.onError(new Throwable(""));
                        }
                    }, null);
                }
            }else{
                subscriber.a("");
                subscriber.a();
            }
        }).b(d.b()).a(o.g.b.a.a()).a(new o.b<String>() {
            @Override
            public void onError(Throwable e) {
                // Clearing submitting allows a retry; that retry bumps uploadRound, which mutes
                // any late callbacks from this attempt.
                dismissLoading();
                submitting=false;
                alert("提交失败，请重试");
            }

            @Override
            public void a() {

            }

            @Override
            public void a(String result) {
                // Uses the field, not the emitted value; the loading indicator stays up until
                // publish's callback dismisses it.
                publish(uploadedLinks);
            }
        });
    }

    private void publish(String imageLinks){
        //拼接参数
        net.tsz.afinal.e.b postParams = new net.tsz.afinal.e.b();
        // Content passes through escapeEmoji before sending; imageLinks is the joined key list or
        // empty.
        postParams.a("content", CommonUtils.escapeEmoji(content.getText().toString()));
        postParams.a("sourceType", "0");
        postParams.a("sourceId",activityId);
        postParams.a("customerId", PrefStore.getInstance().get("key_customerid"));
        postParams.a("userId", PrefStore.getInstance().get("key_userid"));
        postParams.a("imgLinks",imageLinks);
        ApiClient<BaseResult2> client = new ApiClient<>();
        client.postWithCallback("http://api.example:8080/hdsec/share/publish", postParams, new ApiClient.ResultCallback<BaseResult2>() {

            @Override
            public void onSuccess(BaseResult2 result) {
                dismissLoading();
                toast("提交成功");
                finish(); //立马离开
                submitting=false;
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                dismissLoading();
                alert("提交失败，请重试");
                submitting=false;
            }
        }, BaseResult2.class);
    }

    private void initPickerDialog() {
        CharSequence[] items = new CharSequence[]{"本地相册", "拍照"};

        pickerDialog = new AlertDialog.Builder(this).setTitle("选择图片来源").setItems(items, (dialogInterface, which) -> {
            // Index 0 opens the gallery and 1 the camera; either result returns through
            // onActivityResult.
            if(which == 0) {
                ImageFileHelper.pickImage(BreachSendShareActivity.this);
            } else if(which == 1) {
                ImageFileHelper.captureImage(BreachSendShareActivity.this);
            }
        }).create();
        pickerDialog.setCancelable(true);
        pickerDialog.setCanceledOnTouchOutside(true);
    }
    /**
     * 初始化adapter
     */
    private void init(){
        imageAdapter = new ImageGridAdapter(photoPaths,this,this,3);
        gv.setAdapter(imageAdapter);
        // A transparent selector removes the default pressed highlight on grid cells.
        gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        initPickerDialog();
    }

    /**
     * 图片缩略图点击查看大图，可删除
     */
    @Override
    public void onImageClick(int position) {
        HdsecDialog dialog=new HdsecDialog(this, R.style.full_screen_dialog);
        dialog.showImageGalleryWithDelete(photoPaths, position, new HdsecDialog.ImageDeleteClickListener() {
            @Override
            public void onDelete(int position) {
                // Removes by the index the gallery reports, then redraws so the thumbnails match
                // the list.
                photoPaths.remove(position);
                imageAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 图片新增图标点击新增图片
     */
    @Override
    public void onAddClick() {
        showPickerDialog();
    }

    /** 显示图片来源选择的dialog */
    public void showPickerDialog() {
        PrefStore.getInstance().get("key_customerid");
        PrefStore.getInstance().get("key_userid");
        if(pickerDialog != null) {
            pickerDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs before the RESULT_OK check, so even a cancelled camera, gallery or crop
        // request sets the flag.
        if(requestCode==ImageFileHelper.captureRequestCode||requestCode==ImageFileHelper.pickRequestCode||requestCode==ImageFileHelper.cropRequestCode){
            App.getInstance().returnedFromExternalApp=true;
        }
        if(resultCode == RESULT_OK) {
            // Capture and pick both lead to a crop; only a RESULT_OK with any other request code
            // adds a photo.
            if(requestCode == ImageFileHelper.captureRequestCode) {
                //拍照返回
                ImageFileHelper.cropTempImage(this);
            } else if(requestCode == ImageFileHelper.pickRequestCode) {
                //图库返回
                ImageFileHelper.cropImage(this, data.getData());
            } else {
                //图片处理结果返回
                //添加到照片列表中并压缩
                photoPaths.add(ImageFileHelper.tempFile.getAbsolutePath());

                // Every listed photo is compressed again here, including ones added earlier,
                // before the grid is refreshed.
                for(int i=0;i<photoPaths.size();i++){
                    ImageFileHelper.compressImage(photoPaths.get(i), this);
                }
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_breach_sendshare);
        setTitleText("发布分享");
        activityId =getIntent().getStringExtra("id");
        init();
    }

}
