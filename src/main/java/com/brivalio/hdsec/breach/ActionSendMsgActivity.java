/*
 * Lets the user write a text message and attach photos for an activity, then uploads both to the
 * server. Photos come from the gallery or camera through ImageFileHelper and are cropped, and the
 * cropped file path is appended to mPhotos. AddPhotoAdapter displays mPhotos and reports taps back
 * through addPhoto and removePhoto. sendMsg sends the encoded text, the user id and the activity
 * id from the intent, together with the photo files, on a worker thread. The response comes back
 * through mHandler, which shows success or failure and closes the screen either way.
 */
package com.brivalio.hdsec.breach;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.base.adapter.AddPhotoAdapter;
import com.brivalio.hdsec.bean.ActionMsgInfo;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.hdsec.utils.MyDialog;
import com.brivalio.hdsec.utils.MyLoadingDialog;
import com.brivalio.hdsec.util.ImageFileHelper;
import com.brivalio.hdsec.utils.UploadFilePic;
import com.brivalio.hdsec.util.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 活动发布界面
 */
public class ActionSendMsgActivity extends BaseActivity implements AddPhotoAdapter.AddPhotoListener {
	
	@ViewInject(id = R.id.gv)
	GridView gv;
	@ViewInject(id = R.id.text)
	EditText text;
	private MyLoadingDialog mLoadingDialog;
	
	/**
	 * Shared with the adapter by reference; each change here must be followed by
	 * notifyDataSetChanged so the add tile moves.
	 */
	private List<String> mPhotos = new ArrayList<String>();
    private AddPhotoAdapter myAdapter;
    private AlertDialog selectPictureDialog = null;
    private final int SELECT_PICTURE_DIALOG_SHOW = 0x0B;
    private final int SELECT_PICTURE_DIALOG_HIDE = 0x0C;
    private final int uploadPicResult = 0x0D;
    private final int CROP_RESULT = 0x0D;
    /**
     * SELECT_PICTURE and SELECT_CAMERA are the indexes of the two entries in the picker dialog.
     */
    private final int SELECT_PICTURE = 0X00;
    private final int SELECT_CAMERA = 0X01;
    private String picturePath = null;
    public static String   locationName = null;
    public static String newName = "";
    String CUSTOMERID;
	String USERID;

