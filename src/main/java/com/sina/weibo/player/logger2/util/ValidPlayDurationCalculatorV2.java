/*
 * Measures stretches of actual playback from one player's callbacks. A start, or certain info
 * events while playing, opens a stretch; buffering, pause, completion, stop or release closes it
 * and posts its length with the source's id on the PlayerBus. A single timestamp holds the open
 * stretch, so one instance tracks one stretch at a time.
 */
package com.sina.weibo.player.logger2.util;

import android.os.SystemClock;

import com.sina.weibo.player.core.PlaybackListenerAdapter;
import com.sina.weibo.player.core.WBMediaPlayer;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.utils.PlayerBus;

/**
 * Measures the time a player really plays (from start, or the end of a buffering, to a pause,
 * buffering, stop or completion) and posts each stretch on the player bus as a TimeSegment.
 */
public class ValidPlayDurationCalculatorV2 extends PlaybackListenerAdapter {

    public static class TimeSegment {
        public final String mediaId;
        public final long duration;

        public TimeSegment(String mediaId, long duration) {
            this.mediaId = mediaId;
            this.duration = duration;
        }
    }

    /**
     * -1 means no stretch is open; begin never overwrites an open one, so repeated start events
     * keep the earliest time.
     */
    private long playingSince = -1;

    private void begin() {
        if (playingSince < 0) playingSince = SystemClock.elapsedRealtime();
    }

    private void end(WBMediaPlayer player) {
        if (playingSince < 0) return;
        long duration = SystemClock.elapsedRealtime() - playingSince;
        playingSince = -1;
        VideoSource source = player != null ? player.getDataSource() : null;
        // A zero-length stretch or a player without a data source posts nothing, but the stretch
        // is closed anyway.
        if (duration > 0 && source != null) PlayerBus.getInstance().post(new TimeSegment(source.getUniqueId(), duration));
    }

    @Override
    public void onStart(WBMediaPlayer player) {
        if (!player.isBuffering()) begin();
    }

    @Override
    public void onInfo(WBMediaPlayer player, int what, int extra) {
        // Code 701 closes the stretch; 702, 3 or 704 open one only while the player reports
        // playing.
        if (what == 701) end(player);
        else if ((what == 702 || what == 3 || what == 704) && player.isPlaying()) begin();
    }

    @Override
    public void onPause(WBMediaPlayer player) {
        end(player);
    }

    @Override
    public void onCompletion(WBMediaPlayer player) {
        end(player);
    }

    @Override
    public void onStop(WBMediaPlayer player) {
        end(player);
    }

    @Override
    public void onRelease(WBMediaPlayer player) {
        end(player);
    }
}
