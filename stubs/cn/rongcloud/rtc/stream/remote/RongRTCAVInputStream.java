// Stand-in for RongCloud RTC (cn.rongcloud.rtc), the video-call SDK: plain, no media. A remote user's audio or video stream.
package cn.rongcloud.rtc.stream.remote;

import cn.rongcloud.rtc.engine.view.RongRTCVideoView;
import cn.rongcloud.rtc.stream.MediaType;

public class RongRTCAVInputStream {
    private final MediaType mediaType;
    private final String simulcast;
    private RongRTCVideoView videoView;

    public RongRTCAVInputStream(MediaType mediaType, String simulcast) {
        this.mediaType = mediaType;
        this.simulcast = simulcast;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public String getSimulcast() {
        return simulcast;
    }

    public void setRongRTCVideoView(RongRTCVideoView view) {
        videoView = view;
    }
}
