/*
 * Translates room-level SDK events into calls on the wrapper listener, which is fetched from the
 * internal engine for each event. Most handlers first take the current SDK engine and its room,
 * log an error and drop the event if either is null, then pass on the room id with user ids, tags
 * and mapped media types. Published and unpublished stream lists are converted through
 * RTCRoomWrapper.getMediaType. Default streams go to the plain callbacks and all other stream
 * types go to the custom-stream callbacks. Sub-room invitation responses are sorted by the local
 * user's role, and a disband also leaves the other room and removes it from the shared room
 * wrapper.
 */
package cn.rongcloud.rtc.wrapper.core.listenerimp;

import cn.rongcloud.rtc.api.RCRTCBaseRoom;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.RCRTCUser;
import cn.rongcloud.rtc.api.callback.IRCRTCRoomEventsListener;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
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

public class RTCRoomEventsListenerImp extends IRCRTCRoomEventsListener {

    private static final String TAG = "RTCRoomEventsListenerImp";
    /**
     * Supplies both the SDK engine, which is null-checked on each event, and the wrapper listener.
     */
    private final IRTCEngineForInternal engine;
    /**
     * Shared room wrapper; it is used here only to remove a sub-room once it is disbanded.
     */
    private final RTCRoomWrapper       room;

    public RTCRoomEventsListenerImp(IRTCEngineForInternal rtcEngine, RTCRoomWrapper rtcRoom) {
        this.engine = rtcEngine;
        this.room = rtcRoom;
    }

    /**
     * Resolved through the engine on every call, so a listener set after construction still
     * receives events.
     */
    public IRCRTCIWListener getListener() {
        return engine.getListener();


    }

    @Override
    public void onLeaveRoom(int code) {
        //not using
    }

