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
     * @param roomId         room id
     * @param userId         user id
     * @param code           code
     * @param msg            description
     */
    @Override
    public void onJoinSubRoomRequested(String roomId, String userId, int code, String msg) {

    }

    /**
     * cancel join sub room request
     *
     * @param roomId         room id
     * @param userId         user id
     * @param reason reason
     */
    @Override
    public void onCancelJoinSubRoomRequestReceived(String roomId, String userId, String reason) {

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
     * @param roomId         room id
     * @param userId         user id
     * @param accept         response result
     */
    @Override
    public void onJoinSubRoomRequestResponseReceived(String roomId, String userId, boolean accept, String description) {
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
     * @param roomId         sub room id
     * @param userId         user id
     */
    @Override
    public void onSubRoomDisband(String roomId, String userId) {
    }

    /**
     * cancel join sub room request
     *
     * @param roomId         room id
     * @param userId         user id
     * @param code           code
     * @param description    description
     */
    @Override
    public void onJoinSubRoomRequestCanceled(String roomId, String userId, int code, String description) {

    }

    /**
     * request join sub room
     *
     * @param roomId roomId
     * @param userId userId
     * @param message extra
     */
    @Override
    public void onJoinSubRoomRequestReceived(String roomId, String userId, String message) {
    }

    /**
     * join sub room result
     *
     * @param roomId  room id
     * @param userId  user id
     * @param code    code
     * @param msg     description
     */
    @Override
    public void onJoinSubRoomRequestResponded(String roomId, String userId, int code, String msg) {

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

    @Override
    public void onCustomStreamSubscribed(String userId, String tag, RCRTCIWMediaType reMediaType, int code, String msg) {

    }

    @Override
    public void onCustomStreamUnsubscribed(String userId, String tag, RCRTCIWMediaType reMediaType, int code, String msg) {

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
     * @param msg
     */
    @Override
    public void onRoomJoined(int code, String msg) {

    }

    /**
     * 从房间离开
     *
     * @param code           code
     * @param msg paramter
     */
    @Override
    public void onRoomLeft(int code, String msg) {
    }

    /**
     * 资源订阅结果
     *
     * @param userId         user id
     * @param reMediaType             远端资源媒体类型
     * @param code           code
     * @param msg paramter
     */
    @Override
    public void onSubscribed(String userId, RCRTCIWMediaType reMediaType, int code, String msg) {
    }

    /**
     * 资源取消订阅结果
     *
     * @param userId         user id
     * @param reMediaType             远端资源媒体类型
     * @param code           code
     * @param msg paramter
     */
    @Override
    public void onUnsubscribed(String userId, RCRTCIWMediaType reMediaType,int code, String msg) {
    }


    @Override
    public void onUserJoined(String roomId, String userId) {
    }


    /**
     * This is a separate callback from onUserLeft. With the empty defaults, neither is handled
     * unless overridden.
     */
    @Override
    public void onUserOffline(String roomId, String userId) {
    }

    @Override
    public void onUserLeft(String roomId, String userId) {

    }

    /**
     * 资源发布结果
     *
     * @param mediaType              媒体类型
     * @param code           code
     * @param msg paramter
     */
    @Override
    public void onPublished(RCRTCIWMediaType mediaType, int code, String msg) {
    }

    /**
     * 取消发布资源结果
     *
     * @param mediaType              媒体类型
     * @param code           code
     * @param msg paramter
     */
    @Override
    public void onUnpublished(RCRTCIWMediaType mediaType,int code,String  msg) {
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
    public void onRemoteFirstFrame(String roomId, String userId, RCRTCIWMediaType mediaType) {
    }

    /**
     * 远端用户的资源发布
     *
     * @param userId  用户 ID
     * @param mediaType 资源媒体类型
     */
    @Override
    public void onRemotePublished(String roomId, String userId, RCRTCIWMediaType mediaType) {
    }

    /**
     * 远端用户的资源取消发布
     *
     * @param userId  用户 ID
     * @param mediaType 资源媒体类型
     */
    @Override
    public void onRemoteUnpublished(String roomId, String userId, RCRTCIWMediaType mediaType) {
    }

    /**
     * 用户状态改变
     *
     * @param userId user id
     * @param mediaType    audio/video
     * @param mute       is muted
     */
    @Override
    public void onRemoteStateChanged(String roomId, String userId, RCRTCIWMediaType mediaType, boolean mute) {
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
    public void onAudioEffectCreated(int id, int code, String msg) {

    }

    @Override
    public void onAudioEffectFinished(int id) {

    }

    @Override
    public void onEnableCamera(boolean enable, int code, String msg) {

    }


    @Override
    public void onLiveMixVideoResolutionSet(boolean tiny, int code, String msg) {

    }

    @Override
    public void onLiveMixVideoFpsSet(boolean tiny, int code, String msg) {

    }

    @Override
    public void onLiveMixVideoBitrateSet(boolean tiny, int code, String msg) {

    }

    /**
     * Unlike the video live-mix setters, this and the following setters report only a code and a
     * text.
     */
    @Override
    public void onLiveMixAudioBitrateSet(int code, String msg) {

    }

    @Override
    public void onLiveMixRenderModeSet(int code, String msg) {

    }

    @Override
    public void onLiveMixLayoutModeSet(int code, String msg) {

    }

    @Override
    public void onLiveMixCustomLayoutsSet(int code, String msg) {

    }

    @Override
    public void onLiveMixCustomAudiosSet(int code, String msg) {

    }

    @Override
    public void onLiveMixBackgroundColorSet(int code, String msg) {

    }

    @Override
    public void onSwitchCamera(RCRTCIWCamera camera, int code, String msg) {

    }

    @Override
    public void onKicked(String roomId,String reason) {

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

    @Override
    public void onMessageReceived(
            String roomId, Message message) {

    }


    @Override
    public void onRemoteCustomStreamStateChanged(String roomId,String userId, String tag, RCRTCIWMediaType mediaType, boolean mute) {

    }

    @Override
    public void onRemoteCustomStreamPublished(String roomId,String userId, String tag, RCRTCIWMediaType mediaType) {

    }

    @Override
    public void onRemoteCustomStreamUnpublished(String roomId,String userId, String tag, RCRTCIWMediaType mediaType) {

    }

    @Override
    public void onRemoteCustomStreamFirstFrame(String roomId,String userId, String tag, RCRTCIWMediaType mediaType) {

    }

}
