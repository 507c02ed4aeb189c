/*
 * Checks a server for a newer app version, shows an update dialog, and when the user agrees
 * downloads the APK, compares its package name and signatures with the installed app, and opens
 * the system installer. checkUpdate posts the current versionName; its success callback stores the
 * reply in fields and calls showUpdateDialog. The upgrade button runs startDownload, which
 * switches the same dialog into progress mode while FinalHttp downloads; on success
 * isSameSignature gates installApk. installApk then posts message 10 to UpdateHandler, which
 * closes the dialog and reopens it for a forced update. The dialog and its views are created once
 * and shared by all these steps; the downloading flag links the exit button to the download
 * callback. The casts in these methods require the context to be a HomeActivity or BaseActivity.
 */
package com.brivalio.hdsec.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.UpdateBean;
import com.brivalio.hdsec.view.TextFollowingProgressBar;
import com.brivalio.main.HomeActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 软件更新
 *
 */
public class UpdateManager {

    /**
     * Nearly every entry point returns early when this is null; it is also the parent for every
     * dialog, toast and started activity.
     */
    private Context context;

    /**
     * HTML text from the server for the dialog body; when empty or null a fixed prompt is shown
     * instead.
     */
    private String upgradeInfo;

    /**
     * Source URL from the last successful check; startDownload downloads from it.
     */
    private String downloadUrl;

    /**
     * Set by startDownload before each download; depends on the API level.
     */
    private String apkPath;

    /**
     * Overwritten by every successful check. When true the exit button is hidden and the dialog
     * reappears after the installer is launched.
     */
    private boolean compellent=true;  //强制更新

    private boolean androidAudited=false;

    /**
     * Created on the first showUpdateDialog call and reused afterwards, so the view fields below
     * stay bound to one layout.
     */
    private HdsecDialog dialog;

    /**
     * Set when a download starts and cleared by failure, success or the exit button; a finished
     * download is installed only while this is still true.
     */
    private boolean downloading = false;

    /**
     * The view fields are null until showUpdateDialog first inflates the layout, so startDownload
     * calls it before touching them.
     */
    private Button upgradeButton;
    private TextView messageView;

    private TextFollowingProgressBar progressBar;

    private Button marketButton;

    private TextView sizeText;

    /**
     * Also suppresses the "already latest" message for error code 300, not only the server-error
     * retry dialog.
     */
    private boolean quiet=false;  //检查失败时不出现提示

    /**
     * The no-argument Handler constructor binds to the constructing thread's Looper, so the
     * manager must be built on a thread that has one, such as the main thread.
     */
    private UpdateHandler handler = new UpdateHandler(this);

    // 10: 已启动安装，关闭对话框；16: 下载进度 {已下载, 总大小}
    private static class UpdateHandler extends Handler {
        /**
         * A weak reference stops a pending delayed message from keeping the manager and its
         * activity alive; a cleared reference drops the message.
         */
        WeakReference<UpdateManager> owner;

        UpdateHandler(UpdateManager manager) {
            owner = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UpdateManager manager = owner.get();
            if (manager == null) {
                return;
            }
            switch (msg.what) {
                case 16:
                    int[] cur = (int[]) msg.obj;
                    int current = cur[0];
                    int total = cur[1];

                    int countMB = total;

                    DecimalFormat df = new DecimalFormat("0.0");
                    df.setRoundingMode(RoundingMode.HALF_UP);

                    int cMB = current;
                    String cStr = "";
                    if ((cMB / (1024f)) < 1024) {
                        cStr = (int) (cMB / 1024f) + "K";
                    } else {
                        cStr = df.format(cMB / 1024f / 1024f) + "M";
                    }
                    int m = (int) ((float) cMB / countMB * 100f);
                    if (manager.dialog != null && manager.dialog.isShowing()) {
                        manager.progressBar.setProgress(m);
                    }
                    break;
                // Sent two seconds after the installer starts. For a forced update the dialog
                // comes back in button mode, so the user can't go on without updating.
                case 10:
                    if (manager.dialog != null) {
                        manager.dialog.dismiss();
                    }
                    if (manager.compellent){
                        manager.showUpdateDialog();
                    }
                    break;
            }
        }
    }

