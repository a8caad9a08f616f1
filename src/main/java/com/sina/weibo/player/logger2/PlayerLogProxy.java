/*
 * Listens to one player and routes its events to PlaybackLogger. Setting a source opens the log,
 * the other events queue tasks on it, and stop, error or release close it with a quit status.
 * Events for a source with no open log are dropped inside PlaybackLogger.
 */
package com.sina.weibo.player.logger2;

import com.sina.weibo.player.core.PlaybackListenerAdapter;
import com.sina.weibo.player.core.WBMediaPlayer;
import com.sina.weibo.player.model.VideoSource;

/**
 * Feeds a player's events into the play log of its source: the log opens when a source is set,
 * and goes out when the player stops, fails or is released.
 */
public class PlayerLogProxy extends PlaybackListenerAdapter {
    /**
     * Records that this player already had a source, so every later source opens its log as a play
     * on a reused player.
     */
    private boolean hadSource;

    @Override
    public void onSourceSet(WBMediaPlayer player, VideoSource source) {
        if (source != null) PlaybackLogger.open(source, hadSource, 0);
        hadSource = true;
    }

    @Override
    public void onInfo(WBMediaPlayer player, int what, int extra) {
        PlaybackLogger.recordOnInfo(player, what);
    }

    @Override
    public void onFirstFrameStart(WBMediaPlayer player, int what, int extra) {
        PlaybackLogger.recordFirstFrame(player);
    }

    @Override
    public void onSeekStart(WBMediaPlayer player) {
        PlaybackLogger.recordSeeking(player, true);
    }

    @Override
    public void onSeekComplete(WBMediaPlayer player, int position, int duration) {
        PlaybackLogger.recordSeeking(player, false);
    }

    @Override
    public void onLoopPlay(WBMediaPlayer player) {
        PlaybackLogger.recordLoop(player);
    }

    @Override
    public void onError(WBMediaPlayer player, int what, int extra, String msg) {
        PlaybackLogger.recordError(player, what, extra, msg);
        // The error is recorded before close, so its "error" status takes precedence over the
        // status close would fill in.
        PlaybackLogger.close(player, "error");
    }

    @Override
    public void onStop(WBMediaPlayer player) {
        PlaybackLogger.close(player, player.isCompleted() ? "complete" : "stop");
    }

    @Override
    public void onRelease(WBMediaPlayer player) {
        PlaybackLogger.close(player, "release");
    }
}
