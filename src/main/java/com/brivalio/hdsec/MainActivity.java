/*
 * Hosts the app's pages in an X5 WebView and exposes this activity to their JavaScript as
 * "webview", so pages can call native code for navigation, dialogs, preferences, SQL and
 * web-service queries, device data, QR scanning, picture upload and sharing. Native code answers
 * by loading javascript: URLs that call page functions such as MyHdsec.obtainUploadMsg or
 * Index.acceptQRCodeStr. The WebViewClient's link routing and the back-key table in onKeyDown both
 * choose actions by substring matches on page file names. Picture upload is a chain: a bridge call
 * sets uploadUrl and uploadType, the handler shows the source dialog, onActivityResult runs the
 * crop steps, and a worker thread posts the multipart request whose result the handler returns to
 * the page.
 */
package com.brivalio.hdsec;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.comment.ShareActionHelper;
import com.brivalio.hdsec.util.ActivityStack;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DataSyncManager;
import com.brivalio.hdsec.util.FileManager;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.HttpClientProvider;
import com.brivalio.hdsec.util.ImageFileHelper;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.SoapClient;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.util.UpdateManager;
import com.brivalio.hdsec.me.ScanActivity;
import com.brivalio.hdsec.notification.DontOpenCameraActivity;
import com.brivalio.hdsec.query.GroupActivity;
import com.brivalio.hdsec.security.GestureRePwdActivity;
import com.brivalio.hdsec.train.TrainDataDetailActivity;
import com.brivalio.hdsec.train.TrainMfrsDetailActivity;
import com.brivalio.hdsec.train.TrainYSMianActivity;
import com.brivalio.hdsec.unsalableChallenge.UCMainActivity;
import com.brivalio.hdsec.unsalableChallenge.UCMainActivity2;
import com.brivalio.hdsec.view.KeyboardLayout;
import com.brivalio.main.HomeActivity;
import com.igexin.sdk.PushManager;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.tauth.Tencent;
import com.ycbjie.webviewlib.X5WebView;

import helper.share.weibo.WeiboShareHelper;
import helper.thread.main.MainThreadHandler;
import lib.common.lang.text.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import net.tsz.afinal.http.AjaxParams;

/**
 * Implements the Weibo response callback so that onNewIntent can pass share results on to
 * onResponse.
 */
public class MainActivity extends BaseActivity implements IWeiboHandler.Response {

	/**
	 * Assigned in onCreate from R.id.webView and destroyed in onDestroy; every native-to-page
	 * callback goes through its loadUrl with a javascript: URL.
	 */
	public X5WebView webView;

	private IWXAPI wxApi;
	private Tencent qqApi;
	private IWeiboShareAPI weiboApi;
	/**
	 * Created only when the launching title matches the one checked in onCreate; otherwise it
	 * stays null and onResume skips its refresh.
	 */
	private ShareActionHelper reportLoader;
	/**
	 * Time of the last back press on a top-level page; onKeyDown closes the whole activity stack
	 * when a second press comes within 2000 ms of it.
	 */
	private long lastBackPressTime = 0;
	/* 从报告列表接收的href */
	private String reportHref = "";

	/**
	 * Picture-source chooser built in initPictureDialog during onCreate; handler messages 11 and
	 * 12 show and dismiss it.
	 */
	private AlertDialog pictureDialog = null;
	/**
	 * Endpoint for the next doUpload; each upload entry point (selectPictureForm, upPicComment,
	 * dptpUpPic) overwrites it before the dialog opens, so the last call wins.
	 */
	private String uploadUrl = null;

	/**
	 * Text left by doUpload: the server JSON with localPath added, or an error JSON; handler
	 * message 8 passes it into the page callback.
	 */
	private String uploadResult = "test";
	/**
	 * Used in the query string of the profile upload (uploadType 0) and the comment upload (type
	 * 1), and set by the matching bridge calls.
	 */
	private String customerId = "";
	private String userId = "";
	/**
	 * Decides whether goHome opens HomeActivity before finishing; true when no url extra was
	 * given, unless the isIndex extra overrides it.
	 */
	private boolean isIndexPage = false; // 当前页是否为首页
	/**
	 * Compared with ProductBreachActivity and SaleSummaryActivity so that sales-detail pages and
	 * userGroupRole.html close back to that caller instead of navigating inside the WebView.
	 */
	private String sourceActivity = ""; // 页面来源activity

