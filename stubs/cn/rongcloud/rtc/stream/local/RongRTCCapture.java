// Stand-in for RongCloud RTC (cn.rongcloud.rtc), the video-call SDK: plain, no media. Local capture settings (no camera or microphone here).
package cn.rongcloud.rtc.stream.local;

import cn.rongcloud.rtc.RongRTCConfig;
import cn.rongcloud.rtc.engine.view.RongRTCVideoView;

public class RongRTCCapture {
    private static final RongRTCCapture INSTANCE = new RongRTCCapture();
    private RongRTCConfig config;
    private RongRTCVideoView videoView;
    private boolean speakerphone;
    private boolean capturing;
    private boolean frontCamera = true;

    public static RongRTCCapture getInstance() {
        return INSTANCE;
    }

    public void setRTCConfig(RongRTCConfig config) {
        this.config = config;
    }

    public void setEnableSpeakerphone(boolean enable) {
        speakerphone = enable;
    }

    public void setRongRTCVideoView(RongRTCVideoView view) {
        videoView = view;
    }

    /**
     * This only sets a flag in this stub, whereas the SDK opens the camera and feeds the local
     * video view.
     */
    public void startCameraCapture() {
        capturing = true;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }
}
