/*
 * Asks the window service for the default display and returns its width and height in pixels as a
 * two-element array, width at index 0 and height at index 1.
 */
package com.brivalio.hdsec.security.widget;

import android.content.Context;
import android.view.WindowManager;

/**
 * 屏幕工具类
 * 
 */
public class ScreenUtils
{
	/**
	 * XY轴宽高
	 * 
	 * @param context 上下文
	 * @return 屏幕宽高
	 */
	public static int[] getScreenSize(Context context)
	{
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = manager.getDefaultDisplay().getWidth();// 获取屏幕宽度
		int screenHeight = manager.getDefaultDisplay().getHeight();// 获取屏幕高度

		return new int[] { screenWidth, screenHeight };
	}
}
