/*
 * Maps a room-level wrapper API onto the RTC engine's room, local-user, remote-user and live-info
 * objects. It converts wrapper enums and setups through RCRTCIWrapper and RCRTCTool and reports
 * results to the listener returned by getListener(). Most public methods check their arguments,
 * the engine and the room, then either return an error code at once or return SUCCESS after
 * handing the request to the engine, whose asynchronous callback later reports the real outcome
 * through a matching listener method. Shared state links the calls: joinRoom stores the room setup
 * that publish reads, a successful live publish stores the live info that the CDN and mix setters
 * need, the last mix layout mode is re-sent with each mix change, and joined sub rooms sit in a
 * map that the lookups of remote users by id search after the main room. A successful leaveRoom
 * clears the setup and live info, while release drops the sub rooms.
 */
package cn.rongcloud.rtc.wrapper.core.wrapper;

import static cn.rongcloud.rtc.wrapper.constants.RCRTCIWErrorCode.CUSTOM_FILE_OPEN_ERROR;
import static cn.rongcloud.rtc.wrapper.constants.RCRTCIWErrorCode.SUCCESS;

import android.text.TextUtils;

import cn.rongcloud.rtc.api.RCRTCBaseRoom;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCLocalUser;
import cn.rongcloud.rtc.api.RCRTCMixConfig;
import cn.rongcloud.rtc.api.RCRTCMixConfig.MediaConfig.AudioConfig;
import cn.rongcloud.rtc.api.RCRTCMixConfig.MediaConfig.VideoConfig;
import cn.rongcloud.rtc.api.RCRTCOtherRoom;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener;
import cn.rongcloud.rtc.api.callback.IRCRTCOnStreamSendListener;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCVideoInputFrameListener;
import cn.rongcloud.rtc.api.report.RCRTCLiveAudioState;
import cn.rongcloud.rtc.api.stream.RCRTCAudioInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCFileVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCLiveInfo;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.base.RCRTCAudioFrame;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCRemoteVideoFrame;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.wrapper.RCRTCIWrapper;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWErrorCode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWLiveMixLayoutMode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWLiveMixRenderMode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWMediaType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWRole;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWStreamType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWVideoFps;
import cn.rongcloud.rtc.wrapper.core.IRTCEngineForInternal;
import cn.rongcloud.rtc.wrapper.core.listenerimp.RCRTCSubRoomEventsListenerImpl;
import cn.rongcloud.rtc.wrapper.core.listenerimp.RTCRoomEventsListenerImp;
import cn.rongcloud.rtc.wrapper.listener.IRCRTCIWListener;
import cn.rongcloud.rtc.wrapper.listener.RCRTCIWOnReadableAudioFrameListener;
import cn.rongcloud.rtc.wrapper.listener.RCRTCIWOnReadableVideoFrameListener;
import cn.rongcloud.rtc.wrapper.listener.RCRTCIWOnWritableAudioFrameListener;
import cn.rongcloud.rtc.wrapper.module.RCRTCIWCustomLayout;
import cn.rongcloud.rtc.wrapper.module.RCRTCIWCustomStream;
import cn.rongcloud.rtc.wrapper.setup.RCRTCIWAudioSetup;
import cn.rongcloud.rtc.wrapper.setup.RCRTCIWRoomSetup;
import cn.rongcloud.rtc.wrapper.setup.RCRTCIWVideoSetup;
import cn.rongcloud.rtc.wrapper.utils.RCCollections;
import cn.rongcloud.rtc.wrapper.utils.RCRTCTool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reaches its engine through getEngine(), its event sink through getListener() and the outer
 * wrapper through rtcWrapper, all from RTCBaseWrapper. All state below is per instance, and
 * engine.getRoom() yields a single main room, so one instance follows one main room plus the sub
 * rooms it has joined.
 */
public class RTCRoomWrapper extends RTCBaseWrapper {

    private static final String TAG = "RTCRoomWrapper";

    // bit flags for the media kinds found per user / custom tag
    private static final int AUDIO = 0x01;
    /**
     * The two flags are ORed per user or per tag group in getMediaType: audio alone gives 0x01,
     * video alone gives 0x10, and both give 0x11, which is the only value mapped to AUDIO_VIDEO.
     */
    private static final int VIDEO = 0x10;

    private final RCRTCIWAudioSetup audioSetup;

    /**
     * May be null; joinRoom applies its tiny-stream switch to the camera stream only when this
     * setup is present.
     */
    private final RCRTCIWVideoSetup videoSetup;
    /**
     * Set by joinRoom before the join result arrives and read by publish to choose between meeting
     * and live publishing. onReset sets it back to null, after which publish returns
     * LOCAL_USER_NOT_IN_RTC_ROOM until the next joinRoom.
     */
    private RCRTCIWRoomSetup roomConfig;
    /**
     * Filled only by a successful live publish in onLivePublish. While it is null, the CDN and mix
     * setters return ENGINE_DESTROYED, so they need a live publish first. onReset clears it again.
     */
    private RCRTCLiveInfo liveInfo;
    /**
     * Remembered across mix calls because each mix setter builds a fresh RCRTCMixConfig holding
     * only one change; copying this value into each config keeps the last chosen layout in every
     * request sent. Only setMixLayoutMode and setMixedCustomLayouts change it, and onReset leaves
     * it untouched.
     */
    private RCRTCMixConfig.MixLayoutMode layoutMode = RCRTCMixConfig.MixLayoutMode.SUSPENSION;
    /**
     * Joined sub rooms keyed by room id, filled by joinSubRoom and emptied by removeSubRoom and
     * release. Being a ConcurrentHashMap, it can be changed from asynchronous callbacks while
     * other code iterates its values, without a ConcurrentModificationException.
     */
    private final ConcurrentHashMap<String, RCRTCOtherRoom> subs = new ConcurrentHashMap<>();

    public RTCRoomWrapper(IRTCEngineForInternal engine, RCRTCIWAudioSetup audioSetup,
                          RCRTCIWVideoSetup videoSetup) {
        super(engine);
        this.audioSetup = audioSetup;
        this.videoSetup = videoSetup;
    }

    /**
     * Registers the sub-room event listener before the room becomes visible in subs. put replaces
     * any entry already stored under the same room id.
     */
    private void addSubRoom(RCRTCOtherRoom subRoom) {
        subRoom.registerOtherRoomEventsListener(new RCRTCSubRoomEventsListenerImpl(rtcWrapper));
        subs.put(subRoom.getRoomId(), subRoom);
    }

    /**
     * Replays the current members of a room to the listener. For each user it sends onUserJoined,
     * then one published callback per user or tag group as merged by getMediaType, then one state
     * callback per single stream. It runs right after the main room or a sub room is joined, so
     * the app learns about users who were already present.
     */
    private void callbackRemoteUsers(RCRTCBaseRoom baseRoom, List<RCRTCRemoteUser> remoteUsers,
                                     IRCRTCIWListener listener) {
        for (RCRTCRemoteUser remote : remoteUsers) {
            // callback remote user
            listener.onUserJoined(baseRoom.getRoomId(), remote.getUserId());
            // callback remote stream
            Collection<RTCStreamWrapper> remoteMedias = getMediaType(
                    remote.getStreams()
            );
            // NORMAL groups are reported without a tag. Any other stream type is reported as a
            // custom stream, with its tag and merged media type.
            for (RTCStreamWrapper wrapper : remoteMedias) {
                if (wrapper.getType() == RCRTCIWStreamType.NORMAL) {
                    listener.onRemotePublished(
                            baseRoom.getRoomId(), wrapper.getUserId(), wrapper.getMedia()
                    );
                } else {
                    listener.onRemoteCustomStreamPublished(
                            baseRoom.getRoomId(), wrapper.getUserId(),
                            wrapper.getTag(), wrapper.getMedia()
                    );
                }
            }

            // call callback for state if in mute or in mute then un_mute
            List<RCRTCInputStream> streams = remote.getStreams();
            // Unlike the grouped publish callbacks above, state goes out per stream, with the
            // muted flag true when the resource state is DISABLED. For example, a user with a
            // disabled default video and an active default audio gets two onRemoteStateChanged
            // calls, true for video and false for audio.
            for (RCRTCInputStream stream : streams) {
                if (stream.getType() == RCRTCStream.RCRTCType.DEFAULT) {
                    listener.onRemoteStateChanged(
                            baseRoom.getRoomId(), remote.getUserId(),
                            RCRTCIWrapper.toMediaType(stream.getMediaType()),
                            stream.getResourceState() == RCRTCResourceState.DISABLED
                    );
                } else {
                    listener.onRemoteCustomStreamStateChanged(
                            baseRoom.getRoomId(),
                            remote.getUserId(), stream.getTag(), RCRTCIWrapper.toMediaType(stream.getMediaType()),
                            stream.getResourceState() == RCRTCResourceState.DISABLED
                    );
                }
            }
        }
    }

    /**
     * Collects a remote user's streams whose tag equals the given tag, narrowed by media type.
     * AUDIO_VIDEO keeps all of them, AUDIO or VIDEO keeps only that kind, and any other value,
     * null included, yields an empty list that callers turn into STREAM_NOT_FIND. For example, tag
     * "cam" with one audio and one video stream and mediaType VIDEO gives just the video stream.
     */
    private List<RCRTCInputStream> getCustomStreams(RCRTCRemoteUser remoteUser, String tag,
                                                    RCRTCIWMediaType mediaType) {
        List<RCRTCInputStream> rcrtcInputStreams = new ArrayList<>();
        for (RCRTCInputStream stream : remoteUser.getStreams()) {
            if (stream.getTag().equals(tag)) {
                if (mediaType == RCRTCIWMediaType.AUDIO_VIDEO) {
                    rcrtcInputStreams.add(stream);
                } else if (mediaType == RCRTCIWMediaType.AUDIO
                        && stream.getMediaType() == RCRTCMediaType.AUDIO) {
                    rcrtcInputStreams.add(stream);
                } else if (mediaType == RCRTCIWMediaType.VIDEO
                        && stream.getMediaType() == RCRTCMediaType.VIDEO) {
                    rcrtcInputStreams.add(stream);
                }
            }
        }
        return rcrtcInputStreams;
    }

    /**
     * Groups input streams into one RTCStreamWrapper per user for default streams, and one per
     * user and tag for other stream types, merging each group's media kinds into AUDIO, VIDEO or
     * AUDIO_VIDEO. For example, user u1 with a default audio, a default video and a video tagged t
     * gives two wrappers: key u1 as AUDIO_VIDEO and key u1@t as VIDEO.
     */
    public static Collection<RTCStreamWrapper> getMediaType(List<RCRTCInputStream> inputStreams) {
        Map<String, Integer> tagToMediaType = new HashMap<>();
        Map<String, RTCStreamWrapper> wrapperMap = new HashMap<>();
        for (RCRTCInputStream stream : inputStreams) {
            String userId = stream.getUserId();
            String tag = stream.getTag();
            String key;
            // The @ joins user id and tag so a custom group is keyed apart from the same user's
            // default group. Default streams ignore their tag entirely.
            if (stream.getType() != RCRTCStream.RCRTCType.DEFAULT) {
                key = userId + "@" + tag;
            } else {
                key = userId;
            }
            // Each update of a key stores the type of the stream being processed, so the wrapper
            // ends up with the type of the latest stream that changed that key.
            RCRTCIWStreamType type = RCRTCIWrapper.toStreamType(stream.getType());
            // A new key starts at 0, so its first audio or video stream sets exactly one bit.
            if (!tagToMediaType.containsKey(key)) {
                tagToMediaType.put(key, 0);
            }

            Integer mediaTypeInt = tagToMediaType.get(key);
            if (stream.getMediaType() == RCRTCMediaType.AUDIO) {
                mediaTypeInt |= AUDIO;
            } else if (stream.getMediaType() == RCRTCMediaType.VIDEO) {
                mediaTypeInt |= VIDEO;
            }

            tagToMediaType.put(key, mediaTypeInt);
            // The wrapper is rebuilt on each stream so the stored entry follows the running merge.
            // For u1, an audio stream first stores AUDIO (0x01), then a video stream raises the
            // bits to 0x11 and replaces the entry with AUDIO_VIDEO. A stream that is neither audio
            // nor video leaves the bits unchanged and, if it is the first for its key, stores
            // nothing.
            if (mediaTypeInt == (AUDIO | VIDEO)) {
                wrapperMap.put(key, new RTCStreamWrapper(userId, type, RCRTCIWMediaType.AUDIO_VIDEO, tag));
            } else if (mediaTypeInt == VIDEO) {
                wrapperMap.put(key, new RTCStreamWrapper(userId, type, RCRTCIWMediaType.VIDEO, tag));
            } else if (mediaTypeInt == AUDIO) {
                wrapperMap.put(key, new RTCStreamWrapper(userId, type, RCRTCIWMediaType.AUDIO, tag));
            }
        }
        // Returns the map's values view. Its order follows HashMap iteration, not input order, and
        // an empty input gives an empty collection.
        return wrapperMap.values();
    }

