/*
 * Thin wrappers over android.util.Log that tag each entry with the class's full name and prefix
 * the message with ">>".
 */
package com.brivalio.hdsec.util;

import android.util.Log;

public class LogUtil {

    public static void logError(Class<?> c, String msg) {
        Log.e(c.getName(), ">>" + msg);
    }

    public static void logInfo(Class<?> c, String msg) {
        Log.i(c.getName(), ">>" + msg);
    }

    public static void logVerbose(Class<?> c, String msg) {
        Log.v(c.getName(), ">>" + msg);
    }
}
