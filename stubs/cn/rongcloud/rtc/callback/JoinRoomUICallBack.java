// Stand-in for RongCloud RTC (cn.rongcloud.rtc), the video-call SDK: plain, no media. Told on the main thread whether the room was joined.
package cn.rongcloud.rtc.callback;

import cn.rongcloud.rtc.RTCErrorCode;
import cn.rongcloud.rtc.room.RongRTCRoom;

public abstract class JoinRoomUICallBack {
    protected abstract void onUiSuccess(RongRTCRoom room);

    protected abstract void onUiFailed(RTCErrorCode errorCode);

    /** Hands the outcome to the screen: the room when joined, otherwise the error. */
    public final void deliver(RongRTCRoom room, RTCErrorCode errorCode) {
        if (room != null) {
            onUiSuccess(room);
        } else {
            onUiFailed(errorCode);
        }
    }
}
