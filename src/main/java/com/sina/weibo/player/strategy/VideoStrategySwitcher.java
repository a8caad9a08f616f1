/*
 * Reads the strategy from the "video" store and rewrites the request URL in the callback info when
 * the strategy names a different host.
 */
package com.sina.weibo.player.strategy;

import android.net.Uri;
import android.text.TextUtils;

import com.sina.weibo.player.http.HttpUtils;

import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallbackInfo;

/**
 * Applies the VOD strategy in use to a playing request: its host replaces the request's.
 */
public final class VideoStrategySwitcher {
    private static final VideoStrategySwitcher INSTANCE = new VideoStrategySwitcher();

    private VideoStrategySwitcher() {
    }

    public static VideoStrategySwitcher getInstance() {
        return INSTANCE;
    }

    public void switchPlayingVideoStrategy(String objectId, FFMPEGHttpCallbackInfo info) {
        PlayStrategyConfig.Store store = PlayStrategyConfig.get("video");
        VideoStrategy strategy = store != null ? store.getStrategy() : null;
        String host = strategy != null ? strategy.getHost() : null;
        String url = HttpUtils.parseRequestUrl(info);
        // Without a strategy host or a request URL the request is left alone, and the same holds
        // when the host already matches.
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(url)) return;
        Uri uri = Uri.parse(url);
        if (host.equals(uri.getHost())) return;
        // The original port is kept, so a request on port 8080 becomes host:8080, while one
        // without a port (-1) gets the bare host. The path and query stay as they were.
        String authority = uri.getPort() > 0 ? host + ":" + uri.getPort() : host;
        info.setNewRequestUrl(uri.buildUpon().encodedAuthority(authority).build().toString());
    }
}
