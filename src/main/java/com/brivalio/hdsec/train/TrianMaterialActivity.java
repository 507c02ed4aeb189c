/*
 * Shows one training material in a WebView. When the type extra is not 0, it also shows a bottom
 * bar with a like count that can be toggled and a link to comments. onCreate reads the intent
 * extras and builds the page URL from the material id and the stored user and customer ids; for
 * such materials it also fetches the like status. onResume loads that URL each time the screen
 * comes back, and liking posts the opposite of the cached status and then re-runs getData to
 * refresh the count. A custom WebChromeClient swaps the WebView and bottom bar out for the page's
 * full-screen view and back.
 */
package com.brivalio.hdsec.train;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult2;
import com.brivalio.hdsec.bean.TrainYSCommentBean;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ShareHelper;
import net.tsz.afinal.http.AjaxParams;

/**
 * 培训资料详情
 */
public class TrianMaterialActivity extends BaseActivity implements View.OnClickListener {

  @BindView(R.id.wv_trian_material) WebView webView;
  @BindView(R.id.llyt_material_buttom) LinearLayout llytButtom;
  @BindView(R.id.tv_music_like_number) TextView tvLikeNum;
  @BindView(R.id.tv_trian_material) TextView tvText;

  private WebChromeClient chromeClient;

  // 全屏需要用到的对象
  private View customView = null;
  private WebChromeClient.CustomViewCallback customViewCallback = null;

  /**
   * True when the intent extra isNx is set; such screens get no share menu even when the type is
   * not 0.
   */
  private boolean fromNx;
  private String materialName;
  private int type;
  private String materialId;
  private String viewUrl;
  /**
   * Last status returned by getLikeStatus. The value "1" selects the plain label and makes the
   * next tap send "0".
   */
  private String likeStatus;
  private String title;
  private ShareHelper helper;

  private void likeMaterial() {
    showLoading();
    // Toggle: a cached "1" sends "0", and anything else, including null before the first fetch,
    // sends "1".
    final String status = "1".equals(likeStatus) ? "0" : "1";
    AjaxParams params = new AjaxParams();
    params.put("customerId", PrefStore.getInstance().get("key_customerid"));
    params.put("userId", PrefStore.getInstance().get("key_userid"));
    params.put("likeType", "1");
    params.put("materialId", this.materialId);
    params.put("status", status);
    new ApiClient<BaseResult2>().postWithCallback("http://api.example:8080/hdsec//message/addLike", params,
        new ApiClient.ResultCallback<BaseResult2>() {
          @Override public void onSuccess(BaseResult2 mBaseResult) {
            // Re-fetches status and count instead of updating them locally, so the label shows
            // what the server reports after the change.
            getData();
            dismissLoading();
          }

          @Override public void onError(String code, String message) {
            dismissLoading();
          }
        }, BaseResult2.class);
  }

  private void getData() {
    showLoading();
    AjaxParams params = new AjaxParams();
    params.put("customerId", PrefStore.getInstance().get("key_customerid"));
    params.put("userId", PrefStore.getInstance().get("key_userid"));
    params.put("materialId", this.materialId);
    new ApiClient<TrainYSCommentBean>().postWithCallback("http://api.example:8080/hdsec//message/getLikeStatus", params,
        new ApiClient.ResultCallback<TrainYSCommentBean>() {
          @Override public void onSuccess(TrainYSCommentBean mTrainYSCommentBean) {
            // Only the first element of data is read; it supplies both the status and the count.
            likeStatus = mTrainYSCommentBean.data.get(0).status;
            int likeNum = mTrainYSCommentBean.data.get(0).like_num;
            // Example: status "1" with like_num 5 renders the label followed by a small (5) with
            // no colour; any other status wraps the label in a coloured font tag.
            if ("1".equals(mTrainYSCommentBean.data.get(0).status)) {
              tvLikeNum.setText(Html.fromHtml(String.format("赞 <small>(%d)</small>", likeNum)));
            } else {
              tvLikeNum.setText(
                  Html.fromHtml(String.format("<font color='#53c4c0'>赞</font> <small>(%d)</small>", likeNum)));
            }
            dismissLoading();
          }

          @Override public void onError(String code, String message) {
            dismissLoading();
          }
        }, TrainYSCommentBean.class);
  }

