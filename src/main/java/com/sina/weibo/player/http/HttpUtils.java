package com.sina.weibo.player.http;

import android.text.TextUtils;

import com.sina.weibo.player.cache.VideoCacheManager;

import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallbackInfo;

public final class HttpUtils {
    private HttpUtils() {
    }

    /**
     * The URL the request goes to now: a rewrite by an earlier step, else the original.
     */
    public static String parseRequestUrl(FFMPEGHttpCallbackInfo info) {
        if (info == null) return null;
        return !TextUtils.isEmpty(info.getNewRequestUrl()) ? info.getNewRequestUrl() : info.getRequestUrl();
    }

    public static String parseRequestHeader(FFMPEGHttpCallbackInfo info) {
        if (info == null) return null;
        return !TextUtils.isEmpty(info.getNewRequestHeader()) ? info.getNewRequestHeader() : info.getRequestHeader();
    }

    /**
     * The source id of the request: the part of the player's callback key ("id,type") before the comma.
     */
    public static String parseObjectId(FFMPEGHttpCallbackInfo info) {
        String key = info != null ? info.getHttpCallbackKey() : null;
        if (TextUtils.isEmpty(key)) return null;
        int comma = key.lastIndexOf(',');
        return comma >= 0 ? key.substring(0, comma) : key;
    }

    /**
     * The player type of the request: the part of the callback key after the comma.
     */
    public static String parseType(FFMPEGHttpCallbackInfo info) {
        String key = info != null ? info.getHttpCallbackKey() : null;
        int comma = key != null ? key.lastIndexOf(',') : -1;
        return comma >= 0 ? key.substring(comma + 1) : null;
    }

    public static String mapCacheType2XLogVideoType(int cacheType) {
        switch (cacheType) {
            case VideoCacheManager.CACHE_TYPE_PLAYER_CACHE:
                return "play";
            case VideoCacheManager.CACHE_TYPE_PREFETCH:
                return "prefetch";
            case VideoCacheManager.CACHE_TYPE_DOWNLOAD:
                return "download";
            default:
                return "unknown";
        }
    }
}
