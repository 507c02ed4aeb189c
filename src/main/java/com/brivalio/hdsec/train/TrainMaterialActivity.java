/*
 * Shows one training material in an X5 web view, loaded from a viewMaterial URL built from the
 * material id and the stored user and customer ids. Intent extras from the calling screens decide
 * the layout: type, isNx, isInform, collectType and isPublished control the screen-on flag, share
 * menu, feedback and collect bars, and logging. The page's script calls back through a "webview"
 * JavaScript bridge: courseware opens an attached file, and reloadVideoWeb switches the screen to
 * another material. Time spent in the foreground is measured between onResume and onPause and
 * reported with the material id.
 */
package com.brivalio.hdsec.train;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import butterknife.BindView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.comment.ShareActionHelper;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ShareHelper;
import com.ycbjie.webviewlib.X5WebView;

public class TrainMaterialActivity extends BaseActivity {
    /**
     * True unless the URL ends in a slide extension; onResume applies it again so the chosen
     * orientation stays in force.
     */
    private boolean portrait = true;
    /**
     * When true, the feedback and collect bars are hidden.
     */
    private boolean isInform = false;

    @BindView(R.id.webView)
    X5WebView webView;
    @BindView(R.id.tv_text)
    TextView tvText;

    private String id;
    private String name;
    private String url;
    /**
     * Reset on every resume and pause, so each onPause reports only the most recent stretch in the
     * foreground.
     */
    private long startTime;
    private int type;
    private ShareHelper shareHelper;
    private ShareActionHelper collectHelper;
    private String title;
    private String isPublished;
    private boolean isNx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        isNx = getIntent().getBooleanExtra("isNx", false);
        isInform = getIntent().getBooleanExtra("isInform", false);
        name = getIntent().getStringExtra("name");
        tvText.setText(CommonUtils.isEmptyOrNull(name) ? "" : name);
        type = getIntent().getIntExtra("type", 0);
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        // Must run after id, type and title are read, because it builds the URL and collectHelper
        // from them. It must also run before the extension check below, which reads url.
        loadContent();
        setTitleText(title);
        shareHelper = new ShareHelper();
        isPublished = getIntent().getStringExtra("isPublished");

        // Runs after loadContent, so for inform screens this hides the feedback bar even when type
        // 1 made it visible.
        if (isInform) {
            findViewById(R.id.ll_feedback).setVisibility(View.GONE);
            findViewById(R.id.ll_collect).setVisibility(View.GONE);
        }

        if ("1".equals(getIntent().getStringExtra("collectType")) || "2".equals(getIntent().getStringExtra("collectType"))) {
            insertLog("员工培训", "关联素材点击");
        }

        // The match ignores case, so ".PPTX" counts as well; a slide URL switches to fullscreen
        // landscape.
        if (!CommonUtils.isEmptyOrNull(url) && (url.toLowerCase().endsWith(".ppt") || url.toLowerCase().endsWith(".pps")|| url.toLowerCase().endsWith(".pptx"))) { //全屏
            portrait = false;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }

    private void loadContent() {
        collectHelper = new ShareActionHelper(this, "1", id, title, getIntent().getStringExtra("collectType"));
        // Both branches build the same URL. Type 0 also keeps the screen on and hides feedback,
        // while any other type shows feedback.
        if (type == 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            url = "http://portal.example:8080/hdsec/" + String.format("/api/training/viewMaterial?id=%s&userId=%s&customerId=%s&showFooder=0",
                    id, PrefStore.getInstance().get("key_userid"), PrefStore.getInstance().get("key_customerid")
            );
            findViewById(R.id.ll_feedback).setVisibility(View.GONE);
        } else {
            url = "http://portal.example:8080/hdsec/" + String.format("/api/training/viewMaterial?id=%s&userId=%s&customerId=%s&showFooder=0",
                    id, PrefStore.getInstance().get("key_userid"), PrefStore.getInstance().get("key_customerid")
            );
            findViewById(R.id.ll_feedback).setVisibility(View.VISIBLE);
        }
        // Exposes this activity's @JavascriptInterface methods to page script under the name
        // "webview"; loadContent runs again on reloadVideoWeb, which registers the bridge again.
        webView.addJavascriptInterface(this, "webview");
        webView.loadUrl(url);
        if (!isNx) {  //内训去掉分享
            showMenu(R.mipmap.share);
        }
    }

    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        if ("1".equals(getIntent().getStringExtra("collectType")) || "2".equals(getIntent().getStringExtra("collectType"))) {
            insertLog("员工培训", "素材分享");
        }
        shareHelper.showShareMenuWithUrl(this, name, url);
    }

    @JavascriptInterface
    public void courseware(String courseware) {
        if (CommonUtils.isEmptyOrNull(courseware)) {
            toast("管理员尚未上传课件！");
            return;
        }
        LogUtil.logInfo(TrainMaterialActivity.class, "courseware:" + courseware);
        Intent intent = new Intent();
        intent.putExtra("hideComment", true);
        intent.putExtra("name", name);
        intent.putExtra("title", "课件详情");
        intent.putExtra("content", courseware);
        String extension = courseware.substring(courseware.lastIndexOf(".") + 1).toUpperCase(java.util.Locale.ROOT);
        if ("JPG".equals(extension) || "JPEG".equals(extension) || "PNG".equals(extension) ||
                "GIF".equals(extension)) {
            intent.setClass(this, TrainDataImageActivity.class);
        } else {
            intent.setClass(this, TrainDataDetailActivity.class);
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Integer division gives whole seconds: 90,500 ms is reported as 90.
        CommonUtils.addLearningTime(id, (System.currentTimeMillis() - startTime) / 1000, isPublished);
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        collectHelper.refresh();
        startTime = System.currentTimeMillis();
        // Orientation is set only when it differs from the requested one.
        if (portrait && getRequestedOrientation()
                != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (!portrait && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @JavascriptInterface
    public void reloadVideoWeb(String id, String name, String desc) {
        this.id = id;
        this.title = name;
        setTitleText(name);
        runOnUiThread(() -> {
            loadContent();
            collectHelper.refresh();
        });
    }
}