    /**
     * Reuses showUpdateDialog to make sure the dialog and views exist, then hides the buttons and
     * shows the progress bar and size label. The callbacks below drive the rest of the flow.
     */
    private void startDownload() {
        if(context==null){
            return;
        }
        downloading = true;
        try {
            showUpdateDialog();
            marketButton.setVisibility(View.GONE);
            upgradeButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            sizeText.setVisibility(View.VISIBLE);


            String apkTempPath;
            // Below API 24 the file goes to shared storage and is handed over as a file URI. From
            // 24 on it stays in app-private storage, which installApk exposes through
            // FileProvider.
            if (Build.VERSION.SDK_INT < 24) {
                apkTempPath = "/mnt/sdcard/hdsec/";
            } else {
                apkTempPath = context.getFilesDir().getAbsolutePath() + "/hdsec/";
            }
            apkPath = apkTempPath + "hdsec.apk";

            // mkdir creates only the last directory level, so the parent directory must already
            // exist.
            new File(apkTempPath).mkdir();

            File file = new File(apkPath);
            // Deletes an earlier APK so the download writes a fresh file at the same path.
            if (file.exists()) {
                file.delete();
            }
            new FinalHttp().download(downloadUrl, apkPath, new AjaxCallBack<File>() {
                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                    LogUtil.logInfo(getClass(), "down:" + current + "/" + count);

                    DecimalFormat df = new DecimalFormat("0.0");
                    df.setRoundingMode(RoundingMode.HALF_UP);

                    // Example: current 3,670,016 bytes gives 3584 K, which is not below 1024, so
                    // the label reads "3.5M"; 512,000 bytes reads "500K". With count 7,340,032 the
                    // bar shows 50.
                    int cMB = (int) current;
                    String cStr = "";
                    if ((cMB / (1024f)) < 1024) {
                        cStr = (int) (cMB / 1024f) + "K";
                    } else {
                        cStr = df.format(cMB / 1024f / 1024f) + "M";
                    }
                    int countMB = (int) count;
                    int m = (int) ((float) cMB / countMB * 100f);
                    // Updates the progress bar and label only while the dialog is visible.
                    if (dialog != null && dialog.isShowing()) {
                        progressBar.setProgress(m);
                        sizeText.setText(cStr);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    LogUtil.logError(getClass(), "download failure:" + strMsg);
                    // Retry reruns the whole version check rather than the download alone, so the
                    // URL and flags are fetched again.
                    downloading = false;
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    new HdsecDialog(context).showCenteredDialog("提示", "下载失败", "重试", o -> checkUpdate());
                }

                @Override
                public void onSuccess(File file) {
                    super.onSuccess(file);
                    String str = file.getAbsolutePath();
                    LogUtil.logInfo(getClass(), "down:STATUS_DONE--" + str);
                    // If the exit button cleared the flag during the download, the file is kept
                    // but not installed.
                    if (downloading) {
                        downloading = false;
                        // A package-name or signature mismatch deletes the file, closes the dialog
                        // and offers the same retry as a failed download.
                        if (isSameSignature(file)) {
                            installApk(file);
                        } else {
                            LogUtil.logError(getClass(), "download failure: package mismatch");
                            file.delete();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            new HdsecDialog(context).showCenteredDialog("提示", "下载失败", "重试", o -> checkUpdate());
                        }
                    }
                    hideLoading();
                }
            });
        } catch (Exception e) {
            // Any exception while preparing or starting the download ends up here; the flag is
            // reset and a retry dialog is shown asking for file-access permission.
            downloading = false;
            if (dialog != null) {
                dialog.dismiss();
            }
            new HdsecDialog(context).showCenteredDialog("提示", "请先在手机设置-应用中打开药店小蜜的文件访问权限", "重试", aBoolean -> checkUpdate());
        }

    }

    /**
     * Failures of the version check are reported to the user with this constructor, since quiet
     * stays false.
     */
    public UpdateManager(Context context) {
        this.context = context;
    }

    public UpdateManager(Context context, boolean quiet) {
        this.context = context;
        this.quiet = quiet;
    }

    /**
     * Always dismisses the loading indicator first, because it is also the success path of
     * checkUpdate.
     */
    private void showUpdateDialog() {
        if (context instanceof HomeActivity) {
            ((HomeActivity) context).dismissLoading();
        } else {
            ((BaseActivity) context).dismissLoading();
        }

        // A dialog that already exists is reset to button mode with zero progress and shown again,
        // so the listeners and view fields from the first inflation stay in use.
        if (dialog != null) {
            marketButton.setVisibility(View.VISIBLE);
            upgradeButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(0);
            sizeText.setVisibility(View.GONE);
            dialog.show();
            return;
        }
        if(context==null){
            return;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update_installapk_layout, null);

        dialog = new HdsecDialog(context, R.style.dialog);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);// 设置窗口的高和宽
        dialog.setContentView(view, lp);

        // Stretches the dialog window to the full display width; the Activity cast needs an
        // activity context.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕对象
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes(); // 获取Dialog的参数
        attributes.width = d.getWidth();
        dialog.getWindow().setAttributes(attributes);

