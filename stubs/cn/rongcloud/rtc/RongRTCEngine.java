// Stand-in for RongCloud RTC (cn.rongcloud.rtc), the video-call SDK: plain, no media. The engine: rooms are local, joined at once,
// with no other party; quitting always succeeds.
package cn.rongcloud.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.rongcloud.rtc.callback.JoinRoomUICallBack;
import cn.rongcloud.rtc.callback.RongRTCResultUICallBack;
import cn.rongcloud.rtc.engine.view.RongRTCVideoView;
import cn.rongcloud.rtc.room.RongRTCRoom;

public class RongRTCEngine {
    private static final RongRTCEngine INSTANCE = new RongRTCEngine();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static RongRTCEngine getInstance() {
        return INSTANCE;
    }

    public RongRTCVideoView createVideoView(Context context) {
        return new RongRTCVideoView(context);
    }

    public void joinRoom(final String roomId, final JoinRoomUICallBack callBack) {
        main.post(() -> {
            if (roomId == null || roomId.isEmpty()) {
                callBack.deliver(null, RTCErrorCode.RongRTCCodeJoinRoomFailed);
            } else {
                callBack.deliver(new RongRTCRoom(roomId), null);
            }
        });
    }

    public void quitRoom(String roomId, final RongRTCResultUICallBack callBack) {
        main.post(callBack::onUiSuccess);
    }
}
