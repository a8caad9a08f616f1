package com.sina.weibo.player.core;

/**
 * Reads the properties of a running player that the display and the strategies need.
 */
public interface PlayerPropertyResolverCompat {
    int getVideoWidth();

    int getVideoHeight();

    float getVideoSar();

    float getPropertyFloat(int property);

    void release();
}
