// Stand-in for RongCloud RTC (cn.rongcloud.rtc), the video-call SDK: plain, no media. Capture settings.
package cn.rongcloud.rtc;

public class RongRTCConfig {

    public enum RongRTCVideoProfile {
        RONGRTC_VIDEO_PROFILE_480P_15f_1
    }

    public final String audioBitrate;
    public final String echoCancel;
    public final RongRTCVideoProfile videoProfile;

    private RongRTCConfig(Builder b) {
        audioBitrate = b.audioBitrate;
        echoCancel = b.echoCancel;
        videoProfile = b.videoProfile;
    }

    public static class Builder {
        private String audioBitrate;
        private String echoCancel;
        private RongRTCVideoProfile videoProfile = RongRTCVideoProfile.RONGRTC_VIDEO_PROFILE_480P_15f_1;

        public Builder setAudioBitrate(String bitrate) {
            audioBitrate = bitrate;
            return this;
        }

        public Builder setEchoCancel(String mode) {
            echoCancel = mode;
            return this;
        }

        public Builder videoProfile(RongRTCVideoProfile profile) {
            videoProfile = profile;
            return this;
        }

        public RongRTCConfig build() {
            return new RongRTCConfig(this);
        }
    }
}
