/*
 * Shows the detail page of one training task and gates its reward exam behind a reading timer. On
 * every resume getData fetches the task from the server and then takes one of two paths. HTML
 * content goes into a local web page, which receives its data through updatePage calls and the
 * JavaScript bridge. Any other content is treated as a file URL, downloaded to local storage and
 * opened with an outside app. Both paths share countDownTimer, readFinished and a per-task read
 * flag in PrefStore to unlock btn_complete, which leads through a reward-claim request to
 * TrainExamActivity.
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
import android.os.Handler;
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

import com.google.gson.Gson;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.TrainMfrsDetailBean;
import com.brivalio.hdsec.bean.TrainMfrsDetailSetDataBean;
import com.brivalio.hdsec.bean.TrainMfrsExamBean;
import com.brivalio.hdsec.comment.CommentActivity;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.util.WebFullscreenHelper;
import com.brivalio.hdsec.view.KeyboardLayout;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 厂家培训详情
 */
public class TrainMfrsDetailActivity extends BaseActivity {
  /**
   * Read from the "id" extra; it is the key for every request, for the PrefStore read flag, for
   * the exam's paperId and for the comment sourceId.
   */
  private String taskId;
  /**
   * taskTitle and taskStatus start from the intent extras and are replaced by the server values in
   * getData; customerId comes only from the server, so it is null until the first successful
   * fetch.
   */
  private String customerId, taskTitle, taskStatus;
  /**
   * Set only when a robReWardMoney request succeeds; if the exam is opened directly they keep
   * their earlier values, or 0 if no claim has succeeded yet.
   */
  private float awardLow, awardMiddle, awardHigh; // 三级奖励
  @BindView(R.id.webview)
  WebView webview;
  @BindView(R.id.ll_like)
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
  @BindView(R.id.tv_open)
  TextView tvOpenPdf;
  @BindView(R.id.viewpager)
  ViewPager viewpager;
  @BindView(R.id.rlyt_page)
  RelativeLayout rlytPage;
  @BindView(R.id.tv_page_num)
  TextView tvPageNum;

  /**
   * pageLoaded tells getData whether the local HTML page is already loaded; readFinished decides
   * whether btn_complete opens the exam; downloaded becomes true only once the file exists at
   * filePath.
   */
  private boolean isLiked = false, downloaded = false, pageLoaded = false, readFinished = false;
  /**
   * Non-null only while a download is running, which makes it the guard against starting a second
   * download.
   */
  private FinalHttp finalHttp;
  /**
   * Last server response; onPageFinished and getWebData read it, so both expect at least one
   * successful fetch first.
   */
  private TrainMfrsDetailBean detailBean;
  /**
   * Shared by the HTML path and the document path; it is created once and then cancelled and
   * restarted, never rebuilt.
   */
  private CountDownTimer countDownTimer;
  /**
   * "0" selects the reward-claim button texts, the countdown and exam type 5; any other value
   * gives the review text and type 6.
   */
  private String joinStatus;
  private WebFullscreenHelper fullscreenHelper;

  /**
   * Root directory plus the last path segment of the document URL; the download is first written
   * to this path plus ".tmp".
   */
  private String filePath;// 文件下载路径
  /**
   * progress is an int, so this pattern prints whole numbers, e.g. 42 becomes "42".
   */
  private DecimalFormat percentFormat = new DecimalFormat("0.##");


