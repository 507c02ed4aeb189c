/*
 * Launch screen activity whose creation only calls through to Activity.onCreate.
 */
package com.brivalio.main;

import android.app.Activity;
import android.os.Bundle;

/**
 * 启动界面
 */
public class SplashActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

}