    /**
     * Mutes or unmutes only the default-type streams of one remote user, filtered by media type
     * the same way getCustomStreams filters; custom streams are left untouched. A null user gives
     * REMOTE_USER_NOT_IN_RTC_ROOM, while a user with no matching stream still gets SUCCESS.
     */
    private int muteIStreamByUser(boolean mute, RCRTCIWMediaType mediaType, RCRTCRemoteUser remoteUser) {
        FinLog.d(TAG, "[muteStreamByUser] ==> mute:" + mute + ",mediaType:" + mediaType + ",remoteUser:" + remoteUser);
        if (remoteUser == null) {
            FinLog.w(TAG, "[muteStreamByUser] Failed: "
                    + "RemoteUser is Null, mute:" + mute + " , mediaType" + mediaType);
            return RCRTCIWErrorCode.REMOTE_USER_NOT_IN_RTC_ROOM.getCode();
        }

        List<RCRTCInputStream> inputStreams = remoteUser.getStreams();
        for (RCRTCInputStream stream : inputStreams) {
            if (stream.getType() == RCRTCStream.RCRTCType.DEFAULT) {
                if (mediaType == RCRTCIWMediaType.AUDIO_VIDEO) {
                    stream.mute(mute);
                } else if (mediaType == RCRTCIWMediaType.AUDIO
                        && stream.getMediaType() == RCRTCMediaType.AUDIO) {
                    stream.mute(mute);
                } else if (mediaType == RCRTCIWMediaType.VIDEO
                        && stream.getMediaType() == RCRTCMediaType.VIDEO) {
                    stream.mute(mute);
                }
            }
        }
        return SUCCESS.getCode();
    }

    /**
     * Runs after the main room is joined and its event listener registered. It first reports each
     * room id from getOtherRoomIds through onSubRoomBanded, then replays the remote users, and for
     * a live audience also reports the live mix streams.
     */
    private void onJoinSuccess(RCRTCRoom baseRoom, boolean isLive) {
        IRCRTCIWListener listener = getListener();
        // call room ids banded
        for (String roomId : baseRoom.getOtherRoomIds()) {
            listener.onSubRoomBanded(roomId);
        }

        // call remote users
        List<RCRTCRemoteUser> remoteUsers = baseRoom.getRemoteUsers();
        FinLog.d(TAG, "getRemoteUsers" + RCCollections.toString(remoteUsers) + " , Listener:" + listener);
        callbackRemoteUsers(baseRoom, remoteUsers, listener);

        // callback published live mix streams
        if (isLive) {
            // Live streams are grouped like user streams, so an audio and a video live stream
            // sharing a user id produce a single onRemoteLiveMixPublished with AUDIO_VIDEO.
            Collection<RTCStreamWrapper> wrappers = getMediaType(baseRoom.getLiveStreams());
            for (RTCStreamWrapper liveStream : wrappers) {
                listener.onRemoteLiveMixPublished(liveStream.getMedia());
            }
        }
    }

    /**
     * Publishes the local default streams in live mode. AUDIO_VIDEO publishes both default live
     * streams, AUDIO or VIDEO publishes the matching one, and any other value returns PARAM_ERROR
     * without publishing. Only the success path stores the returned live info, which the CDN and
     * mix setters depend on.
     */
    private int onLivePublish(final RCRTCIWMediaType type, RCRTCLocalUser localUser) {
        FinLog.d(TAG, "[onLivePublish] --> type=" + type + " , localUser=" + localUser);
        if (localUser == null) {
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }

        IRCRTCResultDataCallback<RCRTCLiveInfo> callback = new IRCRTCResultDataCallback<RCRTCLiveInfo>() {
            @Override
            public void onFailed(RTCErrorCode code) {
                getListener().onPublished(type, code.getValue(), code.getReason());
            }

            @Override
            public void onSuccess(RCRTCLiveInfo liveInfo) {
                // Needs RTCRoomWrapper.this because the callback parameter has the same name as
                // the field.
                RTCRoomWrapper.this.liveInfo = liveInfo;
                getListener().onPublished(type, SUCCESS.getCode(), "");
            }
        };
        switch (type) {
            case AUDIO_VIDEO:
                localUser.publishDefaultLiveStreams(callback);
                break;
            case AUDIO:
                localUser.publishLiveStream(localUser.getDefaultAudioStream(), callback);
                break;
            case VIDEO:
                localUser.publishLiveStream(localUser.getDefaultVideoStream(), callback);
                break;
            default:
                return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        return SUCCESS.getCode();
    }

    /**
     * Meeting-mode publish: RCRTCTool.getOStreamsByType picks the local output streams for the
     * media type, and a null result returns PARAM_ERROR without publishing. The listener's
     * onPublished receives the requested type, not the list of streams actually chosen.
     */
    private int onMeetingPublish(final RCRTCIWMediaType type, RCRTCLocalUser localUser) {
        FinLog.d(TAG, "[onMeetingPublish] --> type=" + type + " , localUser=" + localUser);
        if (localUser == null) {
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }

        List<RCRTCOutputStream> outputStreams = RCRTCTool.getOStreamsByType(type, localUser);
        if (outputStreams == null) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }

        localUser.publishStreams(outputStreams, new IRCRTCResultCallback() {
            @Override
            public void onFailed(RTCErrorCode code) {
                getListener().onPublished(type, code.getValue(), code.getReason());
            }

            @Override
            public void onSuccess() {
                getListener().onPublished(type, SUCCESS.getCode(), "");
            }
        });

        return SUCCESS.getCode();
    }

    /**
     * Validates the arguments, sets the video layer, then subscribes the whole list in one engine
     * call. A null or empty list returns PARAM_ERROR, so a lookup in subscribeByUids that found no
     * streams fails at once instead of through the listener.
     */
    private int onSubscribeStream(final List<RCRTCInputStream> streams, boolean tiny, RCRTCLocalUser localUser) {
        if (localUser == null) {
            FinLog.e(TAG, "[onSubscribeStream] -->  RCRTCLocalUser is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }

        if (RCCollections.isNullOrEmpty(streams)) {
            FinLog.w(TAG, "[onSubscribeStream] -->  RCRTCInputStream List is Null");
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }

        // set tiny or not
        for (RCRTCInputStream stream : streams) {
            // The layer is set before subscribing so the request goes out for the wanted layer.
            // The cast assumes that every VIDEO input stream in the list is an
            // RCRTCVideoInputStream.
            if (stream.getMediaType() == RCRTCMediaType.VIDEO) {
                ((RCRTCVideoInputStream) stream).setStreamType(
                        tiny ? RCRTCStreamType.TINY : RCRTCStreamType.NORMAL
                );
            }
        }
        // subscribe streams
        localUser.subscribeStreams(streams, new IRCRTCResultCallback() {
            @Override
            public void onFailed(RTCErrorCode code) {
                // One engine result is fanned out as one onSubscribed per group from getMediaType,
                // all with the same code. For u1 audio and video plus u2 video, the listener hears
                // u1 as AUDIO_VIDEO and u2 as VIDEO.
                Collection<RTCStreamWrapper> wrappers = RTCRoomWrapper.getMediaType(streams);
                for (RTCStreamWrapper streamWrapper : wrappers) {
                    getListener().onSubscribed(streamWrapper.getUserId(), streamWrapper.getMedia(),
                            code.getValue(), code.getReason()
                    );
                }
            }

            @Override
            public void onSuccess() {
                Collection<RTCStreamWrapper> wrappers = RTCRoomWrapper.getMediaType(streams);
                for (RTCStreamWrapper streamWrapper : wrappers) {
                    getListener().onSubscribed(streamWrapper.getUserId(), streamWrapper.getMedia(),
                            SUCCESS.getCode(), ""
                    );
                }
            }
        });
        return SUCCESS.getCode();
    }

    /**
     * Unsubscribe counterpart of onSubscribeStream. Only a null list is rejected, so an empty list
     * still reaches unsubscribeStreams; its callbacks then find no groups and notify nobody.
     */
    private int onUnSubscribeStream(final List<RCRTCInputStream> streams,
                                    RCRTCLocalUser localUser) {
        if (localUser == null) {
            FinLog.e(TAG, "[onUnSubscribeStream] -->  RCRTCLocalUser is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        if (streams == null) {
            FinLog.w(TAG, "[onUnSubscribeStream] -->  RCRTCInputStream List is Null");
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }

        // un_subscribe streams
        localUser.unsubscribeStreams(streams, new IRCRTCResultCallback() {
            @Override
            public void onFailed(RTCErrorCode code) {
                Collection<RTCStreamWrapper> wrappers = RTCRoomWrapper.getMediaType(streams);
                for (RTCStreamWrapper streamWrapper : wrappers) {
                    getListener().onUnsubscribed(streamWrapper.getUserId(), streamWrapper.getMedia(),
                            code.getValue(), code.getReason());
                }
            }

            @Override
            public void onSuccess() {
                Collection<RTCStreamWrapper> wrappers = RTCRoomWrapper.getMediaType(streams);
                for (RTCStreamWrapper streamWrapper : wrappers) {
                    getListener().onUnsubscribed(streamWrapper.getUserId(), streamWrapper.getMedia(),
                            SUCCESS.getCode(), "");
                }
            }
        });
        return SUCCESS.getCode();
    }

    /**
     * Adds a CDN push address to the current live info. The url is checked only for null. The
     * listener gets back the requested url, not the array the engine passes to onSuccess.
     */
    public int addLiveCdn(final String url) {
        FinLog.d(TAG, "[addCDN] --> url=" + url);
        if (url == null) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }

        // Reading the field once keeps the null check and the call on the same reference, even if
        // onReset clears the field in the meantime.
        RCRTCLiveInfo liveInfo = this.liveInfo;
        if (liveInfo == null) {
            FinLog.e(TAG, "[addCDN] --> RCRTCLiveInfo is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        liveInfo.addPublishStreamUrl(url, new IRCRTCResultDataCallback<String[]>() {
            @Override
            public void onFailed(RTCErrorCode code) {
                getListener().onLiveCdnAdded(url, code.getValue(), code.getReason());
            }

            @Override
            public void onSuccess(String[] urls) {
                getListener().onLiveCdnAdded(url, SUCCESS.getCode(), "");
            }
        });
        return SUCCESS.getCode();
    }

    /**
     * Cancels a pending request, made through the local user, to join another room, addressed to
     * the given user. It needs a joined main room with a local user. Both outcomes go to
     * onJoinSubRoomRequestCanceled with the same room and user ids.
     */
    public int cancelJoinSubRoomRequest(final String roomId, final String userId, String description) {
        FinLog.d(TAG, "[cancelJoinSubRoomRequest] --> roomId=" + roomId + " , userId=" + userId
                + " , extra=" + description);
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userId)) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }

        RCRTCEngine engine = getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[cancelJoinSubRoomRequest] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        RCRTCRoom room = engine.getRoom();
        if (room == null || room.getLocalUser() == null) {
            FinLog.e(TAG, "[cancelJoinSubRoomRequest] --> RCRTCRoom or RCRTCLocalUser is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }

        RCRTCLocalUser localUser = room.getLocalUser();
        localUser.cancelRequestJoinOtherRoom(roomId, userId, description, new IRCRTCResultCallback() {
            @Override
            public void onFailed(RTCErrorCode code) {
                getListener().onJoinSubRoomRequestCanceled(
                        roomId, userId, code.getValue(), code.getReason()
                );
            }

            @Override
            public void onSuccess() {
                getListener().onJoinSubRoomRequestCanceled(
                        roomId, userId, SUCCESS.getCode(), ""
                );
            }

        });
        return SUCCESS.getCode();
    }

    /**
     * Get All Audios States
     *
     * @param states Audio States Of Remote Mediaserver
     */
    public HashMap<String, RCRTCLiveAudioState> getFullAudioStates(List<RCRTCLiveAudioState> states) {
        // Reported states are keyed by stream id; when the input repeats an id, the later entry
        // replaces the earlier one.
        HashMap<String, RCRTCLiveAudioState> audioStates = new HashMap<>();
        // receive all remote data
        for (RCRTCLiveAudioState state : states) {
            audioStates.put(state.streamId, state);
        }
        // create receive source data list
        List<RCRTCBaseRoom> remoteSources = new ArrayList<>();
        // The main room is added only when present, but sub rooms are added in any case, so
        // without a main room the result still covers sub-room streams.
        RCRTCEngine engine = getEngine();
        if (engine != null && engine.getRoom() != null) {
            remoteSources.add(engine.getRoom());
        }
        remoteSources.addAll(subs.values());
        // find remote users in all send source
        List<RCRTCRemoteUser> users;
        List<RCRTCInputStream> streams;
        // Any remote audio input stream without a reported state gets a level-0 entry. For
        // example, reported s1 at level 5 with streams s1 and s2 present gives s1 at 5 and s2 at
        // 0. Reported ids for streams no longer present stay in the map unchanged.
        for (RCRTCBaseRoom remoteSource : remoteSources) {
            users = remoteSource.getRemoteUsers();
            for (RCRTCRemoteUser user : users) {
                streams = user.getStreams();
                for (RCRTCStream stream : streams) {
                    if (stream instanceof RCRTCAudioInputStream) {
                        // if remote has no state info for this stream then create a state to containsKey
                        if (!audioStates.containsKey(stream.getStreamId())) {
                            RCRTCLiveAudioState audioState = new RCRTCLiveAudioState.Builder()
                                    .setUserId(stream.getUserId())
                                    .setStreamId(stream.getStreamId())
                                    .setAudioLevel(0)
                                    .build();
                            audioStates.put(stream.getStreamId(), audioState);
                        }
                    }
                }
            }
        }
        return audioStates;
    }

    /**
     * Get User From All RCRTCRoom
     *
     * @param userId Remote User ID
     * @return User In Which RCRTCRoom
     */
    public RCRTCBaseRoom getRemoteUserRoom(String userId) {
        // Searches the main room first, then the sub rooms in map order, and returns the first
        // room that knows the user. Returns null when there is no engine or no main room, even if
        // a sub room holds the user.
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            return null;
        }

        RCRTCRoom room = engine.getRoom();
        if (room == null) {
            return null;
        }

        List<RCRTCBaseRoom> rooms = new ArrayList<>();
        rooms.add(room);
        rooms.addAll(subs.values());
        for (RCRTCBaseRoom searchRoom : rooms) {
            if (searchRoom.getRemoteUser(userId) != null) {
                return searchRoom;
            }
        }

        return null;
    }

    /**
     * Stores the setup before the asynchronous join so publish can read the role later; a failed
     * join leaves it stored until onReset runs. The join result goes to onRoomJoined, and on
     * success the room's existing state is replayed as well.
     */
    public int joinRoom(final String roomId, final RCRTCIWRoomSetup config) {
        FinLog.d(TAG, "[joinRoom] --> roomId=" + roomId + " , config=" + config);
        if (roomId == null || config == null) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }

        RCRTCEngine engine = getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[joinRoom] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        this.roomConfig = config;
        // init audios and videos
        RCRTCCameraOutputStream cameraStream = engine.getDefaultVideoStream();
        engine.getDefaultAudioStream();
        // Tiny-stream support is set on the camera stream before joining, and only when both the
        // camera stream and the video setup exist.
        if (cameraStream != null && videoSetup != null) {
            cameraStream.enableTinyStream(videoSetup.isEnableTinyStream());
        }

