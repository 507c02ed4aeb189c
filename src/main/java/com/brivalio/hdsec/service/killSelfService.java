/*
 * Relaunches an app after a delay: the start intent supplies the package name and a delay (default
 * 2000 ms), then the package's launch activity is started and the service stops itself.
 */
package com.brivalio.hdsec.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class killSelfService extends Service {

    private static long delayMillis = 2000;
    private String packageName;
    private Handler handler;

    public killSelfService() {
        // The Handler is bound to the looper of the thread that constructs the service.
        handler = new Handler();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stored in a static field, so the last delay received is shared by all instances.
        delayMillis = intent.getLongExtra("Delayed", 2000);
        // 通过Intent获取应用的包名
        packageName = intent.getStringExtra("PackageName");

        handler.postDelayed(()->{
                startActivity(getPackageManager().getLaunchIntentForPackage(packageName));
                stopSelf();
        },delayMillis);

        // If the process is killed before the delayed launch runs, the system restarts the service
        // with the same intent, which schedules the launch again.
        return START_REDELIVER_INTENT;
    }
}
