/*
 * Reports whether Build.MANUFACTURER equals one fixed vendor name, ignoring letter case.
 */
package com.brivalio.hdsec.util;

import android.os.Build;

public class HuaweiChecker {

    public static boolean isHuawei() {
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        } else {
            return false;
        }
    }
}
