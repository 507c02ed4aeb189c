/*
 * A screen where the user writes a share or comment, rates it from 1 to 5 stars, attaches photos
 * and submits it. The source type, id and name are read from the launching Intent, and they
 * control which prompts are shown and which fields are sent. Photos arrive through pick or
 * capture, then crop, in onActivityResult, and they are appended to a list that is shared with the
 * grid adapter and the delete gallery. On submit, a background chain fetches an upload token,
 * uploads each photo to Qiniu and joins the returned keys. publishComment then posts the text, the
 * rating and those keys. The submitting flag blocks repeat taps until the publish request succeeds
 * or any step fails.
 */
package com.brivalio.hdsec.comment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.base.adapter.AddPhotoAdapter;
import com.brivalio.hdsec.bean.BaseResult2;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.ImageFileHelper;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.view.SimpleRatingBar;

import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.List;


import org.json.JSONException;
import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import net.tsz.afinal.http.AjaxParams;

/**
 * 写评论、发送 页
 */
public class CommentSendActivity extends BaseActivity implements AddPhotoAdapter.AddPhotoListener{

    /**
     * Local file paths of the attached photos, in display order. The same list object is given to
     * the adapter and the delete gallery, so any change appears in the grid after
     * notifyDataSetChanged.
     */
    private List<String> photos;
    @BindView(R.id.gv)
    GridView gv;
    @BindView(R.id.et_comment_content)
    EditText content;
    @BindView(R.id.ratingbar)
    SimpleRatingBar ratingBar;
    @BindView(R.id.tv_rating_show)
    TextView tvRating;
    @BindView(R.id.llyt_rating)
    LinearLayout llytRating;

    private AddPhotoAdapter adapter;

    private String sourceType;

    private String sourceId;

    private String sourceName;

    private AlertDialog photoDialog;

    public CommentSendActivity(){
        this.photos = new ArrayList<>();
        this.photoDialog = null;
    }

    private int uploadCount = 0;
    private String uploadedKeys = "";

    /**
     * Set just before the async chain starts. It is cleared in the upload onError, in the publish
     * onError and after a successful publish.
     */
    private boolean submitting = false;

