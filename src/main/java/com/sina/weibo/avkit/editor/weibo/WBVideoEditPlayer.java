/*
 * Wraps a media Player as a VideoEditPlayer. Queries, seeking and start/stop go straight to the
 * player. The wrapper also registers itself as the player's playback listener and forwards
 * completion, error, first-frame and position events to a single VideoEditPlayer.PlaybackListener.
 * The forwarding methods call that listener directly, so setPlaybackListener should be given a
 * listener before the player starts emitting events.
 */
package com.sina.weibo.avkit.editor.weibo;

import android.graphics.SurfaceTexture;

import com.sina.weibo.avkit.editor.VideoEditPlayer;
import com.sina.weibo.avkit.editor.utils.log.ELog;
import com.sina.weibo.media.editor.Player;
import com.sina.weibo.media.editor.core.TimeRange;

class WBVideoEditPlayer extends VideoEditPlayer implements Player.PlaybackListener {

    private final Player mPlayer;
    /**
     * Kept only so getSurfaceTexture() can return the last non-null texture given to the player.
     */
    private SurfaceTexture mSurfaceTexture;
    private VideoEditPlayer.PlaybackListener mPlaybackListener;

    /**
     * This flag is set by start/stop and by events, but isPlaying() asks the player itself.
     */
    private boolean isPlaying;
    private boolean isReleased;

    public WBVideoEditPlayer(Player player) {
        mPlayer = player;
    }

    @Override
    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public boolean isReleased() {
        return isReleased;
    }

    @Override
    public void onCompleted() {
        isPlaying = false;
        mPlaybackListener.onPlaybackComplete(this);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        isPlaying = false;
        mPlaybackListener.onPlaybackError(this, errorCode, errorMessage);
    }

    @Override
    public void onFirstFrameRendered() {
        mPlaybackListener.onVideoFirstFrameRendered(this);
    }

    @Override
    public void onPlaybackPositionUpdate(long currentPosition) {
        // The flag is refreshed from the player on every position tick.
        isPlaying = mPlayer.isPlaying();
        mPlaybackListener.onPlaybackPosition(this, currentPosition);
    }

    @Override
    public void onSeekCompleted(long position, long seekTime) {

    }

    @Override
    protected void release() {
        mPlayer.release();
        isReleased = true;
    }

    @Override
    public void seekTo(long position) {
        mPlayer.seek(position);
    }

    @Override
    public void seekToShowCaption(long position) {
        // Shows a caption position with the same plain seek that seekTo uses.
        mPlayer.seek(position);
    }

    @Override
    public void setPlaybackListener(VideoEditPlayer.PlaybackListener listener) {
        // A null listener unregisters the wrapper from the player but keeps the old listener
        // reference.
        if (listener == null) {
            mPlayer.removePlaybackListener(this);
        } else {
            mPlaybackListener = listener;
            mPlayer.addPlaybackListener(this);
        }
    }

    @Override
    public void setPlayerActionListener(PlayerActionListener listener) {

    }

    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        // A null texture is only logged, so the previous display stays attached.
        if (surfaceTexture == null) {
            ELog.e("surface texture is null");
            return;
        }
        mSurfaceTexture = surfaceTexture;
        mPlayer.setDisplay(surfaceTexture);
    }

    @Override
    public void startPlayback() {
        mPlayer.start();
        isPlaying = true;
    }

    @Override
    public void stopPlayback() {
        mPlayer.stop();
        isPlaying = false;
    }

    @Override
    public void startPlayback(long previewStart, long previewEnd) {
        // A negative bound means open-ended. For example, (-1, -1) with a duration of 8000 plays
        // TimeRange(0, 8000), and (2000, -1) plays from 2000 to the end.
        long start = previewStart < 0 ? 0 : previewStart;
        long end = previewEnd < 0 ? getDuration() : previewEnd;
        mPlayer.start(new TimeRange(start, end));
        isPlaying = true;
    }
}
