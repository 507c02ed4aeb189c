/*
 * Shows a full-screen popup of share targets at the bottom of the screen and sends a link to the
 * app download page, with a description and the logo, to WeChat chat or Moments, QQ or Qzone
 * through their SDKs; shareToWeibo sends a text message through the Weibo SDK. show must run
 * first, because it stores the context and description, creates the Weibo API and the shared
 * static Tencent instance, and builds the popup. The popup's click listener calls the share
 * methods with the stored description. Each share method falls back to the appInfoDesc string when
 * the description is empty. The context must be a BaseActivity, since show and the QQ, Qzone and
 * Weibo calls cast it.
 */
package com.brivalio.hdsec.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.share.ThreadManager;
import com.tencent.tauth.Tencent;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.FileManager;

public class ShareUtil {
	/**
	 * Screen size in pixels, measured on the first show and reused as the popup size; 0 means it
	 * has not been measured yet.
	 */
	private int width = 0;
	private int height = 0;
	private Context mContext;
	private IWXAPI api;
	private IWeiboShareAPI mWeiboShareAPI;
	/**
	 * Static, so the one Tencent instance created on the first show is shared by all ShareUtil
	 * objects; the QQ and Qzone runnables skip the share while it is null.
	 */
	public static Tencent mTencent;
	private PopupWindow mPopupWindow;
	private View contentView;
	private String textDesc;
	public void show(Context context, String desc) {
		mContext = context;
		textDesc = desc;
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端
		if(mTencent==null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
		}
		if (width==0) {
			DisplayMetrics metric = new DisplayMetrics();  
			((BaseActivity)context).getWindowManager().getDefaultDisplay().getMetrics(metric);  
			width = metric.widthPixels;  
			height = metric.heightPixels;
		}
		// The view and popup are built once per ShareUtil object and reused by later show calls;
		// only mContext and textDesc are refreshed each time, so the view stays inflated from the
		// first context.
		if(contentView==null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.layout_share, null);  
			
			contentView.findViewById(R.id.llyt_qq).setOnClickListener(mClickListener);
			contentView.findViewById(R.id.llyt_qqzone).setOnClickListener(mClickListener);
			contentView.findViewById(R.id.llyt_wechat).setOnClickListener(mClickListener);
			contentView.findViewById(R.id.llyt_wechat_circle).setOnClickListener(mClickListener);
			contentView.findViewById(R.id.btn_cancel).setOnClickListener(mClickListener);
			contentView.findViewById(R.id.root).setOnClickListener(mClickListener);
			contentView.findViewById(R.id.llyt_bottom).setOnClickListener(mClickListener);
		}
		if(mPopupWindow==null) {
			mPopupWindow = new PopupWindow(contentView, width, height);	
		}
		
		mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
	}
	public void hide() {
		
		if(mPopupWindow!=null) {
			mPopupWindow.dismiss();
		}
	}
	/**
	 * Unlike hide, this also drops the popup, so the next show builds a new PopupWindow around the
	 * kept contentView.
	 */
	public void destory() {
		if(mPopupWindow!=null) {
			mPopupWindow.dismiss();
			mPopupWindow=null;
		}
	}
	
	
	
	public static void Test(){
		
	}
	/**
	 * 分享到微信
	 * @param isShareToFriends 为"true"则分享到朋友圈 为"false"则分享给朋友
	 */
	public void shareToweChat(String isShareToFriends,String desc){
		api = WXAPIFactory.createWXAPI(mContext,"YOUR_WECHAT_APP_ID",false); 
		// When WeChat is missing or reports no supported API level, only a notice dialog is shown
		// and nothing is sent.
		if(!api.isWXAppInstalled() || api.getWXAppSupportAPI() <= 0) {
			MyDialog dialog = new MyDialog(mContext);
			dialog.showSimpleDialog("提示", "亲，您当前还未安装微信哦！", null);
		} else {
			api.registerApp("YOUR_WECHAT_APP_ID"); // 将应用注册到微信
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = mContext.getString(R.string.appDownloadUrl);
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.description = mContext.getString(R.string.title_activity_main); 
			String mDesc;
			if(!CommonUtils.isEmptyOrNull(desc)){
				mDesc = desc;
			} else {
				mDesc =mContext.getString(R.string.appInfoDesc);
			}
			// Any flag other than "true" (compared ignoring case), null included, shares to a
			// chat. For Moments the description becomes the title and the app title becomes the
			// description; for a chat the two are reversed. For example, desc "Q3 report" with the
			// flag "TRUE" gives the title "Q3 report".
			if(StringUtils.equalsIgnoreCase("true", isShareToFriends)){
				msg.title = mDesc;
				msg.description = mContext.getString(R.string.title_activity_main);
			}else {
				msg.description = mDesc;
				msg.title = mContext.getString(R.string.title_activity_main);
			}
			Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.logo);
			msg.thumbData = CommonUtils.bitmapToPngBytes(thumb, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the request's transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg; 
			req.scene=SendMessageToWX.Req.WXSceneSession;
			if(StringUtils.equalsIgnoreCase("true", isShareToFriends)){
				req.scene = SendMessageToWX.Req.WXSceneTimeline; 
			}
			api.sendReq(req);
		}
	}
	
	/**
	 * 分享到QQ
	 */
	public void shareToQQ(String desc) {
		String mDesc;
		if(!CommonUtils.isEmptyOrNull(desc)) {
			mDesc = desc;
		} else {
			mDesc = mContext.getString(R.string.appInfoDesc);
		}
		final Bundle params = new Bundle();
		params.putString("title", mContext.getString(R.string.app_name));
		params.putString("targetUrl", mContext.getString(R.string.appDownloadUrl));
		params.putString("summary", mDesc);
		params.putString("appName", mContext.getString(R.string.app_name));
		params.putInt("req_type", 1);
		params.putInt("cflag", 2);
		// Copies the raw logo resource to <external storage>/hdsec/logo_to_qq.jpg through
		// FileManager and passes that file path as imageUrl.
		InputStream is = mContext.getResources().openRawResource(R.mipmap.logo_to_qq);
		String SDpath = Environment.getExternalStorageDirectory().getPath() + "/hdsec/";	
		String fileName = "logo_to_qq.jpg";
		FileManager.getInstance().saveStream(SDpath, fileName, is);
		params.putString("imageUrl", SDpath+fileName);
		// The SDK call is posted to the main handler and runs later, after this method has
		// returned.
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if(mTencent != null) mTencent.shareToQQ((BaseActivity)mContext, params, null);
			}
		});
	}
	/**
	 * 分享到QQ空间
	 */
	public void shareToQzone(String desc) {
		String mDesc;
		if(!CommonUtils.isEmptyOrNull(desc)) {
			mDesc = desc;
		} else {
			mDesc = mContext.getString(R.string.appInfoDesc);
		}
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", mContext.getString(R.string.title_activity_main));
		params.putString("summary", mDesc);
		params.putString("targetUrl", mContext.getString(R.string.appDownloadUrl));
		// Qzone takes the image as a list of paths, which here holds only the copied logo; its
		// title is title_activity_main, where QQ uses app_name.
		ArrayList<String> imageUrls = new ArrayList<String>();
		InputStream is = mContext.getResources().openRawResource(R.mipmap.logo_to_qq);
		String SDpath = Environment.getExternalStorageDirectory().getPath() + "/hdsec/";	
		String fileName = "logo_to_qq.jpg";
		FileManager.getInstance().saveStream(SDpath, fileName, is);	
		imageUrls.add(SDpath+fileName);
		params.putStringArrayList("imageUrl", imageUrls);
		
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if(mTencent != null) mTencent.shareToQzone((BaseActivity)mContext, params, null);
			}
		});
	}
	
	
	/**
	 * 分享到微博
	 */
	public void shareToWeibo(final String desc) {
		String mDesc;
		if(!CommonUtils.isEmptyOrNull(desc)) {
			mDesc = desc;
		} else {
			mDesc = mContext.getString(R.string.appInfoDesc);
		}
		//1.初始化微博的分享消息
		WeiboMultiMessage multiMessage = new WeiboMultiMessage();
		multiMessage.textObject = getTextObj(mDesc);
		//发送请求，跳转到微博
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		//用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = multiMessage;
		// Uses the Weibo API created by show, so show must already have run on this object.
		mWeiboShareAPI.sendRequest((BaseActivity)mContext, request);
		
		
	}
	/**
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj(String desc) {
		// Sets the title to app_name, the text to the given description, and the thumbnail to the
		// logo converted to PNG bytes by CommonUtils.
		TextObject textObject = new TextObject();
		textObject.title = mContext.getString(R.string.app_name);
		textObject.text = desc;
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.logo);
		// 设置缩略图
		textObject.thumbData = CommonUtils.bitmapToPngBytes(bitmap, true);
		return textObject;
	}
			
	/**
	 * Sends each share item to its share method with the description stored by show, then closes
	 * the popup; the cancel button and the root backdrop fall to default and only close it.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.llyt_wechat:
					//微信
					shareToweChat("false", textDesc);
					break;
				case R.id.llyt_wechat_circle:
					//朋友圈
					shareToweChat("true", textDesc);
					break;			
				case R.id.llyt_qq:
					//qq
					shareToQQ(textDesc);
					break;
				case R.id.llyt_qqzone:
					//qq空间
					shareToQzone(textDesc);
					break;
				
				// Taps on the bottom panel itself return early, so the popup stays open.
				case R.id.llyt_bottom:
					return;
				default:
					break;
			}
			hide();
		}
	};
}
