/*
 * Shows an incoming video-call screen for the channel, token, store and caller given in the
 * launching intent. It plays a looping ringtone and closes itself after one minute with no answer.
 * Refusing sends a delete request for the channel in the background and closes the screen at once.
 * Answering first asks for audio-settings, microphone and camera permissions, then confirms the
 * call with the server and, on success, opens PrescriptionChatActivity with the same channel data.
 * finish stops the ringtone and clears App's reference to this screen, whichever path closes it.
 */
package com.brivalio.hdsec.prescription;

import net.tsz.afinal.http.AjaxParams;
import android.Manifest;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.request.RequestOptions;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.util.ApiClient;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 描述：视频接收页面
 */

public class PrescriptionCallActivity extends BaseActivity {

    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;

    @BindView(R.id.iv_refuse)
    ImageView ivRefuse;

    @BindView(R.id.iv_allow)
    ImageView ivAllow;

    @BindView(R.id.tv_user_name)
    TextView tvUserName;

    /**
     * The intent's channel, token and store values are sent with the confirm and refuse requests,
     * and channelId, token and storeId are passed on to the chat screen.
     */
    private String channelId;
    private String token;
    private String storeId;
    private String fromUserName;
    private String loginId;
    /**
     * mediaPlayer is null once finish has run or if the ringtone could not be loaded. callTimer is
     * null once a button has been handled.
     */
    private MediaPlayer mediaPlayer;
    private Timer callTimer;

    /**
     * 确认呼叫
     */
    private void confirmCall() {
        // The confirm request runs on an io thread. A false result is turned into an error, so
        // onError means the server refused to confirm this call.
        Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            AjaxParams params = new AjaxParams();
            params.put("channelId", channelId);
            params.put("storeId", storeId);
            params.put("toUserType", "1");
            BaseResult result = new ApiClient<BaseResult>().putForm("v1/middlepush/rtc/confirm", params, BaseResult.class);
            if (!result.result) {
                subscriber.onError(new Throwable(""));
            } else {
                subscriber.onNext("");
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onError(Throwable e) {
                        // The toast says the call has already been answered, and the screen closes
                        // without opening the chat.
                        toast("该通话已被接听！");
                        finish();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(String s) {
                        // callRefused is set true only when the user refuses and is reset to false
                        // here, on a successful confirm. type 1 is passed to the chat screen
                        // together with the channel data.
                        App.getInstance().callRefused = false;
                        Intent intent = new Intent(PrescriptionCallActivity.this, PrescriptionChatActivity.class);
                        intent.putExtra("channelId", channelId);
                        intent.putExtra("token", token);
                        intent.putExtra("storeId", storeId);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                        finish();
                    }
                });
    }

    /**
     * 拒绝呼叫
     */
    private void refuseCall() {
        // Refusal is a background request. onNext follows whatever the server returns, and the
        // observer does nothing with any signal, so the screen never waits for the reply.
        Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            AjaxParams params = new AjaxParams();
            params.put("channelId", channelId);
            params.put("storeId", storeId);
            params.put("toUserType", "1");
            BaseResult result = new ApiClient<BaseResult>().deleteForm("v1/middlepush/rtc", params, BaseResult.class);
            subscriber.onNext("");
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(String s) {

                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_prescription_call);
        channelId = this.getIntent().getStringExtra("channelId");
        token = this.getIntent().getStringExtra("token");
        storeId = this.getIntent().getStringExtra("storeId");
        fromUserName = this.getIntent().getStringExtra("fromUserName");
        loginId = this.getIntent().getStringExtra("loginId");
        tvUserName.setText(fromUserName);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // setDataSource reads from the given offset and length of the raw resource, so the
        // descriptor can be closed right after the call. prepare runs synchronously before start.
        AssetFileDescriptor fileDescriptor = getResources().openRawResourceFd(R.raw.vidcall);
        try {
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                    fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            fileDescriptor.close();
            mediaPlayer.setVolume(1, 1);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            // If the ringtone can't be loaded the screen keeps working without sound. The null
            // value tells finish there is nothing to stop.
            mediaPlayer = null;
        }

        // The caller's avatar is looked up by loginId in the local contacts. An unknown id leaves
        // ivAvatar unchanged, and the image is otherwise loaded cropped to a circle.
        User user = ContactDataManager.getInstance().getUserById(loginId);
        if (user != null) {
            com.bumptech.glide.Glide.with(this)
                    .load(user.getImgpath())
                    .apply(RequestOptions.circleCropTransform())
                    .placeholder(R.mipmap.default_head)
                    .into(ivAvatar);
        }
        callTimer = new Timer();
        // 1000 * 60 = 60000 ms, one minute. The task runs on the Timer's own thread and calls
        // finish only if the activity is not already finishing.
        callTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finish();
                }
            }
        }, 1000 * 60);
        // App keeps a reference to the open call screen, and finish sets it back to null.
        App.getInstance().callActivity = this;
    }

    @OnClick({R.id.iv_refuse, R.id.iv_allow})
    public void onViewClicked(View view) {
        // Either button cancels the one-minute timer first, so the timer cannot close the screen
        // while the user is answering or refusing.
        if (callTimer != null) {
            callTimer.cancel();
            callTimer = null;
        }
        switch (view.getId()) {
            case R.id.iv_refuse:
                refuseCall();
                finish();
                App.getInstance().callRefused = true;
                break;
            case R.id.iv_allow:
                // The subscriber gets one combined value, which is true only if all three
                // permissions are granted. If any is denied, a toast says the video call can't be
                // connected and the screen stays open.
                final com.tbruyelle.rxpermissions.RxPermissions rxPermissions = new com.tbruyelle.rxpermissions.RxPermissions(PrescriptionCallActivity.this);
                rxPermissions
                        .request(Manifest.permission.MODIFY_AUDIO_SETTINGS,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.CAMERA)
                        .subscribe((rx.functions.Action1<Boolean>) granted -> {
                            if (granted) {
                                confirmCall();
                            } else {
                                toast("没有获取到权限，无法接通视频");
                            }
                        });
                break;
        }
    }

    @Override
    public void finish() {
        // The ringtone is stopped only while a player exists. Setting it to null makes a repeated
        // finish skip the stop.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer = null;
        }
        App.getInstance().callActivity = null;
        super.finish();
    }
}
