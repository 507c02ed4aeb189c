// Stand-in for RongCloud RTC (cn.rongcloud.rtc), the video-call SDK: plain, no media. A joined room: its local user and the remote users in it.
package cn.rongcloud.rtc.room;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.rongcloud.rtc.events.RongRTCEventsListener;
import cn.rongcloud.rtc.user.RongRTCLocalUser;
import cn.rongcloud.rtc.user.RongRTCRemoteUser;

public class RongRTCRoom {
    private final String roomId;
    private final RongRTCLocalUser localUser = new RongRTCLocalUser();
    private final Map<String, RongRTCRemoteUser> remoteUsers = new LinkedHashMap<>();
    private final List<RongRTCEventsListener> listeners = new ArrayList<>();

    public RongRTCRoom(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public RongRTCLocalUser getLocalUser() {
        return localUser;
    }

    public Map<String, RongRTCRemoteUser> getRemoteUsers() {
        return remoteUsers;
    }

    /**
     * Listeners are only stored in this stub and no room event is ever delivered to them, unlike
     * the SDK, which reports room events to registered listeners.
     */
    public void registerEventsListener(RongRTCEventsListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterEventsListener(RongRTCEventsListener listener) {
        listeners.remove(listener);
    }
}
