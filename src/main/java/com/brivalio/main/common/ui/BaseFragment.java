/*
 * Gives its subclasses shared UI and logging helpers: a network-error dialog, a loading dialog,
 * and an operation-log upload. insertLog reads user and company fields from LocalStorageUtils and
 * device fields from getDevice, serializes them into a one-element JSON array, and posts it on a
 * new background thread. The loading dialog is created lazily in showLoading and reused. Both
 * showLoading and dismissLoading touch it only inside runOnUiThread, so the field is read and
 * written on the UI thread.
 */
package com.brivalio.main.common.ui;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.provider.Settings;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.LogInfo;
import com.brivalio.hdsec.utils.HttpClientUtils;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.hdsec.utils.MyDialog;
import com.brivalio.hdsec.utils.MyLoadingDialog;
import com.brivalio.hdsec.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class BaseFragment extends Fragment {
    /**
     * Null until the first showLoading, so a dismissLoading before any show finds nothing to
     * dismiss.
     */
    private MyLoadingDialog baseLoadingDialog;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }


    /**
     * The dialog appears only when msg.obj is null or its text is empty; any other message shows
     * nothing.
     */
    public void showNetWorkError(Message msg) {
        if (msg.obj == null || msg.obj.toString().equals("")) {
            MyDialog dialog = new MyDialog(getActivity());
            // The fragment must be attached, since getActivity() is dereferenced here.
            dialog.showSimpleDialog("提示", getActivity().getResources().getString(R.string.network_error), null);
        }
    }


    /**
     * 插入操作日志
     */
    protected void insertLog(String module, String subModule) {
        LogInfo mLoginInfo = new LogInfo();
        mLoginInfo.userId = LocalStorageUtils.getInstance().get("key_userid");
        mLoginInfo.userName = LocalStorageUtils.getInstance().get("key_username");
        mLoginInfo.firmId = LocalStorageUtils.getInstance().get("key_companycode");
        mLoginInfo.firmName = LocalStorageUtils.getInstance().get("key_companyname");
        mLoginInfo.depId = LocalStorageUtils.getInstance().get("key_depid");
        mLoginInfo.depName = LocalStorageUtils.getInstance().get("key_depname");
        mLoginInfo.position = LocalStorageUtils.getInstance().get("key_position");
        mLoginInfo.module = module;
        mLoginInfo.subModule = subModule;
        // Each getDevice call also cancels all of the app's notifications, so building one entry
        // cancels them four times.
        mLoginInfo.description = getDevice(3);
        mLoginInfo.devicetoken = getDevice(0);
        mLoginInfo.deviceType = getDevice(1);
        mLoginInfo.osversion = getDevice(2);
        // The entry is wrapped in an array so the posted JSON is a list, e.g. [{"userId":...,
        // "module":...}].
        LogInfo[] LogInfos = {mLoginInfo};
        final String json = new Gson().toJson(LogInfos);

        // The post runs off the caller's thread; any exception is caught and ignored, and the
        // response is only logged.
        new Thread() {
            public void run() {
                super.run();
                String data = "";
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("log", json);
                    data = HttpClientUtils.postData("http://api.example:8080/hdsec/operlog/insertLog", map);
                    // getClass() here is the anonymous Thread subclass, not the fragment.
                    LogUtil.logInfo(getClass(), "openLog:" + data);
                } catch (Exception e) {
                }

            }
        }.start();
    }

    /**
     * 获取设备信息（同时清除所有通知）
     *
     * @param type 0:设备ID 1:设备型号 2:系统版本 3:以上信息的JSON
     */
    public String getDevice(int type) {
        // Runs on every call, whatever type is asked for, and needs an attached activity.
        NotificationManager mNotificationManager = (NotificationManager) getActivity().getSystemService(getActivity().NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
        String deviceUUID = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

        String deviceType = Build.MODEL;
        String deviceVersion = Build.VERSION.RELEASE;

        // All three values go into a JSON object under deviceToken, deviceType and androidVersion;
        // only type 3 returns it.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("deviceToken", deviceUUID);
        map.put("deviceType", deviceType);
        map.put("androidVersion", deviceVersion);
        Gson gson = new Gson();
        String jsonStr = gson.toJson(map);
        switch (type) {
            case 0:
                return deviceUUID;
            case 1:
                return deviceType;

            case 2:
                return deviceVersion;
            case 3:
                return jsonStr;

        }
        // Any type outside 0 to 3 yields the empty string.
        return "";

    }

    /**
     * 关闭dialog
     */
    protected void dismissLoading() {
        // Captured once so the runnable uses this activity even if the fragment detaches before it
        // runs; a detached fragment returns at once.
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the activity is finishing, the dialog is left undismissed and its reference
                // kept.
                if (baseLoadingDialog != null && !activity.isFinishing()) {
                    baseLoadingDialog.dismiss();
                }
            }
        });


    }

    /**
     * 显示dialog
     */
    protected void showLoading() {
        // getActivity() is called here and again inside the runnable, so the fragment must stay
        // attached until the runnable has run.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (baseLoadingDialog == null) {
                    // Built with the activity current at first use and reused on later calls.
                    baseLoadingDialog = new MyLoadingDialog(getActivity());
                }
                if (!getActivity().isFinishing()) {
                    baseLoadingDialog.show();
                }

            }
        });


    }
}
