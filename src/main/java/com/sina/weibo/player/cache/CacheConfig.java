package com.sina.weibo.player.cache;

/**
 * Where the player keeps its video cache and its manifest (MPD) cache.
 */
public class CacheConfig {
    public String videoCachePath;
    public String mpdCachePath;
}