        // Start to join room
        engine.joinRoom(roomId, RCRTCIWrapper.toRoomConfig(config), new IRCRTCResultDataCallback<RCRTCRoom>() {
            @Override
            public void onFailed(RTCErrorCode code) {
                getListener().onRoomJoined(code.getValue(), code.getReason());
            }

            @Override
            public void onSuccess(RCRTCRoom rcrtcRoom) {
                // The room event listener is registered before onRoomJoined and the replay, so
                // room events are handled from the moment the join is reported. It receives both
                // the outer wrapper and this room wrapper.
                rcrtcRoom.registerRoomListener(
                        new RTCRoomEventsListenerImp(rtcWrapper, RTCRoomWrapper.this)
                );
                getListener().onRoomJoined(SUCCESS.getCode(), "");
                // The role decides whether live mix streams are replayed: only LIVE_AUDIENCE
                // passes true.
                onJoinSuccess(
                        rcrtcRoom, config.getRole() == RCRTCIWRole.LIVE_AUDIENCE
                );
            }
        });
        return SUCCESS.getCode();
    }

    /**
     * Joins another room alongside the main one. Success stores the room, reports it through
     * onSubRoomJoined and onSubRoomBanded, then replays its users; failure reports the requested
     * id with the engine's code.
     */
    public int joinSubRoom(final String roomId) {
        FinLog.d(TAG, "[joinSubRoom] --> roomId=" + roomId);
        if (TextUtils.isEmpty(roomId)) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }

        RCRTCEngine engine = getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[joinSubRoom] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        engine.joinOtherRoom(roomId, new IRCRTCResultDataCallback<RCRTCOtherRoom>() {
            @Override
            public void onSuccess(RCRTCOtherRoom rcrtcOtherRoom) {
                // Stored before any callback, so listener code that looks users up by id during
                // the replay below already finds this room in subs.
                addSubRoom(rcrtcOtherRoom);
                getListener().onSubRoomJoined(rcrtcOtherRoom.getRoomId(), SUCCESS.getCode(), "");
                getListener().onSubRoomBanded(rcrtcOtherRoom.getRoomId());
                callbackRemoteUsers(
                        rcrtcOtherRoom,
                        rcrtcOtherRoom.getRemoteUsers(), getListener()
                );
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                getListener().onSubRoomJoined(roomId, errorCode.getValue(), errorCode.getReason());
            }
        });
        return SUCCESS.getCode();
    }

    /**
     * Leaves the main room. Only a successful leave clears the room setup and live info through
     * onReset, before onRoomLeft is sent. This method itself does not touch subs.
     */
    public int leaveRoom() {
        FinLog.d(TAG, "[leaveRoom]");
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[leaveRoom] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        engine.leaveRoom(new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                onReset();
                getListener().onRoomLeft(SUCCESS.getCode(), "");
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                getListener().onRoomLeft(errorCode.getValue(), errorCode.getReason());
            }
        });
        return SUCCESS.getCode();
    }

    /**
     * Leaves a sub room, passing kickSelf through unchanged. On success the listener hears
     * onSubRoomLeft before the room is removed from subs, so lookups made inside that callback can
     * still reach it.
     */
    public int leaveSubRoom(final String subRoomId, boolean kickSelf) {
        FinLog.d(TAG, "[leaveSubRoom] --> roomId=" + subRoomId + " , disband=" + kickSelf);
        if (TextUtils.isEmpty(subRoomId)) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[leaveSubRoom] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        engine.leaveOtherRoom(subRoomId, kickSelf, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                getListener().onSubRoomLeft(subRoomId, SUCCESS.getCode(), "");
                removeSubRoom(subRoomId);
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                getListener().onSubRoomLeft(subRoomId, errorCode.getValue(), errorCode.getReason());
            }
        });
        return SUCCESS.getCode();
    }

    /**
     * Finds the user in the main room or any sub room through RCRTCTool.getRemoteUser, then leaves
     * the media-type filtering and the null-user case to muteIStreamByUser.
     */
    public int muteIStreamByUid(boolean mute, String userId, RCRTCIWMediaType mediaType) {
        FinLog.d(TAG, "[muteIStreamByUid] --> mute=" + mute + " , userId=" + userId + " , mediaType=" + mediaType);
        if (userId == null || mediaType == null) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[muteIStreamByUid] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        RCRTCRoom room = engine.getRoom();
        if (room == null) {
            FinLog.e(TAG, "[muteIStreamByUid] --> RCRTCRoom is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }

        List<RCRTCBaseRoom> rooms = new ArrayList<>();
        rooms.add(room);
        rooms.addAll(subs.values());
        RCRTCRemoteUser remoteUser = RCRTCTool.getRemoteUser(rooms, userId);
        return muteIStreamByUser(mute, mediaType, remoteUser);
    }

    /**
     * Mutes only the main room's live streams of the requested kind, as picked by
     * RCRTCTool.getIStreamsByType. Returns STREAM_NOT_FIND when none match, and sends no listener
     * callback.
     */
    public int muteLiveMixStream(final RCRTCIWMediaType mediaType, boolean mute) {
        FinLog.d(TAG, "[muteLiveMixStream] --> type=" + mediaType + " , mute=" + mute);
        if (mediaType == null) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }

        RCRTCEngine engine = getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[muteLiveMixStream] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        RCRTCRoom room = engine.getRoom();
        if (room == null) {
            FinLog.e(TAG, "[muteLiveMixStream] --> RCRTCRoom is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        List<RCRTCInputStream> inputStreams = RCRTCTool.getIStreamsByType(
                mediaType, room.getLiveStreams(), false
        );
        if (RCCollections.isNullOrEmpty(inputStreams)) {
            return RCRTCIWErrorCode.STREAM_NOT_FIND.getCode();
        }

        for (RCRTCInputStream stream : inputStreams) {
            stream.mute(mute);
        }

        return SUCCESS.getCode();
    }

    /**
     * Mutes the streams of a remote user that carry the given tag, filtered by media type. A null
     * mediaType matches nothing in getCustomStreams and ends in STREAM_NOT_FIND.
     */
    public int muteRemoteCustomStream(String userId, String tag, RCRTCIWMediaType mediaType, boolean mute) {
        FinLog.d(TAG, "[muteRemoteCustomStream] --> mute=" + mute
                + " , userId=" + userId + " , tag=" + tag);
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(tag)) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[muteRemoteCustomStream] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        RCRTCRoom room = engine.getRoom();
        if (room == null) {
            FinLog.e(TAG, "[muteRemoteCustomStream] --> RCRTCRoom is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }

        // get streams by userId and tag
        List<RCRTCBaseRoom> rooms = new ArrayList<>();
        rooms.add(room);
        rooms.addAll(subs.values());
        RCRTCRemoteUser remoteUser = RCRTCTool.getRemoteUser(rooms, userId);
        if (remoteUser == null) {
            FinLog.w(TAG, "[muteRemoteCustomStream] Failed: "
                    + "RemoteUser is Null, mute:" + mute + "userId=" + userId + " , tag=" + tag);
            return RCRTCIWErrorCode.REMOTE_USER_NOT_IN_RTC_ROOM.getCode();
        }

        List<RCRTCInputStream> streams = getCustomStreams(remoteUser, tag, mediaType);
        if (streams.isEmpty()) {
            FinLog.w(TAG, "[muteRemoteCustomStream] Failed: "
                    + "InputStream is Null, mute:" + mute + "userId=" + userId + " , tag=" + tag);
            return RCRTCIWErrorCode.STREAM_NOT_FIND.getCode();
        }
        for (RCRTCInputStream stream : streams) {
            stream.mute(mute);
        }
        return SUCCESS.getCode();
    }

    /**
     * Clears the per-join state; layoutMode and the sub-room map are kept.
     */
    public void onReset() {
        roomConfig = null;
        liveInfo = null;
    }

    /**
     * Requires a joined room, a local user and the setup stored by joinRoom. MEETING_MEMBER
     * publishes as a meeting; any other role, audience included, takes the live path, which on
     * success also stores the live info.
     */
    public int publish(RCRTCIWMediaType mediaType) {
        FinLog.d(TAG, "[publish] --> type=" + mediaType);
        if (mediaType == null) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }

        RCRTCEngine engine = getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[publish] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        RCRTCRoom room = engine.getRoom();
        if (room == null || room.getLocalUser() == null) {
            FinLog.e(TAG, "[publish] --> RCRTCRoom or RCRTCLocalUser is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        RCRTCLocalUser localUser = room.getLocalUser();
        RCRTCIWRoomSetup roomConfig = this.roomConfig;
        if (roomConfig == null) {
            FinLog.e(TAG, "[publish] --> RCRTCIWRoomSetup is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }

        boolean isMeeting = roomConfig.getRole() == RCRTCIWRole.MEETING_MEMBER;
        if (isMeeting) {
            return onMeetingPublish(mediaType, localUser);
        } else {
            return onLivePublish(mediaType, localUser);
        }
    }

    /**
     * Publishes a stream supplied by the app; the argument itself is not null-checked. For FILE
     * streams the start, open-failure and end events come from the send listener set below, before
     * the publish call.
     */
    public int publishCustomStream(final RCRTCIWCustomStream stream) {
        FinLog.d(TAG, "[publishCustomStream] --> stream=" + stream);
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[publishCustomStream] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        RCRTCRoom room = engine.getRoom();
        if (room == null || room.getLocalUser() == null) {
            FinLog.e(TAG, "[publishCustomStream] --> RCRTCRoom or RCRTCLocalUser is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        final RCRTCLocalUser localUser = room.getLocalUser();

        final String tag = stream.getStream().getTag();
        final RCRTCIWStreamType type = stream.getType();
        // file streams report start, failure and end through the send listener
        if (type == RCRTCIWStreamType.FILE) {
            ((RCRTCFileVideoOutputStream) stream.getStream())
                    .setOnSendListener(new IRCRTCOnStreamSendListener() {
                        @Override
                        public void onComplete(final RCRTCVideoOutputStream stream) {
                            // Once the file has been fully sent the stream is unpublished, and
                            // onCustomStreamPublishFinished fires with the finished stream's tag
                            // whether that unpublish succeeds or fails.
                            final String tag = stream.getTag();
                            localUser.unpublishStream(stream, new IRCRTCResultCallback() {
                                @Override
                                public void onSuccess() {
                                    getListener().onCustomStreamPublishFinished(tag);
                                }

                                @Override
                                public void onFailed(RTCErrorCode errorCode) {
                                    getListener().onCustomStreamPublishFinished(tag);
                                }
                            });
                        }

                        @Override
                        public void onStart(RCRTCVideoOutputStream stream) {
                            getListener().onCustomStreamPublished(
                                    stream.getTag(), SUCCESS.getCode(), ""
                            );
                        }

                        // A file that fails to open is reported as CUSTOM_FILE_OPEN_ERROR, using
                        // the tag captured from the outer stream.
                        @Override
                        public void onFailed() {
                            getListener().onCustomStreamPublished(
                                    tag, CUSTOM_FILE_OPEN_ERROR.getCode(),
                                    "Open File Error."
                            );
                        }
                    });
        }

        // publish custom stream
        localUser.publishStream(stream.getStream(), new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                // Non-file streams count as published once the engine confirms. File streams get
                // their success report from onStart instead, so they do not receive two
                // onCustomStreamPublished calls for one publish; a publish failure is reported for
                // both kinds.
                if (type != RCRTCIWStreamType.FILE) {
                    getListener().onCustomStreamPublished(tag, SUCCESS.getCode(), "");
                }
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                getListener().onCustomStreamPublished(tag, errorCode.getValue(), errorCode.getReason());
            }
        });
        return SUCCESS.getCode();
    }

    /**
     * Runs the base release first, then unregisters and drops each sub room. Removing keys while
     * iterating keySet does not throw, because ConcurrentHashMap iterators are weakly consistent;
     * the final clear empties anything the loop missed.
     */
    @Override
    public void release() {
        super.release();
        Set<String> keys = subs.keySet();
        for (String key : keys) {
            removeSubRoom(key);
        }
        subs.clear();
    }

    /**
     * Mirror of addLiveCdn: removes a push address from the current live info and reports
     * onLiveCdnRemoved with the requested url, ignoring the array the engine returns.
     */
    public int removeLiveCdn(final String url) {
        FinLog.d(TAG, "[removeCDN] --> url=" + url);
        if (url == null) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }

        RCRTCLiveInfo liveInfo = this.liveInfo;
        if (liveInfo == null) {
            FinLog.e(TAG, "[removeCDN] --> RCRTCLiveInfo is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        liveInfo.removePublishStreamUrl(url, new IRCRTCResultDataCallback<String[]>() {
            @Override
            public void onFailed(RTCErrorCode code) {
                getListener().onLiveCdnRemoved(url, code.getValue(), code.getReason());
            }

            @Override
            public void onSuccess(String[] urls) {
                getListener().onLiveCdnRemoved(url, SUCCESS.getCode(), "");
            }
        });
        return SUCCESS.getCode();
    }

    /**
     * Detaches the view from the first video stream among the main room's live streams only.
     * Returns SUCCESS even when there is no such stream.
     */
    public int removeLiveMixView() {
        FinLog.d(TAG, "[removeLiveMixView]");
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[removeLiveMixView] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        RCRTCRoom room = engine.getRoom();
        if (room == null) {
            FinLog.e(TAG, "[removeLiveMixView] --> RCRTCRoom is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        List<RCRTCInputStream> streams = room.getLiveStreams();
        for (RCRTCInputStream stream : streams) {
            if (stream instanceof RCRTCVideoInputStream) {
                ((RCRTCVideoInputStream) stream).setVideoView(null);
                break;
            }
        }
        return SUCCESS.getCode();
    }

    /**
     * Detaches the view from the user's video stream with the given tag, looked up across the main
     * room and sub rooms. A missing stream, or one that is not an RCRTCVideoInputStream, gives
     * STREAM_NOT_FIND.
     */
    public int removeRemoteCustomStreamView(String userId, String tag) {
        FinLog.d(TAG, "[removeRemoteCustomStreamView] --> userId=" + userId + " , tag=" + tag);
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(tag)) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[removeRemoteCustomStreamView] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        RCRTCRoom room = engine.getRoom();
        if (room == null) {
            FinLog.e(TAG, "[removeRemoteCustomStreamView] --> RCRTCRoom is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }

        // getRemoteUser stream by userId
        List<RCRTCBaseRoom> rooms = new ArrayList<>();
        rooms.add(room);
        rooms.addAll(subs.values());
        RCRTCRemoteUser remoteUser = RCRTCTool.getRemoteUser(rooms, userId);
        if (remoteUser == null) {
            FinLog.w(TAG, "[removeRemoteCustomStreamView] Failed: "
                    + "RemoteUser is Null, userId=" + userId + " , tag=" + tag);
            return RCRTCIWErrorCode.REMOTE_USER_NOT_IN_RTC_ROOM.getCode();
        }
        RCRTCInputStream inputStream = remoteUser.getStream(tag, RCRTCMediaType.VIDEO);
        if (inputStream instanceof RCRTCVideoInputStream) {
            ((RCRTCVideoInputStream) inputStream).setVideoView(null);
        } else {
            FinLog.w(TAG, "[removeRemoteCustomStreamView] Failed: "
                    + "InputStream is Null, userId=" + userId + " , tag=" + tag);
            return RCRTCIWErrorCode.STREAM_NOT_FIND.getCode();
        }
        return SUCCESS.getCode();
    }

    /**
     * Detaches the view from the user's first default-type video stream; custom streams keep their
     * views. SUCCESS is returned even if the user has no such stream.
     */
    public int removeRemoteView(String userId) {
        FinLog.d(TAG, "[removeRemoteView] --> userId=" + userId);
        if (userId == null) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[removeRemoteView] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        RCRTCRoom room = engine.getRoom();
        if (room == null) {
            FinLog.e(TAG, "[removeRemoteView] --> RCRTCRoom is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }

        List<RCRTCBaseRoom> rooms = new ArrayList<>();
        rooms.add(room);
        rooms.addAll(subs.values());
        RCRTCRemoteUser remoteUser = RCRTCTool.getRemoteUser(rooms, userId);
        if (remoteUser == null) {
            return RCRTCIWErrorCode.REMOTE_USER_NOT_IN_RTC_ROOM.getCode();
        }

        List<RCRTCInputStream> streams = remoteUser.getStreams();
        for (RCRTCInputStream stream : streams) {
            if (stream instanceof RCRTCVideoInputStream
                    && stream.getType() == RCRTCStream.RCRTCType.DEFAULT) {
                ((RCRTCVideoInputStream) stream).setVideoView(null);
                break;
            }
        }
        return SUCCESS.getCode();
    }

    /**
     * An unknown id does nothing. A stored room has its event listener unregistered after it
     * leaves the map.
     */
    public void removeSubRoom(String roomId) {
        RCRTCOtherRoom room = subs.remove(roomId);
        if (room != null) {
            room.unregisterOtherRoomEventsListener();
        }
    }

    /**
     * Sends, through the local user, a request to join another room, with the given user id and
     * description; the fixed true argument is passed as is. Both outcomes go to
     * onJoinSubRoomRequested with the same ids.
     */
    public int requestJoinSubRoom(final String roomId, final String userId, String description) {
        FinLog.d(TAG, "[requestJoinSubRoom] --> roomId=" + roomId
                + " , userId=" + userId + " , extra=" + description);
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userId)) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }

        RCRTCEngine engine = getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[requestJoinSubRoom] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        RCRTCRoom room = engine.getRoom();
        if (room == null || room.getLocalUser() == null) {
            FinLog.e(TAG, "[requestJoinSubRoom] --> RCRTCRoom or RCRTCLocalUser is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }

        RCRTCLocalUser localUser = room.getLocalUser();
        localUser.requestJoinOtherRoom(roomId, userId, true, description, new IRCRTCResultCallback() {
            @Override
            public void onFailed(RTCErrorCode code) {
                getListener().onJoinSubRoomRequested(
                        roomId, userId, code.getValue(), code.getReason()
                );
            }

            @Override
            public void onSuccess() {
                getListener().onJoinSubRoomRequested(
                        roomId, userId, SUCCESS.getCode(), ""
                );
            }
        });
        return SUCCESS.getCode();
    }

    /**
     * Answers a join request through the local user with the given agree flag, passing the fixed
     * true argument as is. onJoinSubRoomRequestResponded reports the engine result with the same
     * ids for an agreeing or a refusing answer.
     */
    public int responseJoinSubRoomRequest(final String roomId, final String userId,
                                          final boolean agree,
                                          String description) {
        FinLog.d(TAG, "[responseJoinSubRoomRequest] --> roomId=" + roomId + " , userId=" + userId
                + " , agree=" + agree + " , extra=" + description);
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userId)) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }

        RCRTCEngine engine = getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[responseJoinSubRoomRequest] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        RCRTCRoom room = engine.getRoom();
        if (room == null || room.getLocalUser() == null) {
            FinLog.e(TAG, "[responseJoinSubRoomRequest] --> RCRTCRoom or RCRTCLocalUser is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }

        RCRTCLocalUser localUser = room.getLocalUser();
        localUser.responseJoinOtherRoom(roomId, userId, agree, true, description, new IRCRTCResultCallback() {
            @Override
            public void onFailed(RTCErrorCode code) {
                getListener().onJoinSubRoomRequestResponded(
                        roomId, userId, code.getValue(), code.getReason()
                );
            }

            @Override
            public void onSuccess() {
                getListener().onJoinSubRoomRequestResponded(
                        roomId, userId, SUCCESS.getCode(), ""
                );
            }
        });
        return SUCCESS.getCode();
    }

    /**
     * Sends a mix config holding only the remembered layout and a background colour given as one
     * int. It needs live info from an earlier live publish; the overload taking red, green and
     * blue builds the same config from three parts.
     */
    public int setLiveMixBackgroundColor(int color) {
        RCRTCLiveInfo liveInfo = this.liveInfo;
        if (liveInfo == null) {
            FinLog.e(TAG, "[setMixMode] --> RCRTCLiveInfo is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        RCRTCMixConfig mixConfig = new RCRTCMixConfig();
        RCRTCMixConfig.MediaConfig mediaConfig = new RCRTCMixConfig.MediaConfig();
        VideoConfig videoConfig = new VideoConfig();
        mixConfig.setLayoutMode(layoutMode);
        videoConfig.setBackgroundColor(color);
        mediaConfig.setVideoConfig(videoConfig);
        mixConfig.setMediaConfig(mediaConfig);

        liveInfo.setMixConfig(mixConfig, new IRCRTCResultCallback() {
            @Override
            public void onFailed(RTCErrorCode code) {
                getListener().onLiveMixBackgroundColorSet(
                        code.getValue(), code.getReason()
                );
            }

            @Override
            public void onSuccess() {
                getListener().onLiveMixBackgroundColorSet(
                        SUCCESS.getCode(), ""
                );
            }
        });
        return SUCCESS.getCode();
    }

    /**
     * Binds the view to the first video stream among the main room's live streams. Returns SUCCESS
     * even when there is none.
     */
    public int setLiveMixView(RCRTCBaseView view) {
        FinLog.d(TAG, "[setLiveMixView] --> view=" + view);
        if (view == null) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[setRemoteView] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        RCRTCRoom room = engine.getRoom();
        if (room == null) {
            FinLog.e(TAG, "[setRemoteView] --> RCRTCRoom is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        List<RCRTCInputStream> streams = room.getLiveStreams();
        for (RCRTCInputStream stream : streams) {
            if (stream instanceof RCRTCVideoInputStream) {
                ((RCRTCVideoInputStream) stream).setVideoView(view);
                break;
            }
        }
        return SUCCESS.getCode();
    }

    /**
     * Changes the mix layout mode through the live info and reports the result through
     * onLiveMixLayoutModeSet. A null mode or missing live info returns an error before anything is
     * stored.
     */
    public int setMixLayoutMode(RCRTCIWLiveMixLayoutMode mode) {
        FinLog.d(TAG, "[setMixLayoutMode] --> mode=" + mode);
        if (mode == null) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        RCRTCLiveInfo liveInfo = this.liveInfo;
        if (liveInfo == null) {
            FinLog.e(TAG, "[setMixMode] --> RCRTCLiveInfo is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        RCRTCMixConfig config = new RCRTCMixConfig();
        // The field is updated before the engine answers, so later mix setters send the new mode
        // even if this request fails.
        layoutMode = RCRTCIWrapper.toMixLayoutMode(mode);
        config.setLayoutMode(layoutMode);
        liveInfo.setMixConfig(config, new IRCRTCResultCallback() {
            @Override
            public void onFailed(RTCErrorCode code) {
                getListener().onLiveMixLayoutModeSet(
                        code.getValue(), code.getReason()
                );
            }

            @Override
            public void onSuccess() {
                getListener().onLiveMixLayoutModeSet(
                        SUCCESS.getCode(), ""
                );
            }
        });
        return SUCCESS.getCode();
    }

    /**
     * Sends the remembered layout plus a video extend built from the converted render mode; no
     * other video settings are put into this config.
     */
    public int setMixRenderMode(RCRTCIWLiveMixRenderMode mode) {
        FinLog.d(TAG, "[setMixRenderMode] --> mode=" + mode);
        if (mode == null) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }

        RCRTCLiveInfo liveInfo = this.liveInfo;
        if (liveInfo == null) {
            FinLog.e(TAG, "[setMixMode] --> RCRTCLiveInfo is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        RCRTCMixConfig mixConfig = new RCRTCMixConfig();
        RCRTCMixConfig.MediaConfig mediaConfig = new RCRTCMixConfig.MediaConfig();
        VideoConfig videoConfig = new VideoConfig();
        mixConfig.setLayoutMode(layoutMode);
        videoConfig.setExtend(
                new VideoConfig.VideoExtend(RCRTCIWrapper.toVideoRenderMode(mode))
        );
        mediaConfig.setVideoConfig(videoConfig);
        mixConfig.setMediaConfig(mediaConfig);

        liveInfo.setMixConfig(mixConfig, new IRCRTCResultCallback() {
            @Override
            public void onFailed(RTCErrorCode code) {
                getListener().onLiveMixRenderModeSet(
                        code.getValue(), code.getReason()
                );
            }

            @Override
            public void onSuccess() {
                getListener().onLiveMixRenderModeSet(
                        SUCCESS.getCode(), ""
                );
            }
        });
        return SUCCESS.getCode();
    }

    /**
     * Sends the remembered layout with an audio config holding the bitrate. The value is passed on
     * without any range check here.
     */
    public int setMixedAudioBitrate(int bitrate) {
        FinLog.d(TAG, "[setMixedAudioBitrate] --> bitrate=" + bitrate);

        RCRTCLiveInfo liveInfo = this.liveInfo;
        if (liveInfo == null) {
            FinLog.e(TAG, "[setMixedAudioBitrate] --> RCRTCLiveInfo is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        RCRTCMixConfig mixConfig = new RCRTCMixConfig();
        mixConfig.setLayoutMode(layoutMode);
        RCRTCMixConfig.MediaConfig mediaConfig = new RCRTCMixConfig.MediaConfig();
        mediaConfig.setAudioConfig(new AudioConfig(bitrate));
        mixConfig.setMediaConfig(mediaConfig);
        liveInfo.setMixConfig(mixConfig, new IRCRTCResultCallback() {
            @Override
            public void onFailed(RTCErrorCode code) {
                getListener().onLiveMixAudioBitrateSet(
                        code.getValue(), code.getReason()
                );
            }

            @Override
            public void onSuccess() {
                getListener().onLiveMixAudioBitrateSet(
                        SUCCESS.getCode(), ""
                );
            }
        });
        return SUCCESS.getCode();
    }

    /**
     * Chooses which users' audio goes into the live mix. It needs the local user and the live
     * info, and an empty or null id list returns PARAM_ERROR.
     */
    public int setMixedCustomAudios(List<String> userIds) {
        FinLog.d(TAG, "[setMixedCustomAudios] --> userIds=" + RCCollections.toString(userIds));
        if (RCCollections.isNullOrEmpty(userIds)) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }

        RCRTCEngine engine = getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[setMixedCustomAudios] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        RCRTCRoom room = engine.getRoom();
        if (room == null || room.getLocalUser() == null) {
            FinLog.e(TAG, "[setMixedCustomAudios] --> RCRTCRoom is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }

        RCRTCLocalUser localUser = room.getLocalUser();
        RCRTCLiveInfo liveInfo = this.liveInfo;
        if (liveInfo == null) {
            FinLog.e(TAG, "[setMixedCustomLayouts] --> RCRTCLiveInfo is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        RCRTCMixConfig config = new RCRTCMixConfig();
        config.setLayoutMode(layoutMode);
        // Custom mode is switched on while the layout mode stays the remembered one.
        config.setCustomMode(true);

        List<RCRTCMixConfig.CustomLayoutList.CustomMixAudio> layouts = new ArrayList<>();
        // Each id is looked up among remote users first, taking the audio stream with the literal
        // tag that setMixedCustomLayouts also falls back to. Only when no remote user matches is
        // the id compared with the local user, whose default audio is used. Ids matching neither,
        // and remote users without that stream, are skipped: for ids local, x and r, where x is
        // unknown and r has the stream, two entries are sent.
        for (String userId : userIds) {
            List<RCRTCBaseRoom> rooms = new ArrayList<>();
            rooms.add(room);
            rooms.addAll(subs.values());
            RCRTCRemoteUser remoteUser = RCRTCTool.getRemoteUser(rooms, userId);
            if (remoteUser != null) {
                RCRTCInputStream customStream = remoteUser.getStream("RongCloudRTC", RCRTCMediaType.AUDIO);
                if (customStream != null) {
                    RCRTCMixConfig.CustomLayoutList.CustomMixAudio audio = new RCRTCMixConfig.CustomLayoutList.CustomMixAudio();
                    audio.setAudioStream(customStream);
                    layouts.add(audio);
                }
            } else if (TextUtils.equals(localUser.getUserId(), userId)) {
                RCRTCMixConfig.CustomLayoutList.CustomMixAudio audio = new RCRTCMixConfig.CustomLayoutList.CustomMixAudio();
                audio.setAudioStream(localUser.getDefaultAudioStream());
                layouts.add(audio);
            }
        }
        // The list may end up empty and is still sent to the engine.
        config.setCustomMixAudio(layouts);
        liveInfo.setMixConfig(config, new IRCRTCResultCallback() {
            @Override
            public void onFailed(RTCErrorCode code) {
                getListener().onLiveMixCustomAudiosSet(
                        code.getValue(), code.getReason()
                );
            }

            @Override
            public void onSuccess() {
                getListener().onLiveMixCustomAudiosSet(
                        SUCCESS.getCode(), ""
                );
            }
        });

        return SUCCESS.getCode();
    }

    /**
     * Places selected video streams into the live mix at custom positions. It needs a local user
     * and live info; layouts that match no stream are dropped, and the rest are sent together in a
     * single mix config.
     */
    public int setMixedCustomLayouts(List<RCRTCIWCustomLayout> inputLayouts) {
        FinLog.d(TAG, "[setMixedCustomLayouts] --> layouts=" + RCCollections.toString(inputLayouts));
        if (RCCollections.isNullOrEmpty(inputLayouts)) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }

        RCRTCEngine engine = getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[setMixedCustomLayouts] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        RCRTCRoom room = engine.getRoom();
        if (room == null) {
            FinLog.e(TAG, "[setMixedCustomLayouts] --> RCRTCRoom is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        RCRTCLocalUser localUser = room.getLocalUser();
        if (localUser == null) {
            FinLog.e(TAG, "[setMixedCustomLayouts] --> RCRTCLocalUser is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        RCRTCLiveInfo liveInfo = this.liveInfo;
        if (liveInfo == null) {
            FinLog.e(TAG, "[setMixedCustomLayouts] --> RCRTCLiveInfo is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        RCRTCMixConfig config = new RCRTCMixConfig();
        config.setLayoutMode(RCRTCMixConfig.MixLayoutMode.CUSTOM);
        // The layout switches to CUSTOM and is remembered before the request result is known, so
        // later mix setters keep sending CUSTOM.
        layoutMode = RCRTCMixConfig.MixLayoutMode.CUSTOM;
        // get streams
        List<RCRTCMixConfig.CustomLayoutList.CustomLayout> layouts = new ArrayList<>();
        // Each layout's user is looked up among remote users first; only when none matches is the
        // id compared with the local user.
        for (RCRTCIWCustomLayout inputLayout : inputLayouts) {
            List<RCRTCBaseRoom> rooms = new ArrayList<>();
            rooms.add(room);
            rooms.addAll(subs.values());
            RCRTCRemoteUser remoteUser = RCRTCTool.getRemoteUser(rooms, inputLayout.getUserId());
            if (remoteUser != null) {
                // An empty tag falls back to the literal default tag for the remote video lookup.
                RCRTCInputStream stream = remoteUser.getStream(
                        TextUtils.isEmpty(inputLayout.getTag()) ? "RongCloudRTC" : inputLayout.getTag(),
                        RCRTCMediaType.VIDEO
                );
                if (stream != null) {
                    RCRTCMixConfig.CustomLayoutList.CustomLayout layout = RCRTCIWrapper.toCustomLayout(inputLayout, stream);
                    // toCustomLayout may return null, and such entries are dropped from the list.
                    if (layout != null) {
                        layouts.add(layout);
                    }
                }
            } else {
                if (TextUtils.equals(localUser.getUserId(), inputLayout.getUserId())) {
                    // For the local user, a NORMAL layout uses the default video stream.
                    if (inputLayout.getType() == RCRTCIWStreamType.NORMAL) {
                        RCRTCMixConfig.CustomLayoutList.CustomLayout layout = RCRTCIWrapper.toCustomLayout(
                                inputLayout, localUser.getDefaultVideoStream()
                        );
                        if (layout != null) {
                            layouts.add(layout);
                        }
                    } else {
                        RCRTCStream videoStream = null;
                        // Other local stream types take the first local video output stream whose
                        // tag equals the layout's tag. If none matches, the layout is skipped.
                        for (RCRTCOutputStream value : localUser.getStreams()) {
                            if (value.getMediaType() == RCRTCMediaType.VIDEO) {
                                if (TextUtils.equals(value.getTag(), inputLayout.getTag())) {
                                    videoStream = value;
                                    break;
                                }
                            }
                        }
                        if (videoStream != null) {
                            RCRTCMixConfig.CustomLayoutList.CustomLayout layout = RCRTCIWrapper.toCustomLayout(
                                    inputLayout, videoStream
                            );
                            if (layout != null) {
                                layouts.add(layout);
                            }
                        }
                    }
                }
            }
        }

        // set mix config
        config.setCustomLayouts(layouts);
        liveInfo.setMixConfig(config, new IRCRTCResultCallback() {
            @Override
            public void onFailed(RTCErrorCode code) {
                getListener().onLiveMixCustomLayoutsSet(
                        code.getValue(), code.getReason()
                );
            }

            @Override
            public void onSuccess() {
                getListener().onLiveMixCustomLayoutsSet(
                        SUCCESS.getCode(), ""
                );
            }
        });
        return SUCCESS.getCode();
    }

    /**
     * Changes only the bitrate of the normal or tiny mixed-video layer through
     * RCRTCTool.createMixConfigByVideoLayout, then puts back the remembered layout. The tiny flag
     * is echoed in the callback so the listener can tell which layer the result is for.
     */
    public int setMixedVideoBitrate(final int bitrate, final boolean tiny) {
        FinLog.d(TAG, "[setMixedVideoBitrate] --> bitrate=" + bitrate + " , tiny=" + tiny);
        RCRTCLiveInfo liveInfo = this.liveInfo;
        if (liveInfo == null) {
            FinLog.e(TAG, "[setMixedVideoBitrate] --> RCRTCLiveInfo is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        RCRTCMixConfig.MediaConfig.VideoConfig.VideoLayout layout = new RCRTCMixConfig.MediaConfig.VideoConfig.VideoLayout();
        layout.setBitrate(bitrate);
        RCRTCMixConfig config = RCRTCTool.createMixConfigByVideoLayout(layout, tiny);
        config.setLayoutMode(layoutMode);
        liveInfo.setMixConfig(config, new IRCRTCResultCallback() {
            @Override
            public void onFailed(RTCErrorCode code) {
                getListener().onLiveMixVideoBitrateSet(
                        tiny, code.getValue(), code.getReason()
                );
            }

            @Override
            public void onSuccess() {
                getListener().onLiveMixVideoBitrateSet(
                        tiny, SUCCESS.getCode(), ""
                );
            }
        });

        return SUCCESS.getCode();
    }

    /**
     * Same pattern as setMixedVideoBitrate with the frame rate from fps.getFps(); a null fps
     * returns PARAM_ERROR before the live info is checked.
     */
    public int setMixedVideoFps(RCRTCIWVideoFps fps, final boolean tiny) {
        FinLog.d(TAG, "[setMixedVideoFps] --> fps=" + fps + " , tiny=" + tiny);
        if (fps == null) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }

        RCRTCLiveInfo liveInfo = this.liveInfo;
        if (liveInfo == null) {
            FinLog.e(TAG, "[setMixedVideoFps] --> RCRTCLiveInfo is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        RCRTCMixConfig.MediaConfig.VideoConfig.VideoLayout layout = new RCRTCMixConfig.MediaConfig.VideoConfig.VideoLayout();
        layout.setFps(fps.getFps());
        RCRTCMixConfig config = RCRTCTool.createMixConfigByVideoLayout(layout, tiny);
        config.setLayoutMode(layoutMode);
        liveInfo.setMixConfig(config, new IRCRTCResultCallback() {
            @Override
            public void onFailed(RTCErrorCode code) {
                getListener().onLiveMixVideoFpsSet(
                        tiny, code.getValue(), code.getReason()
                );
            }

            @Override
            public void onSuccess() {
                getListener().onLiveMixVideoFpsSet(
                        tiny, SUCCESS.getCode(), ""
                );
            }
        });

        return SUCCESS.getCode();
    }

    /**
     * Same pattern with width and height, passed on unchecked; the callback echoes the tiny flag.
     */
    public int setMixedVideoResolution(final int width, final int height, final boolean tiny) {
        FinLog.d(TAG, "[setMixedVideoResolution] --> width=" + width
                + " , height=" + height + " , tiny=" + tiny);
        RCRTCLiveInfo liveInfo = this.liveInfo;
        if (liveInfo == null) {
            FinLog.e(TAG, "[setMixedVideoResolution] --> RCRTCLiveInfo is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        RCRTCMixConfig.MediaConfig.VideoConfig.VideoLayout layout = new RCRTCMixConfig.MediaConfig.VideoConfig.VideoLayout();
        layout.setWidth(width);
        layout.setHeight(height);
        RCRTCMixConfig config = RCRTCTool.createMixConfigByVideoLayout(layout, tiny);
        config.setLayoutMode(layoutMode);
        liveInfo.setMixConfig(config, new IRCRTCResultCallback() {
            @Override
            public void onFailed(RTCErrorCode code) {
                getListener().onLiveMixVideoResolutionSet(
                        tiny, code.getValue(), code.getReason()
                );
            }

            @Override
            public void onSuccess() {
                getListener().onLiveMixVideoResolutionSet(
                        tiny, SUCCESS.getCode(), ""
                );
            }
        });
        return SUCCESS.getCode();
    }

    /**
     * Installs or clears a room-wide hook on remote audio. The bytes the app's listener returns go
     * straight back to the engine, unlike the read-only per-user taps below; a null listener
     * clears the hook.
     */
    public int setRemoteAudioMixedListener(final RCRTCIWOnWritableAudioFrameListener listener) {
        FinLog.d(TAG, "[setRemoteAudioMixedListener] --> listener=" + listener);
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[setRemoteAudioMixedListener] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        RCRTCRoom room = engine.getRoom();
        if (room == null) {
            FinLog.e(TAG, "[setRemoteAudioMixedListener] --> RCRTCRoom is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        if (listener != null) {
            room.setRemoteAudioDataListener(new IRCRTCAudioDataListener() {
                @Override
                public byte[] onAudioFrame(RCRTCAudioFrame frame) {
                    return listener.onAudioFrame(RCRTCIWrapper.toAudioFrame(frame));
                }
            });
        } else {
            room.setRemoteAudioDataListener(null);
        }
        return SUCCESS.getCode();
    }

    /**
     * Attaches a tap to the first default audio input stream of a user found in the main room or a
     * sub room. The app receives the frame converted by RCRTCIWrapper.toAudioFrame, and the engine
     * gets the frame's own bytes back, whatever the app does. A null listener detaches the tap.
     */
    public int setRemoteAudioReceivedListener(String userId,
                                              final RCRTCIWOnReadableAudioFrameListener listener) {
        FinLog.d(TAG, "[setRemoteAudioReceivedListener] --> userId=" + userId + " , listener=" + listener);
        if (userId == null) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[setRemoteAudioReceivedListener] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        RCRTCRoom room = engine.getRoom();
        if (room == null) {
            FinLog.e(TAG, "[setRemoteAudioReceivedListener] --> RCRTCRoom is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }

        // getRemoteUser stream
        List<RCRTCBaseRoom> rooms = new ArrayList<>();
        rooms.add(room);
        rooms.addAll(subs.values());
        RCRTCRemoteUser remoteUser = RCRTCTool.getRemoteUser(rooms, userId);
        if (remoteUser == null) {
            return RCRTCIWErrorCode.REMOTE_USER_NOT_IN_RTC_ROOM.getCode();
        }
        List<RCRTCInputStream> streams = remoteUser.getStreams();
        for (RCRTCInputStream stream : streams) {
            if (stream instanceof RCRTCAudioInputStream
                    && stream.getType() == RCRTCStream.RCRTCType.DEFAULT) {
                if (listener != null) {
                    ((RCRTCAudioInputStream) stream).setAudioDataListener(new IRCRTCAudioDataListener() {
                        @Override
                        public byte[] onAudioFrame(RCRTCAudioFrame frame) {
                            listener.onAudioFrame(RCRTCIWrapper.toAudioFrame(frame));
                            return frame.getBytes();
                        }
                    });
                } else {
                    ((RCRTCAudioInputStream) stream).setAudioDataListener(null);
                }
                return SUCCESS.getCode();
            }
        }
        // Reached when the user has no default-type audio input stream.
        return RCRTCIWErrorCode.STREAM_NOT_FIND.getCode();
    }

    /**
     * Tagged-stream version of setRemoteAudioReceivedListener: looks up the user's audio stream
     * with the given tag and taps it the same way, returning the original bytes. A missing or
     * non-audio stream gives STREAM_NOT_FIND.
     */
    public int setRemoteCustomAudioReceivedListener(String userId, String tag,
                                                    final RCRTCIWOnReadableAudioFrameListener listener) {
        FinLog.d(TAG, "[setRemoteCustomAudioReceivedListener] --> userId=" + userId
                + " , tag=" + tag + " , listener=" + listener);
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(tag)) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[setRemoteCustomAudioReceivedListener] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        RCRTCRoom room = engine.getRoom();
        if (room == null) {
            FinLog.e(TAG, "[setRemoteCustomAudioReceivedListener] --> RCRTCRoom is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }

        // getRemoteUser audio InputStream
        List<RCRTCBaseRoom> rooms = new ArrayList<>();
        rooms.add(room);
        rooms.addAll(subs.values());
        RCRTCRemoteUser remoteUser = RCRTCTool.getRemoteUser(rooms, userId);
        if (remoteUser == null) {
            FinLog.w(TAG, "[setRemoteCustomAudioReceivedListener] Failed: "
                    + "RemoteUser is Null, userId=" + userId + " , tag=" + tag
                    + " , listener=" + listener);
            return RCRTCIWErrorCode.REMOTE_USER_NOT_IN_RTC_ROOM.getCode();
        }
        RCRTCInputStream inputStream = remoteUser.getStream(tag, RCRTCMediaType.AUDIO);
        if (inputStream instanceof RCRTCAudioInputStream) {
            if (listener != null) {
                ((RCRTCAudioInputStream) inputStream).setAudioDataListener(new IRCRTCAudioDataListener() {
                    @Override
                    public byte[] onAudioFrame(RCRTCAudioFrame frame) {
                        listener.onAudioFrame(RCRTCIWrapper.toAudioFrame(frame));
                        return frame.getBytes();
                    }
                });
            } else {
                ((RCRTCAudioInputStream) inputStream).setAudioDataListener(null);
            }
        } else {
            FinLog.w(TAG, "[setRemoteCustomAudioReceivedListener] Failed: "
                    + "InputStream is Null, userId=" + userId + " , tag=" + tag
                    + " , listener=" + listener);
            return RCRTCIWErrorCode.STREAM_NOT_FIND.getCode();
        }
        return SUCCESS.getCode();
    }

    /**
     * Binds the view to the user's video stream with the given tag. An empty id or tag, or a null
     * view, returns PARAM_ERROR; a stream that is missing or not video gives STREAM_NOT_FIND.
     */
    public int setRemoteCustomStreamView(String userId, String tag, RCRTCBaseView view) {
        FinLog.d(TAG, "[setRemoteCustomStreamView] --> userId=" + userId
                + " , tag=" + tag + " , view=" + view);
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(tag) || view == null) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[setRemoteCustomStreamView] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        RCRTCRoom room = engine.getRoom();
        if (room == null) {
            FinLog.e(TAG, "[setRemoteCustomStreamView] --> RCRTCRoom is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }

        // getRemoteUser custom stream by userId and tag
        List<RCRTCBaseRoom> rooms = new ArrayList<>();
        rooms.add(room);
        rooms.addAll(subs.values());
        RCRTCRemoteUser remoteUser = RCRTCTool.getRemoteUser(rooms, userId);
        if (remoteUser == null) {
            FinLog.w(TAG, "[setRemoteCustomStreamView] Failed: "
                    + "RemoteUser is Null, userId=" + userId + " , tag=" + tag
                    + " , view=" + view);
            return RCRTCIWErrorCode.REMOTE_USER_NOT_IN_RTC_ROOM.getCode();
        }
        RCRTCInputStream inputStream = remoteUser.getStream(tag, RCRTCMediaType.VIDEO);
        if (inputStream instanceof RCRTCVideoInputStream) {
            ((RCRTCVideoInputStream) inputStream).setVideoView(view);
        } else {
            FinLog.w(TAG, "[setRemoteCustomStreamView] Failed: "
                    + "InputStream is Null, userId=" + userId + " , tag=" + tag
                    + " , view=" + view);
            return RCRTCIWErrorCode.STREAM_NOT_FIND.getCode();
        }
        return SUCCESS.getCode();
    }

    /**
     * Sets or clears a frame listener on the user's tagged video stream. Each remote frame is
     * converted with RCRTCIWrapper.toVideoFrame before being passed to the app.
     */
    public int setRemoteCustomVideoProcessedListener(final String userId, final String tag,
                                                     final RCRTCIWOnReadableVideoFrameListener listener) {
        FinLog.d(TAG, "[setRemoteCustomVideoProcessedListener] --> userId=" + userId
                + " , tag=" + tag + " , listener=" + listener);
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(tag)) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[setRemoteCustomVideoProcessedListener] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        RCRTCRoom room = engine.getRoom();
        if (room == null) {
            FinLog.e(TAG, "[setRemoteCustomVideoProcessedListener] --> RCRTCRoom is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }

        // getRemoteUser custom stream by userId and tag
        List<RCRTCBaseRoom> rooms = new ArrayList<>();
        rooms.add(room);
        rooms.addAll(subs.values());
        RCRTCRemoteUser remoteUser = RCRTCTool.getRemoteUser(rooms, userId);
        if (remoteUser == null) {
            FinLog.w(TAG, "[setRemoteCustomVideoProcessedListener] Failed: RemoteUser is Null"
                    + ", userId=" + userId + " , tag=" + tag + " , listener=" + listener);
            return RCRTCIWErrorCode.REMOTE_USER_NOT_IN_RTC_ROOM.getCode();
        }
        RCRTCInputStream inputStream = remoteUser.getStream(tag, RCRTCMediaType.VIDEO);
        if (inputStream instanceof RCRTCVideoInputStream) {
            if (listener != null) {
                ((RCRTCVideoInputStream) inputStream).setVideoFrameListener(new IRCRTCVideoInputFrameListener() {
                    @Override
                    public void onFrame(RCRTCRemoteVideoFrame videoFrame) {
                        listener.onVideoFrame(RCRTCIWrapper.toVideoFrame(videoFrame));
                    }
                });
            } else {
                ((RCRTCVideoInputStream) inputStream).setVideoFrameListener(null);
            }
        } else {
            FinLog.w(TAG, "[setRemoteCustomVideoProcessedListener] Failed: InputStream is Null"
                    + ", userId=" + userId + " , tag=" + tag + " , listener=" + listener);
            return RCRTCIWErrorCode.STREAM_NOT_FIND.getCode();
        }
        return SUCCESS.getCode();
    }

    /**
     * Sets or clears a frame listener on the user's first default video stream, converting each
     * frame like the custom-stream version. Returns STREAM_NOT_FIND when no such stream exists.
     */
    public int setRemoteVideoProcessedListener(String userId,
                                               final RCRTCIWOnReadableVideoFrameListener listener) {
        FinLog.d(TAG, "[setRemoteVideoProcessedListener] --> userId=" + userId + " , listener=" + listener);
        if (userId == null) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[setRemoteVideoProcessedListener] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        RCRTCRoom room = engine.getRoom();
        if (room == null) {
            FinLog.e(TAG, "[setRemoteVideoProcessedListener] --> RCRTCRoom is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }

        // getRemoteUser user stream
        List<RCRTCBaseRoom> rooms = new ArrayList<>();
        rooms.add(room);
        rooms.addAll(subs.values());
        RCRTCRemoteUser remoteUser = RCRTCTool.getRemoteUser(rooms, userId);
        if (remoteUser == null) {
            return RCRTCIWErrorCode.REMOTE_USER_NOT_IN_RTC_ROOM.getCode();
        }
        List<RCRTCInputStream> streams = remoteUser.getStreams();
        for (RCRTCInputStream stream : streams) {
            if (stream instanceof RCRTCVideoInputStream
                    && stream.getType() == RCRTCStream.RCRTCType.DEFAULT) {
                if (listener != null) {
                    ((RCRTCVideoInputStream) stream).setVideoFrameListener(new IRCRTCVideoInputFrameListener() {
                        @Override
                        public void onFrame(RCRTCRemoteVideoFrame videoFrame) {
                            listener.onVideoFrame(RCRTCIWrapper.toVideoFrame(videoFrame));
                        }
                    });
                } else {
                    ((RCRTCVideoInputStream) stream).setVideoFrameListener(null);
                }
                return SUCCESS.getCode();
            }
        }
        return RCRTCIWErrorCode.STREAM_NOT_FIND.getCode();
    }

    /**
     * Binds the view to the user's first default-type video stream only. SUCCESS is returned even
     * when the user has no such stream; a missing user gives REMOTE_USER_NOT_IN_RTC_ROOM.
     */
    public int setRemoteView(String userId, RCRTCBaseView view) {
        FinLog.d(TAG, "[setRemoteView] --> userId=" + userId + " , view=" + view);
        if (userId == null || view == null) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[setRemoteView] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        RCRTCRoom room = engine.getRoom();
        if (room == null) {
            FinLog.e(TAG, "[setRemoteView] --> RCRTCRoom is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        //  getRemoteUser user stream
        List<RCRTCBaseRoom> rooms = new ArrayList<>();
        rooms.add(room);
        rooms.addAll(subs.values());
        RCRTCRemoteUser remoteUser = RCRTCTool.getRemoteUser(rooms, userId);
        if (remoteUser == null) {
            return RCRTCIWErrorCode.REMOTE_USER_NOT_IN_RTC_ROOM.getCode();
        }
        List<RCRTCInputStream> streams = remoteUser.getStreams();
        for (RCRTCInputStream stream : streams) {
            if (stream instanceof RCRTCVideoInputStream
                    && stream.getType() == RCRTCStream.RCRTCType.DEFAULT) {
                ((RCRTCVideoInputStream) stream).setVideoView(view);
                break;
            }
        }
        return SUCCESS.getCode();
    }

    /**
     * Collects the requested kind of stream for all given users across the main room and sub rooms
     * in one list, so a single subscribe request covers them all. The results come back per user
     * through onSubscribed.
     */
    public int subscribeByUids(List<String> userIds, RCRTCIWMediaType mediaType, boolean tiny) {
        FinLog.d(TAG, "[subscribeByUids] --> userIds=" + RCCollections.toString(userIds)
                + " , type=" + mediaType + " , tiny=" + tiny);
        if (RCCollections.isNullOrEmpty(userIds) || mediaType == null) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[subscribeByUids] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        RCRTCRoom room = engine.getRoom();
        if (room == null) {
            FinLog.e(TAG, "[subscribeByUids] --> RCRTCRoom is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        RCRTCLocalUser localUser = room.getLocalUser();
        if (localUser == null) {
            FinLog.e(TAG, "[subscribeByUids] --> RCRTCLocalUser is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }

        List<RCRTCBaseRoom> rooms = new ArrayList<>();
        rooms.add(room);
        rooms.addAll(subs.values());
        List<RCRTCInputStream> streams = RCRTCTool.getRemoteUserStreamByType(
                rooms, userIds, mediaType
        );

        // An empty stream list becomes PARAM_ERROR inside onSubscribeStream.
        return onSubscribeStream(streams, tiny, localUser);
    }

    /**
     * Subscribes the streams of one remote user that carry the given tag, setting the video layer
     * first. mediaType is not null-checked here: null matches nothing and gives STREAM_NOT_FIND.
     * Each merged group is reported through onCustomStreamSubscribed.
     */
    public int subscribeCustomStream(String userId, String tag, RCRTCIWMediaType mediaType, boolean tiny) {
        FinLog.d(TAG, "[subscribeCustomStream] --> userId=" + userId
                + " , tag=" + tag + " , type="+ mediaType + " , tiny=" + tiny);
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(tag)) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[subscribeCustomStream] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        RCRTCRoom room = engine.getRoom();
        if (room == null || room.getLocalUser() == null) {
            FinLog.e(TAG, "[subscribeCustomStream] --> RCRTCRoom or RCRTCLocalUser is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }

        RCRTCLocalUser localUser = room.getLocalUser();
        List<RCRTCBaseRoom> rooms = new ArrayList<>();
        rooms.add(room);
        rooms.addAll(subs.values());
        RCRTCRemoteUser remoteUser = RCRTCTool.getRemoteUser(rooms, userId);
        if (remoteUser == null) {
            FinLog.w(TAG, "[subscribeCustomStream] Failed: RemoteUser is Null"
                    + ", userId=" + userId + " , tag=" + tag);
            return RCRTCIWErrorCode.REMOTE_USER_NOT_IN_RTC_ROOM.getCode();
        }

        // getRemoteUser streams by userId and tag
        final List<RCRTCInputStream> streams = getCustomStreams(remoteUser, tag, mediaType);
        if (streams.isEmpty()) {
            FinLog.w(TAG, "[subscribeCustomStream] Failed: InputStream is Null"
                    + ", userId=" + userId + " , tag=" + tag);
            return RCRTCIWErrorCode.STREAM_NOT_FIND.getCode();
        }

        // set stream video tiny or not
        for (RCRTCInputStream stream : streams) {
            if (stream.getMediaType() == RCRTCMediaType.VIDEO) {
                ((RCRTCVideoInputStream) stream).setStreamType(
                        tiny ? RCRTCStreamType.TINY : RCRTCStreamType.NORMAL
                );
            }
        }

        // subscribe streams
        localUser.subscribeStreams(streams, new IRCRTCResultCallback() {
            @Override
            public void onFailed(RTCErrorCode code) {
                Collection<RTCStreamWrapper> wrappers = RTCRoomWrapper.getMediaType(streams);
                for (RTCStreamWrapper streamWrapper : wrappers) {
                    getListener().onCustomStreamSubscribed(streamWrapper.getUserId(),
                            streamWrapper.getTag(), streamWrapper.getMedia(),
                            code.getValue(), code.getReason());
                }
            }

            @Override
            public void onSuccess() {
                Collection<RTCStreamWrapper> wrappers = RTCRoomWrapper.getMediaType(streams);
                for (RTCStreamWrapper streamWrapper : wrappers) {
                    getListener().onCustomStreamSubscribed(streamWrapper.getUserId(),
                            streamWrapper.getTag(), streamWrapper.getMedia(),
                            SUCCESS.getCode(), "");
                }
            }
        });
        return SUCCESS.getCode();
    }

    /**
     * Subscribes the main room's live mix streams of the requested kind, setting the video layer
     * first. The listener gets one onLiveMixSubscribed with the requested media type, not one
     * callback per stream.
     */
    public int subscribeLiveMix(final RCRTCIWMediaType mediaType, boolean tiny) {
        FinLog.d(TAG, "[subscribeLiveMix] --> type=" + mediaType + " , tiny=" + tiny);
        if (mediaType == null) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[subscribeLiveMix] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        RCRTCRoom room = engine.getRoom();
        if (room == null || room.getLocalUser() == null) {
            FinLog.e(TAG, "[subscribeLiveMix] --> RCRTCRoom or RCRTCLocalUser is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }

        final RCRTCLocalUser localUser = room.getLocalUser();
        final List<RCRTCInputStream> streams = RCRTCTool.getIStreamsByType(
                mediaType, room.getLiveStreams(), false
        );
        if (RCCollections.isNullOrEmpty(streams)) {
            return RCRTCIWErrorCode.STREAM_NOT_FIND.getCode();
        }

        // set stream video tiny or not
        for (RCRTCInputStream stream : streams) {
            if (stream.getMediaType() == RCRTCMediaType.VIDEO) {
                ((RCRTCVideoInputStream) stream).setStreamType(
                        tiny ? RCRTCStreamType.TINY : RCRTCStreamType.NORMAL
                );
            }
        }

        // subscribe streams
        localUser.subscribeStreams(streams, new IRCRTCResultCallback() {
            @Override
            public void onFailed(RTCErrorCode code) {
                getListener().onLiveMixSubscribed(mediaType,
                        code.getValue(), code.getReason());
            }

            @Override
            public void onSuccess() {
                getListener().onLiveMixSubscribed(mediaType,
                        SUCCESS.getCode(), "");
            }
        });

        return SUCCESS.getCode();
    }

    /**
     * Unpublishes the local output streams that RCRTCTool.getOStreamsByType picks for the media
     * type; a null result returns PARAM_ERROR. Both outcomes report the requested type through
     * onUnpublished.
     */
    public int unpublish(final RCRTCIWMediaType mediaType) {
        FinLog.d(TAG, "[unpublish] --> type=" + mediaType);
        if (mediaType == null) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }

        RCRTCEngine engine = getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[unpublish] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        RCRTCRoom room = engine.getRoom();
        if (room == null || room.getLocalUser() == null) {
            FinLog.e(TAG, "[unpublish] --> RCRTCRoom or RCRTCLocalUser is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        RCRTCLocalUser localUser = room.getLocalUser();

        List<RCRTCOutputStream> outputStreams = RCRTCTool.getOStreamsByType(
                mediaType, localUser
        );
        if (outputStreams == null) {
            FinLog.e(TAG, "[unpublish] --> Not Find OutputStreams By Type:" + mediaType);
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        localUser.unpublishStreams(outputStreams, new IRCRTCResultCallback() {
            @Override
            public void onFailed(RTCErrorCode code) {
                getListener().onUnpublished(mediaType, code.getValue(), code.getReason());
            }

            @Override
            public void onSuccess() {
                getListener().onUnpublished(mediaType, SUCCESS.getCode(), "");
            }
        });
        return SUCCESS.getCode();
    }

    /**
     * Unpublishes a stream supplied by the app and reports onCustomStreamUnpublished with its tag.
     * Unlike the file-stream path in publishCustomStream, no send listener is touched here.
     */
    public int unpublishCustomStream(final RCRTCIWCustomStream stream) {
        FinLog.d(TAG, "[publishCustomStream] --> stream=" + stream);
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[publishCustomStream] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        RCRTCRoom room = engine.getRoom();
        if (room == null || room.getLocalUser() == null) {
            FinLog.e(TAG, "[publishCustomStream] --> RCRTCRoom or RCRTCLocalUser is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        final RCRTCLocalUser localUser = room.getLocalUser();

        // unpublish custom stream
        final String tag = stream.getStream().getTag();
        localUser.unpublishStream(stream.getStream(), new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                getListener().onCustomStreamUnpublished(tag, SUCCESS.getCode(), "");
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                getListener().onCustomStreamUnpublished(tag,
                        errorCode.getValue(), errorCode.getReason());
            }
        });
        return SUCCESS.getCode();
    }

    /**
     * Gathers the requested kind of stream for all given users across the main room and sub rooms
     * and hands them to onUnSubscribeStream. An empty result still goes to the engine, because
     * only a null list is rejected there.
     */
    public int unsubscribeByUids(List<String> userIds, RCRTCIWMediaType mediaType) {
        FinLog.d(TAG, "[unsubscribeByUids] --> userIds=" + RCCollections.toString(userIds)
                + " , type=" + mediaType);
        if (RCCollections.isNullOrEmpty(userIds) || mediaType == null) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[unsubscribeByUids] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        RCRTCRoom room = engine.getRoom();
        if (room == null) {
            FinLog.e(TAG, "[unsubscribeByUids] --> RCRTCRoom is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        RCRTCLocalUser localUser = room.getLocalUser();
        if (localUser == null) {
            FinLog.e(TAG, "[unsubscribeByUids] --> RCRTCLocalUser is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }

        List<RCRTCBaseRoom> rooms = new ArrayList<>();
        rooms.add(room);
        rooms.addAll(subs.values());
        List<RCRTCInputStream> inputStreams = RCRTCTool.getRemoteUserStreamByType(
                rooms, userIds, mediaType
        );
        return onUnSubscribeStream(inputStreams, localUser);
    }

    /**
     * Unsubscribes one remote user's tagged streams filtered by media type. Unlike
     * onUnSubscribeStream, an empty match returns STREAM_NOT_FIND before the engine is called;
     * each merged group is reported through onCustomStreamUnsubscribed.
     */
    public int unsubscribeCustomStream(String userId, String tag, RCRTCIWMediaType mediaType) {
        FinLog.d(TAG, "[unsubscribeCustomStream] --> userId=" + userId + " , tag=" + tag);
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(tag)) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }

        RCRTCEngine engine = getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[unsubscribeCustomStream] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        RCRTCRoom room = engine.getRoom();
        if (room == null || room.getLocalUser() == null) {
            FinLog.e(TAG, "[unsubscribeCustomStream] --> RCRTCRoom or RCRTCLocalUser is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        RCRTCLocalUser localUser = room.getLocalUser();

        // getRemoteUser streams by userId and tag
        List<RCRTCBaseRoom> rooms = new ArrayList<>();
        rooms.add(room);
        rooms.addAll(subs.values());
        RCRTCRemoteUser remoteUser = RCRTCTool.getRemoteUser(rooms, userId);
        if (remoteUser == null) {
            FinLog.w(TAG, "[unsubscribeCustomStream] Failed: RemoteUser is Null"
                    + ", userId=" + userId + " , tag=" + tag);
            return RCRTCIWErrorCode.REMOTE_USER_NOT_IN_RTC_ROOM.getCode();
        }
        final List<RCRTCInputStream> streams = getCustomStreams(remoteUser, tag, mediaType);
        if (streams.isEmpty()) {
            FinLog.w(TAG, "[unsubscribeCustomStream] Failed: InputStream is Null"
                    + ", userId=" + userId + " , tag=" + tag);
            return RCRTCIWErrorCode.STREAM_NOT_FIND.getCode();
        }

        // un_subscribe streams
        localUser.unsubscribeStreams(streams, new IRCRTCResultCallback() {
            @Override
            public void onFailed(RTCErrorCode code) {
                Collection<RTCStreamWrapper> wrappers = RTCRoomWrapper.getMediaType(streams);
                for (RTCStreamWrapper streamWrapper : wrappers) {
                    getListener().onCustomStreamUnsubscribed(streamWrapper.getUserId(),
                            streamWrapper.getTag(), streamWrapper.getMedia(),
                            code.getValue(), code.getReason());
                }
            }

            @Override
            public void onSuccess() {
                Collection<RTCStreamWrapper> wrappers = RTCRoomWrapper.getMediaType(streams);
                for (RTCStreamWrapper streamWrapper : wrappers) {
                    getListener().onCustomStreamUnsubscribed(streamWrapper.getUserId(),
                            streamWrapper.getTag(), streamWrapper.getMedia(),
                            SUCCESS.getCode(), "");
                }
            }
        });
        return SUCCESS.getCode();
    }

    /**
     * Unsubscribes the main room's live mix streams of the requested kind. STREAM_NOT_FIND is
     * returned when none match, and the listener gets one onLiveMixUnsubscribed with the requested
     * type.
     */
    public int unsubscribeLiveMix(final RCRTCIWMediaType mediaType) {
        FinLog.d(TAG, "[unsubscribeLiveMix] --> type=" + mediaType);
        if (mediaType == null) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            FinLog.e(TAG, "[unsubscribeLiveMix] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        RCRTCRoom room = engine.getRoom();
        if (room == null || room.getLocalUser() == null) {
            FinLog.e(TAG, "[unsubscribeLiveMix] --> RCRTCRoom or RCRTCLocalUser is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }

        RCRTCLocalUser localUser = room.getLocalUser();
        List<RCRTCInputStream> inputStreams = RCRTCTool.getIStreamsByType(
                mediaType, room.getLiveStreams(), false
        );
        if (RCCollections.isNullOrEmpty(inputStreams)) {
            return RCRTCIWErrorCode.STREAM_NOT_FIND.getCode();
        }

        localUser.unsubscribeStreams(inputStreams, new IRCRTCResultCallback() {
            @Override
            public void onFailed(RTCErrorCode code) {
                getListener().onLiveMixUnsubscribed(mediaType,
                        code.getValue(), code.getReason());
            }

            @Override
            public void onSuccess() {
                getListener().onLiveMixUnsubscribed(mediaType,
                        SUCCESS.getCode(), "");
            }
        });

        return SUCCESS.getCode();
    }

    /**
     * Three-part variant of setLiveMixBackgroundColor. The channels are passed to
     * setBackgroundColor unchecked, the remembered layout goes along, and the same
     * onLiveMixBackgroundColorSet callback reports the outcome.
     */
    public int setLiveMixBackgroundColor(int red, int green, int blue) {
        RCRTCLiveInfo liveInfo = this.liveInfo;
        if (liveInfo == null) {
            FinLog.e(TAG, "[setMixMode] --> RCRTCLiveInfo is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        RCRTCMixConfig mixConfig = new RCRTCMixConfig();
        RCRTCMixConfig.MediaConfig mediaConfig = new RCRTCMixConfig.MediaConfig();
        VideoConfig videoConfig = new VideoConfig();
        mixConfig.setLayoutMode(layoutMode);
        videoConfig.setBackgroundColor(red, green, blue);
        mediaConfig.setVideoConfig(videoConfig);
        mixConfig.setMediaConfig(mediaConfig);

        liveInfo.setMixConfig(mixConfig, new IRCRTCResultCallback() {
            @Override
            public void onFailed(RTCErrorCode code) {
                getListener().onLiveMixBackgroundColorSet(
                        code.getValue(), code.getReason()
                );
            }

            @Override
            public void onSuccess() {
                getListener().onLiveMixBackgroundColorSet(
                        SUCCESS.getCode(), ""
                );
            }
        });
        return SUCCESS.getCode();
    }
}