  /**
   * Posts taskId and the stored customer and user ids. On success it caches the response,
   * refreshes title, status and like state, then branches on contentType. It runs on every
   * onResume and after each successful like, so the button state and the reading timer are worked
   * out again each time.
   */
  private void getData() {
    showLoading();
    AjaxParams params = new AjaxParams();
    params.put("taskId", taskId);
    params.put("customerId", PrefStore.getInstance().get("key_customerid"));
    params.put("userId", PrefStore.getInstance().get("key_userid"));
    ApiClient<TrainMfrsDetailBean> apiClient = new ApiClient<>();
    apiClient.postWithCallback("http://pps.example:8080/api/trainInterface/appShowTaskDetail", params,
        new ApiClient.ResultCallback<TrainMfrsDetailBean>() {
          @Override
          public void onSuccess(TrainMfrsDetailBean result) {
            // Stored before the branch because the jsString calls below and onPageFinished read
            // detailBean.
            detailBean = result;
            taskTitle = result.data.companyTrainTask.title;
            taskStatus = result.data.companyTrainTask.status;
            joinStatus = result.data.companyTrainTask.joinStatus;
            setTitleText(taskTitle);
            customerId = result.data.companyTrainTask.customerId;
            isLiked = result.data.isLike;
            // contentType "0" renders content in the WebView; any other value treats content as a
            // document URL.
            if ("0".equals(result.data.companyTrainClass.contentType)) {
              findViewById(R.id.rlyt_doc).setVisibility(View.INVISIBLE);
              webview.setVisibility(View.VISIBLE);
              // The first success loads the page, and its onPageFinished pushes the data. Later
              // refreshes call updatePage directly so the page is not reloaded.
              if (!pageLoaded) {
                webview.loadUrl("http://h5.example:8080/hdsec/www/trainTaskDetail.html");
              } else {
                // Each value goes through jsString so quotes or percent signs in the content
                // cannot break the javascript: URL; the like flag is passed as '1' or '0'.
                webview.loadUrl(String.format("javascript:updatePage(%s, %s, %s, '%s');",
                    jsString(detailBean.data.companyTrainClass.content),
                    jsString(detailBean.data.companyTrainTask.likeNum),
                    jsString(detailBean.data.companyTrainTask.commentCount), isLiked ? "1" : "0"));
              }
              // 按钮
              if ("4".equals(taskStatus)) {
                // Status "4" unlocks and highlights the button whatever the read state is; only
                // the label depends on joinStatus.
                findViewById(R.id.btn_complete).setBackgroundColor(0xFF37B0E9);
                ((Button) findViewById(R.id.btn_complete))
                    .setText("0".equals(joinStatus) ? "练习习题" : "巩固复习");
              } else {
                // The read flag is saved by the timer's onFinish and outlives the activity, so a
                // task already read unlocks at once with no countdown label.
                if (PrefStore.getInstance().hasReadTrainMfrs(taskId)) {
                  readFinished = true;
                  findViewById(R.id.btn_complete).setBackgroundColor(0xFF37B0E9);
                  ((Button) findViewById(R.id.btn_complete))
                      .setText("0".equals(joinStatus) ? "学习完毕，答题抢赏金" : "巩固复习");
                } else {
                  ((Button) findViewById(R.id.btn_complete))
                      .setText("0".equals(joinStatus) ? "学习完毕，答题抢赏金（30s）" : "巩固复习");
                }
              }
              // 完成阅读按钮计时
              if (!"4".equals(taskStatus) && "0".equals(joinStatus)
                  && !PrefStore.getInstance().hasReadTrainMfrs(taskId)) {
                // Because getData runs on every resume, an existing timer is restarted from 30
                // seconds here: a user who read for 20 seconds, opened comments and came back
                // waits the full 30 again.
                if (countDownTimer == null) {
                  // 30000 ms total with 1000 ms ticks; the label shows the whole seconds left,
                  // e.g. 29500 ms gives "29" by integer division.
                  countDownTimer = new CountDownTimer(30000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                      // Checked again on each tick because a later getData may change joinStatus,
                      // or the read flag may be set meanwhile; either way the button unlocks
                      // without waiting for onFinish.
                      if ("0".equals(joinStatus) && !PrefStore.getInstance().hasReadTrainMfrs(taskId)) {
                        ((Button) findViewById(R.id.btn_complete)).setText(
                            String.format("学习完毕，答题抢赏金（%ss）", millisUntilFinished / 1000));
                      } else {
                        readFinished = true;
                        findViewById(R.id.btn_complete).setBackgroundColor(0xFF37B0E9);
                        ((Button) findViewById(R.id.btn_complete)).setText("学习完毕，答题抢赏金");
                      }
                    }

                    @Override
                    public void onFinish() {
                      ((Button) findViewById(R.id.btn_complete)).setText("学习完毕，答题抢赏金");
                      readFinished = true;
                      // Saving the flag lets later visits skip the countdown, through the
                      // hasReadTrainMfrs checks above.
                      PrefStore.getInstance().setTrainMfrsRead(taskId);
                      findViewById(R.id.btn_complete).setBackgroundColor(0xFF37B0E9);
                    }
                  }.start();
                } else {
                  countDownTimer.cancel();
                  countDownTimer.start();
                }
              } else {
                // Reached for status "4", for joinStatus other than "0", or for a task already
                // read: no countdown, the button unlocks at once.
                readFinished = true;
                findViewById(R.id.btn_complete).setBackgroundColor(0xFF37B0E9);
              }
            } else {
              webview.setVisibility(View.INVISIBLE);
              // The content is passed through CommonUtils.ensureServerUrl before download. Like
              // and comment counts go to the native text views because no web page shows them on
              // this path.
              String docUrl = CommonUtils.ensureServerUrl(result.data.companyTrainClass.content);
              loadDocument(docUrl);
              tvLikeNum.setText("赞" + result.data.companyTrainTask.likeNum);
              tvCommentNum.setText("评论" + result.data.companyTrainTask.commentCount);
            }
            ((ImageView) findViewById(R.id.iv_like))
                .setImageResource(result.data.isLike ? R.drawable.ic_like_light : R.drawable.ic_like);
            dismissLoading();
            // Set on both paths, but only the HTML path reads it, to choose updatePage over a full
            // reload.
            pageLoaded = true;
          }

          @Override
          public void onError(String code, String msg) {
            // pageLoaded is unchanged on error, so the next success still loads the page.
            dismissLoading();
            ToastUtil.getInstance().showToast(R.string.get_info_error);
          }
        }, TrainMfrsDetailBean.class);
  }

  /**
   * 将值转为 JavaScript 字符串字面量（javascript: URL 会先做百分号解码）
   */
  private static String jsString(Object value) {
    return new Gson().toJson(String.valueOf(value)).replace("%", "\\u0025");
  }

  private void initWebView() {
    webview.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs after every page load and relies on detailBean being set; the page is loaded only
        // from getData's success handler, after the assignment.
        webview.loadUrl(String.format("javascript:updatePage(%s, %s, %s, '%s');",
            jsString(detailBean.data.companyTrainClass.content),
            jsString(detailBean.data.companyTrainTask.likeNum),
            jsString(detailBean.data.companyTrainTask.commentCount), isLiked ? "1" : "0"));
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every navigation the page starts is handed to an outside app via ACTION_VIEW. Returning
        // true keeps the WebView on the current page, and a failure to find a handler is only
        // logged.
        try {
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
          LogUtil.logError(getClass(), "openUrlFailure:" + url);
        }
        return true;
      }
    });
    webview.getSettings().setDefaultTextEncodingName("UTF-8");
    webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);// 把滚动条显示在页面的外侧
    webview.setHorizontalScrollBarEnabled(false);// 设置水平滚动条是否显示
    webview.setHorizontalScrollbarOverlay(true);
    webview.getSettings().setJavaScriptEnabled(true);
    // This second setScrollBarStyle call replaces the outside-overlay style set above.
    webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);// 滚动条在WebView组件的边界内覆盖内容显示
    webview.getSettings().setDatabaseEnabled(true);// 缓存
    webview.getSettings().setDomStorageEnabled(true);
    // No cache, so every load of the page goes to the network.
    webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    // Exposes the four @JavascriptInterface methods of this activity (liked, comment, initH5,
    // getWebData) to the page as the object named webview.
    webview.addJavascriptInterface(this, "webview");
    // onResume calls fullscreenHelper.updateOrientation, so this must be built in onCreate, before
    // the first resume.
    fullscreenHelper = new WebFullscreenHelper(webview, new int[]{R.id.ll_header, R.id.btn_complete});
  }

  private void setListener() {
    KeyboardLayout kl = findViewById(R.id.kl_root);
    kl.setOnkbdStateListener(state -> {
      // Only keyboard state -2 triggers hideKeyboard; other states are ignored.
      if (state == -2) {
        hideKeyboard();
      }
    });
  }

  @OnClick({R.id.btn_comment, R.id.ll_like, R.id.tv_cancel, R.id.tv_send, R.id.iv_like, R.id.btn_complete})
  public void onClick(View v) {
    // The like row and the like icon share one path; btn_complete checks the read gate before any
    // exam request.
    switch (v.getId()) {
      case R.id.ll_like:
      case R.id.iv_like:
        likeTask();
        break;
      case R.id.btn_comment:
        comment();
        break;
      case R.id.tv_send:
        break;
      case R.id.tv_cancel:
        hideKeyboard();
        break;
      case R.id.btn_complete:
        // Status "4" skips the read gate; otherwise the user gets this warning until a countdown
        // finishes or the saved read flag unlocks the button.
        if (!readFinished && !"4".equals(taskStatus)) {
          toast("蜜友阅读速度太快，请认真学习！");
        } else {
          tryRewardExam();
        }
        break;
    }
  }

  @JavascriptInterface
  public void liked() {
    // Lets the web page's like control reuse the native like request.
    likeTask();
  }

  private void likeTask() {
    // Once liked, further taps are ignored; isLiked is refreshed from the server by getData.
    if (isLiked) return;
    showLoading();
    AjaxParams params = new AjaxParams();
    params.put("taskId", taskId);
    params.put("customerId", PrefStore.getInstance().get("key_customerid"));
    params.put("userId", PrefStore.getInstance().get("key_userid"));
    ApiClient<BaseResult> apiClient = new ApiClient<>();
    apiClient.postWithCallback("http://pps.example:8080/api/trainInterface/clickLike", params,
        new ApiClient.ResultCallback<BaseResult>() {
          @Override
          public void onSuccess(BaseResult result) {
            dismissLoading();
            // Empty data gives a plain toast. Otherwise data is shown as the points earned in the
            // overlay, which hides itself after two seconds.
            if (CommonUtils.isEmptyOrNull(result.data)) {
              toast("点赞成功");
            } else {
              TextView tvTip = findViewById(R.id.tv_tip);
              tvTip.setText(String.format("点赞成功，获得%s积分", result.data));
              showPointsTip();
            }
            // Fetching again updates the count and isLiked. On the HTML path it also restarts a
            // running reading countdown.
            getData();
          }

          @Override
          public void onError(String code, String msg) {
            dismissLoading();
            toast("点赞失败");
          }
        }, BaseResult.class);
  }

  private void showPointsTip() {
    findViewById(R.id.rlyt_points).setVisibility(View.VISIBLE);
    // The Handler is bound to the current thread's looper and hides the overlay after 2000 ms.
    new Handler().postDelayed(this::hidePointsTip, 2000);
  }

  private void hidePointsTip() {
    findViewById(R.id.rlyt_points).setVisibility(View.GONE);
  }

  private void tryRewardExam() {
    // Status "5" or "4" opens the exam with no claim request, using whatever award values are
    // already stored; other statuses first post a claim with type "1".
    if ("5".equals(taskStatus) || "4".equals(taskStatus)) {
      startExamActivity();
    } else {
      showLoading();
      AjaxParams params = new AjaxParams();
      params.put("taskId", taskId);
      params.put("type", "1");
      params.put("customerId", PrefStore.getInstance().get("key_customerid"));
      params.put("userId", PrefStore.getInstance().get("key_userid"));
      ApiClient<TrainMfrsExamBean> apiClient = new ApiClient<>();
      apiClient.postWithCallback("http://pps.example:8080/api/trainInterface/robReWardMoney", params,
          new ApiClient.ResultCallback<TrainMfrsExamBean>() {
            @Override
            public void onSuccess(TrainMfrsExamBean result) {
              dismissLoading();
              awardLow = result.data.companyTrainTask.awardLow;
              awardMiddle = result.data.companyTrainTask.awardMiddle;
              awardHigh = result.data.companyTrainTask.awardHigh;
              // A non-empty errorType is only shown as a toast; the exam still opens.
              if (!CommonUtils.isEmptyOrNull(result.data.errorType)) {
                toast(result.data.errorType);
              }
              startExamActivity();
            }

            @Override
            public void onError(String code, String msg) {
              // For these four codes the server message is shown as is; any other code gets a
              // generic retry alert. The exam is not opened on error.
              switch (code) {
                case "1016":
                case "1018":
                case "1020":
                case "1026":
                  alert(msg);
                  break;
                default:
                  alert("抢赏金失败，请重试");
              }
              dismissLoading();
            }
          }, TrainMfrsExamBean.class);
    }
  }

  private void startExamActivity() {
    Intent intent = new Intent(this, TrainExamActivity.class);
    intent.putExtra("paperId", taskId);
    // Exam type is 5 when joinStatus is "0", else 6; mfrsExamComplete is true only for status "4".
    intent.putExtra("type", "0".equals(joinStatus) ? 5 : 6);
    intent.putExtra("classify", "厂家培训");
    intent.putExtra("customerId", customerId);
    intent.putExtra("title", taskTitle);
    intent.putExtra("awardLow", awardLow);
    intent.putExtra("awardMiddle", awardMiddle);
    intent.putExtra("awardHigh", awardHigh);
    intent.putExtra("mfrsStatus", taskStatus);
    intent.putExtra("mfrsExamComplete", "4".equals(taskStatus));
    startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_train_mfrs_detail);
    // Extras read: "id", "title", "joinStatus" and "status"; all may be null.
    taskId = getIntent().getStringExtra("id");
    taskTitle = getIntent().getStringExtra("title");
    joinStatus = getIntent().getStringExtra("joinStatus");
    if (taskTitle != null) {
      setTitleText(taskTitle);
    } else {
      setTitleText("厂家培训");
    }

    taskStatus = getIntent().getStringExtra("status");
    // Sets a first label before the server answers; getData, run from onResume, sets it again.
    if (taskStatus != null) {// 按钮
      if ("4".equals(taskStatus)) {
        findViewById(R.id.btn_complete).setBackgroundColor(0xFF37B0E9);
        ((Button) findViewById(R.id.btn_complete)).setText("0".equals(joinStatus) ? "练习习题" : "巩固复习");
      } else {
        ((Button) findViewById(R.id.btn_complete)).setText("0".equals(joinStatus) ? "学习完毕，答题抢赏金" : "巩固复习");
      }
    }
    initWebView();
    setListener();
    // The empty branch leaves the button locked when joinStatus is "0" and the task is unread;
    // every other case unlocks it now.
    if ("0".equals(joinStatus) && !PrefStore.getInstance().hasReadTrainMfrs(taskId)) {
    } else {
      readFinished = true;
      findViewById(R.id.btn_complete).setBackgroundColor(0xFF37B0E9);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancelled so no tick updates the button after the activity is gone; nulled so no later code
    // restarts this timer.
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every return to the activity, which is why button state and reading timer are
    // recomputed often.
    fullscreenHelper.updateOrientation();
    getData();
  }

  @OnClick(R.id.tv_open)
  public void openPdf() {
    // Does nothing but warn until the file sits at filePath.
    if (downloaded) {
      openFileWithApp(this, new File(filePath));
      // 按钮
      if (!"4".equals(taskStatus) && "0".equals(joinStatus) && !PrefStore.getInstance().hasReadTrainMfrs(taskId)) {
        // Same create-or-restart rule as getData, but this timer does not check again per tick;
        // each tap on open restarts the 30 seconds.
        if (countDownTimer == null) {
          countDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
              ((Button) findViewById(R.id.btn_complete)).setText(
                  String.format("学习完毕，答题抢赏金（%ss）", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
              ((Button) findViewById(R.id.btn_complete)).setText("学习完毕，答题抢赏金");
              readFinished = true;
              PrefStore.getInstance().setTrainMfrsRead(taskId);
              findViewById(R.id.btn_complete).setBackgroundColor(0xFF37B0E9);
            }
          }.start();
        } else {
          countDownTimer.cancel();
          countDownTimer.start();
        }
      } else {
        readFinished = true;
        findViewById(R.id.btn_complete).setBackgroundColor(0xFF37B0E9);
      }
    } else {
      toast("文档正在下载中");
    }
  }

  /**
   * Example: a URL ending in "/guide.pdf" shows "PDF" and gives root + "guide.pdf". Below API 24
   * the root is a fixed sdcard path, otherwise the app's internal files directory. File.mkdir
   * creates only the last directory, not missing parents. A file already at filePath is reused as
   * is, with no download.
   */
  private void prepareFile(String docUrl) {
    rlytPage.setVisibility(View.GONE);
    findViewById(R.id.rlyt_doc).setVisibility(View.VISIBLE);
    // A URL without "." gives lastIndexOf -1, so the whole URL is uppercased as the type.
    tvDocType.setText(docUrl.substring(docUrl.lastIndexOf(".") + 1).toUpperCase());
    String root = android.os.Build.VERSION.SDK_INT < 24 ? "/mnt/sdcard/hdsec/"
        : getFilesDir().getAbsolutePath() + "/hdsec/";
    filePath = docUrl.substring(docUrl.lastIndexOf("/") + 1);
    filePath = root + filePath;
    String path = filePath;
    LogUtil.logInfo(TrainMfrsDetailActivity.class, "filePath:" + path);
    File rootFile = new File(root);
    rootFile.mkdir();
    // Offline only shows a dialog; nothing downloads and downloaded stays false.
    if (!CommonUtils.isNetworkAvailable(this)) {
      HdsecDialog dialog = new HdsecDialog(this);
      dialog.showMessageDialog("提示", (CharSequence) "亲，好像掉线了", null);
    } else {
      ConnectivityManager connectivityManager =
          (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
      File f = new File(filePath);
      if (!f.exists()) {
        final NetworkInfo netWorkInfo = connectivityManager.getActiveNetworkInfo();
        // On a mobile network the user must confirm first; cancelling closes the activity.
        if (netWorkInfo != null && netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
          HdsecDialog dialog = new HdsecDialog(this);
          dialog.showDialogWithButtons("提示", "您当前正在使用运营商网络，查看会消耗一定的流量",
              "取消", "继续查看", cancelled -> {
                if (cancelled) {//取消
                  finish();
                } else {//继续查看
                  downloadFile(docUrl);
                }
              });
        } else {
          downloadFile(docUrl);
        }
      } else {
        // The file exists here only if an earlier download renamed its .tmp file, so it is
        // complete.
        pbOpen.setProgress(100);
        tvOpenPdf.setText("用其他应用打开");
        downloaded = true;
      }
    }
  }

  private void downloadFile(String docUrl) {
    // Returns while a download is running; finalHttp is cleared on success or failure.
    if (finalHttp != null) return;
    // Captured so the rename on success uses this download's path even if filePath is set again
    // meanwhile.
    final String target = filePath;
    finalHttp = new FinalHttp();
    // Only spaces are encoded; other characters in the URL are passed through unchanged.
    finalHttp.download(docUrl.replace(" ", "%20"), target + ".tmp", false,
        new AjaxCallBack<File>() {
          @Override
          public void onLoading(long count, long current) {
            super.onLoading(count, current);
            LogUtil.logInfo(getClass(), "downloading:" + current + "/" + count);
            int progress;
            // When current reaches count, and also when count is 0, progress is 100; otherwise
            // e.g. 500000 of 2000000 bytes gives 25.
            if (current >= count) {
              progress = 100;
            } else {
              progress = (int) ((double) current / count * 100);
            }
            pbOpen.setProgress(progress);
            if (progress >= 100) {
              tvOpenPdf.setText("用其他应用打开");
            } else {
              tvOpenPdf.setText("下载中" + percentFormat.format(progress) + "%");
            }
          }

          @Override
          public void onSuccess(File file) {
            super.onSuccess(file);
            finalHttp = null;
            pbOpen.setProgress(100);
            tvOpenPdf.setText("用其他应用打开");
            // The .tmp name keeps partial files away from filePath, so prepareFile's exists check
            // sees only finished downloads; downloaded follows whether the rename succeeded.
            downloaded = new File(target + ".tmp").renameTo(new File(target));
            dismissLoading();
          }

          @Override
          public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            finalHttp = null;
            dismissLoading();
            pbOpen.setProgress(0);
            tvOpenPdf.setText("下载失败");
            LogUtil.logError(getClass(), "downloadFailure:" + strMsg);
            // The failure message text alone decides which toast is shown.
            if (strMsg.contains("Permission denied")) {
              ToastUtil.getInstance().showToast(TrainMfrsDetailActivity.this, "请先用手机开启允许药店小蜜访问文件的权限");
            } else {
              ToastUtil.getInstance().showToast(TrainMfrsDetailActivity.this, "文件加载异常，请重试！");
            }
          }
        });
  }

  public void openFileWithApp(Context context, File file) {
    // 防止打开文件失败引起闪退
    try {
      Intent intent = new Intent();
      //增加这行Intent才会识别为一个新的任务
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setAction(Intent.ACTION_VIEW);
      String type = CommonUtils.getMimeType(file.getAbsolutePath());

      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        intent.setDataAndType(Uri.fromFile(file), type);
      } else {
        //设置intent的data和Type属性
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        intent.setDataAndType(fileUri, type);
      }
      context.startActivity(intent);
    } catch (Exception e) {
      alert("打开文件失败，请检查是否安装阅读软件！");
    }
  }

  private void loadDocument(String docUrl) {
    // An empty URL only shows a toast; no download area is set up.
    if (CommonUtils.isEmptyOrNull(docUrl)) {
      ToastUtil.getInstance().showToast(TrainMfrsDetailActivity.this, "文件加载异常，请重试！");
    } else {
      prepareFile(docUrl);
    }
  }

  private void hideKeyboard() {
    InputMethodManager inputMethodManager =
        (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    // Also hides the comment edit bar, so cancel and the keyboard listener both close it.
    inputMethodManager.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
    llytEdit.setVisibility(View.GONE);
  }

  @JavascriptInterface
  public void comment() {
    // Used by the native comment button and by the page; the comments are keyed by sourceType "3"
    // and the taskId.
    Intent intent = new Intent(this, CommentActivity.class);
    intent.putExtra("sourceType", "3");
    intent.putExtra("sourceId", taskId);
    startActivity(intent);
  }

  @JavascriptInterface
  public void initH5() {
  }

  @JavascriptInterface
  public String getWebData() {
    // Returns the same values updatePage receives, as JSON, for the page to pull; it reads
    // detailBean, so it expects a finished fetch.
    TrainMfrsDetailSetDataBean bean = new TrainMfrsDetailSetDataBean();
    bean.content = detailBean.data.companyTrainClass.content;
    bean.likeNum = detailBean.data.companyTrainTask.likeNum;
    bean.commentCount = detailBean.data.companyTrainTask.commentCount;
    bean.isLike = isLiked;
    return new Gson().toJson(bean);
  }

}
