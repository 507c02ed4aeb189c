// Stand-in for RongCloud RTC (cn.rongcloud.rtc), the video-call SDK: plain, no media. Told on the main thread how an operation ended.
package cn.rongcloud.rtc.callback;

import cn.rongcloud.rtc.RTCErrorCode;

public abstract class RongRTCResultUICallBack {
    public abstract void onUiSuccess();

    public abstract void onUiFailed(RTCErrorCode errorCode);
}
