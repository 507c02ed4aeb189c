/*
 * Runs a video call screen with a pharmacist. It reads the channel, token, store and pharmacist
 * details from the launching intent, plays a looping ringback tone, connects the RongCloud IM
 * client and, once connected, joins the RTC room named by the channel, publishes local audio and
 * video, and subscribes to remote streams. Remote video is shown through createRemoteView, which
 * marks the call connected, stops the tone and cancels the 60-second no-answer timer. A shared
 * Handler runs a 30-second network watchdog that is restarted before each network step and cleared
 * when it succeeds. finish is overridden so the room is left first, then the timers stop and a
 * hang-up request is sent.
 */
package com.brivalio.hdsec.prescription;

import net.tsz.afinal.http.AjaxParams;
import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.rongcloud.rtc.RTCErrorCode;
import cn.rongcloud.rtc.RongRTCConfig;
import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.callback.JoinRoomUICallBack;
import cn.rongcloud.rtc.callback.RongRTCResultUICallBack;
import cn.rongcloud.rtc.engine.view.RongRTCVideoView;
import cn.rongcloud.rtc.events.RongRTCEventsListener;
import cn.rongcloud.rtc.room.RongRTCRoom;
import cn.rongcloud.rtc.stream.MediaType;
import cn.rongcloud.rtc.stream.local.RongRTCCapture;
import cn.rongcloud.rtc.stream.remote.RongRTCAVInputStream;
import cn.rongcloud.rtc.user.RongRTCLocalUser;
import cn.rongcloud.rtc.user.RongRTCRemoteUser;
import cn.rongcloud.rtc.utils.debug.RTCDevice;

import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.util.ApiClient;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Desc : 视频聊天
 */

public class PrescriptionChatActivity extends BaseActivity implements View.OnClickListener, RongRTCEventsListener {

