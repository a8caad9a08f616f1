package cn.rongcloud.rtc.wrapper.listener;

import cn.rongcloud.rtc.wrapper.constants.RCRTCIWCamera;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWMediaType;

import io.rong.imlib.model.Message;

/**
 * Callback set for the RTC wrapper. Adding a method here breaks every direct implementor, and
 * RCRTCIWListener then needs a matching empty body so its subclasses keep compiling.
 */
public interface IRCRTCIWListener {


    void onError(int errorCode, String description);


    /**
     * Operation results across this interface pass an int code plus a text. The meaning of the
     * code values is not defined here.
     */
    void onJoinSubRoomRequested(String roomId, String userId, int code, String msg);


    void onCancelJoinSubRoomRequestReceived(String roomId, String userId, String reason);


    void onSubRoomBanded(String subRoomId);


    void onSubRoomJoined(String roomId, int code, String msg);


    void onJoinSubRoomRequestResponseReceived(String roomId, String userId, boolean agree, String message);


    void onSubRoomLeft(String roomId, int code, String msg);


    void onSubRoomDisband(String roomId, String msg);


    void onJoinSubRoomRequestCanceled(String roomId, String userId, int code, String msg);


    void onJoinSubRoomRequestReceived(String roomId, String userId, String message);


    void onJoinSubRoomRequestResponded(String roomId, String userId, int code, String msg);


    void onCustomStreamPublished(String tag, int code, String msg);


    void onCustomStreamUnpublished(String tag, int code, String msg);


    void onCustomStreamPublishFinished(String tag);


    /**
     * Custom-stream callbacks identify the stream by tag. Plain stream callbacks such as
     * onSubscribed carry no tag.
     */
    void onCustomStreamSubscribed(String tag, String userId, RCRTCIWMediaType reMediaType, int code, String msg);


    void onCustomStreamUnsubscribed(String tag, String userId, RCRTCIWMediaType reMediaType, int code, String msg);


    void onLiveMixSubscribed(RCRTCIWMediaType mediaType, int code, String message);


    void onLiveMixUnsubscribed(RCRTCIWMediaType mediaType, int code, String message);


    void onRoomJoined(int code, String msg);


    void onRoomLeft(int code,String msg);


    void onSubscribed(String userId, RCRTCIWMediaType reMediaType, int code, String msg);


    void onUnsubscribed(String userId, RCRTCIWMediaType reMediaType, int code, String msg);


    void onUserJoined(String userId, String userExtra);


    void onUserOffline(String userId, String userExtra);


    void onUserLeft(String userId, String userExtra);


    void onPublished(RCRTCIWMediaType mediaType, int code, String msg);


    void onUnpublished(RCRTCIWMediaType mediaType, int code, String msg);


    void onLiveCdnAdded(String url, int code, String msg);


    void onLiveCdnRemoved(String url, int code, String msg);


    /**
     * Remote-stream events carry userId and tag but no room id.
     */
    void onRemoteFirstFrame(String userId, String tag, RCRTCIWMediaType mediaType);


    void onRemotePublished(String userId, String tag, RCRTCIWMediaType mediaType);


    void onRemoteUnpublished(String userId, String tag, RCRTCIWMediaType mediaType);


    void onRemoteStateChanged(String userId, String tag, RCRTCIWMediaType mediaType, boolean isEnabled);


    void onAudioMixingFinished();


    void onAudioMixingPaused();


    void onAudioMixingStarted();


    void onAudioMixingStopped();


    void onAudioEffectCreated(int soundId, int code, String msg);


    void onAudioEffectFinished(int soundId);


    void onEnableCamera(boolean enable, int code, String msg);


    /**
     * The three video live-mix setters report a boolean as well as code and msg. The
     * audio-bitrate, render, layout, custom and background setters report only code and msg.
     */
    void onLiveMixVideoResolutionSet(boolean enable, int code, String msg);


    void onLiveMixVideoFpsSet(boolean enable, int code, String msg);


    void onLiveMixVideoBitrateSet(boolean enable, int code, String msg);


    void onLiveMixAudioBitrateSet(int code, String msg);


    void onLiveMixRenderModeSet(int code, String msg);


    void onLiveMixLayoutModeSet(int code, String msg);


    void onLiveMixCustomLayoutsSet(int code, String msg);


    void onLiveMixCustomAudiosSet(int code, String msg);


    void onLiveMixBackgroundColorSet(int code, String msg);


    void onSwitchCamera(RCRTCIWCamera camera, int code, String msg);


    /**
     * Here roomId comes first and reason second. Arguments bind by position only, so
     * implementations that name these differently still receive this order.
     */
    void onKicked(String roomId, String reason);


    void onRemoteLiveMixPublished(RCRTCIWMediaType mediaType);


    void onRemoteLiveMixUnpublished(RCRTCIWMediaType mediaType);


    void onRemoteLiveMixFirstFrame(RCRTCIWMediaType mediaType);


    void onMessageReceived(String roomId, Message message);


    /**
     * Unlike onRemoteStateChanged, the custom-stream variants also carry a streamId.
     */
    void onRemoteCustomStreamStateChanged(String tag,String userId, String streamId, RCRTCIWMediaType mediaType, boolean isEnabled);


    void onRemoteCustomStreamPublished(String tag,String userId, String streamId, RCRTCIWMediaType mediaType);


    void onRemoteCustomStreamUnpublished(String tag,String userId, String streamId, RCRTCIWMediaType mediaType);


    void onRemoteCustomStreamFirstFrame(String tag,String userId, String streamId, RCRTCIWMediaType mediaType);
}
