// Stand-in for RongCloud RTC (cn.rongcloud.rtc), the video-call SDK: plain, no media. Another user in the room and the streams they publish.
package cn.rongcloud.rtc.user;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rtc.callback.RongRTCResultUICallBack;
import cn.rongcloud.rtc.stream.remote.RongRTCAVInputStream;

public class RongRTCRemoteUser {
    private final String userId;
    private final List<RongRTCAVInputStream> streams = new ArrayList<>();

    public RongRTCRemoteUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public List<RongRTCAVInputStream> getRemoteAVStreams() {
        return streams;
    }

    public void subscribeAvStream(List<RongRTCAVInputStream> list, final RongRTCResultUICallBack callBack) {
        new Handler(Looper.getMainLooper()).post(callBack::onUiSuccess);
    }
}
