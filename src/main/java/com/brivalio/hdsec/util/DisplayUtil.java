/*
 * Converts between dp, sp and pixels using the density of the application context's resources, and
 * reports the current display size in pixels.
 */
package com.brivalio.hdsec.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.brivalio.hdsec.App;

public class DisplayUtil {
    /**
     * 把dp单位转换成px单位
     */
    public static int dp2px(float value) {
        final float scale = App.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at
        // density 2.625 gives 26.25 + 0.5 = 26.75, which truncates to 26.
        return (int) (value * scale + 0.5f);
    }

    /**
     * 把px单位转换成dp单位
     */
    public static int px2dp(float value) {
        final float scale = App.getContext().getResources().getDisplayMetrics().density;
        return (int) (value / scale + 0.5f);
    }

    /**
     * 把sp单位转换成px单位
     */
    public static int sp2px(float value) {
        // scaledDensity also folds in the user's font-size setting, so sp values grow with it
        // while dp values do not.
        final float scale = App.getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (scale * value + 0.5f);
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }
}
