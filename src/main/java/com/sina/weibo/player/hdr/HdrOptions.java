package com.sina.weibo.player.hdr;

/**
 * Switches of HDR playback.
 * The order is the index contract with HdrOptionsHelper's field array.
 */
public enum HdrOptions {
    ENABLE_CLEAR_SURFACE_BEFORE_PLAY
}
