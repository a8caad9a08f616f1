/*
 * Forwards events from an RCRTCOtherRoom to the wrapper's IRCRTCIWListener, adding the source
 * room's id to each callback. Every handler logs its arguments through FinLog and then calls the
 * listener. The listener is fetched from the engine on every event rather than stored, so
 * whichever listener the engine holds at that moment receives it. Streams of the default type map
 * to the plain callbacks, and any other type maps to the custom-stream callbacks, which also carry
 * the stream tag.
 */
package cn.rongcloud.rtc.wrapper.core.listenerimp;

import cn.rongcloud.rtc.api.RCRTCOtherRoom;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.callback.IRCRTCOtherRoomEventsListener;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.wrapper.RCRTCIWrapper;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWMediaType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWStreamType;
import cn.rongcloud.rtc.wrapper.core.IRTCEngineForInternal;
import cn.rongcloud.rtc.wrapper.core.wrapper.RTCRoomWrapper;
import cn.rongcloud.rtc.wrapper.core.wrapper.RTCStreamWrapper;
import cn.rongcloud.rtc.wrapper.listener.IRCRTCIWListener;
import cn.rongcloud.rtc.wrapper.utils.RCCollections;

import io.rong.imlib.model.Message;

import java.util.List;

public class RCRTCSubRoomEventsListenerImpl extends IRCRTCOtherRoomEventsListener {

    private static final String TAG = "RCRTCSubRoomEventsListenerImpl";
    private final IRTCEngineForInternal wrapper;

    public RCRTCSubRoomEventsListenerImpl(IRTCEngineForInternal wrapper) {
        this.wrapper = wrapper;
    }


    @Override
    public void onLeaveRoom(RCRTCOtherRoom room, int reason) {
    }

    @Override
    public void onFirstRemoteVideoFrame(RCRTCOtherRoom room, String userId, String tag) {
        FinLog.d(TAG, "[onFirstRemoteVideoFrame] --> room=" + room + " , userId=" + userId + " , tag=" + tag);
        // The tag is logged but not passed on, so first frames of default and custom video streams
        // reach the listener in the same form.
        this.getListener().onRemoteFirstFrame(room.getRoomId(), userId, RCRTCIWMediaType.VIDEO);
    }

    @Override
    public void onReceiveMessage(RCRTCOtherRoom room, Message message) {
        FinLog.d(TAG, "[onReceiveMessage] --> room=" + room + " , message=" + message);
        this.getListener().onMessageReceived(room.getRoomId(), message);
    }

    @Override
    public void onRemoteUserMuteAudio(RCRTCOtherRoom room, RCRTCRemoteUser user, RCRTCInputStream stream, boolean mute) {
        FinLog.d(TAG, "[onRemoteUserMuteAudio] --> room=" + room + " , user=" + user + " , stream=" + stream + " , mute=" + mute);
        // Mute state follows the same default-versus-custom split as publishing. Custom streams
        // are identified by stream.getTag().
        if (stream.getType() == RCRTCStream.RCRTCType.DEFAULT) {
            this.getListener().onRemoteStateChanged(room.getRoomId(), user.getUserId(), RCRTCIWMediaType.AUDIO, mute);
        } else {
            this.getListener().onRemoteCustomStreamStateChanged(room.getRoomId(), user.getUserId(), stream.getTag(), RCRTCIWMediaType.AUDIO, mute);
        }
    }

    @Override
    public void onRemoteUserMuteVideo(RCRTCOtherRoom room, RCRTCRemoteUser user, RCRTCInputStream stream, boolean mute) {
        FinLog.d(TAG, "[onRemoteUserMuteVideo] --> room=" + room + " , user=" + user + " , stream=" + stream + " , mute=" + mute);
        if (stream.getType() == RCRTCStream.RCRTCType.DEFAULT) {
            this.getListener().onRemoteStateChanged(room.getRoomId(), user.getUserId(), RCRTCIWMediaType.VIDEO, mute);
        } else {
            this.getListener().onRemoteCustomStreamStateChanged(room.getRoomId(), user.getUserId(), stream.getTag(), RCRTCIWMediaType.VIDEO, mute);
        }
    }

