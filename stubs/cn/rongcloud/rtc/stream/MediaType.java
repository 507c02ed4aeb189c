// Stand-in for RongCloud RTC (cn.rongcloud.rtc), the video-call SDK: plain, no media. Kind of stream.
package cn.rongcloud.rtc.stream;

public enum MediaType {
    AUDIO, VIDEO
}
