/*
 * Polls a server every 10 seconds while the app-wide isCalling flag is set, and opens
 * PrescriptionCallActivity with the returned channel, token and user fields when the response's
 * result flag is true. When the flag is false, it finishes the current call activity instead. The
 * timer is created in onCreate and cancelled in onDestroy, so polling lasts exactly as long as the
 * started service. Control passes from the timer thread to an io-scheduler request and then to
 * main-thread callbacks. All of them read the shared App fields isCalling and callActivity.
 */
package com.brivalio.hdsec.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.brivalio.hdsec.App;
import com.brivalio.hdsec.bean.PrescriptionChatBean;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.prescription.PrescriptionCallActivity;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxParams;
import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PrescriptionChatService extends Service {
    /**
     * Created in onCreate and set back to null after cancelling in onDestroy; the null check there
     * keeps a repeated destroy from touching a cancelled timer.
     */
    private Timer timer;

    @Override
    public void onCreate() {
        super.onCreate();
        //定时请求接口获取接入结果(10秒请求一次)
        timer = new Timer();
        // Runs on the timer thread, first at once and then every 10000 ms, for as long as the
        // service lives; onDestroy cancels the timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // When no call is flagged the tick does nothing, so outside a call no request is
                // sent.
                if (App.getInstance().isCalling) {
                    // Until a server address is stored under key_server_url, each tick returns
                    // before building a request; polling resumes on its own once the value
                    // appears.
                    if (CommonUtils.isEmptyOrNull(PrefStore.getInstance().get("key_server_url"))) {
                        return;
                    }
                    // The request runs on the io scheduler and the results are delivered on the
                    // main thread; the callbacks below touch activities, so their threading must
                    // not change.
                    Observable.create((Observable.OnSubscribe<PrescriptionChatBean>) subscriber -> {
                        AjaxParams params = new AjaxParams();
                        params.put("toUserType", "1");
                        PrescriptionChatBean result = new ApiClient<PrescriptionChatBean>().getForm("v1/middlepush/rtc", params, PrescriptionChatBean.class);
                        // The response's result flag picks the path: true emits the bean and
                        // completes, false goes to onError with an empty message, so the log line
                        // then reads just "message:".
                        if (result.result) {
                            subscriber.onNext(result);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new Throwable(""));
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<PrescriptionChatBean>() {
                                @Override
                                public void onError(Throwable e) {
                                    String message = e.getMessage();
                                    LogUtil.logInfo(PrescriptionChatService.class, "message:" + message);
                                    // A failed poll closes the open call screen, but only when one
                                    // exists and is not already finishing, so repeated failures
                                    // every 10 seconds do no further harm.
                                    if (App.getInstance().callActivity != null && !App.getInstance().callActivity.isFinishing()) {
                                        App.getInstance().callActivity.finish();
                                    }
                                }

                                @Override
                                public void onNext(PrescriptionChatBean pres) {
                                    // Checked again because this runs later on the main thread,
                                    // and the flag may have been cleared between the timer tick
                                    // and the delivery of the response.
                                    if (App.getInstance().isCalling) {
                                        // While callActivity points to a live activity, later
                                        // successful polls start nothing. For example, a success
                                        // at 0 s opens the screen, and a success at 10 s finds it
                                        // open and is ignored.
                                        if (App.getInstance().callActivity == null || App.getInstance().callActivity.isFinishing()) {
                                            Log.i("API", "接入视频");
                                            Intent intent = new Intent(PrescriptionChatService.this.getBaseContext(), PrescriptionCallActivity.class);
                                            intent.putExtra("channelId", pres.data.channelId);
                                            intent.putExtra("token", pres.data.token);
                                            intent.putExtra("storeId", pres.data.storeId);
                                            intent.putExtra("fromUserName", pres.data.fromUserName);
                                            intent.putExtra("loginId", pres.data.loginId);
                                            // A Service is not an activity context, so starting an
                                            // activity from it needs FLAG_ACTIVITY_NEW_TASK.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            PrescriptionChatService.this.startActivity(intent);
                                        }
                                    }
                                }

                                @Override
                                public void onCompleted() {

                                }
                            });
                }
            }
        }, 0, 10000);
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
