// Stand-in for Tencent Open SDK com.tencent.tauth.Tencent (QQ / Qzone share): sharing needs the QQ
// app; without it the share is refused and the listener, when given, hears an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    private static boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    private void share(Activity activity, Bundle params, IUiListener listener) {
        if (listener == null) {
            return;
        }
        if (params == null || params.getString("targetUrl") == null) {
            listener.onError(new UiError(-6, "targetUrl missing", null));
        } else if (!isQQInstalled(activity)) {
            listener.onError(new UiError(-4, "QQ not installed", null));
        } else {
            listener.onCancel();
        }
    }
}
