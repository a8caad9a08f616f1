/*
 * Empty implementation of every PlaybackListener callback, so that listeners can extend it and
 * override only the events they need. Nothing here keeps state, and any instance can be registered
 * with a player's dispatcher.
 */
package com.sina.weibo.player.core;

import com.sina.weibo.player.model.AudioInfo;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.model.VideoTrack;

/**
 * 处理 PlaybackListener 事件的适配器，默认实现，方便子类处理部分事件
 */
public class PlaybackListenerAdapter implements PlaybackListener {

    @Override
    public void onAudioUpdate(WBMediaPlayer player, AudioInfo audioInfo) {

    }

    @Override
    public void onCacheUpdate(WBMediaPlayer player, int cacheSize, int playCacheSize) {

    }

    @Override
    public void beforeCompletion(WBMediaPlayer player) {

    }

    @Override
    public void onCompletion(WBMediaPlayer mediaPlayer) {

    }

    @Override
    public void onSpeedChanged(WBMediaPlayer player, float oldSpeed, float newSpeed) {

    }

    @Override
    public void onCodecTypeSelect(WBMediaPlayer player) {

    }

    @Override
    public void onProgressUpdate(WBMediaPlayer player, int position, int duration) {

    }

    /**
     * Fired by setDataSource with whatever source was passed, which may be null.
     */
    @Override
    public void onSourceSet(WBMediaPlayer player, VideoSource source) {

    }

    @Override
    public void onPrepared(WBMediaPlayer player) {

    }

    /**
     * BaseMediaPlayer sends this from prepareSeek; seekTo in the base class only logs.
     */
    @Override
    public void onSeekStart(WBMediaPlayer player) {

    }

    @Override
    public void onSeeking(WBMediaPlayer player, int startTime, int endTime) {

    }

    @Override
    public void onSeekComplete(WBMediaPlayer player, int position, int duration) {

    }

    @Override
    public void onSeekCompleteAndPlay(WBMediaPlayer player) {

    }

    @Override
    public void onLoopPlay(WBMediaPlayer player) {

    }

    /**
     * The last callback a BaseMediaPlayer sends; its listener list is cleared right after.
     */
    @Override
    public void onRelease(WBMediaPlayer player) {

    }

    @Override
    public void onStop(WBMediaPlayer player) {

    }

    @Override
    public void onPause(WBMediaPlayer player) {

    }

    @Override
    public void onTrackChanged(WBMediaPlayer player, VideoTrack oldTrack, VideoTrack newTrack) {

    }

    @Override
    public void onStart(WBMediaPlayer player) {

    }

    /**
     * Sent on every setSurface call, including one with a null surface.
     */
    @Override
    public void onSurfaceSet(WBMediaPlayer player) {

    }

    @Override
    public void onSurfaceChanged(WBMediaPlayer player) {

    }

    /**
     * Only listeners registered during player construction receive this.
     */
    @Override
    public void onInitialize(WBMediaPlayer player) {

    }

    @Override
    public void onError(WBMediaPlayer player, int what, int extra, String msg) {

    }

    @Override
    public void onInfo(WBMediaPlayer player, int what, int extra) {
    }

    @Override
    public void onBufferingUpdate(WBMediaPlayer player, int precent) {

    }

    /**
     * Still deprecated in the interface; overriding it is optional.
     */
    @Override
    public void onFrameInfo(WBMediaPlayer player, int isReset) {

    }

    @Override
    public void onVideoSizeChanged(WBMediaPlayer player, int width, int height) {

    }

    @Override
    public void onReset(WBMediaPlayer player) {

    }

    @Override
    public void onFirstFrameStart(WBMediaPlayer player, int consumedMs, int size) {

    }

    /**
     * Carries no player argument.
     */
    @Override
    public void onVolumeChanged(float volume) {

    }
}
