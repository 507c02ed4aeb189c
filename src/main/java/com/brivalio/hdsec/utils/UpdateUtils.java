/*
 * Checks a version string published on a server against the installed app's versionName. If they
 * differ, it fetches upgrade text, asks the user, downloads the APK through the system
 * DownloadManager and opens the package installer. start() launches a background request whose
 * reply is handled as CHECK_UPDATE, and a mismatch there starts a second request handled as
 * CHECK_UPGRADE. Confirming the prompt calls onDownloadStart, which enqueues the download and
 * starts a polling thread that posts byte counts back to the handler for the progress dialog. The
 * shared downloading flag ends polling on success, on failure, or when the user cancels.
 */
package com.brivalio.hdsec.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.CommonBean;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.CommonUtils;

public class UpdateUtils {

    private Context mContext;
    /**
     * Created with the instance, so every message in this class, whether from request threads or
     * the poll thread, is handled on the thread that constructed UpdateUtils.
     */
    private MyHandler mHandler = new MyHandler(this);
    private MyLoadingDialog myLoadingDialog;
    private DownloadManager downloadManager;
    /**
     * Id returned by enqueue; the poll thread filters on it, and cancel and failure remove that
     * entry.
     */
    private long downloadId;
    /**
     * Volatile because the cancel button and the poll thread both write it while the poll loop
     * reads it on another thread.
     */
    private volatile boolean downloading = false;
    /**
     * When true, a matching version ends the check silently instead of showing the "already
     * latest" dialog.
     */
    private boolean isHome = false;
    /**
     * Download progress dialog, built once and shown again on later downloads with the same child
     * views.
     */
    private MyDialog myDialog;
    // 提示语
    private TextView tvMsg;
    // 当前进度
    private TextView tvProgress;
    private ProgressBar pbDownloadPercent;
    /**
     * Message codes matched in handleMessage; CHECK_UPDATE and CHECK_UPGRADE are also passed to
     * LoadThread with each request.
     */
    private final static int DOWNLOAD_APK_STARTED = 9;
    private final static int DOWNLOAD_APK_FINISHED = 10;
    private final static int CHECK_UPDATE = 14;
    private final static int CHECK_UPGRADE = 15;
    private static final int SET_PERCENT = 16;


    /**
     * Leaves isHome false, so a check that finds the same version tells the user so.
     */
    public UpdateUtils(Context mContext) {
        this.mContext = mContext;
    }


    public UpdateUtils(Context mContext, boolean isHome) {
        this.mContext = mContext;
        this.isHome = isHome;
    }


    /**
     * Reuses one loading dialog across calls and dismisses it here when there is no network.
     * Otherwise it stays up until the CHECK_UPDATE reply is handled.
     */
    public void start() {
        if (myLoadingDialog == null) {
            myLoadingDialog = new MyLoadingDialog(mContext);
        }
        myLoadingDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", "app_version");
        if (CommonUtils.isNetworkAvailable(mContext)) {
            new LoadThread(mHandler, "http://update.example:8080/hdsec/sysconfig/querykey", params, CHECK_UPDATE).start();
        } else {
            myLoadingDialog.dismiss();
            MyDialog dia = new MyDialog(mContext);
            dia.showSimpleDialog("提示", mContext.getResources().getString(R.string.network_error), null);
        }
    }

    /**
     * Static with a weak reference, so queued messages do not keep the UpdateUtils instance or its
     * Context reachable.
     */
    private static class MyHandler extends Handler {
        WeakReference<UpdateUtils> me;

