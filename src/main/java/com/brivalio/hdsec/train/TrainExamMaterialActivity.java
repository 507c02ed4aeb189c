/*
 * Shows exam reading material as HTML in a WebView and starts the exam screen when submit is
 * tapped. The HTML comes from the shared DataCache under "webContent" rather than from the intent.
 * It is removed from the cache once read and is kept in the saved state, so a recreated screen can
 * show it again. A static instance reference lets other code close the current screen through
 * finishActivity.
 */
package com.brivalio.hdsec.train;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.util.DataCache;

public class TrainExamMaterialActivity extends BaseActivity {
    @BindView(R.id.webview)
    WebView webview;

    /**
     * Static reference to the latest instance, so finishActivity can close it from elsewhere. It is
     * cleared on destroy, and finishActivity then does nothing.
     */
    private static TrainExamMaterialActivity instance;
    private String paperId;
    private String title;
    private String catType;
    private String questionnaireTag;
    private String contents;

    /**
     * Closes the most recently created screen that has not yet been destroyed.
     */
    public static void finishActivity() {
        if (instance != null) {
            instance.finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the HTML across recreation, because the cache entry has already been removed by
        // then.
        outState.putString("webContent", contents);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Clears the reference only if it still points here. A newer screen created before this
        // one is destroyed therefore stays reachable through finishActivity.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_train_exam_material);
        instance = this;
        paperId = getIntent().getStringExtra("paperId");
        catType = getIntent().getStringExtra("catType");
        title = getIntent().getStringExtra("title");
        questionnaireTag = getIntent().getStringExtra("questionnaireTag");

        setTitleText(title);
        // The cached HTML is read once, then removed. A recreated activity restores it from the
        // saved state instead.
        if (savedInstanceState != null) {
            contents = savedInstanceState.getString("webContent");
        } else {
            // String.valueOf turns a missing cache entry into the text "null", which is then
            // loaded as the page.
            contents = String.valueOf(DataCache.getInstance().get("webContent"));
            DataCache.getInstance().remove("webContent");
        }
        initWebView();
        // With a null base URL, the HTML loads as local data.
        webview.loadDataWithBaseURL(null, contents, "text/html", "UTF-8", null);
    }

    private void initWebView() {
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page follows opens inside this same WebView instead of an outside
                // browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // 设置水平滚动条
        webview.setHorizontalScrollBarEnabled(false);
        // 滚动条在WebView内侧显示
        webview.setHorizontalScrollbarOverlay(true);
        // JavaScript, database and DOM storage are switched on for the HTML page, and caching is
        // turned off.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setScrollBarStyle(0);// 滚动条
        webview.getSettings().setDatabaseEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }


    @OnClick(R.id.tv_submit)
    public void submit() {
        // These extras are what the exam screen reads, including the fixed type 0 and the
        // questionnaire flag.
        Intent intent = new Intent(getContext(), com.brivalio.hdsec.train2.TrainExamActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("catType", catType);
        intent.putExtra("paperId", paperId);
        intent.putExtra("title", title);
        intent.putExtra("haveHb", false);
        intent.putExtra("isQuestionnaire", true);
        intent.putExtra("questionnaireTag", questionnaireTag);
        intent.putExtra("classify", "员工培训-企业内训");
        getContext().startActivity(intent);
    }
}
