// Stand-in for the helper library's helper.thread.main.MainThreadHandler (not served): one Handler
// on the main looper.
package helper.thread.main;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler {

    private static Handler handler;

    public static synchronized Handler get() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
