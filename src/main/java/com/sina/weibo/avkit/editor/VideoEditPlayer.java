/*
 * Declares the abstract player that previews an edit on a SurfaceTexture. Callers query state and
 * position, start playback over the whole timeline or a range, stop, seek and bind a texture. Two
 * listener interfaces report playback events and the actions taken, and implementations supply all
 * behaviour.
 */
package com.sina.weibo.avkit.editor;

import android.graphics.SurfaceTexture;

import com.sina.weibo.avkit.editor.usecase.playback.VideoEditPlayerView;

/**
 * 视频播放器，用于在SurfaceTexture实时预览视频编辑效果。
 */
public abstract class VideoEditPlayer {
    /**
     * 播放器播放事件监听器。
     */
    public interface PlaybackListener {
        void onPlaybackStateChanged(VideoEditPlayer player, boolean isPlaying);

        void onPlaybackPosition(VideoEditPlayer player, long position);

        void onPlaybackError(VideoEditPlayer player, int error, String message);

        void onPlaybackStopped(VideoEditPlayer player);

        void onPlaybackComplete(VideoEditPlayer player);

        void onVideoFirstFrameRendered(VideoEditPlayer player);
    }

    /**
     * 播放器播放动作监听器。
     */
    public interface PlayerActionListener {
        void onPlayerActionStartPlayback(VideoEditPlayer videoEditPlayer, long streamingContextStartTime, long streamingContextEndTime);

        void onPlayerActionStopPlayback(VideoEditPlayer videoEditPlayer);

        void onPlayerActionSeekTo(VideoEditPlayer videoEditPlayer, long timeStamp);

        /**
         * Receives both the previous and the new texture, so a listener sees the swap in a single
         * call.
         */
        void onPlayerActionSetSurfaceTexture(VideoEditPlayer videoEditPlayer, SurfaceTexture oldSurfaceTexture, SurfaceTexture surfaceTexture);

        /**
         * Unlike the other callbacks, this one is given the VideoEditPlayerView rather than the
         * player, together with the texture and its new width and height.
         */
        void onPlayerSurfaceTextureSizeChanged(VideoEditPlayerView view, SurfaceTexture surfaceTexture, int width, int height);
    }

    public abstract boolean isPlaying();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void startPlayback();

    /**
     * Range overload of startPlayback; the no-argument form takes no bounds.
     */
    public abstract void startPlayback(long fromTimeStamp, long toTimeStamp);

    public abstract void stopPlayback();

    public abstract void seekTo(long timeStamp);

    /**
     * release is protected, so only subclasses and classes in this package can call it, while
     * isReleased stays public for any caller.
     */
    protected abstract void release();

    public abstract void setSurfaceTexture(SurfaceTexture surface);

    public abstract SurfaceTexture getSurfaceTexture();

    public abstract void setPlaybackListener(PlaybackListener listener);

    public abstract boolean isReleased();

    public abstract void setPlayerActionListener(PlayerActionListener actionListener);

    public abstract void seekToShowCaption(long timeStamp);
}
