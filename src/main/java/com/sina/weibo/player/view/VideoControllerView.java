/*
 * Gives controllers that are themselves views a FrameLayout base that implements
 * PlaybackController the same way PlaybackController.BLANK does. The attached VideoPlayerView is
 * held in one field, and the final command and query methods go through it, falling back to no-op,
 * false or null when detached. Every callback is an empty hook. videoTag is left unimplemented,
 * which keeps the class abstract.
 */
package com.sina.weibo.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sina.weibo.player.core.WBMediaPlayer;
import com.sina.weibo.player.model.AudioInfo;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.model.VideoTrack;

public abstract class VideoControllerView extends FrameLayout implements PlaybackController {

    /**
     * Set by onAttachToContainer and cleared by onDetachedFromContainer; this is the only link
     * from the view to the player.
     */
    private VideoPlayerView mVideoContainer;

    /**
     * The shorter constructors chain down to the three-argument one with null attributes and style
     * 0, so only that one calls super.
     */
    public VideoControllerView(Context context) {
        this(context, null);
    }

    public VideoControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onPreOpenVideo() {
    }

    public void onOpeningVideo() {
    }

    public void onBindVideo(VideoSource source) {
    }

    public void onBindPlayer(WBMediaPlayer sharePlayer) {
    }

    public void onPlaybackCanceled() {
    }

    /**
     * An override that skips super leaves this field null, and then getVideoContainer and every
     * delegating method return null or do nothing.
     */
    public void onAttachToContainer(VideoPlayerView container) {
        this.mVideoContainer = container;
    }

    public void onDetachedFromContainer() {
        this.mVideoContainer = null;
    }

    public final VideoPlayerView getVideoContainer() {
        return this.mVideoContainer;
    }

    /**
     * Final, so subclasses cannot change how play state is derived; it is false whenever there is
     * no container or no shared player.
     */
    public final boolean isPlaying() {
        final WBMediaPlayer player = this.getAttachedPlayer();
        return player != null && player.isPlaying();
    }

    /**
     * Does nothing while detached; the container performs the actual open.
     */
    public final void openVideo() {
        final VideoPlayerView container = this.getVideoContainer();
        if (container != null) {
            container.openVideo();
        }
    }

    /**
     * Also dropped without notice when no container is attached.
     */
    public final void stopPlayback() {
        final VideoPlayerView container = this.getVideoContainer();
        if (container != null) {
            container.stopPlayback();
        }
    }

    /**
     * Looked up through the container on each call instead of stored, so it follows whichever
     * player the container currently holds.
     */
    public final WBMediaPlayer getAttachedPlayer() {
        final VideoPlayerView container = this.getVideoContainer();
        return container != null ? container.getSharedPlayer() : null;
    }

    /**
     * Returns null when detached; otherwise returns the container's current source.
     */
    public final VideoSource getAttachedVideo() {
        final VideoPlayerView container = this.getVideoContainer();
        return container != null ? container.getSource() : null;
    }

    /**
     * The surface hooks below are empty; a subclass overrides only those it needs.
     */
    public void onSurfaceAvailable() {
    }

    public void onSurfaceChanged(int width, int height) {
    }

    public void onSurfaceDestroy() {
    }

    /**
     * Player event hooks from PlaybackListener, also empty by default.
     */
    public void onSurfaceSet(WBMediaPlayer player) {
    }

    public void onSurfaceChanged(WBMediaPlayer player) {
    }

    public void onSourceSet(WBMediaPlayer player, VideoSource source) {
    }

    public void onError(WBMediaPlayer player, int code, int status, String msg) {
    }

    public void onInfo(WBMediaPlayer player, int code, int info) {
    }

    public void onPrepared(WBMediaPlayer player) {
    }

    public void onStart(WBMediaPlayer player) {
    }

    public void onPause(WBMediaPlayer player) {
    }

    public void onStop(WBMediaPlayer player) {
    }

    public void onSeekStart(WBMediaPlayer player) {
    }

    public void onSeeking(WBMediaPlayer player, int currentPosition, int duration) {
    }

    public void onSeekComplete(WBMediaPlayer player, int currentPosition, int duration) {
    }

    public void onSeekCompleteAndPlay(WBMediaPlayer player) {
    }

    public void onCompletion(WBMediaPlayer player) {
    }

    public void onReset(WBMediaPlayer player) {
    }

    public void onInitialize(WBMediaPlayer player) {
    }

    public void onLoopPlay(WBMediaPlayer player) {
    }

    public void onRelease(WBMediaPlayer player) {
    }

    public void onCodecTypeSelect(WBMediaPlayer player) {
    }

    public void beforeCompletion(WBMediaPlayer player) {
    }

    public void onTrackChanged(WBMediaPlayer player, VideoTrack oldTrack, VideoTrack newTrack) {
    }

    public void onBufferingUpdate(WBMediaPlayer player, int percent) {
    }

    public void onProgressUpdate(WBMediaPlayer player, int position, int duration) {
    }

    public void onAudioUpdate(WBMediaPlayer player, AudioInfo audio) {
    }

    public void onCacheUpdate(WBMediaPlayer player, int cachedSize, int length) {
    }

    public void onVideoSizeChanged(WBMediaPlayer player, int width, int height) {
    }

    public void onFirstFrameStart(WBMediaPlayer player, int what, int extra) {
    }

    public void onFrameInfo(WBMediaPlayer player, int frameInfo) {
    }

    public void onSpeedChanged(WBMediaPlayer player, float oldSpeed, float newSpeed) {
    }

    /**
     * Receives only the new volume, with no player argument.
     */
    public void onVolumeChanged(float volume) {
    }
}
