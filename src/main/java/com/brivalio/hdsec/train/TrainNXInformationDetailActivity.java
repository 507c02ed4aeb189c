/*
 * Displays one training material named by intent extras, either as a downloadable document (type
 * 0) or as a server page in a WebView (any other type), and holds back the exam button behind a
 * learning countdown when joinStatus is "0". onCreate reads the extras, sets the button state,
 * loads the document or the page, then calls getData for like and share counts. For web materials,
 * getData's callbacks start the countdown; for documents, openPdf starts it when the downloaded
 * file is opened. The countdown's onFinish marks the material as read in PrefStore, which later
 * visits check so they can skip the wait. onPause and onResume bracket visible time for the
 * learning-time total, and a static reference lets closeActivity finish the latest instance.
 */
package com.brivalio.hdsec.train;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.CountSourceShareBean;
import com.brivalio.hdsec.comment.CommentActivity;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DataCache;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.util.WebFullscreenHelper;
import com.brivalio.hdsec.view.KeyboardLayout;

import java.io.File;
import java.text.DecimalFormat;

public class TrainNXInformationDetailActivity extends BaseActivity {
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.llyt_like)
    LinearLayout llytLike;
    @BindView(R.id.tv_like_num)
    TextView tvLikeNum;
    @BindView(R.id.tv_comment_num)
    TextView tvCommentNum;
    @BindView(R.id.iv_comment)
    ImageView ivComment;
    @BindView(R.id.iv_like)
    ImageView ivLike;
    @BindView(R.id.et_comment)
    EditText etComment;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.llyt_edit)
    LinearLayout llytEdit;
    @BindView(R.id.tv_doc_type)
    TextView tvDocType;
    @BindView(R.id.pb_open)
    ProgressBar pbOpen;
    @BindView(R.id.tv_open_pdf)
    TextView tvOpenPdf;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.rlyt_page)
    RelativeLayout rlytPage;
    @BindView(R.id.tv_page_num)
    TextView tvPageNum;
    private String title;
    /**
     * 0 selects document mode; onCreate defaults to 1 when the extra is absent, which selects web
     * mode.
     */
    private int type;
    private String shareCount;
    /**
     * Absolute local path built in prepareDocument from the storage directory plus the last URL
     * segment; the download target, openPdf and the failure cleanup all use it.
     */
    private String filePath;
    private String sourceId;
    private int likeCount;
    private String url;
    /**
     * Becomes true only when the file already exists or a download succeeds; until then openPdf
     * only shows a toast.
     */
    private boolean downloaded;
    private net.tsz.afinal.FinalHttp downloader;
    private boolean isLiked;
    private String content;
    /**
     * "0", "1" and "2" pick the button label; only "0" turns on the countdown gate and the exam
     * restriction.
     */
    private String joinStatus;
    /**
     * At most one timer is live: startLearnTimer cancels any previous one and onDestroy cancels
     * the last.
     */
    private CountDownTimer countDownTimer;
    /**
     * Values at or below zero after parsing fall back to 30 in onCreate.
     */
    private int learnSeconds;//学习时长的秒数
    private boolean learnFinished;//是否学习完成
    private String isPublished;
    /**
     * Reset in both onResume and onPause, so each onPause measures only the interval since the
     * latest reset.
     */
    private long pageStartTime; //页面可见时记录的时间
    /**
     * Formats the integer progress, so 42 prints as "42" with no decimal part.
     */
    private DecimalFormat timeFormat = new DecimalFormat("0.##");
    /**
     * Latest created instance; onDestroy clears it only if it still points to itself, so an older
     * instance being destroyed leaves a newer one registered.
     */
    private static TrainNXInformationDetailActivity activeInstance;


    /**
     * 获取分享数量信息
     */
    private void getData() {
        // Both callbacks dismiss this indicator, so it never stays up after the request ends.
        showLoading();
        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        params.put("sourceType", "1");
        params.put("sourceId", sourceId);
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        ApiClient apiClient = new ApiClient();
        apiClient.postWithCallback("http://app.example:8080/hdsec/share/countSourceShareDatas", params,
                new ApiClient.ResultCallback<CountSourceShareBean>() {
                    @Override
                    public void onSuccess(CountSourceShareBean result) {
                        dismissLoading();
                        likeCount = result.data.likes;
                        isLiked = result.data.isLiked;
                        shareCount = result.data.shares;
                        // In document mode the counts go into the native labels, with the share
                        // count on the comment label; in web mode the labels are left alone and
                        // only the countdown may start.
                        if (type == 0) {
                            tvLikeNum.setText("赞" + likeCount);
                            tvCommentNum.setText("评论" + shareCount);
                        } else {
                            if ("0".equals(joinStatus)) {
                                //开始学习倒计时
                                startLearnTimer();
                            }
                        }

                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        dismissLoading();
                        // Starting the timer on error as well means a failed count request does
                        // not stop web materials in mode "0" from unlocking the exam.
                        if (type != 0 && "0".equals(joinStatus)) {
                            //开始学习倒计时
                            startLearnTimer();
                        }
                    }
                }, CountSourceShareBean.class);

    }

    private void initWebView() {
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The "webview" bridge, which exposes comment and controlLoadingDialog, is
                // attached only when the target shares scheme, host and port with the server base,
                // and removed otherwise. Returning true after loadUrl keeps the navigation inside
                // this same view.
                if (isAppPage(url)) {
                    view.addJavascriptInterface(TrainNXInformationDetailActivity.this, "webview");
                } else {
                    view.removeJavascriptInterface("webview");
                }
                view.loadUrl(url);
                return true;
            }
        });
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);// 滚动条风格
        webview.setHorizontalScrollBarEnabled(false);// 水平不显示小滚动条
        webview.setHorizontalScrollbarOverlay(true);// 水平方向滚动条为浮动模式
        webview.getSettings().setJavaScriptEnabled(true);
        // This later call replaces the scroll bar style set a few lines above, so inside-overlay
        // is the one in effect.
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 把滚动条放在WebView内容里，即滚动条不占用空间

        webview.getSettings().setDatabaseEnabled(true);
        WebSettings settings = webview.getSettings();
        settings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes every page load go to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The first page loaded from onCreate does not pass through shouldOverrideUrlLoading, so
        // the bridge is attached here up front.
        webview.addJavascriptInterface(this, "webview");
        //实现web全屏、退出全屏
        new WebFullscreenHelper(webview, new int[]{R.id.rlyt_like, R.id.study_btn});
    }

    /**
     * Compares scheme and host ignoring case and the port exactly, and ignores the path. Example:
     * a URL on the same host with no explicit port gives getPort() of -1, which does not match the
     * base port, so it is not treated as an app page.
     */
    private boolean isAppPage(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri base = Uri.parse("http://app.example:8080/hdsec/");
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getPort() == page.getPort();
    }

    private void setListener() {
        // The layout root must be a KeyboardLayout with id root_linear. Only state -2 triggers
        // hideKeyboard; every other state is ignored.
        KeyboardLayout root1 = findViewById(R.id.root_linear);
        root1.setOnkbdStateListener(new KeyboardLayout.KeyboardStateListener() {
            public void onKeyboardStateChanged(int state) {
                //状态为 -2 时收起输入区
                if (state == -2) {
                    hideKeyboard();
                }
            }
        });
    }

    @JavascriptInterface
    public void comment() {
        // Resets the counter before opening CommentActivity, so onResume sees only the additions
        // made during this visit. This runs both from the page bridge and from the comment button.
        DataCache.getInstance().put("addCount", 0);
        Intent intent = new Intent(TrainNXInformationDetailActivity.this, CommentActivity.class);
        intent.putExtra("sourceType", "1");
        intent.putExtra("sourceId", sourceId);
        startActivity(intent);
    }

    @JavascriptInterface
    public void controlLoadingDialog(boolean show) {
        // Lets the loaded page drive the same loading indicator the native requests use.
        if (show) {
            showLoading();
        } else {
            dismissLoading();
        }
    }

    @OnClick({R.id.rlyt_comment, R.id.llyt_like, R.id.tv_cancel, R.id.tv_send, R.id.iv_like, R.id.study_btn})
    public void onClick(View view) {
        // Both like views go through toggleLike; tv_send is bound but has no case, so a tap on it
        // does nothing here.
        switch (view.getId()) {
            case R.id.rlyt_comment:
                //评论
                comment();
                break;
            case R.id.llyt_like:
                //点赞
                toggleLike();
                break;
            case R.id.iv_like:
                //点赞
                toggleLike();
                break;
            case R.id.tv_cancel:
                hideKeyboard();
                break;
            case R.id.study_btn:
                //开始答题
                if (!learnFinished) {
                    if ("0".equals(joinStatus)) {
                        //还未学习完成，不允许答题
                        toast("蜜友阅读速度太快，请认真学习！");
                        return;
                    }
                }
                openExam();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nx_activity_train_information_detail);
        sourceId = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("name");
        // Missing type means web mode, because only 0 selects the document path.
        type = getIntent().getIntExtra("type", 1);
        content = getIntent().getStringExtra("content");
        joinStatus = getIntent().getStringExtra("joinStatus");
        isPublished = getIntent().getStringExtra("isPublished");
        learnSeconds = CommonUtils.parseIntSafe(getIntent().getStringExtra("learnTime"));
        if (learnSeconds <= 0) {
            learnSeconds = 30;//未获取到学习时长的默认为30s
        }
        // Values other than "0", "1" and "2" keep the label from the layout.
        switch (joinStatus) {
            case "0":
                ((Button) findViewById(R.id.study_btn)).setText("学习完毕，答题抢赏金");
                break;
            case "1":
                ((Button) findViewById(R.id.study_btn)).setText("巩固复习");
                break;
            case "2":
                ((Button) findViewById(R.id.study_btn)).setText("练习习题");
                break;
        }
        setTitleText(title);
        initWebView();
        setListener();
        // For status "0", a material already marked read is unlocked at once; otherwise the label
        // shows the full wait, for example "(30s)" when learnSeconds is 30.
        if ("0".equals(joinStatus)) {
            //未学习完成
            if (!PrefStore.getInstance().hasReadTrainMfrs(sourceId)) {
                ((Button) findViewById(R.id.study_btn)).setText(String.format("学习完毕，答题抢赏金（%ss）", learnSeconds));
            } else {
                learnFinished = true;
                findViewById(R.id.study_btn).setBackgroundColor(0xFF37B0E9);
            }
        } else {
            learnFinished = true;
            findViewById(R.id.study_btn).setBackgroundColor(0xFF37B0E9);
        }
        // Document mode hides the WebView and downloads the file; web mode builds the viewMaterial
        // URL from the material id, user id and customer id and hides the document panel instead.
        if (type == 0) {
            webview.setVisibility(View.INVISIBLE);
            loadDocument(content);
        } else {
            url = "http://app.example:8080/hdsec/" + String.format("/api/training/viewMaterial?id=%s&userId=%s&customerId=%s", sourceId, PrefStore.getInstance().get("key_userid"), PrefStore.getInstance().get("key_customerid"));
            webview.setVisibility(View.VISIBLE);
            findViewById(R.id.rlyt_document).setVisibility(View.INVISIBLE);
            webview.loadUrl(url);
        }
        // Runs after the content load starts, so the count request and the page or download
        // proceed side by side.
        getData();
        activeInstance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps closeActivity from calling finish on an activity that is already destroyed.
        if (activeInstance == this) {
            activeInstance = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在此页面停留的时长（秒）
        long duration = (System.currentTimeMillis() - pageStartTime) / 1000;
        //累加该材料的学习时长
        CommonUtils.addLearningTime(sourceId, duration, isPublished);
        // Restarts the clock so the next measured interval begins here rather than at the earlier
        // resume.
        pageStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        int addCount = 0;
        // CommentActivity's side is expected to raise addCount; the value is pushed into the page
        // through refreshCommentCount and then zeroed so the same additions are not applied twice.
        if (DataCache.getInstance().get("addCount") != null) {
            addCount = (int) DataCache.getInstance().get("addCount");
        }
        if (addCount > 0) {
            webview.loadUrl(String.format("javascript:refreshCommentCount(%s);", addCount));
            DataCache.getInstance().put("addCount", 0);
        }
        pageStartTime = System.currentTimeMillis();
    }

    //打开pdf
    @OnClick(R.id.tv_open_pdf)
    public void openPdf() {
        // In mode "0" each open restarts the countdown from the full learnSeconds, because
        // startLearnTimer cancels any running timer.
        if (downloaded) {
            openFile(this, new File(filePath));
            if ("0".equals(joinStatus)) {
                //开始学习倒计时
                startLearnTimer();
            }
        } else {
            toast("文档正在下载中");
        }
    }

    //加载文档
    private void loadDocument(String content) {
        // Empty content only shows a toast; the document panel stays as it was and downloaded
        // stays false.
        if (CommonUtils.isEmptyOrNull(content)) {
            ToastUtil.getInstance().showToast(TrainNXInformationDetailActivity.this, "文件加载异常，请重试！");
            return;
        }
        prepareDocument(content);
    }

    private void prepareDocument(String content) {
        String url;
        // The check ignores case, so "https" and "HTTP" addresses are used as given; any other
        // value is appended to the server base.
        if (content.toLowerCase().startsWith("http")) {
            url = content;
        } else {
            url = "http://app.example:8080/hdsec/" + content;
        }
        rlytPage.setVisibility(View.GONE);
        findViewById(R.id.rlyt_document).setVisibility(View.VISIBLE);
        // The type label is the text after the last dot, upper-cased: ".../guide.pdf" shows "PDF".
        tvDocType.setText(url.substring(url.lastIndexOf(".") + 1).toUpperCase());
        // Before Android N this uses shared storage; from N on it uses the app files directory,
        // which matches openFile switching to a FileProvider URI at the same API level.
        String dirPath = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? "/mnt/sdcard/hdsec/" : getFilesDir().getAbsolutePath() + "/hdsec/";
        // The cached name is just the last path segment, so "…/files/guide.pdf" becomes dirPath +
        // "guide.pdf", and two materials with the same file name share one cached copy.
        filePath = url.substring(url.lastIndexOf("/") + 1);
        filePath = dirPath + filePath;
        LogUtil.logInfo(TrainNXInformationDetailActivity.class, "filePath:" + filePath);
        File dir = new File(dirPath);
        // mkdir creates only the last directory level, and its result is not checked.
        dir.mkdir();
        // This runs before the cache check, so when offline the method returns with downloaded
        // still false, whatever is on disk.
        if (!CommonUtils.isNetworkAvailable(TrainNXInformationDetailActivity.this)) {
            new HdsecDialog(TrainNXInformationDetailActivity.this).showMessageDialog("提示", "亲，好像掉线了", null);
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        File file = new File(filePath);
        if (!file.exists()) {
            //文件不存在，则下载
            final String finalUrl = url;
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // On a mobile connection the user must confirm first; a true result finishes the
            // activity and false starts the download.
            if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                //如果是2,3,4G网络
                HdsecDialog hdsecDialog = new HdsecDialog(TrainNXInformationDetailActivity.this);
                hdsecDialog.showDialogWithButtons("提示", "您当前正在使用运营商网络，查看会消耗一定的流量", "取消", "继续查看", new HdsecDialog.ResultListener() {
                    @Override
                    public void onClick(boolean result) {
                        if (result) {
                            finish();
                        } else {
                            downloadFile(finalUrl);
                        }
                    }
                });
            } else {
                //非移动网络
                downloadFile(url);
            }
        } else {
            // A file already on disk is reused without another download.
            pbOpen.setProgress(100);
            tvOpenPdf.setText("用其他应用打开");
            downloaded = true;
        }
    }

    private void downloadFile(String finalUrl) {
        downloader = new net.tsz.afinal.FinalHttp();
        // Only spaces are percent-encoded; all other characters pass through unchanged.
        finalUrl = finalUrl.replace(" ", "%20");
        downloader.download(finalUrl, filePath, false, new net.tsz.afinal.http.AjaxCallBack<File>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
                LogUtil.logInfo(getClass(), "downloading:" + current + "/" + count);
                int progress;
                // The current >= count branch also covers a zero count. Otherwise, 512 of 2048
                // bytes gives 25 and the label shows "25%".
                if (current >= count) {
                    progress = 100;
                } else {
                    progress = (int) ((double) current / count * 100.0);
                }
                pbOpen.setProgress(progress);
                if (progress >= 100) {
                    tvOpenPdf.setText("用其他应用打开");
                } else {
                    tvOpenPdf.setText("下载中" + timeFormat.format(progress) + "%");
                }
            }

            @Override
            public void onSuccess(File file) {
                super.onSuccess(file);
                pbOpen.setProgress(100);
                tvOpenPdf.setText("用其他应用打开");
                downloaded = true;
                dismissLoading();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dismissLoading();
                // Removing the partial file makes the next prepareDocument download again instead
                // of treating the fragment as cached.
                new File(filePath).delete();
                pbOpen.setProgress(0);
                tvOpenPdf.setText("下载失败");
                LogUtil.logError(getClass(), "downloadFailure:" + strMsg);
                // A permission failure gets its own toast; every other failure gets the generic
                // reload message.
                if (strMsg.contains("Permission denied")) {
                    ToastUtil.getInstance().showToast(TrainNXInformationDetailActivity.this, "请先用手机开启允许药店小蜜访问文件的权限");
                } else {
                    ToastUtil.getInstance().showToast(TrainNXInformationDetailActivity.this, "文件加载异常，请重试！");
                }
            }
        });
    }

    private void toggleLike() {
        showLoading();
        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        params.put("sourceType", "1");
        params.put("sourceId", sourceId);
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        ApiClient apiClient = new ApiClient();
        apiClient.postWithCallback("http://app.example:8080/hdsec/share/sourceLiked", params,
                new ApiClient.ResultCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        dismissLoading();
                        // The server's data "1" means the item is now liked, and anything else
                        // means unliked; the count is adjusted locally by one rather than fetched
                        // again.
                        if ("1".equals(result.data)) {
                            isLiked = true;
                            likeCount++;
                            toast("点赞成功");
                        } else {
                            isLiked = false;
                            likeCount--;
                            toast("取消点赞成功");
                        }
                        // When unliked the whole label is grey; when liked only the bracketed
                        // count is grey.
                        if (!isLiked) {
                            tvLikeNum.setText(Html.fromHtml(String.format("<font color='#999999'>赞（%s）</font>", likeCount)));
                        } else {
                            tvLikeNum.setText(Html.fromHtml(String.format("赞<font color='#999999'>（%s）</font>", likeCount)));
                        }

                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        dismissLoading();
                        toast("点赞失败");
                    }
                }, BaseResult.class);
    }

    //启动学习时长倒计时
    private void startLearnTimer() {
        // Cancelling first makes repeated calls, such as from openPdf, restart the wait rather
        // than run two timers.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The total is learnSeconds in milliseconds with one-second ticks: 30 gives 30,000 ms and
        // labels counting down from 29 or 30.
        countDownTimer = new CountDownTimer(learnSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick checks PrefStore again, so if the material gets marked read elsewhere
                // the button unlocks before the countdown ends.
                if ("0".equals(joinStatus) && !PrefStore.getInstance().hasReadTrainMfrs(sourceId)) {
                    ((Button) findViewById(R.id.study_btn)).setText(String.format("学习完毕，答题抢赏金（%ss）", millisUntilFinished / 1000));
                } else {
                    learnFinished = true;
                    findViewById(R.id.study_btn).setBackgroundColor(0xFF37B0E9);
                    ((Button) findViewById(R.id.study_btn)).setText("学习完毕，答题抢赏金");
                }
            }

            @Override
            public void onFinish() {
                ((Button) findViewById(R.id.study_btn)).setText("学习完毕，答题抢赏金");
                //学习完成，可以开始答题
                learnFinished = true;
                //已学习标记设置为已学习
                PrefStore.getInstance().setTrainMfrsRead(sourceId);
                // Marking the material read means onCreate unlocks the button at once on later
                // visits.
                findViewById(R.id.study_btn).setBackgroundColor(0xFF37B0E9);
            }
        };
        countDownTimer.start();
    }

    //开始考试
    private void openExam() {
        //开始答题
        Intent intent = new Intent(this, com.brivalio.hdsec.train2.TrainExamActivity.class);
        // The material id doubles as the exam paper id. The bonus flag and type 0 apply only for
        // status "0"; every other status sends type 1.
        intent.putExtra("paperId", sourceId);
        intent.putExtra("title", title);
        intent.putExtra("haveHb", "0".equals(joinStatus));
        intent.putExtra("type", "0".equals(joinStatus) ? 0 : 1);
        intent.putExtra("isNxMaterial", true);
        startActivity(intent);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the comment field's window token, and also hides the whole edit bar, whether or not
        // the keyboard was open.
        imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
        llytEdit.setVisibility(View.GONE);
    }

    /**
     * 打开文件
     * file File
     */
    public void openFile(Context context, File file) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // The MIME type comes from the file path, so the extension decides which apps can open
            // it.
            String type = CommonUtils.getMimeType(file.getAbsolutePath());
            intent.setDataAndType(android.net.Uri.fromFile(file), type);
            // Below Android N a file URI is passed directly; from N on a content URI from
            // FileProvider is used, with authority package name plus ".fileprovider", and the
            // grant flags let the receiving app read it.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                intent.setDataAndType(Uri.fromFile(file), type);
                startActivity(intent);
            } else {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                intent.setDataAndType(contentUri, type);
                startActivity(intent);
            }
        } catch (Exception e) {
            // Any exception, including no app able to view the type, ends in this alert instead of
            // a crash.
            alert("打开文件失败，请检查是否安装阅读软件！");
        }
    }

    public static void closeActivity() {
        // Does nothing when no instance is registered or the last one has been destroyed.
        if (activeInstance != null) {
            activeInstance.finish();
        }
    }
}