        messageView = view.findViewById(R.id.body);
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // API 24 added the flag-taking fromHtml; older levels use the one-argument form.
        if(Build.VERSION.SDK_INT>=24){
            messageView.setText(Html.fromHtml(!CommonUtils.isEmptyOrNull(upgradeInfo)?upgradeInfo:"检测到已发布新版本，是否现在升级？",Html.FROM_HTML_MODE_LEGACY));
        }else{
            messageView.setText(Html.fromHtml(!CommonUtils.isEmptyOrNull(upgradeInfo)?upgradeInfo:"检测到已发布新版本，是否现在升级？"));
        }
        progressBar = view.findViewById(R.id.progressBar);
        sizeText = view.findViewById(R.id.textSize);
        upgradeButton = view.findViewById(R.id.upgrade);
        marketButton = view.findViewById(R.id.market);
        view.findViewById(R.id.exit).setVisibility(compellent?View.GONE:View.VISIBLE);
        view.findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag here means a download still running keeps going but will not
                // start the installer.
                downloading = false;
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
        view.findViewById(R.id.market).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarket();
            }
        });

        // Back presses and outside touches can't close the dialog; only the exit button or the
        // code can.
        dialog.setCancelable(false);

        marketButton.setVisibility(View.VISIBLE);
        upgradeButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(0);
        sizeText.setVisibility(View.GONE);

        dialog.show();
    }

    /**
     * Shows the loading indicator, then posts the version. The result comes back asynchronously
     * through the callbacks below.
     */
    public void checkUpdate() {
        if(context==null){
            return;
        }
        if (context instanceof HomeActivity) {
            ((HomeActivity) context).showLoading();
        } else {
            ((BaseActivity) context).showLoading();
        }

        PackageManager packageManager = context.getPackageManager();

        String versionName=null;
        try {
            // If the package lookup fails, versionName stays null and is sent as such.
            versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        AjaxParams params = new AjaxParams();
        params.put("appVersion", versionName);
        new ApiClient<UpdateBean>().postWithCallback("http://update-server.example:8080/hdsec/sysconfig/checkForUpdates", params,
                new ApiClient.ResultCallback<UpdateBean>() {

                    @Override
                    public void onSuccess(UpdateBean updateBean) {
                        // Every successful reply opens the update dialog. The server reports that
                        // no update exists through error code "300", handled in onError.
                        upgradeInfo = updateBean.upgradeInfo;
                        downloadUrl = updateBean.download;
                        compellent = updateBean.compellent;
                        androidAudited = updateBean.androidAudited;

                        showUpdateDialog();
                    }

                    @Override
                    public void onError(String errorCode, String strMsg) {
                        if (context instanceof HomeActivity) {
                            ((HomeActivity) context).dismissLoading();
                        } else {
                            ((BaseActivity) context).dismissLoading();
                        }
                        if (!quiet) {
                            // "300" means the app is current; any other code offers a retry that
                            // calls checkUpdate again.
                            if ("300".equals(errorCode)) {
                                new HdsecDialog(context).showMessageDialog("提示", (CharSequence) "当前已经是最新版本", (HdsecDialog.ResultListener) null);
                            } else {
                                new HdsecDialog(context).showCenteredDialog("提示", context.getString(R.string.server_error), "重试", o -> checkUpdate());
                            }
                        }
                    }
                }, UpdateBean.class);
    }

    /**
     * Looks for one specific app-store package among the installed ones. If it is found, the
     * market details page is opened in it; if that launch throws, the web download page opens
     * instead. The outer catch swallows a failure of that fallback as well.
     */
    public void openMarket() {
        PackageManager packageManager = context.getPackageManager();
        boolean hasTencent = false;
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                PackageInfo pi = pinfo.get(i);
                if ("com.tencent.android.qqdownloader".equals(pi.packageName)) {
                    hasTencent = true;
                    break;
                }
            }
        }

        if (hasTencent) {
            try {
                try {
                    Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage("com.tencent.android.qqdownloader");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.getInstance().showToast(context, "您没有安装应用宝，为您转入小蜜官网下载");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://update-server.example:8080/app"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } catch (Throwable e) {
            }
        } else {
            // Without that store the web download page opens directly, outside any try block.
            ToastUtil.getInstance().showToast(context, "您没有安装应用宝，为您转入小蜜官网下载");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://update-server.example:8080/app"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Returns true only when the archive's package name equals this app's and both signature
     * arrays match element by element in the same order. An unparsable file, empty archive
     * signatures or a failed lookup all give false.
     */
    private boolean isSameSignature(File file) {
        if (context == null || file == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null) {
                return false;
            }
            return context.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Chooses a file URI below API 24 and a FileProvider content URI above. The authority must
     * match a FileProvider declared for this package.
     */
    private void installApk(File file) {
        if(context==null){
            return;
        }

        Uri installUri;
        if (Build.VERSION.SDK_INT < 24) {
            installUri = Uri.fromFile(file);
        } else {
            installUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }

        LogUtil.logInfo(UpdateManager.class, "installUri:" + String.valueOf(installUri));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {
            // Lets the installer read the content URI, which it could not open otherwise.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setDataAndType(installUri, "application/vnd.android.package-archive");
        context.startActivity(intent);

        // The two-second delay leaves time for the installer to appear before message 10 closes or
        // reopens the dialog.
        Message msg = handler.obtainMessage();
        msg.what = 10;
        handler.sendMessageDelayed(msg, 2000);
    }

    /**
     * Called after every successful download, including a mismatch, so the loading indicator never
     * stays on screen.
     */
    public void hideLoading(){
        if(context==null){
            return;
        }
        if (context instanceof HomeActivity) {
            ((HomeActivity) context).dismissLoading();
        } else {
            ((BaseActivity) context).dismissLoading();
        }
    }
}
