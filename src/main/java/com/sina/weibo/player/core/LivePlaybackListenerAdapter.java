/*
 * Provides empty implementations of every LivePlaybackListener callback, so a caller can subclass
 * it and override only the events it cares about. Beyond the common playback events, it also has
 * no-op hooks for raw audio data, audio format, onSeiData and video frame data.
 */
package com.sina.weibo.player.core;

import com.sina.weibo.player.model.AudioInfo;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.model.VideoTrack;

public class LivePlaybackListenerAdapter implements LivePlaybackListener {

    /**
     * By default incoming audio buffers are dropped; a subclass that overrides this receives the
     * byte array along with its size.
     */
    @Override
    public void onAudioData(WBMediaPlayer player, byte[] data, int size) {

    }

    /**
     * Reports the channel count and sample rate; the default ignores them.
     */
    @Override
    public void onAudioInfo(WBMediaPlayer player, int channels, int sampleRate) {

    }

    @Override
    public void onAudioUpdate(WBMediaPlayer player, AudioInfo audioInfo) {

    }

    @Override
    public void onBufferingUpdate(WBMediaPlayer player, int percent) {

    }

    @Override
    public void onCacheUpdate(WBMediaPlayer player, int size, int duration) {

    }

    @Override
    public void onCodecTypeSelect(WBMediaPlayer player) {

    }

    @Override
    public void onCompletion(WBMediaPlayer wbMediaPlayer) {

    }

    @Override
    public void beforeCompletion(WBMediaPlayer player) {

    }

    /**
     * Errors are ignored by default, so any subclass that must react to failures has to override
     * this.
     */
    @Override
    public void onError(WBMediaPlayer player, int what, int extra, String desc) {

    }

    @Override
    public void onFirstFrameStart(WBMediaPlayer player, int isFirstTimesLoop, int frameReceiveTime) {

    }

    @Override
    public void onFrameInfo(WBMediaPlayer player, int type) {

    }

    @Override
    public void onInfo(WBMediaPlayer player, int arg, int code) {

    }

    @Override
    public void onInitialize(WBMediaPlayer player) {

    }

    @Override
    public void onLoopPlay(WBMediaPlayer player) {

    }

    @Override
    public void onPause(WBMediaPlayer player) {

    }

    @Override
    public void onPrepared(WBMediaPlayer player) {

    }

    @Override
    public void onProgressUpdate(WBMediaPlayer player, int position, int duration) {

    }

    @Override
    public void onRelease(WBMediaPlayer player) {

    }

    @Override
    public void onReset(WBMediaPlayer player) {

    }

    @Override
    public void onSeekComplete(WBMediaPlayer player, int position, int duration) {

    }

    @Override
    public void onSeekCompleteAndPlay(WBMediaPlayer player) {

    }

    @Override
    public void onSeekStart(WBMediaPlayer player) {

    }

    @Override
    public void onSeeking(WBMediaPlayer player, int position, int duration) {

    }

    /**
     * onSeiData payloads arrive as a byte array plus a size and are dropped unless overridden.
     */
    @Override
    public void onSeiData(WBMediaPlayer wbMediaPlayer, byte[] bytes, int size) {

    }

    @Override
    public void onSourceSet(WBMediaPlayer player, VideoSource source) {

    }

    @Override
    public void onSpeedChanged(WBMediaPlayer player, float oldSpeed, float newSpeed) {

    }

    @Override
    public void onStart(WBMediaPlayer player) {

    }

    @Override
    public void onStop(WBMediaPlayer player) {

    }

    @Override
    public void onSurfaceSet(WBMediaPlayer player) {

    }

    @Override
    public void onSurfaceChanged(WBMediaPlayer player) {

    }

    @Override
    public void onTrackChanged(WBMediaPlayer player, VideoTrack oldTrack, VideoTrack newTrack) {

    }

    /**
     * Frame data comes with its type, width and height; the default implementation does nothing.
     */
    @Override
    public void onVideoData(WBMediaPlayer mediaPlayer, int type, int width, int height, byte[] bytes, int size) {

    }

    @Override
    public void onVideoSizeChanged(WBMediaPlayer player, int width, int height) {

    }

    /**
     * No player argument is passed, so an adapter shared by several players cannot tell which one
     * changed volume.
     */
    @Override
    public void onVolumeChanged(float volume) {

    }

}
