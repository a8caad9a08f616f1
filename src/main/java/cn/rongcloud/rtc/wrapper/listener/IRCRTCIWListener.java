/*
 * Declares the callbacks an application implements to receive wrapper events. RCRTCIWListener in
 * this document implements all of them with empty bodies, so a subclass overrides only what it
 * needs. Results of locally started operations arrive with an int code and a message string, while
 * notifications about remote users and streams carry ids and media types with no code.
 */
package cn.rongcloud.rtc.wrapper.listener;

import cn.rongcloud.rtc.wrapper.constants.RCRTCIWCamera;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWMediaType;

import io.rong.imlib.model.Message;

public interface IRCRTCIWListener {


    /**
     * Carries no room or user id, only a code and a description, so the arguments alone cannot tie
     * it to a specific room.
     */
    void onError(int errorCode, String description);


    void onJoinSubRoomRequested(String roomId, String userId, int code, String msg);


    void onCancelJoinSubRoomRequestReceived(String roomId, String userId, String reason);


    /**
     * Gives only the sub room id; there is no user, code or message to read.
     */
    void onSubRoomBanded(String subRoomId);


    void onSubRoomJoined(String roomId, int code, String msg);


    /**
     * The agree flag carries the response decision, and message is accompanying text; no code is
     * passed.
     */
    void onJoinSubRoomRequestResponseReceived(String roomId, String userId, boolean agree, String message);


    void onSubRoomLeft(String roomId, int code, String msg);


    void onSubRoomDisband(String roomId, String userId);


    void onJoinSubRoomRequestCanceled(String roomId, String userId, int code, String msg);


    void onJoinSubRoomRequestReceived(String roomId, String userId, String message);


    void onJoinSubRoomRequestResponded(String roomId, String userId, int code, String msg);


    void onCustomStreamPublished(String tag, int code, String msg);


    void onCustomStreamUnpublished(String tag, int code, String msg);


    void onCustomStreamPublishFinished(String tag);


    /**
     * Subscription results for custom streams add the stream tag next to the user id and media
     * type that onSubscribed passes.
     */
    void onCustomStreamSubscribed(String userId, String tag, RCRTCIWMediaType reMediaType, int code, String msg);


    void onCustomStreamUnsubscribed(String userId, String tag, RCRTCIWMediaType reMediaType, int code, String msg);


    void onLiveMixSubscribed(RCRTCIWMediaType mediaType, int code, String message);


    void onLiveMixUnsubscribed(RCRTCIWMediaType mediaType, int code, String message);


    /**
     * Room join and leave results pass no room id, only a code and a message.
     */
    void onRoomJoined(int code, String msg);


    void onRoomLeft(int code,String msg);


    void onSubscribed(String userId, RCRTCIWMediaType reMediaType, int code, String msg);


    void onUnsubscribed(String userId, RCRTCIWMediaType reMediaType, int code, String msg);


    /**
     * Membership events pass roomId before userId, and onUserOffline and onUserLeft share this
     * shape.
     */
    void onUserJoined(String roomId, String userId);


    void onUserOffline(String roomId, String userId);


    void onUserLeft(String roomId, String userId);


    void onPublished(RCRTCIWMediaType mediaType, int code, String msg);


    void onUnpublished(RCRTCIWMediaType mediaType, int code, String msg);


    void onLiveCdnAdded(String url, int code, String msg);


    void onLiveCdnRemoved(String url, int code, String msg);


    /**
     * Remote-stream events carry the room id and the user id but no tag.
     */
    void onRemoteFirstFrame(String roomId, String userId, RCRTCIWMediaType mediaType);


    void onRemotePublished(String roomId, String userId, RCRTCIWMediaType mediaType);


    void onRemoteUnpublished(String roomId, String userId, RCRTCIWMediaType mediaType);


    void onRemoteStateChanged(String roomId, String userId, RCRTCIWMediaType mediaType, boolean mute);


    void onAudioMixingFinished();


    void onAudioMixingPaused();


    void onAudioMixingStarted();


    void onAudioMixingStopped();


    /**
     * soundId identifies the effect both in this result and in onAudioEffectFinished.
     */
    void onAudioEffectCreated(int soundId, int code, String msg);


    void onAudioEffectFinished(int soundId);


    void onEnableCamera(boolean enable, int code, String msg);


    /**
     * The tiny flag is echoed back with each video resolution, fps and bitrate result; the audio,
     * render, layout and background setters below pass no such flag.
     */
    void onLiveMixVideoResolutionSet(boolean tiny, int code, String msg);


    void onLiveMixVideoFpsSet(boolean tiny, int code, String msg);


    void onLiveMixVideoBitrateSet(boolean tiny, int code, String msg);


    void onLiveMixAudioBitrateSet(int code, String msg);


    void onLiveMixRenderModeSet(int code, String msg);


    void onLiveMixLayoutModeSet(int code, String msg);


    void onLiveMixCustomLayoutsSet(int code, String msg);


    void onLiveMixCustomAudiosSet(int code, String msg);


    void onLiveMixBackgroundColorSet(int code, String msg);


    void onSwitchCamera(RCRTCIWCamera camera, int code, String msg);


    /**
     * Here roomId comes first and reason second.
     */
    void onKicked(String roomId, String reason);


    /**
     * Remote live-mix callbacks pass only the media type, with no room or user id.
     */
    void onRemoteLiveMixPublished(RCRTCIWMediaType mediaType);


    void onRemoteLiveMixUnpublished(RCRTCIWMediaType mediaType);


    void onRemoteLiveMixFirstFrame(RCRTCIWMediaType mediaType);


    /**
     * Delivers a Message model from the io.rong.imlib library together with the room id it was
     * received for.
     */
    void onMessageReceived(String roomId, Message message);


    /**
     * Unlike onRemoteStateChanged, the custom-stream variants also carry the stream's tag.
     */
    void onRemoteCustomStreamStateChanged(String roomId,String userId, String tag, RCRTCIWMediaType mediaType, boolean mute);


    void onRemoteCustomStreamPublished(String roomId,String userId, String tag, RCRTCIWMediaType mediaType);


    void onRemoteCustomStreamUnpublished(String roomId,String userId, String tag, RCRTCIWMediaType mediaType);


    void onRemoteCustomStreamFirstFrame(String roomId,String userId, String tag, RCRTCIWMediaType mediaType);
}
