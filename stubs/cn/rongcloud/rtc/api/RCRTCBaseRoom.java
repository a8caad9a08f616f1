// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): a room and the other users in it.
package cn.rongcloud.rtc.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class RCRTCBaseRoom {
    private final String roomId;
    protected final Map<String, RCRTCRemoteUser> remoteUsers = new LinkedHashMap<>();

    protected RCRTCBaseRoom(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public List<RCRTCRemoteUser> getRemoteUsers() {
        return new ArrayList<>(remoteUsers.values());
    }

    public RCRTCRemoteUser getRemoteUser(String userId) {
        return remoteUsers.get(userId);
    }
}
