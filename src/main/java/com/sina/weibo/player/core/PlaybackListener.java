package com.sina.weibo.player.core;

import com.sina.weibo.player.model.AudioInfo;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.model.VideoTrack;

/**
 * Callbacks are invoked through PlaybackListenerDispatcher. With the plain dispatch they run
 * synchronously on the caller's thread, which need not be the main thread, in priority order.
 */
public interface PlaybackListener {

    /**
     * 音频信息回调
     *
     * @param player 播放器
     */
    void onAudioUpdate(WBMediaPlayer player, AudioInfo audioInfo);

    /**
     * cache size update
     *
     * @param player         播放器
     * @param cacheSize      缓存大小
     * @param playCacheSize  最近缓存产生的大小
     */
    void onCacheUpdate(WBMediaPlayer player, int cacheSize, int playCacheSize);

    /**
     * 播放完成前的回调
     *
     * @param player 播放器
     */
    void beforeCompletion(WBMediaPlayer player);

    /**
     * 状态: 播放完成
     *
     * @param player 播放器
     */
    void onCompletion(WBMediaPlayer player);

    /**
     * 播放速度变化
     *
     * @param oldSpeed 老的速度
     * @param newSpeed 新的速度
     */
    void onSpeedChanged(WBMediaPlayer player, float oldSpeed, float newSpeed);

    /**
     * 通知使用的codec types
     *
     * @param player 播放器
     */
    void onCodecTypeSelect(WBMediaPlayer player);

    /**
     * 播放进度回调
     *
     * @param player   播放器
     * @param position 当前位置
     * @param duration 当前播放时长
     */
    void onProgressUpdate(WBMediaPlayer player, int position, int duration);

    /**
     * 状态:拿到fd或者url准备开始获取数据
     * 通知：onSourceSet
     *
     * @param player 播放器
     */
    void onSourceSet(WBMediaPlayer player, VideoSource source);

    /**
     * 状态: 已prepare, 拉取数据
     *
     * @param player 播放器
     */
    void onPrepared(WBMediaPlayer player);

    /**
     * seek开始
     */
    void onSeekStart(WBMediaPlayer player);

    /**
     * 状态: seek中
     * 通知: onSeeking
     *
     * @param player    播放器
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    void onSeeking(WBMediaPlayer player, int startTime, int endTime);

    /**
     * 状态: seek完成
     * 通知: onSeekComplete
     *
     * @param player   播放器
     * @param position 位置
     * @param duration 时长
     */
    void onSeekComplete(WBMediaPlayer player, int position, int duration);

    /**
     * seek完成并开始播放
     *
     * @param player 播放器
     */
    void onSeekCompleteAndPlay(WBMediaPlayer player);

    /**
     * 状态: play循环播放
     *
     * @param player 播放器
     */
    void onLoopPlay(WBMediaPlayer player);

    /**
     * 状态:release
     * 通知 release
     *
     * @param player 播放器
     */
    void onRelease(WBMediaPlayer player);

    /**
     * 状态:stop
     * 通知: stop
     *
     * @param player 播放器
     */
    void onStop(WBMediaPlayer player);

    /**
     * 状态:pause
     */
    void onPause(WBMediaPlayer player);

    /**
     * 当VideoTrack发生变化时回调
     *
     * @param player   播放器
     * @param oldTrack 之前选择的track
     * @param newTrack 需要切换的track
     */
    void onTrackChanged(WBMediaPlayer player, VideoTrack oldTrack, VideoTrack newTrack);

    /**
     * 状态:start
     * 通知 start
     *
     * @param player 播放器
     */
    void onStart(WBMediaPlayer player);

    /**
     * Fired by BaseMediaPlayer.setSurface even when the surface passed is null. The surface itself
     * is not passed, so listeners cannot read it from this call.
     */
    void onSurfaceSet(WBMediaPlayer player);

    void onSurfaceChanged(WBMediaPlayer player);

    /***
     * 播放器初始化
     *
     * @param player 播放器
     */
    void onInitialize(WBMediaPlayer player);

    /**
     * 播放出错
     */
    void onError(WBMediaPlayer player, int what, int extra, String msg);

    /**
     * 播放器信息通知
     * @param player  播放器
     */
    void onInfo(WBMediaPlayer player, int what, int extra);

    /***
     * buffering update
     * @param player  播放器
     * @param precent 缓冲进度
     */
    void onBufferingUpdate(WBMediaPlayer player, int precent);

    /**
     * framerender事件监听
     *
     * @param player  播放器
     * @param isReset 是否是reset事件，0：否；1：是。
     * @deprecated
     */
    @Deprecated
    void onFrameInfo(WBMediaPlayer player, int isReset);

    void onVideoSizeChanged(WBMediaPlayer player, int width, int height);

    void onReset(WBMediaPlayer player);

    /**
     * 首帧开始
     *
     * @param player     播放器
     */
    void onFirstFrameStart(WBMediaPlayer player, int consumedMs, int size);

    /**
     * Has no player argument, so a listener registered on several players cannot tell which one
     * changed volume.
     */
    void onVolumeChanged(float volume);

}
