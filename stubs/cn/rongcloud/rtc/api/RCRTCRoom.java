// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): the joined room. addRemoteUser plays the server telling of another user who joins and publishes a camera and a microphone.
package cn.rongcloud.rtc.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener;
import cn.rongcloud.rtc.api.callback.IRCRTCRoomEventsListener;
import cn.rongcloud.rtc.api.stream.RCRTCAudioInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.base.RCRTCStream;

public class RCRTCRoom extends RCRTCBaseRoom {
    public static final String DEFAULT_TAG = "RongCloudRTC";

    private final RCRTCLocalUser localUser;
    private final RCRTCRoomConfig config;
    private final List<String> otherRoomIds = new ArrayList<>();
    private final List<RCRTCInputStream> liveStreams = new ArrayList<>();
    private IRCRTCRoomEventsListener listener;
    private IRCRTCAudioDataListener remoteAudioDataListener;

    RCRTCRoom(RCRTCEngine engine, String roomId, RCRTCRoomConfig config) {
        super(roomId);
        this.config = config;
        this.localUser = new RCRTCLocalUser(engine, this);
    }

    public RCRTCLocalUser getLocalUser() {
        return localUser;
    }

    public List<String> getOtherRoomIds() {
        return new ArrayList<>(otherRoomIds);
    }

    public List<RCRTCInputStream> getLiveStreams() {
        return new ArrayList<>(liveStreams);
    }

    public void registerRoomListener(IRCRTCRoomEventsListener listener) {
        this.listener = listener;
    }

    public void setRemoteAudioDataListener(IRCRTCAudioDataListener listener) {
        remoteAudioDataListener = listener;
    }

    /**
     * Exists only in this stub, as a test hook; it calls the listener at once on the calling
     * thread.
     */
    public RCRTCRemoteUser addRemoteUser(String userId) {
        RCRTCRemoteUser user = new RCRTCRemoteUser(userId);
        remoteUsers.put(userId, user);
        if (listener != null) {
            listener.onUserJoined(user);
        }
        List<RCRTCInputStream> streams = Arrays.asList(
                new RCRTCAudioInputStream(userId, DEFAULT_TAG, RCRTCStream.RCRTCType.DEFAULT),
                new RCRTCVideoInputStream(userId, DEFAULT_TAG, RCRTCStream.RCRTCType.DEFAULT));
        user.addStreams(streams);
        if (listener != null) {
            listener.onRemoteUserPublishResource(user, new ArrayList<>(streams));
        }
        return user;
    }

    void addOtherRoom(String roomId) {
        otherRoomIds.add(roomId);
    }

    void removeOtherRoom(String roomId) {
        otherRoomIds.remove(roomId);
    }
}
