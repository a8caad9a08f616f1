package com.sina.weibo.player.core;

import com.sina.weibo.player.model.VideoSource;

/**
 * Makes the player for a source, or null when the source is not of its kind.
 */
public interface PlayerFactory {
    WBMediaPlayer createPlayer(VideoSource source);
}
