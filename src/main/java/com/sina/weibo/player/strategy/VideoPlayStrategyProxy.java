/*
 * Listens to a player's events and passes them to the shared detector, keyed by the source's
 * unique id.
 */
package com.sina.weibo.player.strategy;

import com.sina.weibo.player.core.PlaybackListenerAdapter;
import com.sina.weibo.player.core.WBMediaPlayer;
import com.sina.weibo.player.model.VideoSource;

/**
 * Feeds a VOD player's buffering to VideoStrategyDetector, and forgets the play when it ends.
 */
public class VideoPlayStrategyProxy extends PlaybackListenerAdapter {
    /**
     * Null when the player or its data source is missing, and the detector ignores null ids.
     */
    private static String idOf(WBMediaPlayer player) {
        VideoSource source = player != null ? player.getDataSource() : null;
        return source != null ? source.getUniqueId() : null;
    }

    @Override
    public void onInfo(WBMediaPlayer player, int what, int extra) {
        // Only info code 701 is counted; every other code is ignored.
        if (what == 701) VideoStrategyDetector.getInstance().recordBuffering(idOf(player));
    }

    @Override
    public void onRelease(WBMediaPlayer player) {
        VideoStrategyDetector.getInstance().clear(idOf(player));
    }
}