    private Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SELECT_PICTURE_DIALOG_SHOW:
                    if(selectPictureDialog != null)
                    {
                        selectPictureDialog.show();
                    }
                    break;
                case SELECT_PICTURE_DIALOG_HIDE:
                    if(selectPictureDialog != null)
                    {
                        selectPictureDialog.dismiss();
                    }
                    break;
                // Arrives with the raw server response, or with null when the upload returned
                // nothing.
                case uploadPicResult:
                	mLoadingDialog.dismiss();
                	if (msg.obj != null) {
                		Type type = new TypeToken<ActionMsgInfo>() {}.getType();
                		ActionMsgInfo result = CommonUtils.fromJson(msg.obj.toString(), type);
						// The parsed result flag decides which message is shown; both outcomes
						// close the activity once the dialog is tapped.
						if (result.result) {
							new MyDialog(ActionSendMsgActivity.this).showSimpleDialog("提示", "发布成功", new MyDialog.MyDialogCallback() {
								@Override
								public void onClick(boolean isConfirm) {
									finish();
								}
							});
						} else {
							new MyDialog(ActionSendMsgActivity.this).showSimpleDialog("提示", "发布失败", new MyDialog.MyDialogCallback() {
								@Override
								public void onClick(boolean isConfirm) {
									finish();
								}
							});
						}
					} else {
						new MyDialog(ActionSendMsgActivity.this).showSimpleDialog("提示", "发布失败", new MyDialog.MyDialogCallback() {
						
						@Override
						public void onClick(boolean isConfirm) {
							finish();
						}
					});					}
                	 break;
            }
        }
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_send_msg);

		// Uses the default limit of four, so the add tile shows until four photos are attached.
		myAdapter = new AddPhotoAdapter(mPhotos, this, this);
        gv.setAdapter(myAdapter);
        gv.setSelector(new ColorDrawable(0));
        
        initSelectPictureDialog();
        
		setTitleText("活动消息发布");

		mLoadingDialog = new MyLoadingDialog(this, R.style.loading_dialog);
	}

	/**
	 * 发送消息
	 * @param v
	 * @throws UnsupportedEncodingException 
	 */
	public void sendMsg(View v) throws UnsupportedEncodingException {
		final String userId = LocalStorageUtils.getInstance().get("key_userid");
		final String activityInfoId = getIntent().getStringExtra("activityId");
		// Sending is blocked only when there are no photos and the text is exactly empty; text
		// made of spaces still goes through.
		if (mPhotos.size() == 0 && text.getText().toString().equals("")) {
			new MyDialog(this).showSimpleDialog("提示", "消息不能为空", new MyDialog.MyDialogCallback() {
				
				@Override
				public void onClick(boolean isConfirm) {
					
				}
			});
		} else {
			// The text goes into the query string, so it is URL-encoded as UTF-8, turning "a b"
			// into "a+b"; the two ids are inserted as they are.
			final String textInfo = URLEncoder.encode(text.getText().toString(), "UTF-8");

			mLoadingDialog.show();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String requestURL = "http://api.example:8080/hdsec/singleItem/submitActivityInfoItemNew?"
											+ "userId=" + userId 
											+ "&textInfo=" + textInfo
											+ "&activityInfoId=" + activityInfoId;
					// Photos are sent as files under the field name activityInfoItemPics, and the
					// returned string goes to the handler.
					String result = UploadFilePic.uploadFile(mPhotos, requestURL, "activityInfoItemPics");
					Message msg = new Message();
					msg.what = uploadPicResult;
					msg.obj  = result;
					mHandler.sendMessage(msg);
				}
			}).start();
		}
	}


    @Override
    public void addPhoto() {
        // 检查网络
        boolean isNetAvailable = CommonUtils.isNetworkAvailable(this);
        // The picker is offered only while a network is available; otherwise an error dialog is
        // shown.
        if (isNetAvailable) {
            selectPictureForm();
        } else {
            MyDialog dia = new MyDialog(this);
            dia.showSimpleDialog("提示", getResources().getString(R.string.network_error), null);
        }
    }

    @Override
    public void removePhoto(final int position) {

        MyDialog mDialog = new MyDialog(this, R.style.mydialog);
        // The dialog previews the tapped photo and calls onRemove with the index to delete.
        mDialog.showPhotoDialog(mPhotos, position, new MyDialog.PhotoDialogCallback() {
            @Override
            public void onRemove(int position) {
                // Removing shifts later photos down by one, which matches the adapter's positions
                // after the refresh.
                mPhotos.remove(position);
                myAdapter.notifyDataSetChanged();
            }
        });
    }


    public void selectPictureForm() {
		// Reads the stored customer and user ids again each time the picker is opened.
		CUSTOMERID = LocalStorageUtils.getInstance().get("key_customerid");
		USERID = LocalStorageUtils.getInstance().get("key_userid");
        if(selectPictureDialog != null)
        {
            selectPictureDialog.show();
        }
    }
    
    private void initSelectPictureDialog() {
        // 选择界面
        CharSequence[] items = {
                "本地相册",
                "拍照",
        };

        // Built once in onCreate and shown again on each add; the tapped item index is compared
        // with SELECT_PICTURE and SELECT_CAMERA.
        selectPictureDialog = new AlertDialog.Builder(this)
                .setTitle("选择图片来源")
                .setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which == SELECT_PICTURE)
                        {//从相册中选取
                        	ImageFileHelper.pickImage(ActionSendMsgActivity.this);
                        }else if(which == SELECT_CAMERA)
                        {//拍照
                        	ImageFileHelper.captureImage(ActionSendMsgActivity.this);
                        }
                    }
                })
                .create();
        selectPictureDialog.setCancelable(true);
        selectPictureDialog.setCanceledOnTouchOutside(true);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (requestCode == ImageFileHelper.captureRequestCode ||
        		requestCode == ImageFileHelper.pickRequestCode ||
        		requestCode == ImageFileHelper.cropRequestCode) {
        	// Sets the app-wide skipGestureCheck flag on any return from the camera, gallery or
        	// crop screens, whatever the result code.
        	App.getInstance().skipGestureCheck = true;
        }
        
        if(resultCode == Activity.RESULT_OK)
        {
            // A successful capture or pick leads to cropping, and the crop screen's own result
            // then reaches the else branch.
            if (requestCode == ImageFileHelper.captureRequestCode) {
				ImageFileHelper.cropTempImage(ActionSendMsgActivity.this);
			} else if (requestCode == ImageFileHelper.pickRequestCode) {
				ImageFileHelper.cropImage(ActionSendMsgActivity.this, data.getData());
			} else {
                // Any other successful request code, including the crop result, is taken to mean
                // the cropped image is in tempFile, whose path is stored.
                mPhotos.add(ImageFileHelper.tempFile.getAbsolutePath());
                myAdapter.notifyDataSetChanged();
			}
        }
    }

    
}
