// Stand-in for RongCloud RTC (cn.rongcloud.rtc), the video-call SDK: plain, no media. The local user; publishing succeeds at once.
package cn.rongcloud.rtc.user;

import android.os.Handler;
import android.os.Looper;

import cn.rongcloud.rtc.callback.RongRTCResultUICallBack;

public class RongRTCLocalUser {
    private boolean published;

    public void publishDefaultAVStream(final RongRTCResultUICallBack callBack) {
        published = true;
        new Handler(Looper.getMainLooper()).post(callBack::onUiSuccess);
    }
}
