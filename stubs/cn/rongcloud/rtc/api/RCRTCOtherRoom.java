// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): a sub room joined beside the main room.
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.api.callback.IRCRTCOtherRoomEventsListener;

public class RCRTCOtherRoom extends RCRTCBaseRoom {
    private IRCRTCOtherRoomEventsListener listener;

    RCRTCOtherRoom(String roomId) {
        super(roomId);
    }

    public void registerOtherRoomEventsListener(IRCRTCOtherRoomEventsListener listener) {
        this.listener = listener;
    }

    public void unregisterOtherRoomEventsListener() {
        listener = null;
    }
}
