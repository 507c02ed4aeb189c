// Stand-in for RxPermissions (com.tbruyelle.rxpermissions, RxJava 1 API; the code's obfuscated h.l.a.b):
// request(permissions...) emits once whether every permission is granted to the app. It asks
// the system for the ones still missing but answers from what the app holds now.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class RxPermissions {

    private static final int REQUEST_CODE = 42;
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    private boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (!isGranted(permission)) {
                    missing.add(permission);
                }
            }
            if (!missing.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
            }
            return Observable.just(missing.isEmpty());
        });
    }
}
