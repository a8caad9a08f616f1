// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): the local user of the joined room: what it publishes; it subscribes only streams a remote user publishes. Calls fail once the room is left.
package cn.rongcloud.rtc.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCFileVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCLiveInfo;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.base.RTCErrorCode;

public class RCRTCLocalUser extends RCRTCUser {
    private final RCRTCEngine engine;
    private final RCRTCRoom room;
    private final Set<RCRTCOutputStream> published = new LinkedHashSet<>();

    RCRTCLocalUser(RCRTCEngine engine, RCRTCRoom room) {
        super(engine.getUserId());
        this.engine = engine;
        this.room = room;
    }

    public List<RCRTCOutputStream> getStreams() {
        return new ArrayList<>(published);
    }

    public RCRTCMicOutputStream getDefaultAudioStream() {
        return engine.getDefaultAudioStream();
    }

    public RCRTCCameraOutputStream getDefaultVideoStream() {
        return engine.getDefaultVideoStream();
    }

    private boolean inRoom() {
        return engine.getRoom() == room;
    }

    /**
     * In this stub, publishing only records the streams and calls onSuccess at once, before any
     * file stream starts sending; the real SDK sends the streams to its media server and answers
     * once the server has.
     */
    public void publishStreams(List<RCRTCOutputStream> streams, IRCRTCResultCallback callback) {
        if (!inRoom()) {
            callback.onFailed(RTCErrorCode.RongRTCCodeNotInRoom);
            return;
        }
        published.addAll(streams);
        callback.onSuccess();
        for (RCRTCOutputStream stream : streams) {
            if (stream instanceof RCRTCFileVideoOutputStream) {
                ((RCRTCFileVideoOutputStream) stream).startSending();
            }
        }
    }

    public void publishStream(RCRTCOutputStream stream, IRCRTCResultCallback callback) {
        publishStreams(Collections.singletonList(stream), callback);
    }

    public void unpublishStreams(List<RCRTCOutputStream> streams, IRCRTCResultCallback callback) {
        if (!inRoom()) {
            callback.onFailed(RTCErrorCode.RongRTCCodeNotInRoom);
            return;
        }
        published.removeAll(streams);
        callback.onSuccess();
    }

    public void unpublishStream(RCRTCOutputStream stream, IRCRTCResultCallback callback) {
        unpublishStreams(Collections.singletonList(stream), callback);
    }

    public void publishDefaultLiveStreams(IRCRTCResultDataCallback<RCRTCLiveInfo> callback) {
        List<RCRTCOutputStream> streams = new ArrayList<>();
        streams.add(getDefaultAudioStream());
        streams.add(getDefaultVideoStream());
        publishLive(streams, callback);
    }

    public void publishLiveStream(RCRTCOutputStream stream, IRCRTCResultDataCallback<RCRTCLiveInfo> callback) {
        publishLive(Collections.singletonList(stream), callback);
    }

    private void publishLive(List<RCRTCOutputStream> streams, IRCRTCResultDataCallback<RCRTCLiveInfo> callback) {
        if (!inRoom()) {
            callback.onFailed(RTCErrorCode.RongRTCCodeNotInRoom);
            return;
        }
        published.addAll(streams);
        callback.onSuccess(new RCRTCLiveInfo());
    }

    /** Only streams that a user in the room publishes now can be subscribed. */
    public void subscribeStreams(List<RCRTCInputStream> streams, IRCRTCResultCallback callback) {
        if (!inRoom()) {
            callback.onFailed(RTCErrorCode.RongRTCCodeNotInRoom);
            return;
        }
        for (RCRTCInputStream stream : streams) {
            RCRTCRemoteUser user = room.getRemoteUser(stream.getUserId());
            if (user == null || !user.getStreams().contains(stream)) {
                callback.onFailed(RTCErrorCode.RongRTCCodeStreamNotFound);
                return;
            }
        }
        callback.onSuccess();
    }

    public void unsubscribeStreams(List<RCRTCInputStream> streams, IRCRTCResultCallback callback) {
        if (!inRoom()) {
            callback.onFailed(RTCErrorCode.RongRTCCodeNotInRoom);
            return;
        }
        callback.onSuccess();
    }

    public void requestJoinOtherRoom(String roomId, String userId, boolean autoMix, String extra,
                                     IRCRTCResultCallback callback) {
        signal(callback);
    }

    public void cancelRequestJoinOtherRoom(String roomId, String userId, String extra, IRCRTCResultCallback callback) {
        signal(callback);
    }

    public void responseJoinOtherRoom(String roomId, String userId, boolean agree, boolean autoMix, String extra,
                                      IRCRTCResultCallback callback) {
        signal(callback);
    }

    private void signal(IRCRTCResultCallback callback) {
        if (inRoom()) {
            callback.onSuccess();
        } else {
            callback.onFailed(RTCErrorCode.RongRTCCodeNotInRoom);
        }
    }
}