        MyHandler(UpdateUtils utils) {
            me = new WeakReference<UpdateUtils>(utils);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final UpdateUtils mUtils = me.get();
            switch (msg.what) {
                case CHECK_UPDATE:
                    if (mUtils.myLoadingDialog != null)
                        mUtils.myLoadingDialog.dismiss();
                    // The reply text is parsed into CommonBean, and data.value carries the
                    // published version string.
                    String msgStr = msg.obj.toString();
                    Type type = new TypeToken<CommonBean>() {
                    }.getType();
                    CommonBean bean = CommonUtils.fromJson(msgStr, type);
                    PackageManager mPackageManager = mUtils.mContext.getPackageManager();
                    String curVersion;
                    try {
                        curVersion = mPackageManager.getPackageInfo(mUtils.mContext.getPackageName(), 0).versionName;
                        // Plain string equality, not a numeric comparison. For example, installed
                        // "1.2" and published "1.2.0" differ, so the upgrade flow runs.
                        if (curVersion.equals(bean.getData().getValue())) {
                            if (!mUtils.isHome) {
                                MyDialog myDialog = new MyDialog(mUtils.mContext);
                                myDialog.showSimpleDialog("提示", "当前已经是最新版本", null);
                            }
                        } else {
                            // A second lookup, keyed app_upgrade_info, fetches the text shown in
                            // the upgrade prompt.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("key", "app_upgrade_info");
                            new LoadThread(mUtils.mHandler, "http://update.example:8080/hdsec/sysconfig/querykey", params, CHECK_UPGRADE).start();
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                case CHECK_UPGRADE:
                    String str = msg.obj.toString();
                    Type type2 = new TypeToken<CommonBean>() {
                    }.getType();
                    CommonBean bean2 = CommonUtils.fromJson(str, type2);
                    // Non-empty upgrade text is converted from HTML to plain text and shown in the
                    // custom check-update layout. Otherwise a fixed prompt asking to upgrade now
                    // is shown.
                    if (StringUtils.isNotEmpty(bean2.getData().getValue())) {
                        MyDialog myDialog = new MyDialog(mUtils.mContext);
                        myDialog.showDialog("提示", Html.fromHtml(bean2.getData().getValue()).toString(), new MyDialog
                                        .MyDialogCallback() {
                                    @Override
                                    public void onClick(boolean isConfirm) {
                                        if (mUtils.myLoadingDialog != null)
                                            mUtils.myLoadingDialog.dismiss();
                                        if (isConfirm) {
                                            mUtils.onDownloadStart();
                                        }
                                    }
                                }, R.layout.me_checkupdate_dialog
                        );
                    } else {
                        MyDialog myDialog = new MyDialog(mUtils.mContext);
                        myDialog.showDialog("提示", Html.fromHtml("<p>检测到已发布新版本，是否现在升级？</p>").toString(), new
                                MyDialog
                                .MyDialogCallback() {
                            @Override
                            public void onClick(boolean isConfirm) {
                                if (mUtils.myLoadingDialog != null) {
                                    mUtils.myLoadingDialog.dismiss();
                                }
                                if (isConfirm) {
                                    mUtils.onDownloadStart();
                                }
                            }
                        });

                    }
                    break;
                // Posted by onDownloadStart, so the progress dialog is shown when the handler
                // processes the message.
                case DOWNLOAD_APK_STARTED:
                    mUtils.showDownloadDialog();
                    break;
                // Sent after a failed download and two seconds after the installer is launched.
                case DOWNLOAD_APK_FINISHED:
                    if (mUtils.myDialog != null) {
                        mUtils.myDialog.dismiss();
                    }
                    break;
                // objs[0] is bytes downloaded so far and objs[1] the total size. For 3145728 of
                // 10485760 bytes: temp is 3072, which is not below 1024, so the text reads "3.0M";
                // max reads "10.0M"; x is 30, giving "30%".
                case SET_PERCENT:
                    int[] objs = (int[]) msg.obj;
                    int bytesDL = objs[0];
                    int fileSize = objs[1];
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");// 保留一位小数
                    String progressStr;
                    float temp = (float) bytesDL / 1024f;
                    // Below 1024 KB the whole number of kilobytes is shown, e.g. 524288 bytes
                    // gives "512K". From 1024 KB up, megabytes are shown with one decimal.
                    if ((int) temp < 1024) {
                        progressStr = (int) temp + "K";
                    } else {
                        float progress = (float) bytesDL / 1024f / 1024f;
                        progressStr = decimalFormat.format(progress) + "M";
                    }
                    float max = (float) fileSize / 1024f / 1024f;
                    // 最大文件大小
                    if (mUtils.myDialog != null && mUtils.myDialog.isShowing()) {
                        mUtils.tvMsg.setText(String.format("已完成%s，总共%sM", progressStr, decimalFormat.format(max)));
                        int x = (int) (bytesDL / (float) fileSize * 100);
                        // 完成比例
                        mUtils.tvProgress.setText(x + "%");
                        // The bar's range is the raw byte count, so progress is set in bytes, not
                        // percent.
                        mUtils.pbDownloadPercent.setMax(fileSize);
                        mUtils.pbDownloadPercent.setProgress(bytesDL);
                    }
                    break;
            }
        }
    }

    /**
     * The first call inflates the layout, widens the window to the display width and wires the
     * cancel button. Later calls only show the existing dialog again. Requires mContext to be an
     * Activity because of the cast.
     */
    private void showDownloadDialog() {
        if (myDialog != null) {
            myDialog.show();
        } else {
            View v = LayoutInflater.from(mContext).inflate(R.layout.layout_update, null);
            myDialog = new MyDialog(mContext, R.style.mydialog);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            myDialog.setContentView(v, lp);
            // 获得窗口对象
            WindowManager windowManager = ((Activity) mContext).getWindowManager();
            // 获得窗口属性
            Display display = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams lp2 = myDialog.getWindow().getAttributes();
            lp2.width = display.getWidth();
            myDialog.getWindow().setAttributes(lp2);
            tvMsg = v.findViewById(R.id.tv_msg);
            tvProgress = v.findViewById(R.id.tv_progress);
            pbDownloadPercent = v.findViewById(R.id.pb_download_percent);
            v.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Clearing the flag makes the poll loop stop at its next check, and remove
                    // drops the enqueued download.
                    downloading = false;
                    myDialog.dismiss();
                    if (downloadManager != null) {
                        downloadManager.remove(downloadId);
                    }
                }
            });
            // Back and outside touches cannot close it; leaving is only through the cancel button,
            // which also stops the download.
            myDialog.setCancelable(false);
            myDialog.show();
        }

    }

    /**
     * 开始下载
     */
    private void onDownloadStart() {
        // The progress dialog is requested through the handler queue, so it is shown on the
        // handler's thread after this method has enqueued the download.
        Message message = mHandler.obtainMessage();
        message.what = DOWNLOAD_APK_STARTED;
        mHandler.sendMessage(message);
        String finalUrl = mContext.getResources().getString(R.string.appDownLoadUrlMe);
        String s = Environment.getExternalStorageDirectory().getPath() + "/hdsec/";
        // Deletes an APK left by an earlier run at the same path that installApk later opens.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/hdsec/download/hdsec.apk");
        if (file.isFile() && file.exists()) {
            file.delete();
        }

        // 开启下载
        downloadManager = (DownloadManager) mContext.getSystemService(mContext.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(finalUrl));
        // Writes to hdsec/download/hdsec.apk under external storage, the same path deleted above
        // and opened by installApk.
        request.setDestinationInExternalPublicDir("hdsec/download", "hdsec.apk");
        downloadId = downloadManager.enqueue(request);
        // Set before the poll thread starts; otherwise its loop would find the flag false and exit
        // at once.
        downloading = true;
        queryDownloadStatus();
    }

    /**
     * Starts a background thread that queries the row for downloadId, posts progress to the
     * handler and reacts to final states. After a query that returns a row, it sleeps 500 ms
     * before the next one.
     */
    private void queryDownloadStatus() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                while (downloading) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    Cursor c = downloadManager.query(query);
                    // A null cursor or one with no row, e.g. after the download was removed on
                    // cancel, posts no progress message.
                    if (c != null && c.moveToFirst()) {
                        int fileSizeIdx = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                        int bytesDLIdx = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        int fileSize = c.getInt(fileSizeIdx);
                        int bytesDL = c.getInt(bytesDLIdx);
                        LogUtil.logInfo(getClass(), "down:" + bytesDL + "/" + fileSize);

                        Message msg = new Message();
                        msg.what = SET_PERCENT;
                        msg.obj = new int[]{bytesDL, fileSize};
                        mHandler.sendMessage(msg);
                        // Paused, pending and running only log and leave polling going.
                        switch (status) {
                            case DownloadManager.STATUS_PAUSED:
                                LogUtil.logInfo(getClass(), "down:STATUS_PAUSED");
                            case DownloadManager.STATUS_PENDING:
                                LogUtil.logInfo(getClass(), "down:STATUS_PENDING");
                            case DownloadManager.STATUS_RUNNING:
                                LogUtil.logInfo(getClass(), "down:STATUS_RUNNING");
                                break;
                            // Clears the flag first so the loop ends after this pass, then
                            // launches the installer and dismisses the loading dialog.
                            case DownloadManager.STATUS_SUCCESSFUL:
                                downloading = false;
                                LogUtil.logInfo(getClass(), "down:STATUS_DONE");
                                // 下载完成安装
                                installApk();
                                destory();
                                break;
                            // A failed download is removed from DownloadManager, and the progress
                            // dialog is closed through the handler.
                            case DownloadManager.STATUS_FAILED:
                                downloading = false;
                                LogUtil.logInfo(getClass(), "down:STATUS_FAILED");
                                downloadManager.remove(downloadId);
                                mHandler.sendEmptyMessage(DOWNLOAD_APK_FINISHED);
                                break;
                        }
                        SystemClock.sleep(500);
                    }
                    if (c != null) {
                        c.close();
                    }
                }
            }
        }.start();
    }

    /**
     * Opens the downloaded file with ACTION_VIEW and the APK MIME type, then closes the progress
     * dialog two seconds later through the handler.
     */
    private void installApk() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/hdsec/download/hdsec.apk"),
                "application/vnd.android.package-archive");
        mContext.startActivity(i);
        Message message = mHandler.obtainMessage();
        message.what = DOWNLOAD_APK_FINISHED;
        mHandler.sendMessageDelayed(message, 2000);
    }

    /**
     * Dismisses the loading dialog and drops the reference, so the next start() builds a new one.
     */
    public void destory() {
        if (myLoadingDialog != null) {
            myLoadingDialog.dismiss();
            myLoadingDialog = null;
        }
    }

}
