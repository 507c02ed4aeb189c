/*
 * Shows the backend login page in an X5WebView inside a fragment. The URL comes from
 * ApiClient.getMap, called on an IO thread with the device id, and results come back on the main
 * thread. The root view is inflated once and kept in rootView, so later onCreateView calls return
 * the same view, WebView and listeners. Failures, including having no network, are shown in
 * errorLayout. A header button opens ScanActivity.
 */
package com.brivalio.hdsec.chealth;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseFragment;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.me.ScanActivity;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.ycbjie.webviewlib.X5WebView;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChealthFragment extends BaseFragment {

    private View rootView;
    private X5WebView webView;
    private TextView errorText;
    private LinearLayout errorLayout;
    /**
     * Null until a fetch succeeds. onResume reads it to decide whether the page still needs
     * loading.
     */
    private String loginUrl;

    private void getData() {
        // This check returns before showLoading, so no indicator is left open. The next onResume
        // tries again, because loginUrl is still null.
        if (!CommonUtils.isNetworkAvailable(getContext())) {
            errorText.setText("亲，好像掉线了");
            errorLayout.setVisibility(View.VISIBLE);
            return;
        }

        showLoading();

        Observable.create((Observable.OnSubscribe<String>) emitter -> {
            Map<String, String> params = new HashMap<>();
            params.put("deviceId", CommonUtils.getDeviceId(requireContext()));
            BaseResult result = (BaseResult) new ApiClient()
                    .getMap("v1/chealth/getLoginUrl", params, BaseResult.class);
            // When the result flag is true, data is emitted as the URL. When it is false, the
            // errors text becomes the message shown in errorText.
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
                        errorText.setText(throwable.getMessage());
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onNext(String loginUrl) {
                        // Clears a previous error before loading; the loading indicator is
                        // dismissed after loadUrl is called.
                        errorLayout.setVisibility(View.GONE);
                        ChealthFragment.this.loginUrl = loginUrl;
                        webView.loadUrl(loginUrl);
                        dismissLoading();
                    }
                });

    }

    private void initWebView() {
        // getView returns the underlying view, and over-scroll effects are enabled on it.
        webView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }

    //region Life Cycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, view lookup, WebView setup and the click listener run only on the first call.
        // Later calls reuse the cached rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chealth, container, false);
            webView = rootView.findViewById(R.id.webview);
            errorText = rootView.findViewById(R.id.tvMsg);
            errorLayout = rootView.findViewById(R.id.errorLayout);

            initWebView();

            // The ivRight button in the layout opens ScanActivity.
            rootView.findViewById(R.id.ivRight).setOnClickListener(v -> startActivity(new Intent(requireContext(), ScanActivity.class)));
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // After an error or while offline, loginUrl stays null, so every resume retries. Once a
        // URL has loaded, resuming no longer fetches it.
        if (loginUrl == null)
            getData();
    }

    //endregion
}
