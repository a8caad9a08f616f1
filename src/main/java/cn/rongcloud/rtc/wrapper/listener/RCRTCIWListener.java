package cn.rongcloud.rtc.wrapper.listener;

import cn.rongcloud.rtc.wrapper.constants.RCRTCIWCamera;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWMediaType;

import io.rong.imlib.model.Message;

/**
 * 音视频 IW 接口回调，所有方法默认为空实现
 */
public abstract class RCRTCIWListener implements IRCRTCIWListener {

    /**
     * 错误监听
     *
     * @param errorCode 错误码
     * @param description 错误描述
     */
    @Override
    public void onError(int errorCode, String description) {

    }


    /**
     * join sub room request
     *
     * @param defaultRoomId default room id
     * @param subRoomId          sub room id
     * @param code           code
     * @param userExtraInfo  user extra info
     */
    @Override
    public void onJoinSubRoomRequested(String defaultRoomId, String subRoomId, int code, String userExtraInfo) {

    }

    /**
     * cancel join sub room request
     *
     * @param defaultRoomId default room id
     * @param subRoomId          sub room id
     * @param reason reason
     */
    @Override
    public void onCancelJoinSubRoomRequestReceived(String defaultRoomId, String subRoomId, String reason) {

    }

    /**
     * sub room band
     *
     * @param subRoomId          sub room id
     */
    @Override
    public void onSubRoomBanded(String subRoomId) {

    }

    /**
     * join sub room result
     *
     * @param subRoomId       sub room id
     * @param code           code
     * @param description    description
     */
    @Override
    public void onSubRoomJoined(String subRoomId, int code, String description) {

    }

    /**
     * receive join sub room request
     *
     * @param defaultRoomId default room id
     * @param subRoomId          sub room id
     * @param accept         response result
     */
    @Override
    public void onJoinSubRoomRequestResponseReceived(String defaultRoomId, String subRoomId, boolean accept, String description) {
    }


    /**
     * sub room left
     *
     * @param subRoomId       sub room id
     * @param code           code
     * @param description    description
     */
    @Override
    public void onSubRoomLeft(String subRoomId, int code, String description) {

    }

    /**
     * sub room disband
     *
     * @param defaultRoomId default room id
     * @param subRoomId       sub room id
     */
    @Override
    public void onSubRoomDisband(String defaultRoomId, String subRoomId) {
    }

    /**
     * cancel join sub room request
     *
     * @param roomId    default room id
     * @param subRoomId       sub room id
     * @param code           code
     * @param description    description
     */
    @Override
    public void onJoinSubRoomRequestCanceled(String roomId, String subRoomId, int code, String description) {

    }

    /**
     * request join sub room
     *
     * @param subRoomId receiverId
     * @param requestId requestId
     * @param roomId roomId
     */
    @Override
    public void onJoinSubRoomRequestReceived(String subRoomId, String requestId, String roomId) {
    }

    /**
     * join sub room result
     *
     * @param subRoom sub room id
     * @param roomId  room id
     * @param code    code
     * @param tips    description
     */
    @Override
    public void onJoinSubRoomRequestResponded(String subRoom, String roomId, int code, String tips) {

    }

    /**
     * Every body in this class is empty. A subclass that does not override a callback ignores that
     * event without any notice.
     */
    @Override
    public void onCustomStreamPublished(String streamTag, int code, String msg) {

    }

    @Override
    public void onCustomStreamUnpublished(String streamTag, int code, String msg) {

    }

    /**
     * Fires with only the tag, with no code or text, unlike the publish and unpublish results.
     */
    @Override
    public void onCustomStreamPublishFinished(String tag) {

    }

    /**
     * The last parameter is named roomId here but fills the interface's msg slot. Arguments bind
     * by position, so a subclass gets whatever the caller passes third.
     */
    @Override
    public void onCustomStreamSubscribed(String tag, String userId, RCRTCIWMediaType reMediaType, int code, String roomId) {

    }

