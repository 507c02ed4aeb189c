/*
 * Shows short toasts on the main thread from any calling thread, keeping at most one on screen at
 * a time. Each call emits one item on an io thread and observes it on the Android main thread.
 * There, any previous toast is cancelled and a new one is made from the application context.
 */
package com.brivalio.hdsec.util;

import android.content.Context;
import android.widget.Toast;

import com.brivalio.hdsec.App;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class ToastUtil {

    /**
     * Holds the last toast so the next call can cancel it; new messages replace the shown one
     * instead of queuing behind it.
     */
    private static Toast toast;
    private static ToastUtil instance;

    /**
     * Created on first call, with no locking.
     */
    public static ToastUtil getInstance() {
        if (instance == null) {
            instance = new ToastUtil();
        }
        return instance;
    }

    public void showToast(final String msg) {
        // Emits one dummy item and then completes. The item only serves to run the toast code on
        // the scheduler chosen by observeOn, and errors are ignored.
        Observable.create((Observable.OnSubscribe<Object>) emitter -> {
            emitter.onNext("");
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object aBoolean) {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT);
                toast.show();
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * The context argument is ignored; App.getContext() is used instead.
     */
    public void showToast(Context context, final String msg) {
        this.showToast(msg);
    }

    /**
     * Same flow as showToast(String), but msg is a string resource id, which Toast.makeText
     * resolves.
     */
    public void showToast(final int msg) {
        Observable.create((Observable.OnSubscribe<Object>) emitter -> {
            emitter.onNext("");
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object aBoolean) {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT);
                toast.show();
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    public void showToast(Context context, final int msg) {
        this.showToast(msg);
    }
}
