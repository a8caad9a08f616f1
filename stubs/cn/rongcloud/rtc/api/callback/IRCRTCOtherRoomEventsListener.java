// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): events of a sub room.
package cn.rongcloud.rtc.api.callback;

import java.util.List;

import cn.rongcloud.rtc.api.RCRTCOtherRoom;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import io.rong.imlib.model.Message;

public abstract class IRCRTCOtherRoomEventsListener {
    public abstract void onLeaveRoom(RCRTCOtherRoom room, int reasonCode);

    public abstract void onFirstRemoteVideoFrame(RCRTCOtherRoom room, String userId, String tag);

    public abstract void onReceiveMessage(RCRTCOtherRoom room, Message message);

    public abstract void onRemoteUserMuteAudio(RCRTCOtherRoom room, RCRTCRemoteUser user, RCRTCInputStream stream, boolean mute);

    public abstract void onRemoteUserMuteVideo(RCRTCOtherRoom room, RCRTCRemoteUser user, RCRTCInputStream stream, boolean mute);

    public abstract void onRemoteUserPublishResource(RCRTCOtherRoom room, RCRTCRemoteUser user, List<RCRTCInputStream> streams);

    public abstract void onRemoteUserUnpublishResource(RCRTCOtherRoom room, RCRTCRemoteUser user, List<RCRTCInputStream> streams);

    public abstract void onUserJoined(RCRTCOtherRoom room, RCRTCRemoteUser user);

    public abstract void onUserLeft(RCRTCOtherRoom room, RCRTCRemoteUser user);

    public abstract void onUserOffline(RCRTCOtherRoom room, RCRTCRemoteUser user);
}