    /**
     * Local camera preview. init creates it and places it full-screen in localContainer;
     * createRemoteView or onClick later move it into remotes.
     */
    private RongRTCVideoView videoView;
    @BindView(R.id.local_container)
    RelativeLayout localContainer;
    /**
     * Small overlay container that holds whichever video view is not full-screen after a swap.
     */
    @BindView(R.id.remotes)
    RelativeLayout remotes;
    @BindView(R.id.bg_chat)
    ImageView bgChat;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.iv_refuse)
    ImageView ivRefuse;
    @BindView(R.id.tvUserName)
    TextView tvUserName;
    @BindView(R.id.rlyt_root)
    RelativeLayout rlytRoot;
    /**
     * Looping ringback tone. It is null when setup failed or once it has been stopped, and finish
     * and createRemoteView check for null before stopping it.
     */
    private MediaPlayer mediaPlayer;
    private RongRTCLocalUser localUser;
    private RongRTCRoom room;
    private String pharmacistLoginId;
    private String pharmacistLoginName;
    private String channelId;
    private String token;
    private String storeId;
    /**
     * When 1, init hides the placeholder background, avatar and name, acceptCall sends the accept
     * request after joining, and finish sets the app-wide videoChatEnded flag. Any other value
     * skips all three.
     */
    private int type = 0;
    /**
     * finish cancels and nulls both timers; the first createRemoteView call also cancels
     * timeoutTimer.
     */
    private Timer heartbeatTimer;
    private Timer timeoutTimer;
    /**
     * Set by createRemoteView. It lets sendHeartbeat send, and it stops the no-answer timeout from
     * closing the screen.
     */
    private boolean remoteConnected=false;
    /**
     * Created on the UI thread, so the watchdog toast runs on the main looper; the watchdog
     * methods also use it to clear pending messages.
     */
    private Handler handler = new Handler();
    /**
     * Set only inside the quitRoom callbacks, so the re-entrant finish call skips the leave-room
     * branch and goes on to the teardown.
     */
    private boolean isFinishing=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_prescription);
        ButterKnife.bind(this);

        // Extras are read before init because init depends on type, pharmacistLoginName and
        // pharmacistLoginId.
        channelId = getIntent().getStringExtra("channelId");
        token = getIntent().getStringExtra("token");
        storeId = getIntent().getStringExtra("storeId");
        pharmacistLoginId = getIntent().getStringExtra("pharmacistLoginId");
        pharmacistLoginName = getIntent().getStringExtra("pharmacistLoginName");
        type = getIntent().getIntExtra("type", 0);
        init();
        // Covers the IM connect: if no callback cancels it within 30000 ms, the network warning
        // toast appears.
        startNetworkWatchdog();
        String appKey = "YOUR_RONGCLOUD_APP_KEY";
        RongIM.init(this, appKey, true);
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // A connect failure shows the error toast, which also clears the pending watchdog
                // message.
                showNetworkError();
                LogUtil.logInfo(PrescriptionChatActivity.class, "onError():" + errorCode.getValue());
            }

            @Override
            public void onSuccess(String s) {
                LogUtil.logInfo(PrescriptionChatActivity.class, "IM 连接成功");
                // Cancelling and then restarting gives the room join its own fresh 30-second
                // window; joinRtcRoom's success callback clears it.
                cancelNetworkWatchdog();
                startNetworkWatchdog();
                joinRtcRoom();
            }

            @Override
            public void onTokenIncorrect() {
                showNetworkError();
                LogUtil.logInfo(PrescriptionChatActivity.class, "onTokenIncorrect()");

            }
        });
        // Runs on the Timer's own thread with no initial delay and a 30000 ms period.
        // sendHeartbeat returns at once until remoteConnected is true, so ticks before the call
        // connects do nothing.
        heartbeatTimer = new Timer();
        heartbeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendHeartbeat();
            }

        }, 0, 30000);//每隔30秒启动一次
        timeoutTimer = new Timer();
        // Fires on the Timer thread and hands over to the UI thread; createRemoteView cancels this
        // timer once the remote side shows video.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    // Checked again on the UI thread, where createRemoteView sets the flag, so a
                    // call that connected after the timer fired but before this runnable ran stays
                    // open.
                    if (!remoteConnected){
                        ToastUtil.getInstance().showToast("药师长时间未响应，结束视频");
                        finish();
                    }
                });
            }

        }, 60000);//60秒后提示无人接通。结束视频
    }

    private void init() {
        // For type 1 the placeholder background, avatar and name are hidden from the start,
        // instead of only when remote video arrives.
        if (type == 1) {
            bgChat.setVisibility(View.GONE);
            ivAvatar.setVisibility(View.GONE);
            tvUserName.setVisibility(View.GONE);
        }
        // The tone loops until createRemoteView or finish stops it. An IOException from
        // setDataSource or prepare leaves mediaPlayer null, so both of those later checks skip it.
        mediaPlayer = new MediaPlayer();// 等呼音
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        AssetFileDescriptor localAssetFileDescriptor = getResources().openRawResourceFd(R.raw.start_chat);
        try {
            mediaPlayer.setDataSource(localAssetFileDescriptor.getFileDescriptor()
                    , localAssetFileDescriptor.getStartOffset()
                    , localAssetFileDescriptor.getLength());
            localAssetFileDescriptor.close();
            mediaPlayer.setVolume(1, 1);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException localIOException) {
            mediaPlayer = null;
        }
        // The preview starts as the only child of localContainer. createRemoteView and onClick
        // treat child 0 of that container as the current full-screen view.
        videoView = RongRTCEngine.getInstance().createVideoView(this);
        // The click listener makes the preview swappable with the small view through onClick.
        videoView.setOnClickListener(this);
        localContainer.addView(videoView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        tvUserName.setText(pharmacistLoginName);
        // Image paths that do not start with "http" get a fixed server prefix; a value that
        // already starts with it is used as is.
        String ivUrl =  ContactDataManager.getInstance().getUserImagePath(pharmacistLoginId);
        if (!ivUrl.startsWith("http")) {
            ivUrl = "http://server.example:8080/app/" + ivUrl;
        }

        // Loads the avatar cropped to a circle, showing the default avatar while the image loads.
        com.bumptech.glide.Glide.with(this)
                .load(ivUrl)
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.mipmap.ic_avatar_default)
                .into(ivAvatar);
    }

    /**
     * Called only from the IM connect success callback. It configures capture by screen size and
     * joins the room named by channelId. From the join callback it starts the preview, attaches
     * video that is already published, publishes local streams and subscribes to each remote
     * user's streams.
     */
    private void joinRtcRoom(){
        // Large and extra-large screens also get codec settings, a 16000 audio bitrate and an
        // echo-cancel mode. Both branches use the 480p 15 fps profile.
        if (isLargeScreen()){
            Map<String, Object> configs = new HashMap<String, Object>();
            configs.put("highProfile", false);
            configs.put("audioSource", 1);
            RTCDevice.getInstance().setCodecConfig(configs);
            RongRTCConfig.Builder configBuilder = new RongRTCConfig.Builder()
                    .setAudioBitrate("16000")         // 音频码率
                    .videoProfile(RongRTCConfig.RongRTCVideoProfile.RONGRTC_VIDEO_PROFILE_480P_15f_1)// 视频编码基本属性 (尺寸、帧率、码率)
                    .setEchoCancel("2");              // 回声消除模式设置
            RongRTCCapture.getInstance().setRTCConfig(configBuilder.build());
        }else{
            RongRTCConfig.Builder configBuilder = new RongRTCConfig.Builder().videoProfile(RongRTCConfig.RongRTCVideoProfile.RONGRTC_VIDEO_PROFILE_480P_15f_1);
            RongRTCCapture.getInstance().setRTCConfig(configBuilder.build());
        }
        RongRTCEngine.getInstance().joinRoom(channelId, new JoinRoomUICallBack() {
            @Override
            protected void onUiSuccess(RongRTCRoom rongRTCRoom) {
                // The join succeeded, so the watchdog started after the IM connect is cleared
                // before acceptCall notifies the server.
                cancelNetworkWatchdog();
                acceptCall();
                LogUtil.logInfo(PrescriptionChatActivity.class, "加入房间成功");
                room = rongRTCRoom;
                localUser = rongRTCRoom.getLocalUser();
                RongRTCCapture.getInstance().setEnableSpeakerphone(true);
                RongRTCCapture.getInstance().setRongRTCVideoView(videoView);// 本地视图
                RongRTCCapture.getInstance().startCameraCapture();//打开摄像头
                // After this registration, later publish, leave and stream events reach this
                // activity's RongRTCEventsListener methods.
                if (room != null) {
                    room.registerEventsListener(PrescriptionChatActivity.this);
                }
                if (room != null) {
                    LogUtil.logInfo(PrescriptionChatActivity.class, "rongrtc:mRongRTCRoom.getRemoteUsers().values():" + room.getRemoteUsers().values().size());
                    // Users already in the room published before the listener was registered, so
                    // their video streams are attached here; each video stream gets its own
                    // createRemoteView.
                    for (RongRTCRemoteUser rongRTCRemoteUser : room.getRemoteUsers().values()) {
                        for (RongRTCAVInputStream rongRTCAVInputStream : rongRTCRemoteUser.getRemoteAVStreams()) {
                            LogUtil.logInfo(PrescriptionChatActivity.class, "rongrtc:type:" + rongRTCAVInputStream.getMediaType());
                            LogUtil.logInfo(PrescriptionChatActivity.class, "rongrtc:type:boolean:" + (rongRTCAVInputStream.getMediaType() == MediaType.VIDEO));
                            if (rongRTCAVInputStream.getMediaType() == MediaType.VIDEO) {
                                String simulcast = rongRTCAVInputStream.getSimulcast();
                                LogUtil.logInfo(PrescriptionChatActivity.class, "Simulcast:" + simulcast);
                                rongRTCAVInputStream.setRongRTCVideoView(createRemoteView());
                            }
                        }
                    }
                }
                if (null != localUser) {
                    // Restarts the watchdog around publishing; the publish success callback clears
                    // it and the failure callback shows the error at once.
                    startNetworkWatchdog();
                    localUser.publishDefaultAVStream(new RongRTCResultUICallBack() {
                        @Override
                        public void onUiSuccess() {
                            cancelNetworkWatchdog();
                            if (room != null) {
                                Map<String, RongRTCRemoteUser> map = room.getRemoteUsers();
                                Collection<RongRTCRemoteUser> rongRTCRemoteUserCollection = map.values();
                                final Iterator<RongRTCRemoteUser> remoteUserIterator = rongRTCRemoteUserCollection.iterator();
                                while (remoteUserIterator.hasNext()) {
                                    final RongRTCRemoteUser rongRTCRemoteUser = remoteUserIterator.next();
                                    // Every user's subscription restarts the same watchdog, and
                                    // the first success cancels it. With two remote users, one
                                    // success clears the pending warning for both.
                                    startNetworkWatchdog();
                                    rongRTCRemoteUser.subscribeAvStream(rongRTCRemoteUser.getRemoteAVStreams(), new RongRTCResultUICallBack() {
                                        @Override
                                        public void onUiSuccess() {
                                            cancelNetworkWatchdog();
                                            LogUtil.logInfo(PrescriptionChatActivity.class, "订阅资源成功");
                                        }

                                        @Override
                                        public void onUiFailed(RTCErrorCode errorCode) {
                                            showNetworkError();
                                            LogUtil.logInfo(PrescriptionChatActivity.class, "订阅资源失败 rtcErrorCode：" + String.valueOf(errorCode));
                                        }
                                    });
                                }
                            }
                            LogUtil.logInfo(PrescriptionChatActivity.class, "发布资源成功");
                        }

                        @Override
                        public void onUiFailed(RTCErrorCode errorCode) {
                            showNetworkError();
                            LogUtil.logInfo(PrescriptionChatActivity.class, "发布资源失败 rtcErrorCode：" + String.valueOf(errorCode));

                        }
                    });
                }
            }

            @Override
            protected void onUiFailed(RTCErrorCode errorCode) {
                showNetworkError();
                LogUtil.logInfo(PrescriptionChatActivity.class, "加入房间失败 rtcErrorCode：" + String.valueOf(errorCode));
            }
        });
    }

    /**
     * Clears the handler's pending what=0 messages, then posts the warning toast to run 30000 ms
     * later. cancelNetworkWatchdog and showErrorToast use the same removeMessages(0) call to drop
     * it.
     */
    private void startNetworkWatchdog(){
        handler.removeMessages(0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast("您当前网络异常，请关闭视频重试");
            }
        },30000);
    }

    /**
     * Only for type 1. It sends a PUT form to the accept endpoint with toUserType 1, the channel
     * and the store on an IO thread; the result and any error are ignored.
     */
    private void acceptCall() {
        if (type == 1) {
            Observable.create((Observable.OnSubscribe<String>) subscriber -> {
                ApiClient<BaseResult> apiClient = new ApiClient<>();
                AjaxParams params1 = new AjaxParams();
                params1.put("toUserType", "1");
                params1.put("channelId", channelId);
                params1.put("storeId", storeId);
                BaseResult baseresult = apiClient.putForm("v1/middlepush/rtc/accept", params1, BaseResult.class);
                subscriber.onNext("");
                subscriber.onCompleted();
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(String s) {

                        }
                    });
        }
    }

    /**
     * On the first call with a joined room, it stops the tone, unregisters events, shows loading,
     * requests the room quit and returns. Both quitRoom callbacks disconnect IM, set isFinishing
     * and call finish again; that call skips this branch and runs the teardown below. With no
     * room, teardown runs at once. A second call before the quit callback arrives sends the quit
     * request again, because isFinishing is still false.
     */
    @Override
    public void finish() {
        if (!isFinishing){
            if (null!=mediaPlayer){
                mediaPlayer.stop();
                mediaPlayer=null;
            }
            if (room != null) {
                showLoading();
                room.unRegisterEventsListener(PrescriptionChatActivity.this);
                RongRTCEngine.getInstance().quitRoom(room.getRoomId(), new RongRTCResultUICallBack() {
                    @Override
                    public void onUiSuccess() {
                        LogUtil.logInfo(PrescriptionChatActivity.class, "离开房间成功");
                        RongIMClient.getInstance().disconnect();
                        dismissLoading();
                        isFinishing = true;
                        finish();
                    }

                    @Override
                    public void onUiFailed(RTCErrorCode rtcErrorCode) {
                        LogUtil.logInfo(PrescriptionChatActivity.class, "离开房间失败");
                        RongIMClient.getInstance().disconnect();
                        dismissLoading();
                        isFinishing = true;
                        finish();
                    }
                });
                return;
            }
        }
        // Reached on the re-entrant call or when no room was joined. Stopping the timers here
        // prevents a late heartbeat or timeout toast after the screen closes.
        if (heartbeatTimer!=null){
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        if (timeoutTimer!=null){
            timeoutTimer.cancel();
            timeoutTimer=null;
        }
        // Runs on every completed finish regardless of type, so the server learns that the call
        // ended.
        notifyHangUp();
        super.finish();
        // The app-wide flag is set after super.finish, and only for type 1 calls.
        if (type==1){
            App.getInstance().videoChatEnded = true;
        }
    }

    /**
     * Only video views have this listener. Tapping a view other than child 0 of localContainer
     * swaps the two: the tapped view fills localContainer and the former full-screen view moves
     * into remotes. Tapping the full-screen view does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof RongRTCVideoView && (v != localContainer.getChildAt(0))) {
            RongRTCVideoView videoView1 = (RongRTCVideoView) localContainer.getChildAt(0);
            localContainer.removeAllViews();
            remotes.removeAllViews();
            //把原先最大的显示小屏，后来是小屏的最大化
            localContainer.addView(v, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            remotes.addView(videoView1, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Brought to the front so the small view stays above the full-screen video.
            remotes.bringToFront();
        }
    }

    /**
     * Handles streams published after this activity joined. Each of the user's video streams gets
     * a new full-screen view through createRemoteView. Then all of the user's streams, not only
     * those in streamList, are subscribed while the watchdog runs.
     */
    @Override
    public void onRemoteUserPublishResource(RongRTCRemoteUser user, List<RongRTCAVInputStream> streamList) {
        // The two counts are only logged.
        int localAVStreams = user.getRemoteAVStreams().size();
        int streamLists = streamList.size();
        LogUtil.logInfo(PrescriptionChatActivity.class, "rongrtc:onRemoteUserPublishResource:" + localAVStreams + "--" + streamLists);
        RongRTCAVInputStream rongRTCInputStream = null;

        List<RongRTCAVInputStream> rongRTCAVInputStreams = user.getRemoteAVStreams();
        for (RongRTCAVInputStream rongRTCAVInputStream : rongRTCAVInputStreams){
            if (rongRTCAVInputStream.getMediaType() == MediaType.VIDEO) {
                String simulcast = rongRTCAVInputStream.getSimulcast();
                LogUtil.logInfo(PrescriptionChatActivity.class, "Simulcast:" + simulcast);
                rongRTCInputStream = rongRTCAVInputStream;
                rongRTCInputStream.setRongRTCVideoView(createRemoteView());
            }
        }
        startNetworkWatchdog();
        user.subscribeAvStream(user.getRemoteAVStreams(), new RongRTCResultUICallBack() {
            @Override
            public void onUiSuccess() {
                cancelNetworkWatchdog();
                LogUtil.logInfo(PrescriptionChatActivity.class, "订阅成功");
            }

            @Override
            public void onUiFailed(RTCErrorCode errorCode) {
                showNetworkError();
                LogUtil.logInfo(PrescriptionChatActivity.class, "订阅失败 rtcErrorCode:" + String.valueOf(errorCode));
            }
        });

    }

    @Override
    public void onRemoteUserUnpublishResource(RongRTCRemoteUser user, List<RongRTCAVInputStream> streamList) {

    }

    @Override
    public void onVideoTrackAdd(String userId, String streamId) {

    }

    @Override
    public void onFirstFrameDraw(String userId, String streamId) {

    }

    @Override
    public void onUserJoined(RongRTCRemoteUser user) {
        int localAVStreams = user.getRemoteAVStreams().size();
        LogUtil.logInfo(PrescriptionChatActivity.class, "rongrtc:onUserJoined:" + localAVStreams);
    }

    /**
     * Any remote user leaving ends the call through the overridden finish.
     */
    @Override
    public void onUserLeft(RongRTCRemoteUser user) {
        finish();

    }

    @Override
    public void onUserOffline(RongRTCRemoteUser user) {


    }

    @Override
    public void onRemoteUserAudioStreamMute(RongRTCRemoteUser user, RongRTCAVInputStream stream, boolean mute) {

    }

    @Override
    public void onRemoteUserVideoStreamEnabled(RongRTCRemoteUser user, RongRTCAVInputStream stream, boolean disabled) {
        // The stream count is only logged; the video layout is not changed here.
        int localAVStreams = user.getRemoteAVStreams().size();
        LogUtil.logInfo(PrescriptionChatActivity.class, "rongrtc:onRemoteUserVideoStreamEnabled:" + localAVStreams);
    }

    @Override
    public void onLeaveRoom() {

    }

    @Override
    public void onReceiveMessage(Message message) {

    }

    /**
     * The switch-camera button flips the capture camera, and the refuse button hangs up through
     * finish.
     */
    @OnClick({R.id.iv_refuse, R.id.ivSwitchCamera})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivSwitchCamera:
                RongRTCCapture.getInstance().switchCamera();
                break;
            case R.id.iv_refuse:
                finish();
                break;
        }
    }

    /**
     * Shows the network warning right away and drops any pending watchdog toast, so only this one
     * appears.
     */
    private void showNetworkError(){
        showErrorToast("您当前网络异常，请关闭视频重试");

    }

    /**
     * Called when a watched network step succeeds, so its delayed warning never shows.
     */
    private void cancelNetworkWatchdog(){
        handler.removeMessages(0);
    }

    /**
     * Masks out the screen size bits and compares them with the large threshold. For example, an
     * extra-large screen gives 4, which is at least 3, so it returns true; a normal screen gives
     * 2, so it returns false.
     */
    public boolean isLargeScreen() {
        int layout = getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return layout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Sends a DELETE form with the channel, store and toUserType 1 on an IO thread. The result and
     * any error are ignored.
     */
    private void notifyHangUp() {
        Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            ApiClient<BaseResult> apiClient = new ApiClient<>();
            AjaxParams params1 = new AjaxParams();
            params1.put("channelId", channelId);
            params1.put("storeId",storeId);
            params1.put("toUserType","1");
            BaseResult baseresult = apiClient.deleteForm("v1/middlepush/rtc", params1, BaseResult.class);
            subscriber.onNext("");
            subscriber.onCompleted();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String s) {

                    }
                });
    }

    private void showErrorToast(String message){
        handler.removeMessages(0);
        toast(message);
    }

    /**
     * Called once per remote video stream. It cancels the no-answer timer, marks the call
     * connected (which starts heartbeats), hides the placeholders and stops the tone. It then puts
     * a new view full-screen and returns it so the caller can bind the stream to it.
     */
    private RongRTCVideoView createRemoteView(){
        if (null!=timeoutTimer){
            timeoutTimer.cancel();
            timeoutTimer=null;
        }
        remoteConnected=true;
        LogUtil.logInfo(PrescriptionChatActivity.class, "getNewVideoView()");
        bgChat.setVisibility(View.GONE);
        ivAvatar.setVisibility(View.GONE);
        tvUserName.setVisibility(View.GONE);
        if (null!=mediaPlayer){
            mediaPlayer.stop();
            mediaPlayer=null;
        }
        RongRTCVideoView newVideoView = RongRTCEngine.getInstance().createVideoView(this);
        newVideoView.setOnClickListener(this);
        // Child 0 is whatever is full-screen now. On the first call that is the local preview. If
        // another video stream arrives, the previous remote view moves into remotes and the
        // preview is removed from the layout.
        RongRTCVideoView videoView1 = (RongRTCVideoView) localContainer.getChildAt(0);
        localContainer.removeAllViews();
        remotes.removeAllViews();
        //把原先最大的显示小屏，后来是小屏的最大化
        localContainer.addView(newVideoView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        remotes.addView(videoView1, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        remotes.bringToFront();
        return newVideoView;
    }

    /**
     * Called from the heartbeat Timer thread. The PUT request runs on an IO thread and only
     * failures are logged, with the server reply serialized to JSON as the error message.
     */
    private void sendHeartbeat(){
        if (!remoteConnected){
            return;
        }
        Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            ApiClient<BaseResult> apiClient = new ApiClient<>();
            AjaxParams params1 = new AjaxParams();
            params1.put("channelId", channelId);
            params1.put("storeId",storeId);
            BaseResult baseresult = apiClient.putForm("v1/middlepush/rtc", params1, BaseResult.class);
            // A reply with result false is reported through onError, whose message is the
            // serialized reply.
            if (!baseresult.result){
                subscriber.onError(new Throwable(new Gson().toJson(baseresult)));
            }
            subscriber.onNext("");
            subscriber.onCompleted();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        String message = e.getMessage();
                        LogUtil.logInfo(PrescriptionChatActivity.class, "rongrtc-heartbeat:" + message);
                    }

                    @Override
                    public void onNext(String s) {

                    }
                });
    }
}
