// Stand-in for the Tencent Open SDK's ThreadManager (the SDK is not served): only the handler of
// the main thread, to which the QQ share calls are posted.
package com.tencent.share;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager {
    private static Handler mainHandler;

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
