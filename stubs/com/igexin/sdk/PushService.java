// Stand-in for the Getui push SDK's com.igexin.sdk.PushService: the app's push service subclasses
// it. Without the push cloud it only runs as a plain started service.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
