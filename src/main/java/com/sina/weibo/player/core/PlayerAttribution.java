/*
 * Holds the integer keys and shared values used with the player's setAttribution and
 * getAttribution store.
 */
package com.sina.weibo.player.core;

public class PlayerAttribution {

    /**
     * ENABLE and DISABLE are 1 and 2, so a getAttribution default of 0 shows that a flag was never
     * set.
     */
    public static final int ENABLE = 1;
    public static final int DISABLE = 2;
    /**
     * A plain default value, not a key.
     */
    public static final int DEFAULT_MAX_BUFFER_DURATION = 20000;

    /**
     * 禁用 Codec
     */
    public static final int ATTRIBUTION_MEDIA_CODEC_DISABLE = 1;


    /**
     * 缓存使能，启用缓存功能
     */
    public static final int ATTRIBUTION_CACHE_ACTIVE = 2;

    /**
     * 播放完成时，挂起
     */
    public static final int ATTRIBUTION_HANG_ON_COMPLETE = 3;

    /**
     * MaxBufferDuration
     */
    public static final int ATTRIBUTION_MAX_BUFFER_DURATION = 4;

    /**
     * 是否阻止在后台时进行缓冲
     */
    public static final int ATTRIBUTION_PREVENT_BUFFER_BACKGROUND = 5;

    /**
     * 是否强制开启 CacheActive
     */
    public static final int ATTRIBUTION_FORCE_CACHE_ACTIVE = 6;

    /**
     * 同步播放位置信息
     */
    public static final int ATTRIBUTION_SYNC_PLAY_POSITION = 7;

    /**
     * 是否清除surface
     */
    public static final int ATTRIBUTION_CLEAR_SURFACE = 8;

    /**
     * 精确seek的阈值
     */
    public static final int ATTRIBUTION_ACCURATE_SEEK_THRESHOLD = 9;

    /**
     * 使用透明通道
     */
    public static final int ENABLE_ALPHA = 10;

    /**
     * OnAudioUpdate使能
     */
    public static final int ATTRIBUTION_ON_AUDIO_UPDATE_ENABLE = 11;

    /**
     * 直播 HLS 是否从头播放
     */
    public static final int ATTRIBUTION_ENABLE_LIVE_HLS_PLAY_FROM_FIRST = 12;

}