	/**
	 * Built on the main thread with the activity, so it runs on the main looper; bridge calls and
	 * the upload thread send it codes for UI work: 11 shows the picture dialog, 7 shows loading, 8
	 * hides loading and returns uploadResult to the page, 12 hides the dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 11:
				pictureDialog.show();
				break;
			case 7:
				showLoading();
				break;
			case 8:
				dismissLoading();
				// The page function called depends on which entry point set uploadType; a type
				// outside 0 to 4 only hides the loading indicator.
				if (uploadType == 0) {
					webView.loadUrl("javascript:" + "MyHdsec.obtainUploadMsg" + "('" + uploadResult + "');");
				} else if (uploadType == 1) {
					webView.loadUrl(
							"javascript:" + "ReportList.upPicCommentResult" + "('" + uploadResult + "');");
				} else if (uploadType == 2 || uploadType == 3 || uploadType == 4) { // 突破反馈
					webView.loadUrl("javascript:ReportList.upBreakImgResult('" + uploadResult + "');");
				}
				break;
			case 12:
				pictureDialog.dismiss();
				break;
			}
		}
	};

	/**
	 * Sets up the page host from the launching intent: action bar, share menu, SDK handles,
	 * WebView settings, link routing, first page load, and the upload and keyboard wiring. Extras
	 * read here are title, id, activity, showActionbar, url, isIndex, toReportId, toHref and
	 * showDialog.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_web);
		// Only this exact title turns on the share menu and the extra view, and creates the
		// ShareActionHelper with type "4" and the intent's id.
		if ("小蜜快报".equals(getIntent().getStringExtra("title"))) {
			showMenu(R.mipmap.share);
			findViewById(R.id.lcp).setVisibility(View.VISIBLE);
			reportLoader = new ShareActionHelper(this, "4", getIntent().getStringExtra("id"));
		} else {
			findViewById(R.id.lcp).setVisibility(View.GONE);
		}

		sourceActivity = getIntent().getStringExtra("activity");
		if (getIntent().getBooleanExtra("showActionbar", false)) {
			this.showActionBar();
			this.setTitleText(getIntent().getStringExtra("title"));
		} else {
			this.hideActionBar();
		}

		// qqApi is null on each new instance, so this creates it; the share methods check it again
		// before use.
		if (qqApi == null) {
			qqApi = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		}

		// registerApp runs once here; onNewIntent later uses the same handle to parse share
		// responses.
		weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		weiboApi.registerApp();

		webView = findViewById(R.id.webView);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setHorizontalScrollbarOverlay(true);

		// JavaScript and DOM storage are needed because pages call this class through the bridge
		// and keep state in localStorage.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBlockNetworkImage(false);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// Cache mode 2 is LOAD_NO_CACHE, so each load fetches fresh content from the network.
		webView.getSettings().setCacheMode(2); // 不使用缓存
		if (Build.VERSION.SDK_INT >= 21) {
			webView.getSettings().setMixedContentMode(0); // 允许混合内容
		}
		if (Build.VERSION.SDK_INT >= 16) {
			webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		// Web database files go into the app-private directory named database.
		String db = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webView.getSettings().setDatabasePath(db);

		// Each @JavascriptInterface method below becomes callable from page scripts as
		// window.webview.<method>.
		webView.addJavascriptInterface(this, "webview"); // javascript调用的普通java类的名字

		// Routes in-page links: some page names trigger native actions, and other links are either
		// loaded here by hand or passed to an external browser. The method returns true on every
		// path, so the WebView never follows a link by itself.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (CommonUtils.isEmptyOrNull(url)) {// 空地址直接拦截
					return true;
				}
				// Leaving for the report index from the break-edit page asks for confirmation
				// first; from any other page it goes home, which finishes this activity.
				if (url.contains("reportIndex.html")) {
					if (StringUtil.contains(view.getUrl(), "setBreak.html")) {// 在突破编辑页时提示是否退出编辑
						new HdsecDialog(MainActivity.this).showConfirmDialog("提示", "是否退出编辑",
								new HdsecDialog.ResultListener() {

							@Override
							public void onClick(boolean confirm) {
								if (confirm) {
									finish();
								}
							}
						});

						return true;
					} else {
						goHome();
					}
				} else if (url.contains("myHdsec.html")) {
					goHome();
				} else if (StringUtil.contains(url, "reportDetailSales1.html")
						|| StringUtil.contains(url, "reportDetailSales2.html")
						|| StringUtil.contains(url, "reportDetailSales3.html")
						|| StringUtil.contains(url, "reportDetailSales4.html")
						|| StringUtil.contains(url, "reportDetailSales5.html")) {
					// When opened from one of these two native screens, a sales-detail link closes
					// this activity so the user returns to that screen.
					if ("ProductBreachActivity".equals(sourceActivity) || "SaleSummaryActivity".equals(sourceActivity)) {
						finish();
						return true;
					}
				}
				// tel:链接不在WebView中加载；外站页面交给浏览器，不在带有本地接口的WebView中加载
				if (url != null && url.indexOf("tel:") < 0 && !url.contains("myHdsec.html")) {
					Uri page = Uri.parse(String.valueOf(view.getUrl())), link = Uri.parse(url);
					if (StringUtil.equals(page.getHost(), link.getHost()) && page.getPort() == link.getPort()) {
						view.loadUrl(url);
					} else if (url.startsWith("http")) {
						openBrowserFromUrl(url);
					}
				}
				return true;
			}
		});

		webView.setWebChromeClient(new WebChromeClient());

		// With no url extra the index page from resources is loaded and the action bar is hidden,
		// even if showActionbar asked for it.
		String url = getIntent().getStringExtra("url");
		if (StringUtil.isEmpty(url)) {
			isIndexPage = true;
			url = getResources().getString(R.string.url_index);
			this.hideActionBar();
		} else {
			isIndexPage = false;
		}
		// An isIndex extra overrides the choice above, case-insensitively: "TRUE" counts as true
		// and any other non-empty value as false.
		String isIndex = getIntent().getStringExtra("isIndex");
		if (!CommonUtils.isEmptyOrNull(isIndex)) {
			isIndexPage = "true".equals(isIndex.toLowerCase());
		}
		webView.loadUrl(url);

		// 把回复的报告id与href写入localStorage
		String toReportId = getIntent().getStringExtra("toReportId");
		String toHref = getIntent().getStringExtra("toHref");
		// Both extras must be present; these localStorage writes are queued right after the first
		// loadUrl, with the values placed inside single-quoted JavaScript strings as given.
		if (!CommonUtils.isEmptyOrNull(toReportId) && !CommonUtils.isEmptyOrNull(toHref)) {
			webView.loadUrl("javascript:window.localStorage.setItem('reportId', '" + toReportId + "');");
			webView.loadUrl("javascript:window.localStorage.setItem('reportHref', '" + toHref + "');");
		}

		// The showDialog extra defaults to true, so callers pass false to open without the loading
		// indicator.
		Boolean dismissProgress = Boolean.valueOf(getIntent().getBooleanExtra("showDialog", true));
		if (dismissProgress) { // 控制进度框
			showLoading();
		}

		// Default endpoint for profile pictures; selectPictureForm sets the same value again,
		// while the other upload entry points replace it.
		uploadUrl = "http://app.example:8080/hdsec/" + getResources().getString(R.string.upload_avatar_url);

		// The picture dialog must exist before a bridge call sends handler message 11, so it is
		// built here during onCreate.
		initPictureDialog();
		initKeyboardListener();

		// The on-screen back control uses the same history-then-finish logic as back-key presses
		// on unmatched pages.
		findViewById(R.id.llyt_back).setOnClickListener(v -> {
			handleBackPress();
		});
	}

	/**
	 * Item 0 picks from the gallery and item 1 takes a photo; both report back through
	 * onActivityResult with ImageFileHelper's request codes.
	 */
	private void initPictureDialog() {
		final CharSequence[] items = { "本地相册", "拍照" };
		pictureDialog = new AlertDialog.Builder(this).setTitle("选择图片来源").setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					ImageFileHelper.pickImage(MainActivity.this);
				} else if (which == 1) {
					ImageFileHelper.captureImage(MainActivity.this);
				}
			}
		}).create();
		pictureDialog.setCancelable(true);
		pictureDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Receives the QR scan (request code 2) and the capture, pick and crop steps of picture
	 * upload. A successful capture or pick starts a crop, and the crop result then starts the
	 * upload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Marks returns from the camera, gallery, cropper and scanner so the app-wide gesture
		// check is skipped for them.
		if (requestCode == ImageFileHelper.captureRequestCode || requestCode == ImageFileHelper.pickRequestCode
				|| requestCode == ImageFileHelper.cropRequestCode || requestCode == 2) {
			App.getInstance().skipGestureCheck = true;
		}

		// The scan result minus its first 8 characters is passed to SoapClient.decodeBase64Gbk; an
		// empty result sends an empty string to the page.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");

			String rep = "";
			if (StringUtil.isNotEmpty(scanResult)) {
				/*
				 * js与java交互的时候需要对单引号(')做（\'）替换，
				 * rep中包含了单引号也必须做转义处理
				 */
				rep = SoapClient.decodeBase64Gbk(StringUtil.substring(scanResult, 8));
				// Backslashes are escaped first so the escapes added for quotes and line breaks
				// are not doubled; decoded text it's\ becomes it\'s\\ inside the single-quoted
				// call.
				rep = rep.replace("\\", "\\\\");
				rep = rep.replace("'", "\\'");
				rep = rep.replace("\r", "\\r").replace("\n", "\\n");
			}

			// 把扫描结果交给页面
			webView.loadUrl("javascript:Index.acceptQRCodeStr('" + rep + "')");
		} else if (resultCode == RESULT_OK) {
			if (requestCode == ImageFileHelper.captureRequestCode) {
				ImageFileHelper.cropTempImage(this);
			} else if (requestCode == ImageFileHelper.pickRequestCode) {
				ImageFileHelper.cropImage(this, data.getData());
			} else {
				// Any other request code with RESULT_OK, such as the crop result, starts the
				// upload of ImageFileHelper.tempFile.
				uploadPicture();
			}
		}
	}

	/**
	 * Lets the page handle the action-bar menu button through its global menuOnClick function.
	 */
	@Override
	protected void menuOnClick() {
		super.menuOnClick();
		webView.loadUrl("javascript:menuOnClick();");
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Consumes each back-key down event and picks an action by substring match on the current URL;
	 * the first match in this chain wins. For example, reportDetailSales3_shopSet.html?firmName=x
	 * closes the activity, while the same page without that query calls ShopSet.back(). Other keys
	 * get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		String url = webView.getUrl();
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (StringUtil.contains(url, "aboutHdsec.html")) {
				webView.loadUrl("javascript:" + "MyHdsec.back()");
			} else if (StringUtil.contains(url, "feedback.html")) {
				webView.loadUrl("javascript:" + "MyHdsec.back()");
			} else if (StringUtil.contains(url, "updatePwd.html")) {
				webView.loadUrl("javascript:MyHdsec.back()");
			} else if (StringUtil.contains(url, "share.html")) {
				webView.loadUrl("javascript:" + "SharePage.back()");
			} else if (StringUtil.contains(url, "help.html")) {
				webView.loadUrl("javascript:" + "helpPage.back()");
			} else if (StringUtil.contains(url, "publishList.html")) {
				webView.loadUrl("javascript:" + "PublishList.back()");
			} else if (StringUtil.contains(url, "reportDetailSales5_detail.html")
					|| StringUtil.contains(url, "faqAnswer.html")) {
				// These two pages step back one entry in the page's own history.
				webView.loadUrl("javascript:" + "window.history.go(-1)");
			} else if (StringUtil.contains(url, "addressList.html")) { // 通讯录列表页
				webView.loadUrl("javascript:AddressList.back()");
			} else if (StringUtil.contains(url, "reportDetailSales1.html")
					|| StringUtil.contains(url, "reportDetailSales2.html")
					|| StringUtil.contains(url, "reportDetailSales3.html")
					|| StringUtil.contains(url, "reportDetailSales4.html")
					|| StringUtil.contains(url, "reportDetailSales5.html") || StringUtil.contains(url, "mp.weixin.qq.com")
					|| StringUtil.contains(url, "reportDetailSales3_shopSet.html?firmName")
					|| StringUtil.contains(url, "helpFaq.html") || StringUtil.contains(url, "setAdmin.html")
					|| StringUtil.contains(url, "userAllRole.html")
					|| StringUtil.contains(url, "reportDetailSales1_section.html")
					|| StringUtil.contains(url, "reportDetailSales2_section.html")
					|| StringUtil.contains(url, "howToLogin.html")) {
				// Pages in this group close the activity directly instead of navigating back
				// inside the WebView.
				finish();
			} else if (StringUtil.contains(url, "userGroupRole.html")) {
				if ("ProductBreachActivity".equals(sourceActivity) || "SaleSummaryActivity".equals(sourceActivity)) {
					finish();
				} else {
					// Without a native caller, goes back to the report page: the href the page set
					// through setReportHref, or the toHref value from PrefStore when that is
					// empty.
					String storetoHref = PrefStore.getInstance().get("toHref");
					if (CommonUtils.isEmptyOrNull(reportHref)) {
						webView.loadUrl(getResources().getString(R.string.prefix) + storetoHref);
					} else {
						webView.loadUrl(getResources().getString(R.string.prefix) + reportHref);
					}

				}
			} else if (StringUtil.contains(url, "userRole.html")) {
				// Goes from the user role page to the group role page, building the URL from the
				// prefix resource.
				webView.loadUrl(getResources().getString(R.string.prefix) + "userGroupRole.html");
			} else if (StringUtil.contains(url, "reportDetailSales3_shopSet.html")) {
				webView.loadUrl("javascript:ShopSet.back()");
			} else if (StringUtil.contains(url, "userGroupMLRole.html")) {
				webView.loadUrl("javascript:UserGroupMLRole.back()");
			} else if (StringUtil.contains(url, "userMLRole.html")) {
				webView.loadUrl("javascript:UserRole.back()");
			} else if (StringUtil.contains(url, "login2.html")) {
				webView.loadUrl("javascript:Index.back()");
			} else if (StringUtil.contains(url, "setBreak.html")) {// 在突破编辑页时提示是否退出编辑
				new HdsecDialog(this).showConfirmDialog("提示", "是否退出编辑", new HdsecDialog.ResultListener() {

					@Override
					public void onClick(boolean confirm) {
						if (confirm) {
							finish();
						}
					}

				});

			} else if (StringUtil.contains(url, "login.html") || StringUtil.contains(url, "reportIndex.html")
					|| StringUtil.contains(url, "applyList.html") || StringUtil.contains(url, "addressList.html")
					|| StringUtil.contains(url, "myHdsec.html")) {
				// Exit needs two presses within 2000 ms: a press at 10000 ms shows the toast and
				// records the time, a second at 11500 ms (1500 apart) finishes every activity
				// through ActivityStack, while one at 12500 ms would only show the toast again.
				if (System.currentTimeMillis() - lastBackPressTime > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次返回键盘退出", Toast.LENGTH_SHORT).show();
					lastBackPressTime = System.currentTimeMillis();
				} else {
					ActivityStack.finishAll();
				}
			} else {
				handleBackPress();
			}
			// Returning true stops the default back handling, so the activity closes only when a
			// branch above calls finish.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Steps back in WebView history when possible, asks before leaving the break-edit page, and
	 * otherwise finishes.
	 */
	private void handleBackPress() {
		String url = webView.getUrl();
		if (webView.canGoBack()) {
			webView.goBack();
		} else if (StringUtil.contains(url, "setBreak.html")) {
			new HdsecDialog(this).showConfirmDialog("提示", "是否退出编辑", confirm -> {
				if (confirm) {
					finish();
				}
			});
		} else {
			finish();
		}
	}

	/**
	 * Share responses arrive as a new intent to this activity; the SDK parses it and calls
	 * onResponse.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		weiboApi.handleWeiboResponse(intent, this);
	}

	@Override
	protected void onResume() {
		// Reloads the current page on each resume, so returning from the picker, cropper or
		// scanner also reloads it.
		webView.reload();
		super.onResume();
		ShareActionHelper loader = reportLoader;
		if (loader != null) {
			loader.refresh();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Releases the WebView before the activity's own teardown.
	 */
	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}

	/**
	 * Returns CommonUtils.decryptValue of the argument; the no-argument overload further down
	 * builds a URL instead.
	 */
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public String getPortraitPath(String userId) {
		return CommonUtils.decryptValue(userId);
	}

	/**
	 * Gives pages the same base address the native upload and role requests use.
	 */
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public String getHost() {
		return "http://app.example:8080/hdsec/";
	}

	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void showDialog(String message) {
		showDialog(message, false);
	}

	/**
	 * With finishCurrActivity true, confirming the message also closes this activity; the
	 * one-argument overload passes false.
	 */
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void showDialog(String message, final boolean finishCurrActivity) {
		HdsecDialog HdsecDialog = new HdsecDialog(this);
		HdsecDialog.showMessageDialog("提示", message, new HdsecDialog.ResultListener() {
			@Override
			public void onClick(boolean confirm) {
				if (confirm && finishCurrActivity) {
					MainActivity.this.finish();
				}
			}
		});
	}

	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void hideInput() {
		// toggleSoftInput would open the keyboard if it were hidden, so it is called only while
		// the layout reports it shown.
		if (keyboardShown) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 键盘监听
	 */
	boolean keyboardShown = false;

	/**
	 * Tracks keyboard visibility from the root KeyboardLayout so hideInput knows a toggle will
	 * hide it.
	 */
	private void initKeyboardListener() {
		KeyboardLayout kyboardlayout = this.findViewById(R.id.activityRoot);
		kyboardlayout.setOnkbdStateListener(new KeyboardLayout.KeyboardStateListener() {

			@Override
			public void onKeyboardStateChanged(int state) {
				// -3：键盘弹出，-2：键盘消失
				switch (state) {
				// Any other state code leaves keyboardShown as it was.
				case -3:
					keyboardShown = true;
					break;
				case -2:
					keyboardShown = false;
					break;
				}
			}
		});
	}

	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void openBrowser(String url) {
		openBrowserFromUrl(url);
	}

	/**
	 * Hands the URL to whichever app handles ACTION_VIEW; the link router also uses it for http
	 * links to another host, as do openBrowser and formDetail.
	 */
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void openBrowserFromUrl(String url) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		startActivity(intent);
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
	 */
	@JavascriptInterface
	public void callPhone(String phone) {
		startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone)));
	}

	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void goLoginSet() {
		this.finish();
	}

	/**
	 * Page 1 uses params[0] as the id, so params needs at least one entry; page 2 logs the
	 * training event and opens the training screen with type 1 and index 1; page 3 opens the
	 * challenge flow; other numbers do nothing.
	 */
	@JavascriptInterface
	public void goPage(int page, String[] params) {
		if (page == 1) {
			Intent intent = new Intent(this, TrainMfrsDetailActivity.class);
			intent.putExtra("id", params[0]);
			startActivity(intent);
		} else if (page == 2) {
			insertLog("员工培训", "企业内训");
			Intent intent = new Intent(this, TrainYSMianActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("index", 1);
			startActivity(intent);
		} else if (page == 3) {
			openUnsalableChallenge();
		}
	}

	/**
	 * Users that CommonUtils.checkAdminStatus reports as having the role go straight in: user
	 * level "1" gets UCMainActivity2 with type 1, others get UCMainActivity. Other users trigger a
	 * role query for report 32 first.
	 */
	private void openUnsalableChallenge() {
		showLoading();
		CommonUtils.checkAdminStatus(hasRole -> {
			if (hasRole) {
				dismissLoading();
				Intent intent = new Intent();
				if ("1".equals(PrefStore.getInstance().getUserLevel())) {
					intent.setClass(this, UCMainActivity2.class);
					intent.putExtra("type", 1);
				} else {
					intent.setClass(this, UCMainActivity.class);
					intent.putExtra("isStore", false);
				}
				startActivity(intent);
			} else {
				// Any successful response opens UCMainActivity; an error shows the returned
				// message instead.
				showLoading();
				AjaxParams params = new AjaxParams();
				params.put("customerId", PrefStore.getInstance().get("key_customerid"));
				params.put("userId", PrefStore.getInstance().get("key_userid"));
				params.put("roleId", PrefStore.getInstance().get("key_usergroupid"));
				params.put("reportId", "32");
				new ApiClient<BaseResult>().postWithCallback("http://app.example:8080/hdsec//userrole/getuserreportrole", params,
						new ApiClient.ResultCallback<BaseResult>() {
							@Override
							public void onError(String code, String msg) {
								dismissLoading();
								showToast(msg);
							}

							@Override
							public void onSuccess(BaseResult result) {
								dismissLoading();
								Intent intent = new Intent(MainActivity.this, UCMainActivity.class);
								intent.putExtra("isStore", false);
								startActivity(intent);
							}
						}, BaseResult.class);
			}
		});
	}

	/**
	 * Request code 2 links the scanner result to the branch in onActivityResult that hands the
	 * text to Index.acceptQRCodeStr.
	 */
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void scanQRCode() {
		// 判断是否有相机
		if (isCameraAvailable()) {
			// 扫描二维码
			Intent intentQRcode = new Intent(MainActivity.this, ScanActivity.class);
			intentQRcode.putExtra("needResult", true);
			startActivityForResult(intentQRcode, 2);

		} else {
			// 打开提示页面
			Intent intentDon = new Intent(MainActivity.this, DontOpenCameraActivity.class);
			startActivity(intentDon);
		}
	}
	
	/**
	 *  监测系统是否有相机
	 * @return
	 */
	public static boolean isCameraAvailable() {
		// Probes by opening the default camera: a null or an exception means unavailable, and a
		// successful open is released at once so the scanner can take it.
		Camera camera = null;
		boolean isCanUse = true;
		try {
			camera = Camera.open();
			isCanUse = camera != null;
		} catch (Exception e) {
			isCanUse = false;
		}

		if (isCanUse) {
			camera.release();
			camera = null;
		}

		return isCanUse;
	}

	/**
	 * Clears key_background_time and opens HomeActivity only when this instance shows the index
	 * page; it finishes itself either way.
	 */
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void goHome() {
		LogUtil.logError(MainActivity.class, "goHome()");
		if (isIndexPage) {
			PrefStore.getInstance().putValue("key_background_time", "");
			Intent intent = new Intent(MainActivity.this, HomeActivity.class);
			startActivity(intent);
		}
		this.finish();
	}

	/**
	 * On the index page, a start from login2.html returns result 101 to the caller; otherwise,
	 * unless a gesture-password screen is current, it sends the user to set a gesture password or
	 * opens HomeActivity. Other pages set result 101. Every path finishes.
	 */
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void goHome(String from) {
		LogUtil.logError(MainActivity.class, "goHome:" + from);
		String cid = PushManager.getInstance().getClientid(this);
		LogUtil.logInfo(MainActivity.class, "getui cid:" + cid);
		if (isIndexPage) {
			if (!CommonUtils.isEmptyOrNull(getIntent().getStringExtra("url"))
					&& getIntent().getStringExtra("url").contains("login2.html")) {
				setResult(101);
				this.finish();
				return;
			}
			PrefStore.getInstance().putValue("key_background_time", "");

			// 当前activity为手势密码页时不进行后面步骤
			if (!App.getInstance().curActivity.contains("GestureRePwdActivity")
					&& !App.getInstance().curActivity.contains("GesturePwdActivity")) {
				String curActivity = App.getInstance().curActivity;
				LogUtil.logInfo(MainActivity.class, "curActivity:" + curActivity);
				// 判断手势密码是否为空
				String gesturePwd = PrefStore.getInstance().getGesturePassword(null);
				LogUtil.logInfo(MainActivity.class,
						"gesturePwd:" + (CommonUtils.isEmptyOrNull(gesturePwd) ? "empty" : "set"));

				if (CommonUtils.isEmptyOrNull(PrefStore.getInstance().getGesturePassword(null))) {
					// 过滤掉重复的事件
					if (System.currentTimeMillis() - App.getInstance().lastGestureCheckTime > 1000) {
						App.getInstance().lastGestureCheckTime = System.currentTimeMillis();

						Intent sIntent = new Intent(this, GestureRePwdActivity.class);
						// Puts firstSet when no gesture password is stored, otherwise isForgetPwd.
						if (CommonUtils.isEmptyOrNull(PrefStore.getInstance().getGesturePassword(null))) {
							sIntent.putExtra("firstSet", true);
						} else {
							sIntent.putExtra("isForgetPwd", true);
						}
						startActivity(sIntent);
					}
				} else {
					LogUtil.logInfo(MainActivity.class, "gesturePwd:startHome");
					String curActivity2 = App.getInstance().curActivity;
					LogUtil.logInfo(MainActivity.class, "goGesturePwd：goHome2 :curActivity:" + curActivity2);

					// The launching url extra goes to HomeActivity as from.
					Intent intent = new Intent(this, HomeActivity.class);
					intent.putExtra("from", getIntent().getStringExtra("url"));
					startActivity(intent);
				}
			}
		} else {
			setResult(101);
		}

		finish();
	}

	/**
	 * Puts the app download link from resources on the clipboard and confirms with a toast.
	 */
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void copyToClipboard() {
		android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(
				Context.CLIPBOARD_SERVICE);
		clipboard.setText(getString(R.string.appDownloadUrl));
		Toast.makeText(MainActivity.this, "链接复制成功", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Stores the ids for the query string, sets uploadType 0 and shows the source dialog through
	 * the handler.
	 */
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void selectPictureForm(String customerId, String userId) {
		uploadUrl = "http://app.example:8080/hdsec/" + getResources().getString(R.string.upload_avatar_url);
		this.customerId = customerId;
		this.userId = userId;
		uploadType = 0;
		if (pictureDialog != null) {
			handler.sendEmptyMessage(11);
		}
	}

	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void checkUpdate() {
		// The UpdateManager is created on first use and reused for later checks.
		if (updateChecker == null) {
			updateChecker = new UpdateManager(this);
		}
		updateChecker.checkUpdate();
	}

	private UpdateManager updateChecker;

	@Override
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void showToast(String msg) {
		ToastUtil.getInstance().showToast(MainActivity.this, msg);
	}

	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public String getCurVersion() { // 获取当前版本号
		PackageManager pm = getPackageManager();
		String versionName = "";
		try {
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 去掉版本号后面括号起的部分
		if (!CommonUtils.isEmptyOrNull(versionName)) {
			// Keeps only the text before the first parenthesis, so A(B) becomes A; a missing
			// package leaves the empty string.
			versionName = StringUtil.substringBefore(versionName, "(");
		}
		return versionName;
	}

	/**
	 * Returns the push client id from PushManager and logs it.
	 */
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public String getClientId() {
		String cid = PushManager.getInstance().getClientid(this);
		LogUtil.logError(MainActivity.class, "cid:" + cid);
		return cid;
	}

	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public String getDevice() {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Calling this also clears each notification this app has posted.
		manager.cancelAll();

		// The value under deviceToken is the Settings.Secure ANDROID_ID; the result is a JSON
		// object with deviceToken, deviceType and androidVersion keys.
		String pushToken = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		String deviceType = Build.MODEL;
		String androidVersion = Build.VERSION.RELEASE;
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("deviceToken", pushToken);
		hashmap.put("deviceType", deviceType);
		hashmap.put("androidVersion", androidVersion);
		return new Gson().toJson(hashmap);
	}

	/**
	 * deviceModel 获取设备型号
	 *
	 * @return String
	 */
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * Pages must tell results from three fixed strings: nonetwork when offline, timeout on a
	 * socket timeout, and reqerror on any other exception.
	 */
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public String invokeWS(String method, String strSql, String ws_disptri) {
		Log.i("isNetAvailable()", "isNetAvailable():" + this.isNetAvailable());
		if (this.isNetAvailable()) {
			try {
				return SoapClient.getInstance().querySql(method, strSql, ws_disptri);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return "timeout";
			} catch (Exception e) {
				e.printStackTrace();
				return "reqerror";
			}
		} else {
			return "nonetwork";
		}
	}

	/**
	 * Runs one SQL string through ApiClient and returns the rows as a JSON array of arrays, for
	 * example [["1","a"],["2","b"]].
	 */
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public String invokeH2(String strSql) {
		ApiClient h2Client = new ApiClient();
		String[][] result = h2Client.execSql(strSql);
		return new Gson().toJson(result);
	}

	/**
	 * Batch form: the statements go to execSqlBatch and the 2-D result is serialized the same way.
	 */
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public String invokeH2(String[] params) {
		ApiClient h2Client = new ApiClient();
		String[][] result = h2Client.execSqlBatch(params);
		return new Gson().toJson(result);
	}

	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void formDetail(String url) {
		openBrowserFromUrl(url);
	}

	/**
	 * Expects a JSON object of string pairs and writes each pair into PrefStore; {"a":"1","b":"2"}
	 * stores two keys.
	 */
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void setLocalStorage(String params) {
		Map<String, String> paramsJson = CommonUtils.fromJson(params, new TypeToken<Map<String, String>>() {
		}.getType());
		Set<String> keys = paramsJson.keySet();
		for (String key : keys) {
			PrefStore.getInstance().putValue(key, paramsJson.get(key));
		}
	}

	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public String getLocalStorage(String key) {
		// h2companyId is an alias read from the key_companycode entry; other keys are looked up as
		// given.
		if ("h2companyId".equals(key)) {
			key = "key_companycode";
		}
		return PrefStore.getInstance().get(key);
	}
	
	/**
	 * Passes the key to PrefStore.getGesturePassword and returns its result.
	 */
	@JavascriptInterface
	public String getGesturePwd(String key) {
		return PrefStore.getInstance().getGesturePassword(key);
	}

	/**
	 * Exposes PrefStore's static encrypt to pages; localStorageDeCode is the counterpart through
	 * decrypt.
	 */
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public String localStorageEnCode(String reqContent) {
		PrefStore.getInstance();
		return PrefStore.encrypt(reqContent);
	}

	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public String localStorageDeCode(String reqContent) {
		PrefStore.getInstance();
		return PrefStore.decrypt(reqContent);
	}

	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void setMenuText(String params) {
		this.showMenuText(params);
	}

	/**
	 * Read by the back key on userGroupRole.html, where a non-empty value takes priority over the
	 * stored toHref.
	 */
	@JavascriptInterface
	public void setReportHref(String reportHref) {
		this.reportHref = reportHref;
	}

	/**
	 * Returns DataSyncManager.fetchRecords for param with a query over t_send_message.
	 */
	@JavascriptInterface
	public String getNewsData(String param, String extra) {
		return DataSyncManager.getInstance().fetchRecords(App.getInstance(), param, "select * from t_send_message");
	}

	/**
	 * Same pattern as getNewsData, using queryRecords with a query over c_report.
	 */
	@JavascriptInterface
	public String getReportData(String param) {
		return DataSyncManager.getInstance().queryRecords(App.getInstance(), param, "select * from c_report");
	}

	/**
	 * 批量更新数据库
	 * 
	 * @param reportType
	 * @param companyId
	 */
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void refreshCacheReport(final String reportType, final String companyId, final String userId) {
		DataSyncManager.getInstance().syncReports(App.getInstance(), reportType, companyId, userId);
	}

	/**
	 * Runs syncAll on a new single-thread executor so the bridge call returns at once; shutdown
	 * lets the queued task finish and then ends the thread.
	 */
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void refreshCache(final String jsdmId, final String companyId, final String userId) {
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				DataSyncManager.getInstance().syncAll(App.getInstance(), jsdmId, companyId, userId);
			}
		});
		executor.shutdown();
	}

	/**
	 * Blocking variant: syncAll runs on the calling thread, so the page regains control only after
	 * it returns.
	 */
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void refreshCacheSync(final String jsdmId, final String companyId, final String userId) {
		DataSyncManager.getInstance().syncAll(App.getInstance(), jsdmId, companyId, userId);
	}

	/**
	 * Returns the base address followed by the current user id from CommonUtils.
	 */
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public String getPortraitPath() {
		return "http://app.example:8080/hdsec/" + CommonUtils.getCurrentUserId();
	}

	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public String getLocalIpAddress() {
		return HttpClientProvider.getIpAddress();
	}

	/**
	 * Only the exact string display shows the loading indicator; any other value hides it.
	 */
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void controlLoadingDialog(String flag) {
		if (StringUtil.equals(flag, "display")) {
			showLoading();
		} else {
			dismissLoading();
		}
	}

	/**
	 * Wraps the page's message in a Throwable and reports it to Bugly as a caught exception.
	 */
	@JavascriptInterface
	public void postCatchedException(String message) {
		CrashReport.postCatchedException(new Throwable(message));
	}

	@JavascriptInterface
	public void saveOrUpdateGroup(String groupId, String groupName) {
		Intent intent = new Intent(this, GroupActivity.class);
		// An empty groupId opens GroupActivity with no extras; a non-empty one opens it with
		// typeAction 1, the id, the name and the isH5 flag.
		if (!CommonUtils.isEmptyOrNull(groupId)) {
			intent.putExtra("typeAction", 1);
			intent.putExtra("groupId", groupId);
			intent.putExtra("groupName", groupName);
			intent.putExtra("isH5", true);
		}
		startActivity(intent);
	}

	/**
	 * Returns the chosen shop to the caller as result code 101 with id and name extras, then
	 * closes.
	 */
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void selectShop(String shopcode, String shopName) {
		Intent intent = new Intent();
		intent.putExtra("id", shopcode);
		intent.putExtra("name", shopName);
		this.setResult(101, intent);
		this.finish();
	}

	/**
	 * Share points are requested before the SMS composer opens, so they are requested even if no
	 * message is sent.
	 */
	@JavascriptInterface
	public void sendSMS() {
		reportSharePoints();
		Uri uri = Uri.parse("smsto:");
		Intent intent = new Intent("android.intent.action.SENDTO", uri);
		intent.putExtra("sms_body", getString(R.string.appInfoDesc) + "APP 下载地址：" + getString(R.string.appDownloadUrl));
		startActivity(intent);
	}

	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public boolean isNetAvailable() {
		// 得到连接管理器对象
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network gives false; otherwise the result is whether that network is
		// available.
		if (activeNetworkInfo != null) {
			return activeNetworkInfo.isAvailable();
		}
		return false;
	}

	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void setBarTitle(String value) {
		this.setTitleText(value);
	}

	/**
	 * Hides the keyboard for the focused view; returns true whether or not a view had focus.
	 */
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public boolean hidenKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // 强制隐藏输入法
		View focus = getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return true;
	}

	/**
	 * Shows content in TrainDataDetailActivity with the fixed attachment title and the isNx and
	 * isInform flags set.
	 */
	@JavascriptInterface
	public void viewOffice(String content) {
		Intent intent = new Intent();
		intent.setClass(this, TrainDataDetailActivity.class);
		intent.putExtra("content", content);
		intent.putExtra("isNx", true);
		intent.putExtra("name", "查看附件");
		intent.putExtra("title", "查看附件");
		intent.putExtra("isInform", true);
		startActivity(intent);
	}

	@JavascriptInterface
	public void setAddressParent(String value) {
	}

	@JavascriptInterface
	public void setClickTime() {
	}

	/**
	 * Reads the stream to its end in 1024-byte chunks, closes it and returns the bytes read; an
	 * empty stream gives an empty array.
	 */
	public byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outSteam.write(buffer, 0, len);
		}
		inStream.close();
		return outSteam.toByteArray();
	}

	/**
	 * Multipart field name; doUpload resets it to headPic on each run and switches it to
	 * activityPic for types 2 to 4.
	 */
	private String uploadFieldName = "headPic";
	private int uploadType = 0; // 0:个人资料上传照片，1:报告点评上传照片，2-4:突破反馈上传
	String toUsername = null;
	String toUserId = null;
	String fromUsername = null;

	/**
	 * Stores the query values for doUpload, sets uploadType 1 and asks the handler to show the
	 * source dialog.
	 */
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void upPicComment(String customerId, String resourceType, String resourceId, String fromUserId,
			String toUsername, String toUserId, String fromUsername) {
		uploadUrl = getResources().getString(R.string.url_comment_upload_pic);
		this.customerId = customerId;
		this.resourceType = resourceType;
		this.resourceId = resourceId;
		this.fromUserId = fromUserId;
		this.toUsername = toUsername;
		this.toUserId = toUserId;
		this.fromUsername = fromUsername;
		uploadType = 1;
		Message msg = handler.obtainMessage();
		msg.what = 11;
		handler.sendMessage(msg);
	}

	/**
	 * 突破反馈中上传单个照片
	 * 
	 */
	@JavascriptInterface
	public void dptpUpPic(int type) {
		// The given type becomes uploadType, which picks both the URL form in doUpload and the
		// page callback in handler message 8; 2, 3 and 4 select the break-feedback path.
		uploadUrl = getResources().getString(R.string.url_breach_upload_pic);
		uploadType = type;
		Message msg = handler.obtainMessage();
		msg.what = 11;
		handler.sendMessage(msg);
	}

	/**
	 * Comment-upload values set by upPicComment and read by doUpload for uploadType 1.
	 */
	String resourceType, resourceId, fromUserId;

	/**
	 * Shows loading, then uploads on a daemon worker thread; message 8 is posted 2000 ms after
	 * doUpload returns, so the indicator stays up that long after the request ends.
	 */
	public void uploadPicture() {
		Message msg = handler.obtainMessage();
		msg.what = 7;
		handler.sendMessage(msg);

		Thread t = new Thread() {
			public void run() {
				// doUpload can show a toast on this thread, and Android allows a Toast only on a
				// thread with a prepared looper.
				Looper.prepare(); // Initialize Looper
				doUpload();
				Message msg = handler.obtainMessage();
				msg.what = 8;
				handler.sendMessageDelayed(msg, 2000);
			}
		};

		// A daemon thread does not keep the process alive if the app exits during an upload.
		t.setDaemon(true); // Set the thread as a daemon thread!
		t.start(); // start the thread
	}

	/**
	 * Sends ImageFileHelper.tempFile as a hand-built multipart POST and leaves the outcome in
	 * uploadResult. Type 0 adds customerId and userId to the URL, type 1 adds the comment fields,
	 * and types 2 to 4 use uploadUrl as is with field activityPic.
	 */
	public void doUpload() {
		File pictureFile = ImageFileHelper.tempFile;
		// With no file it returns early and leaves uploadResult as it was before this call.
		if (pictureFile == null) {
			ToastUtil.getInstance().showToast(this, "上传失败");
			return;
		}
		String tempFile = pictureFile.getAbsolutePath(); // 需要上传的文件
		String end = "\r\n";
		String hyphens = "--";
		String boundary = "*****";
		HttpURLConnection con = null;
		DataOutputStream ds = null;
		FileInputStream fStream = null;
		try {
			URL url = null;
			uploadFieldName = "headPic";
			if (uploadType == 0) { // 个人资料修改头像上传
				url = new URL(uploadUrl + "?customerId=" + customerId + "&userId=" + userId);
			} else if (uploadType == 1) { // h5点评图片上传
				// Only fromUsername is URL-encoded as UTF-8; the other values go into the query as
				// stored.
				fromUsername = URLEncoder.encode(fromUsername, "utf-8");
				url = new URL(uploadUrl + "?customerId=" + customerId + "&resourceType=" + resourceType + "&resourceId="
						+ resourceId + "&fromUserid=" + fromUserId + "&toUserid=" + toUserId + "&toUsername="
						+ toUsername + "&contentType=" + "p" + "&fromUsername=" + fromUsername + "&content=");
			} else if (uploadType == 2 || uploadType == 3 || uploadType == 4) { // 三种类型突破反馈上传
				url = new URL(uploadUrl);
				uploadFieldName = "activityPic";
			}
			con = (HttpURLConnection) url.openConnection();

			// Allow Inputs & Outputs
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			// Enable POST method
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Accept-Charset", "UTF-8");

			// The boundary declared here must match the delimiter lines written below: the part
			// starts with --***** and the body ends with --*****--.
			con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			ds = new DataOutputStream(con.getOutputStream());
			ds.writeBytes(hyphens + boundary + end);

			// Sends the file's own name, the text after the last slash of its absolute path.
			String fileName = tempFile.substring(tempFile.lastIndexOf("/") + 1, tempFile.length());
			ds.writeBytes("Content-Disposition: form-data; " + "name=" + uploadFieldName + ";" + "filename=" + "\""
					+ fileName + "\"" + end);
			// The blank line ends the part headers; the raw file bytes follow, copied in 9024-byte
			// chunks.
			ds.writeBytes(end);
			fStream = new FileInputStream(tempFile);
			int bufferSize = 9024;
			byte[] buffer = new byte[bufferSize];
			int length = -1;
			while ((length = fStream.read(buffer)) != -1) {
				ds.write(buffer, 0, length);
			}
			// Send multipart form data necesssary after file data...
			ds.writeBytes(end);
			ds.writeBytes(hyphens + boundary + hyphens + end);
			fStream.close();
			ds.flush();

			// Response Code and Message
			int status = con.getResponseCode();
			// HttpURLConnection.getInputStream throws for 4xx and 5xx statuses, so those end in
			// the catch block with the error JSON.
			byte[] data = readStream(con.getInputStream());
			uploadResult = new String(data);
			if (status == 200) {
				Log.e("TAG", "upload file successful..");
				// 本地地址存入预存json数据
				JSONObject info = new JSONObject(uploadResult);
				info.put("localPath", "file:///" + tempFile);
				uploadResult = info.toString();

				// A successful result is also handed to DataSyncManager.syncInBackground.
				DataSyncManager.syncInBackground(this, uploadResult);

			} else {
				Log.e("TAG", "upload file Failed..");
				JSONObject info = new JSONObject();
				info.put("error", "upload file Failed..");
				uploadResult = info.toString();
			}

			// Closing the input/output streams
			ds.close();
			con.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a response that is not JSON, leaves this error object.
			uploadResult = "{\"error\":\"upload file Failed..\"}";
		} finally {
			// Closes the streams and disconnects even after an exception.
			CommonUtils.closeQuietly(fStream);
			CommonUtils.closeQuietly(ds);
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * Draws a 640x640 image on white: the R.mipmap.jt picture centered at top 186, the ranking in
	 * red above it and the app name near the top. The result is copied onto a second canvas that
	 * adds an 80x80 logo at (40,40) and the styled summary text below the picture.
	 */
	private Bitmap createShareBitmap(String ranking, String extend1, String extend2, String extend3) {
		Bitmap inputBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.jt);

		int width = 640, height = 640;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawColor(Color.WHITE);
		float bitmapHeight = inputBitmap.getHeight();
		// The subtraction and halving are integer math before the float: a 201-pixel-wide picture
		// gives (640 - 201) / 2 = 219, not 219.5.
		float dstLeft = (width - inputBitmap.getWidth()) / 2;
		float dstTop = 186;
		canvas.drawBitmap(inputBitmap, dstLeft, dstTop, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(46);
		paint.setColor(Color.RED);
		float fontHeight = paint.getFontMetrics().ascent;
		// Centered on x 320 with the baseline 10 pixels above the picture top, at y 176.
		canvas.drawText(ranking + "", width / 2.0f, dstTop - 10, paint);
		paint.setTextSize(30);
		paint.setColor(0xFF29A5DF);
		canvas.drawText(this.getResources().getString(R.string.app_name), 190, 92, paint);

		// 合并多个bitmap
		Bitmap outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas outputCanvas = new Canvas(outputBitmap);
		Paint outputPaint = new Paint();
		outputPaint.setAntiAlias(true);
		outputCanvas.drawBitmap(bitmap, 0, 0, outputPaint);
		outputCanvas.drawBitmap(bitmap, bitmap.getWidth() - bitmap.getWidth(), 0, outputPaint);

		Bitmap localBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.logo);
		localBitmap = Bitmap.createScaledBitmap(localBitmap, 80, 80, true);
		Paint localPaint = new Paint();
		localPaint.setAntiAlias(true);
		outputCanvas.drawBitmap(localBitmap, 40, 40, localPaint);
		
		TextPaint textPaint = new TextPaint();
		textPaint.setARGB(0xff, 0x00, 0x00, 0x00);
		textPaint.setTextSize(30);
		textPaint.setAntiAlias(true);
	
		// Each value is wrapped in a font tag that Html.fromHtml turns into color: extend1 in
		// blue, and extend2, extend3 and ranking in red along with their surrounding words.
		String rangeText = String.format("最近30天通过挑战滞销品，%s共挑战了%s，占%s，在所有连锁门店中排名%s名！", "<font color='#29A5DF'>" + extend1 + "</font>", "<font color='#ff0000'>" + extend2 + "个滞销品</font>", "<font color='#ff0000'>库存比" + extend3 + "</font>", "<font color='#ff0000'>第" + ranking + "</font>");
	
		// Wraps at 560 pixels, the 640 width minus the 40-pixel margin on each side that the
		// translate below starts from.
		StaticLayout layout = new StaticLayout(Html.fromHtml(rangeText), textPaint, 560, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
		outputCanvas.save();
		// The text begins 20 pixels under the picture, at 186 + 200 + 20 = 406 for a
		// 200-pixel-tall picture.
		outputCanvas.translate(40, dstTop + bitmapHeight + 20);
		layout.draw(outputCanvas);
		outputCanvas.restore();
		
		return outputBitmap;
	}

	/**
	 * Builds the type followed by the current milliseconds, so webpage at 12345 ms gives
	 * webpage12345; a null type gives only the number.
	 */
	private String buildTransactionId(String type) {
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * 分享后，后台增加积分
	 */
	private void reportSharePoints() {
		// Posts the current customer and user id from PrefStore; success is ignored and an error
		// is only logged, so share flows never wait on it.
		AjaxParams params = new AjaxParams();
		String customerId = PrefStore.getInstance().get("key_customerid");
		String userId = PrefStore.getInstance().get("key_userid");
		params.put("customerId", customerId);
		params.put("userId", userId);
		new ApiClient<BaseResult>().postWithCallback("http://app.example:8080/hdsec//membership/setPoints4ShareApp", params,
				new ApiClient.ResultCallback<BaseResult>() {
					@Override
					public void onError(String code, String msg) {
						LogUtil.logError(getClass(), msg);
					}

					@Override
					public void onSuccess(BaseResult result) {
					}
				}, BaseResult.class);
	}

	/**
	 * Shares the download link. The exact string true sends to the timeline with title and
	 * description swapped; any other value sends to a chat session. Points are requested right
	 * after sendReq, without waiting for the share result.
	 */
	@JavascriptInterface
	public void shareToWeChat(String isFriend) {
		wxApi = WXAPIFactory.createWXAPI(MainActivity.this, "YOUR_WECHAT_APP_ID", false);

		// A failed install check shows a message and returns before registerApp or any request.
		if (!isWeChatInstalled(this)) {
			HdsecDialog hdsecDialog = new HdsecDialog(this);
			hdsecDialog.showMessageDialog("提示", "亲，您当前还未安装微信哦！", null);
			return;
		}
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = getString(R.string.appDownloadUrl);
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.description = getString(R.string.title_activity_main);

		if ("true".equals(isFriend)) { // 点击朋友圈分享按钮
			msg.title = getString(R.string.appInfoDesc);
			msg.description = getString(R.string.title_activity_main);
		} else {
			msg.description = getString(R.string.appInfoDesc);
			msg.title = getString(R.string.title_activity_main);
		}
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
		// The logo bitmap is converted by CommonUtils.bitmapToPngBytes and used as the thumbnail.
		msg.thumbData = CommonUtils.bitmapToPngBytes(thumb, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransactionId("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		if ("true".equals(isFriend)) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		wxApi.sendReq(req);
		// 分享后，后台增加积分
		reportSharePoints();
	}

	/**
	 * Shares the ranking image built by createShareBitmap instead of a link card; the last scene
	 * assigned is the timeline.
	 */
	@JavascriptInterface
	public void shareToweChat(String ranking, String extend1, String extend2, String extend3) {
		wxApi = WXAPIFactory.createWXAPI(MainActivity.this, "YOUR_WECHAT_APP_ID", true);

		if (!isWeChatInstalled(this)) {
			HdsecDialog hdsecDialog = new HdsecDialog(this);
			hdsecDialog.showMessageDialog("提示", "亲，您当前还未安装微信哦！", null);
			return;
		}
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = getString(R.string.appDownloadUrl);
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.mediaObject = new WXImageObject(createShareBitmap(ranking, extend1, extend2, extend3));

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransactionId("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
		// 分享后，后台增加积分
		reportSharePoints();
	}

	/**
	 * Passes the share to WeiboShareHelper; its result comes back through onNewIntent and
	 * onResponse, while points are requested at once.
	 */
	@JavascriptInterface
	public void shareToWeibo() {
		WeiboShareHelper.share(this, weiboApi);
		// 分享后，后台增加积分
		reportSharePoints();
	}

	/**
	 * Builds the share bundle with title, link, summary, app name and a local image path, then
	 * runs the share on the main thread.
	 */
	@JavascriptInterface
	public void shareToQQ() {
		final Bundle params = new Bundle();
		params.putString("title", getString(R.string.title_activity_main));
		params.putString("targetUrl", getString(R.string.appDownloadUrl));
		params.putString("summary", getString(R.string.appInfoDesc));
		params.putString("appName", getString(R.string.app_name));
		// 1:固定值
		params.putInt("req_type", 1);
		params.putInt("cflag", 2);

		// 把logo保存到sd卡供分享使用
		InputStream localStream = getResources().openRawResource(R.raw.logo_to_qq);
		// The raw logo resource is written into the hdsec folder on external storage, and that
		// file path is passed as imageUrl.
		String path = Environment.getExternalStorageDirectory().getPath() + "/hdsec/";
		FileManager.getInstance().saveStream(path, "logo_to_qq.jpg", localStream);
		params.putString("imageUrl", path + "logo_to_qq.jpg");

		// QQ分享要在主线程做
		MainThreadHandler.get().post(new Runnable() {
			@Override
			public void run() {
				// Points are requested only when the share call is made, so a null qqApi skips
				// both.
				if (qqApi != null) {
					qqApi.shareToQQ(MainActivity.this, params, null);
					// 分享后，后台增加积分
					reportSharePoints();
				}
			}
		});
	}

	/**
	 * Same steps as shareToQQ, except imageUrl is a list of paths and no points are requested.
	 */
	@JavascriptInterface
	public void shareToQzone() { // 分享QQ空间
		final Bundle params = new Bundle();
		params.putInt("req_type", 1); // 分享类型
		params.putString("title", getString(R.string.title_activity_main)); // 分享的标题
		params.putString("summary", getString(R.string.appInfoDesc)); // 分享的摘要
		params.putString("targetUrl", getString(R.string.appDownloadUrl)); // 分享的跳转链接

		ArrayList<String> imageUrls = new ArrayList<String>(); // 分享的封面的链接

		// 把logo保存到sd卡供分享使用
		InputStream localStream = getResources().openRawResource(R.raw.logo_to_qq);
		String path = Environment.getExternalStorageDirectory().getPath() + "/hdsec/";
		FileManager.getInstance().saveStream(path, "logo_to_qq.jpg", localStream);
		imageUrls.add(path + "logo_to_qq.jpg");

		params.putStringArrayList("imageUrl", imageUrls);

		MainThreadHandler.get().post(new Runnable() {
			@Override
			public void run() {
				if (qqApi != null) {
					qqApi.shareToQzone(MainActivity.this, params, null);
				}
			}
		});
	}

	/**
	 * Scans each installed package for an exact name match; returns false when the list is null or
	 * nothing matches.
	 */
	public static boolean isWeChatInstalled(Context context) {
		List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}

	// sina weibo
	@Override
	public void onResponse(BaseResponse response) {
		// Codes 0, 1 and 2 show success, cancel or failure toasts, the last with the SDK message
		// appended; any other code shows nothing.
		switch (response.errCode) {
		case 0: // 分享成功
			Toast.makeText(this, R.string.share_weibo_success, Toast.LENGTH_LONG).show();
			break;
		case 1: // 分享取消
			Toast.makeText(this, R.string.share_weibo_canceled, Toast.LENGTH_LONG).show();
			break;
		case 2: // 分享失败
			String message = getString(R.string.share_weibo_failed);
			message += "Error Message: " + response.errMsg;
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			break;
		}
	}
}
