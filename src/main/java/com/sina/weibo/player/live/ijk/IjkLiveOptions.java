package com.sina.weibo.player.live.ijk;

/**
 * Switches of live playback on IJK.
 * The order is the index contract with IjkLiveOptionsHelper's field array.
 */
public enum IjkLiveOptions {
    LIVE_NEW_LOG_SERVICE,
    LIVE_NEW_LOG_SERVICE_TRACE,
    LIVE_STRATEGY_SWITCH_DOMAIN,
    LIVE_STRATEGY_HEVC_DOWNGRADE,
    LIVE_STRATEGY_UNCOMPARE_URL_DISABLE,
    DISABLE_LIVE_GENERAL_MANIFEST,
    DISABLE_IJK_PLAY_LIVE
}