    /**
     * Same positional rule as onCustomStreamSubscribed: roomId here is the interface's msg slot.
     */
    @Override
    public void onCustomStreamUnsubscribed(String tag, String userId, RCRTCIWMediaType reMediaType, int code, String roomId) {

    }

    /**
     * desc is the interface's message text for live-mix subscribe and unsubscribe results.
     */
    @Override
    public void onLiveMixSubscribed(RCRTCIWMediaType mediaType, int code, String desc) {

    }

    @Override
    public void onLiveMixUnsubscribed(RCRTCIWMediaType mediaType, int code, String desc) {

    }

    /**
     * 房间加入结果
     *
     * @param code           code
     * @param roomId
     */
    @Override
    public void onRoomJoined(int code, String roomId) {

    }

    /**
     * 从房间离开
     *
     * @param code           code
     * @param roomId paramter
     */
    @Override
    public void onRoomLeft(int code, String roomId) {
    }

    /**
     * 资源订阅结果
     *
     * @param userId         user id
     * @param reMediaType             远端资源媒体类型
     * @param code           code
     * @param roomId paramter
     */
    @Override
    public void onSubscribed(String userId, RCRTCIWMediaType reMediaType, int code, String roomId) {
    }

    /**
     * 资源取消订阅结果
     *
     * @param userId         user id
     * @param reMediaType             远端资源媒体类型
     * @param code           code
     * @param roomId paramter
     */
    @Override
    public void onUnsubscribed(String userId, RCRTCIWMediaType reMediaType,int code, String roomId) {
    }


    /**
     * userExtraInfo is the interface's userExtra. onUserOffline and onUserLeft call the same slot
     * description.
     */
    @Override
    public void onUserJoined(String userId, String userExtraInfo) {
    }


    /**
     * This is a separate callback from onUserLeft. With the empty defaults, neither is handled
     * unless overridden.
     */
    @Override
    public void onUserOffline(String userId, String description) {
    }

    @Override
    public void onUserLeft(String userId, String description) {

    }

    /**
     * 资源发布结果
     *
     * @param mediaType              媒体类型
     * @param code           code
     * @param roomId paramter
     */
    @Override
    public void onPublished(RCRTCIWMediaType mediaType, int code, String roomId) {
    }

    /**
     * 取消发布资源结果
     *
     * @param mediaType              媒体类型
     * @param code           code
     * @param roomId paramter
     */
    @Override
    public void onUnpublished(RCRTCIWMediaType mediaType,int code,String  roomId) {
    }

    /**
     * 加入 CDN 结果
     *
     * @param cdnUrl      CDN 目标地址
     * @param code           code
     */
    @Override
    public void onLiveCdnAdded(String cdnUrl,int code, String description) {
    }

    /**
     * 删除 CDN 结果
     *
     * @param cdnUrl      CDN 目标地址
     * @param code           code
     */
    @Override
    public void onLiveCdnRemoved(String cdnUrl, int code, String description) {
    }

    /**
     * 订阅资源的首帧解码成功
     *
     * @param userId  远端用户 ID
     * @param mediaType 远端资源媒体类型
     */
    @Override
    public void onRemoteFirstFrame(String userId, String streamId, RCRTCIWMediaType mediaType) {
    }

    /**
     * 远端用户的资源发布
     *
     * @param userId  用户 ID
     * @param mediaType 资源媒体类型
     */
    @Override
    public void onRemotePublished(String userId, String desc, RCRTCIWMediaType mediaType) {
    }

    /**
     * 远端用户的资源取消发布
     *
     * @param userId  用户 ID
     * @param mediaType 资源媒体类型
     */
    @Override
    public void onRemoteUnpublished(String userId, String desc, RCRTCIWMediaType mediaType) {
    }

    /**
     * 用户状态改变
     *
     * @param userId user id
     * @param mediaType    audio/video
     * @param isNormal   is normal
     */
    @Override
    public void onRemoteStateChanged(String userId, String desc, RCRTCIWMediaType mediaType, boolean isNormal) {
    }