    @OnClick(R.id.btn_comment)
    public void submit(){
        if (submitting){
            return;
        }
        // The empty-content prompt wording differs for source type "0" only.
        if (CommonUtils.isEmptyOrNull(content.getText().toString())){
            if ("0".equals(sourceType)) {
                alert("请输入活动分享内容");
            } else {
                alert("请输入评论内容");
            }
            return;
        }
        // The rating check is skipped for source type "3", where the rating row is hidden.
        if (!"3".equals(sourceType) && ratingBar.getRating() <= 0) {
            alert("请点亮评价星星。");
            return;
        }

        submitting = true;
        showLoading();
        // 先获取上传凭证，再逐张上传图片，全部完成后发布
        Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            String token;
            AjaxParams tparam = new AjaxParams();
            tparam.put("cType", "text/html;charset=UTF-8");
            ApiClient<String> tapi = new ApiClient<>();
            // The token is fetched synchronously, once per submission, and the same token is
            // passed to every photo upload.
            token = tapi.postRaw("http://app.example:8080/hdsec/qiniu/uptoken", tparam);
            // Reset on each submission, so a retry after a failure counts from zero and does not
            // carry over keys from the earlier attempt.
            uploadCount = 0;
            uploadedKeys = "";
            if (photos.size() > 0) {
                final String[] keys = new String[photos.size()];
                for (int i = 0; i < photos.size(); i++) {
                    final int index = i;
                    final UploadManager uploader = new UploadManager();
                    String photoPath = photos.get(i);
                    LogUtil.logInfo(CommentSendActivity.class, "photoPath:" + photoPath);
                    // Uploads start together and finish in any order. Keys are stored by the
                    // position of the photo, so they keep the order of the photos list.
                    uploader.put(photos.get(i), null, token, (key, info, response) -> {
                        try {
                            LogUtil.logInfo(CommentSendActivity.this.getClass(), "\nkey:" + key + "\ninfo:" + info + "\nresponse:" + response);
                            if (info.isOK()) {
                                uploadCount++;
                                keys[index] = response.getString("key");
                                // Completes only when every photo has reported success. With 3
                                // photos, the third success joins the keys into "k1,k2,k3".
                                if (uploadCount >= photos.size()) {
                                    uploadedKeys = TextUtils.join(",", keys);
                                    subscriber.onNext("");
                                    subscriber.onCompleted();
                                }
                            } else {
                                // A single failed upload or an unparsable response sends the whole
                                // chain to onError. That resets submitting and shows the retry
                                // alert.
                                subscriber.onError(new Throwable(""));
                            }
                        } catch (JSONException e) {
                            subscriber.onError(new Throwable(""));
                        }
                    }, null);
                }
            } else {
                // With no photos the chain completes at once, and uploadedKeys stays empty, so
                // imgLinks is sent as an empty string.
                subscriber.onNext("");
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(String s) {
                // Reads the uploadedKeys field rather than the emitted value, because the emitted
                // value is always the empty string.
                publishComment(uploadedKeys);
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                submitting = false;
                alert("提交失败，请重试");
            }
        });
    }

    /**
     * Builds the publish request. Content has its emoji escaped, customer and user ids come from
     * PrefStore, and imgLinks is the comma-joined upload keys.
     */
    private void publishComment(String imgLinks) {
        AjaxParams params = new AjaxParams();
        params.put("content", CommonUtils.escapeEmoji(content.getText().toString()));
        params.put("sourceType", sourceType);
        params.put("sourceId", sourceId);
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("imgLinks", imgLinks);
        params.put("sourceName", sourceName);
        // The isPublished parameter is sent only for source types "1" and "4". Other types omit it
        // entirely.
        if ("1".equals(sourceType) || "4".equals(sourceType)) {
            // 这两种类型发布后直接公开
            params.put("isPublished", "1");
        }
        // The float rating is truncated to an int, so a 3.5 rating would be sent as "3".
        params.put("starRating", String.valueOf((int)ratingBar.getRating()));
        ApiClient<BaseResult2> api = new ApiClient<BaseResult2>();
        api.postWithCallback("http://app.example:8080/hdsec/share/publish", params, new ApiClient.ResultCallback<BaseResult2>() {
            @Override
            public void onSuccess(BaseResult2 baseResult) {
                dismissLoading();
                toast("提交成功");
                // The activity finishes before the flag is cleared, so any further tap on this
                // screen is still blocked.
                finish();
                submitting = false;
            }

            @Override
            public void onError(String message, String errorCode) {
                dismissLoading();
                alert("提交失败，请重试");
                submitting = false;
            }
        }, BaseResult2.class);
    }

    @Override
    public void addPhoto() {
        showPhotoDialog();
    }

    @Override
    public void removePhoto(final int position) {
        HdsecDialog dialog = new HdsecDialog(CommentSendActivity.this, R.style.imgDialog);
        dialog.showImageGalleryWithDelete(photos, position, new HdsecDialog.DeleteListener() {
            @Override
            public void onDelete(int position) {
                photos.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Built once from init. Option 0 picks from the gallery and option 1 captures with the camera,
     * and both results come back through onActivityResult.
     */
    private void createPhotoDialog() {
        String[] option = {"本地相册","拍照"};

        photoDialog = new AlertDialog.Builder(CommentSendActivity.this).setTitle("选择图片来源").setItems(option, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == 0) {
                    //从本地相册获取
                    ImageFileHelper.pickImage(CommentSendActivity.this);
                } else if(which == 1) {
                    //拍照获取
                    ImageFileHelper.captureImage(CommentSendActivity.this);
                }
            }
        }).create();
        photoDialog.setCancelable(true);
        photoDialog.setCanceledOnTouchOutside(true);
    }

    private void init() {
        // Hides the row; submit skips the rating check for this type.
        if ("3".equals(sourceType)) {
            // 该类型不需要评分
            llytRating.setVisibility(View.GONE);
        } else {
            llytRating.setVisibility(View.VISIBLE);
        }
        adapter = new AddPhotoAdapter(photos, CommentSendActivity.this,
                CommentSendActivity.this, 3);
        gv.setAdapter(adapter);
        // A transparent ColorDrawable removes the grid's selection highlight.
        gv.setSelector(new ColorDrawable(0));
        createPhotoDialog();
        ratingBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar ratingBar, float rating, boolean fromUser) {
                // Maps the whole-star part of the rating to a label, for example 4.5 becomes 4,
                // which shows "还不错". Values outside 0 to 5 leave the label blank.
                String s = "";
                switch ((int)rating) {
                    case 0:
                        s = "";
                        break;
                    case 1:
                        s = "辣眼睛";
                        break;
                    case 2:
                        s = "待提高";
                        break;
                    case 3:
                        s = "一般般";
                        break;
                    case 4:
                        s = "还不错";
                        break;
                    case 5:
                        s = "非常好";
                        break;
                }
                tvRating.setText(s);
            }
        });
    }

    public void showPhotoDialog() {
        String customId = PrefStore.getInstance().get("key_customerid");
        String userId = PrefStore.getInstance().get("key_userid");
        // photoDialog is null until init has run createPhotoDialog, so the dialog is shown only
        // after that.
        if (photoDialog != null) {
            photoDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The App-wide processing flag is set for all three image request codes, whether or not
        // the result is RESULT_OK.
        if(requestCode == ImageFileHelper.captureRequestCode
                || requestCode == ImageFileHelper.pickRequestCode
                || requestCode == ImageFileHelper.cropRequestCode) {
            App.getInstance().processing = true;
        }
        if(resultCode == RESULT_OK) {
            // Capture leads to cropping the temp image, and pick leads to cropping the chosen Uri.
            // Any other request code that returns RESULT_OK is treated as the crop result, and the
            // cropped temp file path is appended.
            if(requestCode == ImageFileHelper.captureRequestCode) {
                ImageFileHelper.cropTempImage(this);
            } else if(requestCode == ImageFileHelper.pickRequestCode) {
                ImageFileHelper.cropImage(this, data.getData());
            } else {
                photos.add(ImageFileHelper.tempFile.getAbsolutePath());
                // Compression runs over every photo in the list, including photos compressed on
                // earlier additions.
                for (int i = 0; i < photos.size(); i++) {
                    ImageFileHelper.compressImage(photos.get(i), this);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_send);
        setTitleText("发布分享");
        // The extras must be read before init, because init uses sourceType to decide whether the
        // rating row is shown.
        sourceType = getIntent().getStringExtra("sourceType");
        sourceId = getIntent().getStringExtra("sourceId");
        sourceName = getIntent().getStringExtra("sourceName");
        getIntent().getStringExtra("sourceFrom");
        init();
    }
}
