// Stand-in for RongCloud RTC (cn.rongcloud.rtc), the video-call SDK: plain, no media. Error codes.
package cn.rongcloud.rtc;

public enum RTCErrorCode {
    RongRTCCodeOk(0),
    RongRTCCodeNotInRoom(50003),
    RongRTCCodeJoinRoomFailed(50004);

    private final int value;

    RTCErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