    /**
     * The four audio-mixing callbacks carry no arguments, so state can only be inferred from which
     * one fired.
     */
    @Override
    public void onAudioMixingFinished() {

    }

    @Override
    public void onAudioMixingPaused() {

    }

    @Override
    public void onAudioMixingStarted() {

    }

    @Override
    public void onAudioMixingStopped() {

    }

    /**
     * id fills the interface's soundId slot, the same slot onAudioEffectFinished receives.
     */
    @Override
    public void onAudioEffectCreated(int id, int code, String roomId) {

    }

    @Override
    public void onAudioEffectFinished(int id) {

    }

    /**
     * open fills the interface's enable slot. The String named roomId is the interface's msg slot.
     */
    @Override
    public void onEnableCamera(boolean open, int code, String roomId) {

    }


    /**
     * success fills the interface's enable slot, and roomId fills msg. The same holds for the fps
     * and bitrate setters below.
     */
    @Override
    public void onLiveMixVideoResolutionSet(boolean success, int code, String roomId) {

    }

    @Override
    public void onLiveMixVideoFpsSet(boolean success, int code, String roomId) {

    }

    @Override
    public void onLiveMixVideoBitrateSet(boolean success, int code, String roomId) {

    }

    /**
     * Unlike the video live-mix setters, this and the following setters report only a code and a
     * text.
     */
    @Override
    public void onLiveMixAudioBitrateSet(int code, String roomId) {

    }

    @Override
    public void onLiveMixRenderModeSet(int code, String roomId) {

    }

    @Override
    public void onLiveMixLayoutModeSet(int code, String roomId) {

    }

    @Override
    public void onLiveMixCustomLayoutsSet(int code, String roomId) {

    }

    @Override
    public void onLiveMixCustomAudiosSet(int code, String roomId) {

    }

    @Override
    public void onLiveMixBackgroundColorSet(int code, String roomId) {

    }

    /**
     * context receives the RCRTCIWCamera value from the interface's camera slot.
     */
    @Override
    public void onSwitchCamera(RCRTCIWCamera context, int code, String roomId) {

    }

    /**
     * The interface order is (roomId, reason). The first parameter here is named reason but
     * receives the room id by position.
     */
    @Override
    public void onKicked(String reason,String roomId) {

    }

    /**
     * 远端合流流发布
     *
     * @param mediaType 资源媒体类型
     */
    @Override
    public void onRemoteLiveMixPublished(RCRTCIWMediaType mediaType) {
    }

    /**
     * 远端合流流取消发布
     *
     * @param mediaType 资源媒体类型
     */
    @Override
    public void onRemoteLiveMixUnpublished(RCRTCIWMediaType mediaType) {
    }

    /**
     * 合流流首帧回调
     *
     * @param mediaType 资源媒体类型
     */
    @Override
    public void onRemoteLiveMixFirstFrame(RCRTCIWMediaType mediaType) {
    }

    /**
     * messageType receives the interface's roomId argument.
     */
    @Override
    public void onMessageReceived(
            String messageType, Message message) {

    }


    /**
     * For this and the next three custom-stream events, reason fills the interface's tag slot and
     * streamId identifies the stream.
     */
    @Override
    public void onRemoteCustomStreamStateChanged(String reason,String userId, String streamId, RCRTCIWMediaType mediaType, boolean isNormal) {

    }

    @Override
    public void onRemoteCustomStreamPublished(String reason,String userId, String streamId, RCRTCIWMediaType mediaType) {

    }

    @Override
    public void onRemoteCustomStreamUnpublished(String reason,String userId, String streamId, RCRTCIWMediaType mediaType) {

    }

    @Override
    public void onRemoteCustomStreamFirstFrame(String reason,String userId, String streamId, RCRTCIWMediaType mediaType) {

    }

}