    @Override
    public void onUserJoined(RCRTCRemoteUser rcrtcRemoteUser) {
        FinLog.d(TAG, "[onUserJoined] --> user=" + rcrtcRemoteUser);
        RCRTCEngine engine = this.engine.getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[onUserJoined] --> RCRTCEngine is Null");
            return;
        }
        // The room id passed on comes from the engine's current room, not from the remote user
        // object; if the engine or room is missing, the event is only logged.
        RCRTCBaseRoom baseRoom = engine.getRoom();
        if (baseRoom == null) {
            FinLog.e(TAG, "[onUserJoined] --> RCRTCRoom is Null");
            return;
        }
        getListener().onUserJoined(baseRoom.getRoomId(), rcrtcRemoteUser.getUserId());
    }

    /**
     * Offline and left arrive as separate SDK events and map to separate listener callbacks, with
     * the same engine and room checks.
     */
    @Override
    public void onUserOffline(RCRTCRemoteUser remoteUser) {
        FinLog.d(TAG, "[onUserOffline] --> user=" + remoteUser);
        RCRTCEngine engine = this.engine.getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[onUserOffline] --> RCRTCEngine is Null");
            return;
        }
        RCRTCBaseRoom baseRoom = engine.getRoom();
        if (baseRoom == null) {
            FinLog.e(TAG, "[onUserOffline] --> RCRTCRoom is Null");
            return;
        }
        getListener().onUserOffline(baseRoom.getRoomId(), remoteUser.getUserId());
    }

    @Override
    public void onUserLeft(RCRTCRemoteUser remoteUser) {
        FinLog.d(TAG, "[onUserLeft] --> user=" + remoteUser);
        RCRTCEngine engine = this.engine.getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[onUserLeft] --> RCRTCEngine is Null");
            return;
        }
        RCRTCBaseRoom baseRoom = engine.getRoom();
        if (baseRoom == null) {
            FinLog.e(TAG, "[onUserLeft] --> RCRTCRoom is Null");
            return;
        }
        getListener().onUserLeft(baseRoom.getRoomId(), remoteUser.getUserId());
    }

    @Override
    public void onReceiveMessage(Message message) {
        FinLog.d(TAG, "[onReceiveMessage] --> message=" + message);
        RCRTCEngine engine = this.engine.getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[onReportFirstFrame] --> RCRTCEngine is Null");
            return;
        }
        RCRTCBaseRoom baseRoom = engine.getRoom();
        if (baseRoom == null) {
            FinLog.e(TAG, "[onReportFirstFrame] --> RCRTCRoom is Null");
            return;
        }
        getListener().onMessageReceived(baseRoom.getRoomId(), message);
    }

    @Override
    public void onPublishLiveStreams(List<RCRTCInputStream> list) {
        FinLog.d(TAG, "[onPublishLiveStreams] --> list=" + RCCollections.toString(list));
        // Live mix events skip the engine and room checks and pass only each wrapper's media, so
        // an empty list produces no callback.
        for (RTCStreamWrapper streamWrapper : RTCRoomWrapper.getMediaType(list)) {
            getListener().onRemoteLiveMixPublished(streamWrapper.getMedia());
        }
    }

    @Override
    public void onUnpublishLiveStreams(List<RCRTCInputStream> list) {
        FinLog.d(TAG, "[onUnpublishLiveStreams] --> list=" + RCCollections.toString(list));
        for (RTCStreamWrapper streamWrapper : RTCRoomWrapper.getMediaType(list)) {
            getListener().onRemoteLiveMixUnpublished(streamWrapper.getMedia());
        }
    }

    @Override
    public void onRemoteUserPublishResource(RCRTCRemoteUser remoteUser, List<RCRTCInputStream> list) {
        FinLog.d(TAG, "[onRemoteUserPublishResource] --> user=" + remoteUser + " , list=" + RCCollections.toString(list));
        RCRTCEngine engine = this.engine.getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[onRemoteUserPublishResource] --> RCRTCEngine is Null");
            return;
        }
        RCRTCBaseRoom baseRoom = engine.getRoom();
        if (baseRoom == null) {
            FinLog.e(TAG, "[onRemoteUserPublishResource] --> RCRTCRoom is Null");
            return;
        }
        // First pass: getMediaType turns the raw streams into wrappers, and each wrapper is
        // reported as published, with its tag for non-NORMAL types and without a tag for NORMAL
        // ones.
        for (RTCStreamWrapper streamWrapper : RTCRoomWrapper.getMediaType(list)) {
            if (streamWrapper.getType() != RCRTCIWStreamType.NORMAL) {
                getListener().onRemoteCustomStreamPublished(baseRoom.getRoomId(), streamWrapper.getUserId(), streamWrapper.getTag(), streamWrapper.getMedia());
            } else {
                getListener().onRemotePublished(baseRoom.getRoomId(), streamWrapper.getUserId(), streamWrapper.getMedia());
            }
        }

        // Second pass over the raw streams reports each stream's current enabled state, so a track
        // that is published while disabled is flagged at once. Example: one DEFAULT audio stream
        // from user u1 in DISABLED state gives onRemotePublished, then onRemoteStateChanged(room,
        // u1, AUDIO, true).
        for (RCRTCInputStream inputStream : list) {
            if (inputStream.getType() != RCRTCStream.RCRTCType.DEFAULT) {
                // The disabled flag is true exactly when the resource state is DISABLED; any other
                // state reports false.
                getListener().onRemoteCustomStreamStateChanged(baseRoom.getRoomId(), inputStream.getUserId(), inputStream.getTag(), RCRTCIWrapper.toMediaType(inputStream.getMediaType()), inputStream.getResourceState() == RCRTCResourceState.DISABLED);
            } else {
                getListener().onRemoteStateChanged(baseRoom.getRoomId(), inputStream.getUserId(), RCRTCIWrapper.toMediaType(inputStream.getMediaType()), inputStream.getResourceState() == RCRTCResourceState.DISABLED);
            }
        }
    }

    @Override
    public void onRemoteUserUnpublishResource(RCRTCRemoteUser remoteUser, List<RCRTCInputStream> list) {
        FinLog.d(TAG, "[onRemoteUserUnpublishResource] --> user=" + remoteUser + " , list=" + RCCollections.toString(list));
        RCRTCEngine engine = this.engine.getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[onRemoteUserUnpublishResource] --> RCRTCEngine is Null");
            return;
        }
        RCRTCBaseRoom baseRoom = engine.getRoom();
        if (baseRoom == null) {
            FinLog.e(TAG, "[onRemoteUserUnpublishResource] --> RCRTCRoom is Null");
            return;
        }
        // Unpublishing reports only the removal; unlike publishing, it makes no per-stream state
        // pass.
        for (RTCStreamWrapper streamWrapper : RTCRoomWrapper.getMediaType(list)) {
            if (streamWrapper.getType() != RCRTCIWStreamType.NORMAL) {
                getListener().onRemoteCustomStreamUnpublished(baseRoom.getRoomId(), streamWrapper.getUserId(), streamWrapper.getTag(), streamWrapper.getMedia());
            } else {
                getListener().onRemoteUnpublished(baseRoom.getRoomId(), streamWrapper.getUserId(), streamWrapper.getMedia());
            }
        }
    }

    @Override
    public void onRemoteUserMuteAudio(RCRTCRemoteUser remoteUser, RCRTCInputStream stream, boolean isMute) {
        FinLog.d(TAG, "[onRemoteUserMuteAudio] --> user=" + remoteUser + " , stream=" + stream + " , mute=" + isMute);
        RCRTCEngine engine = this.engine.getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[onRemoteUserMuteAudio] --> RCRTCEngine is Null");
            return;
        }
        RCRTCBaseRoom baseRoom = engine.getRoom();
        if (baseRoom == null) {
            FinLog.e(TAG, "[onRemoteUserMuteAudio] --> RCRTCRoom is Null");
            return;
        }
        // Routing here tests the raw type against DEFAULT, while the publish path tests wrappers
        // against NORMAL. The mute flag is forwarded unchanged and the media type is fixed to
        // AUDIO.
        if (stream.getType() == RCRTCStream.RCRTCType.DEFAULT) {
            getListener().onRemoteStateChanged(baseRoom.getRoomId(), remoteUser.getUserId(), RCRTCIWMediaType.AUDIO, isMute);
        } else {
            getListener().onRemoteCustomStreamStateChanged(baseRoom.getRoomId(), remoteUser.getUserId(), stream.getTag(), RCRTCIWMediaType.AUDIO, isMute);
        }
    }

    @Override
    public void onRemoteUserMuteVideo(RCRTCRemoteUser remoteUser, RCRTCInputStream stream, boolean isMute) {
        FinLog.d(TAG, "[onRemoteUserMuteVideo] --> user=" + remoteUser + " , stream=" + stream + " , mute=" + isMute);
        RCRTCEngine engine = this.engine.getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[onRemoteUserMuteVideo] --> RCRTCEngine is Null");
            return;
        }
        RCRTCBaseRoom baseRoom = engine.getRoom();
        if (baseRoom == null) {
            FinLog.e(TAG, "[onRemoteUserMuteVideo] --> RCRTCRoom is Null");
            return;
        }
        // Same routing as audio mute, with the media type fixed to VIDEO.
        if (stream.getType() == RCRTCStream.RCRTCType.DEFAULT) {
            getListener().onRemoteStateChanged(baseRoom.getRoomId(), remoteUser.getUserId(), RCRTCIWMediaType.VIDEO, isMute);
        } else {
            getListener().onRemoteCustomStreamStateChanged(baseRoom.getRoomId(), remoteUser.getUserId(), stream.getTag(), RCRTCIWMediaType.VIDEO, isMute);
        }
    }

    @Override
    public void onRequestJoinOtherRoom(String inviterRoomId, String inviterId, String extra) {
        FinLog.d(TAG, "[onRequestJoinOtherRoom] --> inviterRoomId=" + inviterRoomId + " , inviterUserId=" + inviterId + " , extra=" + extra);
        // Base handler runs before forwarding. No engine or room lookup is needed because the
        // event itself carries the inviter's room id.
        super.onRequestJoinOtherRoom(inviterRoomId, inviterId, extra);
        getListener().onJoinSubRoomRequestReceived(inviterRoomId, inviterId, extra);
    }

    @Override
    public void onCancelRequestOtherRoom(String inviterRoomId, String inviterId, String extra) {
        FinLog.d(TAG, "[onCancelRequestOtherRoom] --> inviterRoomId=" + inviterRoomId + " , inviterUserId=" + inviterId + " , extra=" + extra);
        super.onCancelRequestOtherRoom(inviterRoomId, inviterId, extra);
        // The cancellation is forwarded with the same three values the request carried.
        getListener().onCancelJoinSubRoomRequestReceived(inviterRoomId, inviterId, extra);
    }

    @Override
    public void onResponseJoinOtherRoom(String inviterRoomId, String inviterUserId, String inviteeRoomId, String inviteeUserId, boolean response, String extra) {
        FinLog.d(TAG, "[onResponseJoinOtherRoom] --> inviterRoomId=" + inviterRoomId + " , inviterUserId=" + inviterUserId + " , inviteeRoomId=" + inviteeRoomId + " , inviteeUserId=" + inviteeUserId + " , agree=" + response + " , extra=" + extra);
        // Unlike the request and cancel handlers, the response needs the local user, because its
        // outcome depends on whether this client is the inviter, the invitee or neither.
        super.onResponseJoinOtherRoom(inviterRoomId, inviterUserId, inviteeRoomId, inviteeUserId, response, extra);

        RCRTCEngine engine = this.engine.getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[onResponseJoinOtherRoom] --> RCRTCEngine is Null");
            return;
        }
        RCRTCRoom rcrtcRoom = engine.getRoom();
        if (rcrtcRoom == null) {
            FinLog.e(TAG, "[onResponseJoinOtherRoom] --> RCRTCRoom is Null");
            return;
        }
        // The local user's id is compared below with both the inviter and the invitee ids.
        RCRTCUser localUser = rcrtcRoom.getLocalUser();
        if (localUser == null) {
            FinLog.e(TAG, "[onResponseJoinOtherRoom] --> RCRTCRoom is Null");
            return;
        }

        //用户A、B在同一个房间,A邀请C加入房间，B也会收到回调
        // B是否需要做一些处理未知
        if (response && !localUser.getUserId().equals(inviterUserId)) {
            //如果用户A、B在同时在主房间，A呼叫C加入子房间
            if (!localUser.getUserId().equals(inviteeUserId)) {
                //子房间ID
                String otherRoomId = inviterRoomId.equals(rcrtcRoom.getRoomId()) ? inviteeRoomId : inviterRoomId;
                // Reached only when the invitation was accepted and the local user is neither
                // inviter nor invitee. Example: A and B are in room R1, A invites C in R2 and C
                // accepts; on B's side, R2 is the id that differs from B's current room R1, so
                // onSubRoomBanded(R2) fires. If the local user is the accepting invitee, no
                // callback fires at all.
                getListener()
                        .onSubRoomBanded(otherRoomId);
            }
        } else {
            // Covers every rejection, whoever the local user is, and acceptances seen by the
            // inviter, which receive the invitee's room, user, answer and extra.
            getListener().onJoinSubRoomRequestResponseReceived(inviteeRoomId, inviteeUserId, response, extra);
        }
    }

    @Override
    public void onReportFirstFrame(RCRTCInputStream stream, RCRTCMediaType mediaType) {
        FinLog.d(TAG, "[onReportFirstFrame] --> stream=" + stream + " , mediaType=" + mediaType);
        RCRTCEngine engine = this.engine.getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[onReportFirstFrame] --> RCRTCEngine is Null");
            return;
        }
        RCRTCBaseRoom baseRoom = engine.getRoom();
        if (baseRoom == null) {
            FinLog.e(TAG, "[onReportFirstFrame] --> RCRTCRoom is Null");
            return;
        }
        // The first frame is routed by stream type. LIVE reports only the mapped media type. CDN,
        // SCREEN_SHARE and CUSTOMIZED are treated as custom streams and identified by user and
        // tag. Every other type, including DEFAULT, goes to the plain per-user callback.
        switch (stream.getType()) {
            case LIVE:
                getListener().onRemoteLiveMixFirstFrame(RCRTCIWrapper.toMediaType(mediaType));
                break;
            case CDN:
            case SCREEN_SHARE:
            case CUSTOMIZED:
                getListener().onRemoteCustomStreamFirstFrame(baseRoom.getRoomId(), stream.getUserId(), stream.getTag(), RCRTCIWrapper.toMediaType(mediaType));
                break;
            default:
                getListener().onRemoteFirstFrame(baseRoom.getRoomId(), stream.getUserId(), RCRTCIWrapper.toMediaType(mediaType));
                break;
        }

    }

    @Override
    public void onFinishOtherRoom(String roomId, String userId) {
        FinLog.d(TAG, "[onFinishOtherRoom] --> roomId=" + roomId + " , userId=" + userId);
        super.onFinishOtherRoom(roomId, userId);
        // The listener hears of the disband before the engine is asked to leave the other room.
        // The leave is called with no callback, so its outcome is not reported anywhere.
        getListener().onSubRoomDisband(roomId, userId);
        RCRTCEngine rtcEngine = engine.getEngine();
        if (rtcEngine == null) {
            FinLog.e(TAG, "[onFinishOtherRoom] --> RCRTCEngine is Null");
        } else {
            rtcEngine.leaveOtherRoom(roomId, false, null);
        }
        // The sub-room is dropped from the room wrapper even when the SDK engine is null and no
        // leave was attempted.
        room.removeSubRoom(roomId);
    }

}
