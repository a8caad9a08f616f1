package com.sina.weibo.player.core;

/**
 * One event handed to each listener by PlaybackListenerDispatcher.
 */
public interface PlaybackListenerAction {
    void runWidth(PlaybackListener listener);
}