  /**
   * 初始化Webview：开启JS,自定义WebChromeClient处理全屏显示
   */
  private void initWebView() {
    WebViewClient client = new WebViewClient();
    webView.setWebViewClient(client);

    webView.getSettings().setJavaScriptEnabled(true);

    // Handles entering and leaving full screen by moving views within the WebView's parent. The
    // customView and customViewCallback fields remember what is currently shown.
    class FullscreenChromeClient extends WebChromeClient {

      /*
       * 退出全屏时，移除全屏显示的VIEW，恢复WebView和底部栏的显示。
       *
       * @see android.webkit.WebChromeClient#onHideCustomView()
       */
      @Override public void onHideCustomView() {
        super.onHideCustomView();

        Thread thread = Thread.currentThread();
        long id = thread.getId();
        LogUtil.logVerbose(FullscreenChromeClient.class, "rong debug in hideCustom Ex: " + id);

        // Nothing is shown full screen, so there is nothing to restore, and a repeated hide call
        // does nothing.
        if (customView == null) {
          return;
        }
        if (customViewCallback != null) {
          customViewCallback.onCustomViewHidden();
          customViewCallback = null;
        }
        // 恢复WebView的显示，移除全屏显示的VIEW
        ViewGroup parent = ((ViewGroup) customView.getParent());

        // The full-screen view was added to the WebView's former parent, so removing it frees the
        // spot where the WebView and bottom bar are put back.
        parent.removeView(customView);
        // 添加原WebView显示
        parent.addView(webView);
        // addView appends, so the WebView and then this bar return at the end of the parent's
        // children.
        parent.addView(llytButtom);
        // 标记
        customView = null;
      }

      /*
       * 当WebView进入全屏模式时候调用的方法，其中View参数就是我们要进入全屏显示的视图，其中包括视频画面。所以我们为了实现全屏效果，需要把当前的WebView隐藏
       * ，切换到全屏View就OK。
       *
       * @see android.webkit.WebChromeClient#onShowCustomView(android.view.View,
       * android.webkit.WebChromeClient.CustomViewCallback)
       */
      @Override public void onShowCustomView(View view, CustomViewCallback callback) {

        super.onShowCustomView(view, callback);
        // If a previous callback is still held, it is told that its view is hidden, and this new
        // request is not shown.
        if (customViewCallback != null) {
          customViewCallback.onCustomViewHidden();
          customViewCallback = null;
          return;
        }
        Thread thread = Thread.currentThread();
        long id = thread.getId();
        LogUtil.logVerbose(FullscreenChromeClient.class, "rong debug in showCustomView Ex: " + id);

        // 1、取得WebView的父VIEW
        ViewGroup parent = ((ViewGroup) webView.getParent());

        String name = parent.getClass().getName();
        LogUtil.logVerbose(FullscreenChromeClient.class, "rong debug Ex: " + name);

        // 2、把WebView从父View中移除
        parent.removeView(webView);
        // The bottom bar is removed together with the WebView so that neither stays beside the
        // full-screen view; onHideCustomView re-adds both.
        parent.removeView(llytButtom);

        // 3、把全屏显示的VIEW添加到父VIEW中
        parent.addView(view);

        // Kept so that onHideCustomView can find the view and notify the callback.
        customView = view;
        customViewCallback = callback;
        chromeClient = this;
      }
    }

    FullscreenChromeClient webChromeClient = new FullscreenChromeClient();
    webView.setWebChromeClient(webChromeClient);
  }

  private void setListener() {
    findViewById(R.id.llyt_message_buttom).setOnClickListener(this);
    findViewById(R.id.tv_music_like_number).setOnClickListener(this);
  }

  /**
   * Shares the material name together with the same page URL that the WebView loads.
   */
  @Override protected void menuOnClick() {
    super.menuOnClick();
    helper.showShareMenuWithUrl(this, materialName, viewUrl);
  }

  @Override public void onClick(View view) {
    Intent intent;
    switch (view.getId()) {
      // Opens the comment screen for this material and passes its id as the extra "id".
      case R.id.llyt_message_buttom:
        intent = new Intent();
        intent.setClass(TrianMaterialActivity.this, TrainYSCommentActivity.class);
        intent.putExtra("id", materialId);
        startActivity(intent);
        break;
      case R.id.tv_music_like_number:
        likeMaterial();
        break;
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_trian_material);

    fromNx = getIntent().getBooleanExtra("isNx", false);
    materialName = getIntent().getStringExtra("name");
    tvText.setText(CommonUtils.isEmptyOrNull(materialName) ? "" : materialName);

    type = getIntent().getIntExtra("type", 0);
    materialId = getIntent().getStringExtra("id");
    // Built once here; onResume and the share menu both read it, so it must be set before the
    // first onResume.
    viewUrl = "http://api.example:8080/hdsec/" + "/api/training"
        + String.format("/viewMaterial?id=%s&userId=%s&customerId=%s&showFooder=0", materialId,
        PrefStore.getInstance().get("key_userid"), PrefStore.getInstance().get("key_customerid"));
    // Type 0 hides the bottom bar and like area and skips the like-status request; any other type
    // shows them and fetches the status.
    if (type == 0) {
      findViewById(R.id.llyt_material_buttom).setVisibility(View.GONE);
      findViewById(R.id.ll_like).setVisibility(View.GONE);
    } else {
      if (!fromNx) showMenu(R.mipmap.share);
      findViewById(R.id.llyt_material_buttom).setVisibility(View.VISIBLE);
      findViewById(R.id.ll_like).setVisibility(View.VISIBLE);
      getData();
    }
    title = getIntent().getStringExtra("title");
    setTitleText(title);
    helper = new ShareHelper();
    initWebView();
    setListener();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    webView.destroy();
  }

  @Override protected void onResume() {
    super.onResume();
    // Reloads the page on every resume, including the first one after onCreate, so returning from
    // the comment screen shows the page fresh.
    webView.loadUrl(viewUrl);
  }
}