    @Override
    public void onRemoteUserPublishResource(RCRTCOtherRoom room, RCRTCRemoteUser user, List<RCRTCInputStream> list) {
        FinLog.d(TAG, "[onRemoteUserPublishResource] --> room=" + room + " , user=" + user + " , list=" + RCCollections.toString(list));
        // The first pass announces publications. Each RTCStreamWrapper from
        // RTCRoomWrapper.getMediaType carries the user, tag and media, and any type other than
        // NORMAL is reported as a custom stream.
        for (RTCStreamWrapper streamWrapper : RTCRoomWrapper.getMediaType(list)) {
            if (streamWrapper.getType() != RCRTCIWStreamType.NORMAL) {
                this.getListener().onRemoteCustomStreamPublished(room.getRoomId(), streamWrapper.getUserId(), streamWrapper.getTag(), streamWrapper.getMedia());
            } else {
                this.getListener().onRemotePublished(room.getRoomId(), streamWrapper.getUserId(), streamWrapper.getMedia());
            }
        }

        // The second pass runs after the publish callbacks and reports each input stream's current
        // state, with mute true when the resource is DISABLED. A stream published while already
        // disabled is therefore seen as muted from the start.
        for (RCRTCInputStream inputStream : list) {
            // This pass checks the SDK's RCRTCType against DEFAULT, while the first pass checks
            // the wrapper's stream type against NORMAL.
            if (inputStream.getType() != RCRTCStream.RCRTCType.DEFAULT) {
                this.getListener().onRemoteCustomStreamStateChanged(room.getRoomId(), inputStream.getUserId(),
                        inputStream.getTag(), RCRTCIWrapper.toMediaType(inputStream.getMediaType()), inputStream.getResourceState() == RCRTCResourceState.DISABLED);
            } else {
                this.getListener().onRemoteStateChanged(room.getRoomId(), inputStream.getUserId(),
                        RCRTCIWrapper.toMediaType(inputStream.getMediaType()), inputStream.getResourceState() == RCRTCResourceState.DISABLED);
            }
        }
    }

    @Override
    public void onRemoteUserUnpublishResource(RCRTCOtherRoom room, RCRTCRemoteUser user, List<RCRTCInputStream> list) {
        FinLog.d(TAG, "[onRemoteUserUnpublishResource] --> room=" + room + " , user=" + user + " , list=" + RCCollections.toString(list));
        // Only the unpublish notices are sent here. Unlike publishing, no state pass follows.
        for (RTCStreamWrapper streamWrapper : RTCRoomWrapper.getMediaType(list)) {
            if (streamWrapper.getType() != RCRTCIWStreamType.NORMAL) {
                this.getListener().onRemoteCustomStreamUnpublished(room.getRoomId(), streamWrapper.getUserId(), streamWrapper.getTag(), streamWrapper.getMedia());
            } else {
                this.getListener().onRemoteUnpublished(room.getRoomId(), streamWrapper.getUserId(), streamWrapper.getMedia());
            }
        }
    }

    @Override
    public void onUserJoined(RCRTCOtherRoom room, RCRTCRemoteUser user) {
        FinLog.d(TAG, "[onUserJoined] --> room=" + room + " , user=" + user);
        // User presence events carry only the room id and the user id. Leave and offline stay
        // separate callbacks.
        this.getListener().onUserJoined(room.getRoomId(), user.getUserId());
    }

    @Override
    public void onUserLeft(RCRTCOtherRoom room, RCRTCRemoteUser user) {
        FinLog.d(TAG, "[onUserLeft] --> room=" + room + " , user=" + user);
        this.getListener().onUserLeft(room.getRoomId(), user.getUserId());
    }

    @Override
    public void onUserOffline(RCRTCOtherRoom room, RCRTCRemoteUser user) {
        FinLog.d(TAG, "[onUserOffline] --> room=" + room + " , user=" + user);
        this.getListener().onUserOffline(room.getRoomId(), user.getUserId());
    }

    /**
     * Reads the listener from the engine each time instead of caching it, so a listener set on the
     * engine later still gets events.
     */
    private IRCRTCIWListener getListener() {
        return this.wrapper.getListener();
    }
}
