/*
 * Shows one training document: intent extras name a remote file, which is downloaded into a local
 * folder and then handed to another app for viewing. onCreate reads the extras and calls getData,
 * which rejects empty content and runs loadDocument. loadDocument builds the URL and local path,
 * checks that the path stays inside the folder, and then either marks an existing file as ready or
 * starts downloadFile. The downloaded flag is set on success or when the file is already present;
 * it gates openPdf, and it tells onDestroy whether to stop an unfinished download and delete the
 * partial file. onStop and onRestart share openTime to report viewing time one interval at a time.
 */
package com.brivalio.hdsec.train;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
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
import com.brivalio.hdsec.comment.ShareActionHelper;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

import net.tsz.afinal.http.HttpHandler;

public class TrainDataDetailActivity extends BaseActivity {
    @BindView(R.id.tv_text)
    TextView tvText;
    @BindView(R.id.tv_doc_type)
    TextView tvDocType;
    @BindView(R.id.tv_open_pdf)
    TextView tvOpenPdf;
    @BindView(R.id.pb_open)
    ProgressBar pbOpen;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.llyt_open)
    LinearLayout llytOpen;
    @BindView(R.id.rlyt_page)
    RelativeLayout rlytPage;
    @BindView(R.id.tv_page_num)
    TextView tvPageNum;
    @BindView(R.id.llyt_top)
    LinearLayout llytTop;

    private String content;
    private String  filePath;
    private String url;
    private long openTime;


    /**
     * True once the local file is complete, either because it already existed or because the
     * download succeeded. Until then, tapping the open button does nothing.
     */
    private boolean downloaded = false;
    private net.tsz.afinal.FinalHttp httpClient;
    /**
     * Set only when downloadFile starts a download. onDestroy uses it to cancel a transfer that is
     * still running.
     */
    private HttpHandler<File> downloadHandler;

    private String suffix;
    private String fileName;
    private boolean isInform=false;
    private boolean hideComment=false;
    private ShareActionHelper collectHelper;
    private String name, id, title, isPublished;
    private int pageCount;
    /**
     * Drops trailing zeros, so a percent of 45 shows as "45". The value passed in is an int, so it
     * never shows a fraction.
     */
    private DecimalFormat percentFormat = new DecimalFormat("0.##");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_train_data_detail);

        // Start of the current learning-time interval. onRestart resets it, so each stop reports only
        // the time since the screen last became visible.
        openTime = System.currentTimeMillis();
        suffix = getIntent().getStringExtra("suffix");
        fileName = getIntent().getStringExtra("fileName");
        isInform = getIntent().getBooleanExtra("isInform", false);
        hideComment = getIntent().getBooleanExtra("hideComment", false);
        name = getIntent().getStringExtra("name");
        content = getIntent().getStringExtra("content");
        title = getIntent().getStringExtra("title");
        id = getIntent().getStringExtra("id");
        isPublished = getIntent().getStringExtra("isPublished");

        tvText.setText(CommonUtils.isEmptyOrNull(name) ? "" : name);
        setTitleText(title);

        // Runs after every extra is read, because loadDocument needs content, suffix and fileName.
        getData();

        if (isInform) {
            llytTop.setVisibility(View.GONE);
            findViewById(R.id.rlyt_title).setVisibility(View.GONE);
        }
        // Log clicks on linked training material
        if ("1".equals(getIntent().getStringExtra("collectType")) || "2".equals(getIntent().getStringExtra("collectType"))) {
            insertLog("员工培训", "关联素材点击");
        }
        // This runs after the isInform block, so an inform screen that keeps comments shows the
        // title bar again.
        if (!hideComment) {
            collectHelper = new ShareActionHelper(this, "1", id, title, getIntent().getStringExtra("collectType"));
            findViewById(R.id.rlyt_title).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rlyt_title).setVisibility(View.GONE);
        }

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The page label updates only while the page bar is shown, and loadDocument hides
                // that bar. For example, position 0 with pageCount 5 shows "1/5".
                if (rlytPage.getVisibility() == View.VISIBLE) {
                    tvPageNum.setText(String.format("%s/%s", (position + 1), pageCount));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A finished file is kept so the next visit reuses it through the exists check in
        // loadDocument. Only a partial download is stopped and deleted.
        if (downloadHandler != null && !downloaded) {
            downloadHandler.stop();
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (collectHelper != null) {
            collectHelper.refresh();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Integer division reports whole seconds. For example, 90500 ms since openTime sends 90.
        // The timer then restarts so the next stop does not count the same time twice.
        CommonUtils.addLearningTime(id, (System.currentTimeMillis() - openTime) / 1000, isPublished);
        openTime = System.currentTimeMillis();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        openTime = System.currentTimeMillis();
    }

    private void loadDocument() {
        rlytPage.setVisibility(View.GONE);
        llytOpen.setVisibility(View.VISIBLE);

        String basePath;
        // Below API 24 the file goes to a fixed external folder and is later shared as a file Uri.
        // From API 24 it stays in app-private storage and is shared through FileProvider in
        // openFile.
        if (Build.VERSION.SDK_INT < 24) {
            basePath = "/mnt/sdcard/hdsec/";
        } else {
            basePath = getFilesDir().getAbsolutePath() + "/hdsec/";
        }

        // A content value that starts with "http", in any case, is used as is. Otherwise it is
        // treated as a path and appended to the fixed server prefix.
        url = content.toLowerCase().startsWith("http") ? content : "http://docs.example:8080/hdsec/" + content;
        // Without a suffix extra, the label is the text after the last dot. For example,
        // ".../guide.pdf" shows "PDF".
        tvDocType.setText(suffix == null ? url.substring(url.lastIndexOf(".") + 1).toUpperCase() : suffix);
        if (fileName != null) {
            this.filePath = fileName;
        } else {
            // Local file name is the URL part after "/updateStroe/", flattened
            this.filePath = url.substring(url.lastIndexOf("/updateStroe") + 13, url.length());
            this.filePath = this.filePath.replace("/", "_");
            this.filePath = this.filePath.replace(" ", "_");
        }
        // The name is joined onto the base folder, and the canonical check below refuses any
        // result that resolves outside it.
        this.filePath = basePath + this.filePath;
        if (!isInsideFolder(basePath, this.filePath)) {
            ToastUtil.getInstance().showToast(TrainDataDetailActivity.this, "文件加载异常，请重试！");
            return;
        }
        LogUtil.logInfo(TrainDataDetailActivity.class, "filePath:" + filePath);
        new File(basePath).mkdir();
        // This check runs before the local-file check, so while offline even an already downloaded
        // file is not marked ready.
        if (!CommonUtils.isNetworkAvailable(this)) {
            new HdsecDialog(this).showMessageDialog("提示", "亲，好像掉线了", null);
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (!new File(this.filePath).exists()) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // On a mobile connection the user must confirm before any download starts. A true
            // result from the dialog closes the screen, and any other result downloads.
            if (info != null && info.getType() == connectivityManager.TYPE_MOBILE) {
                new HdsecDialog(this).showDialogWithButtons("提示", "您当前正在使用运营商网络，查看会消耗一定的流量", "取消", "继续查看", result -> {
                    if (result) {
                        finish();
                    } else {
                        downloadFile();
                    }
                });
            } else {
                downloadFile();
            }
        } else {
            // The file is already on disk, so no network transfer is made and the file can be
            // opened at once.
            pbOpen.setProgress(100);
            tvOpenPdf.setText("用其他应用打开");
            downloaded = true;
        }
    }

    /**
     * Resolves both paths canonically, so ".." segments and links are followed before comparing.
     * The target must lie strictly below the folder: a path equal to the folder itself, or one
     * that resolves elsewhere, returns false. Any IOException also returns false.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void downloadFile() {
        try {
            httpClient = new net.tsz.afinal.FinalHttp();
            // Spaces in the URL are encoded as %20 before the request. The target is filePath,
            // which loadDocument has already checked.
            downloadHandler = httpClient.download(url.replace(" ", "%20"), filePath, false, new net.tsz.afinal.http.AjaxCallBack<File>() {
                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                    LogUtil.logInfo(getClass(), "downloading:" + current + "/" + count);
                    int percent;
                    // If current is at least count, including 0 of 0, the progress is 100.
                    // Otherwise it is truncated, so 512 of 2048 gives 25.
                    if (current >= count) {
                        percent = 100;
                    } else {
                        percent = (int) ((double) current / count * 100);
                    }
                    pbOpen.setProgress(percent);
                    if (percent >= 100) {
                        tvOpenPdf.setText("用其他应用打开");
                    } else {
                        tvOpenPdf.setText("下载中" + percentFormat.format(percent) + "%");
                    }
                }

                @Override
                public void onSuccess(File arg0) {
                    super.onSuccess(arg0);
                    pbOpen.setProgress(100);
                    tvOpenPdf.setText("用其他应用打开");
                    downloaded = true;
                    dismissLoading();
                }


                @Override
                public void onFailure(Throwable arg0, int arg1, String arg2) {
                    super.onFailure(arg0, arg1, arg2);
                    dismissLoading();
                    pbOpen.setProgress(0);
                    tvOpenPdf.setText("下载失败");
                    LogUtil.logError(getClass(), "downloadFailure:" + arg2);
                    if (!isFinishing()) {
                        if (!CommonUtils.isEmptyOrNull(arg2) && arg2.contains("Permission denied")) {
                            ToastUtil.getInstance().showToast(TrainDataDetailActivity.this, "请先用手机开启允许药店小蜜访问文件的权限");
                        } else {
                            ToastUtil.getInstance().showToast(TrainDataDetailActivity.this, "文件加载异常，请重试！");
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Covers errors thrown while the request is being set up, as opposed to failures
            // reported through onFailure.
            dismissLoading();
            ToastUtil.getInstance().showToast(TrainDataDetailActivity.this, "文件加载异常，请重试！");
        }
    }

    private void getData() {
        if (CommonUtils.isEmptyOrNull(content)) {
            ToastUtil.getInstance().showToast(TrainDataDetailActivity.this, "文件加载异常，请重试！");
            return;
        }
        loadDocument();
    }

    @OnClick(R.id.tv_open_pdf)
    public void openPdf() {
        // Taps before the file is complete do nothing.
        if (downloaded) {
            openFile(this, new File(filePath));
        }
    }

    /**
     * Asks another app to view the file, using the MIME type taken from its path. Any exception,
     * such as no app being able to handle the type, shows an alert instead.
     */
    public void openFile(Context context, File file) {
        try {
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            String type = CommonUtils.getMimeType(file.getAbsolutePath());
            if (Build.VERSION.SDK_INT < 24) {
                intent.setDataAndType(Uri.fromFile(file), type);
            } else {
                // From API 24 the file is exposed as a content Uri under the package name plus
                // ".fileprovider", with read and write access granted to the receiving app.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), type);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            alert("打开文件失败，请检查是否安装阅读软件！");
        }
    }
}
