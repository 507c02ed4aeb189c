/*
 * Fetches a login URL from the backend and opens it in a WebView. The boolean intent extra "isYyk"
 * picks the screen title and one of two request paths: an enqueued MedicalApi call, or a blocking
 * ApiClient.getMap call run on an IO thread through an Rx Observable. Both paths store the URL in
 * loginUrl and load it on success, or put the error text in tvMsg and show it. init runs before
 * getData, so the WebView client and settings are in place before the first page loads.
 */
package com.brivalio.hdsec.chealth;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.net.MedicalApi;
import com.brivalio.hdsec.net.StatusCallback;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChealthActivity extends BaseActivity {

    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.tvMsg)
    TextView tvMsg;
    private String loginUrl;
    /**
     * Read once in onCreate from the "isYyk" extra, defaulting to false when it is absent. It
     * decides both the title and which request getData sends.
     */
    private boolean yykMode = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chealth);
        yykMode = getIntent().getBooleanExtra("isYyk",false);
        setTitleText(yykMode? "云药库" : "存健康会员");

        // The WebViewClient must be set before loadUrl runs so that links inside the page stay in
        // this WebView.
        init();
        getData();
    }

    private void getData(){

        // The loading indicator shown here is dismissed in every success and error callback below.
        showLoading();
        if(yykMode){
            // The Retrofit call runs asynchronously. StatusCallback reports either a code and
            // message to onError, or the raw Response to onSuccess.
            MedicalApi.Companion.create().getLoginUrl().enqueue(new StatusCallback<BaseResult>() {
                @Override
                public void onError(int i, String s) {
                    dismissLoading();
                    tvMsg.setText(s);
                    tvMsg.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess(Call<BaseResult> call, Response<BaseResult> response) {
                    dismissLoading();
                    // On an unsuccessful response, response.body() may be null, so the else branch
                    // falls back to the HTTP status message.
                    if(response.isSuccessful() && response.body() != null){
                        tvMsg.setVisibility(View.GONE);
                        // The body's data field is the URL to open, kept in loginUrl and loaded at
                        // once.
                        loginUrl = response.body().data;
                        dismissLoading();
                        webview.loadUrl(response.body().data);
                    } else {
                        // The server's errors text is shown when a body exists; otherwise the HTTP
                        // status message is used.
                        tvMsg.setText(response.body() != null ? response.body().errors : response.message());
                        tvMsg.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // The ApiClient call blocks, so subscribeOn(io) runs it off the main thread and
            // observeOn(mainThread) returns the result there, where views may be touched.
            Observable.create((Observable.OnSubscribe<String>) emitter -> {
                Map<String, String> params = new HashMap<>();
                params.put("deviceId", CommonUtils.getDeviceId(getContext()));
                BaseResult result = (BaseResult) new ApiClient()
                        .getMap("v1/chealth/getLoginUrl", params, BaseResult.class);
                // When the result flag is true, data is emitted as the URL. When it is false, the
                // errors text becomes the Throwable message shown in onError.
                if (result.result)
                    emitter.onNext(result.data);
                else
                    emitter.onError(new Throwable(result.errors));
                emitter.onCompleted();

            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onCompleted() {

                        }
                        @Override
                        public void onError(Throwable throwable) {
                            dismissLoading();
                            tvMsg.setText(throwable.getMessage());
                            tvMsg.setVisibility(View.VISIBLE);
                        }
                        @Override
                        public void onNext(String loginUrl) {
                            // Hides any error text left from an earlier attempt before the page
                            // loads.
                            tvMsg.setVisibility(View.GONE);
                            ChealthActivity.this.loginUrl = loginUrl;
                            dismissLoading();
                            webview.loadUrl(loginUrl);
                        }
                    });

        }
    }

    private void init(){
        initWebView();
    }

    private void initWebView(){
        // Every URL the page navigates to is loaded back into this same WebView, and returning
        // true stops the system from handling it elsewhere.
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.setHorizontalScrollBarEnabled(false);// 是否显示水平滚动条
        webview.setHorizontalScrollbarOverlay(true);
        // JavaScript, DOM storage and the database API are enabled so the loaded web page can run
        // its scripts and keep state.
        webview.getSettings().setJavaScriptEnabled(true);
        // Style 0 is SCROLLBARS_INSIDE_OVERLAY; the later call replaces the style set above.
        webview.setScrollBarStyle(0);
        webview.getSettings().setDatabaseEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        // LOAD_NO_CACHE fetches every page from the network instead of the cache.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Multiple-window support stays off, while scripts may still call window.open without a
        // user gesture.
        webview.getSettings().setSupportMultipleWindows(false);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

    }



    /**
     * The request runs only once, from onCreate; resuming the activity does not fetch the URL
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();

    }
}
