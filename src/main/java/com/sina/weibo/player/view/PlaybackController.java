/*
 * Defines what a playback UI piece must handle: hooks around opening a video and binding a player,
 * attaching to and detaching from a VideoPlayerView container, and commands and queries, on top of
 * the player and surface callbacks it inherits. The nested BLANK base keeps the attached container
 * in one field and sends every command and query through it. Until onAttachToContainer has run,
 * and again after onDetachedFromContainer, each of those does nothing or returns null or false.
 */
package com.sina.weibo.player.view;

import com.sina.weibo.player.core.PlaybackListener;
import com.sina.weibo.player.core.WBMediaPlayer;
import com.sina.weibo.player.model.AudioInfo;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.model.VideoTrack;

public interface PlaybackController extends PlaybackListener, PlayerViewProvider.SurfaceListener {

    /**
     * BLANK does not implement this, so every concrete subclass must supply it.
     */
    String videoTag();

    void onPreOpenVideo();

    void onOpeningVideo();

    void onBindVideo(VideoSource source);

    void onBindPlayer(WBMediaPlayer sharePlayer);

    void onPlaybackCanceled();

    void onAttachToContainer(VideoPlayerView container);

    void onDetachedFromContainer();

    VideoPlayerView getVideoContainer();

    boolean isPlaying();

    void openVideo();

    void stopPlayback();

    WBMediaPlayer getAttachedPlayer();

    VideoSource getAttachedVideo();

    /**
     * Abstract adapter in which every listener callback is empty, so a subclass overrides only the
     * events it cares about.
     */
    abstract class BLANK implements PlaybackController {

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
         * The only reference to the container; the final getters below read it on every call, so
         * attach and detach take effect immediately.
         */
        private VideoPlayerView mContainer;

        /**
         * A later attach simply replaces the stored container; no detach hook is called for the
         * previous one.
         */
        public void onAttachToContainer(VideoPlayerView container) {
            mContainer = container;
        }

        public void onDetachedFromContainer() {
            mContainer = null;
        }

        public final VideoPlayerView getVideoContainer() {
            return mContainer;
        }

        /**
         * Returns false when no container is attached or the container has no shared player, so it
         * can be called safely while detached.
         */
        public final boolean isPlaying() {
            final WBMediaPlayer player = getAttachedPlayer();
            return player != null && player.isPlaying();
        }

        /**
         * Does nothing while detached; the container performs the actual open.
         */
        public final void openVideo() {
            final VideoPlayerView container = getVideoContainer();
            if (container != null) {
                container.openVideo();
            }
        }

        /**
         * Like openVideo, this is dropped without notice when no container is attached.
         */
        public final void stopPlayback() {
            final VideoPlayerView container = getVideoContainer();
            if (container != null) {
                container.stopPlayback();
            }
        }

        /**
         * Fetched through the container on each call rather than cached here, so it reflects
         * whatever player the container holds at that moment.
         */
        public final WBMediaPlayer getAttachedPlayer() {
            final VideoPlayerView container = getVideoContainer();
            return container != null ? container.getSharedPlayer() : null;
        }

        /**
         * Returns null when detached; otherwise returns the container's current source.
         */
        public final VideoSource getAttachedVideo() {
            final VideoPlayerView container = getVideoContainer();
            return container != null ? container.getSource() : null;
        }

        /**
         * Surface hooks from PlayerViewProvider.SurfaceListener, empty by default.
         */
        public void onSurfaceAvailable() {
        }

        public void onSurfaceChanged(int width, int height) {
        }

        public void onSurfaceDestroy() {
        }

        /**
         * The player callbacks inherited from PlaybackListener start here, and every one is a
         * no-op.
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
         * Unlike the other callbacks, this one receives no player argument, only the new volume.
         */
        public void onVolumeChanged(float volume) {
        }
    }
}
