// Stand-in for RongCloud RTC (cn.rongcloud.rtc), the video-call SDK: plain, no media. What happens in a room.
package cn.rongcloud.rtc.events;

import java.util.List;

import cn.rongcloud.rtc.stream.remote.RongRTCAVInputStream;
import cn.rongcloud.rtc.user.RongRTCRemoteUser;
import io.rong.imlib.model.Message;

public interface RongRTCEventsListener {
    void onRemoteUserPublishResource(RongRTCRemoteUser user, List<RongRTCAVInputStream> streams);

    void onRemoteUserUnpublishResource(RongRTCRemoteUser user, List<RongRTCAVInputStream> streams);

    void onVideoTrackAdd(String userId, String streamId);

    void onFirstFrameDraw(String userId, String streamId);

    void onUserJoined(RongRTCRemoteUser user);

    void onUserLeft(RongRTCRemoteUser user);

    void onUserOffline(RongRTCRemoteUser user);

    void onRemoteUserAudioStreamMute(RongRTCRemoteUser user, RongRTCAVInputStream stream, boolean mute);

    void onRemoteUserVideoStreamEnabled(RongRTCRemoteUser user, RongRTCAVInputStream stream, boolean disabled);

    void onLeaveRoom();

    void onReceiveMessage(Message message);
}
