package com.sina.weibo.player.view;

/**
 * Display switches.
 * The order is the index contract with DisplayOptionsHelper's field array.
 */
public enum DisplayOptions {
    ENABLE_SURFACE_VIEW_ON_SDR,
    SHOW_DEBUG_INFO,
    DISABLE_CLEAR_SURFACE_V2,
    ENABLE_CLEAR_SURFACE,
    DISABLE_ROUND_CORNER,
    DISABLE_RECORD_SURFACE_DESTROY
}
