/*
 * Lets a page in the WebView show content fullscreen through a WebChromeClient. Its show callback
 * hides the WebView and the listed sibling views, adds the view the page supplies to the WebView's
 * parent, sets the fullscreen window flag and requests landscape. The hide callback reverses each
 * of these steps and requests portrait. The portrait flag records which orientation should be in
 * force, so updateOrientation can request it again if the activity's request was changed
 * elsewhere.
 */
package com.brivalio.hdsec.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebFullscreenHelper {

    private WebView webView;
    private int[] hiddenViewIds;
    /**
     * False only while a custom view is shown; read by updateOrientation.
     */
    private boolean portrait = true;
    private View customView = null;
    /**
     * Non-null while a custom view is shown; it is used to tell the page the view was hidden and
     * serves as the busy flag for new show requests.
     */
    private WebChromeClient.CustomViewCallback customViewCallback = null;

    public WebFullscreenHelper(WebView webView, int[] hiddenViewIds) {
        this.webView = webView;
        this.hiddenViewIds = hiddenViewIds;
        // Setting the client here replaces any WebChromeClient the WebView had before.
        installChromeClient();
    }

    private Activity getActivity() {
        // The WebView must have been created with an Activity context, or this cast throws
        // ClassCastException.
        return (Activity)webView.getContext();
    }

    private void installChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);

                // A second show request while one is active is refused by hiding the new one;
                // the active view and its callback stay as they are.
                if(customViewCallback != null) {
                    callback.onCustomViewHidden();

                    return;
                }

                ViewGroup parent = (ViewGroup)webView.getParent();
                if(hiddenViewIds != null) {
                    for(int i = 0; i < hiddenViewIds.length; ++ i) {
                        // Each id must exist in the activity's views, or findViewById returns null
                        // and setVisibility throws.
                        getActivity().findViewById(hiddenViewIds[i]).setVisibility(View.GONE);
                    }
                }
                webView.setVisibility(View.GONE);
                // The custom view is appended to the WebView's own parent, filling the room left
                // by the views hidden above.
                parent.addView(view);

                customView = view;
                customViewCallback = callback;
                portrait = false;

                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();

                if(customView != null) {
                    if(customViewCallback != null) {
                        customViewCallback.onCustomViewHidden();
                        customViewCallback = null;
                    }
                    ((ViewGroup)customView.getParent()).removeView(customView);
                    if(hiddenViewIds != null) {
                        for(int i = 0; i < hiddenViewIds.length; ++ i) {
                            getActivity().findViewById(hiddenViewIds[i]).setVisibility(View.VISIBLE);
                        }
                    }
                    webView.setVisibility(View.VISIBLE);
                    customView = null;
                }
                // Portrait, the window flag and the orientation request are reset even when no
                // custom view was showing.
                portrait = true;

                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
    }

    public void updateOrientation() {
        // Calls setRequestedOrientation only when the current request differs; for example, with
        // portrait true and landscape requested, it switches back to portrait.
        if(portrait && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if(!portrait && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
