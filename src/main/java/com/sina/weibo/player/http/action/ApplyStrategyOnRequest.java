/*
 * Hooks the player's HTTP requests and responses to apply and record video playback strategies. On
 * a request, it switches the playing video's strategy only when the free-traffic proxy hands back
 * the request URL unchanged and the cache type is 1. On a response, if enabled at construction, it
 * passes the object id and response body to both the playback logger and the strategy detector.
 */
package com.sina.weibo.player.http.action;

import android.text.TextUtils;

import com.sina.weibo.player.http.HttpUtils;
import com.sina.weibo.player.logger2.PlaybackLogger;
import com.sina.weibo.player.strategy.VideoStrategyDetector;
import com.sina.weibo.player.strategy.VideoStrategySwitcher;
import com.sina.weibo.player.utils.FreeTrafficHelper;

import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallbackInfo;

public class ApplyStrategyOnRequest extends HttpAction {
    private final boolean handleResponse;

    public ApplyStrategyOnRequest(boolean needHandleResponse) {
        this.handleResponse = needHandleResponse;
    }

    @Override
    public void onRequest(FFMPEGHttpCallbackInfo info) {
        String requestUrl = HttpUtils.parseRequestUrl(info);
        // The flag is true when getMultiMediaUnicomProxyUrl returns the request URL unchanged,
        // which under TextUtils.equals includes both being null.
        boolean isUnicomFreeTraffic = TextUtils.equals(requestUrl, FreeTrafficHelper.ensureProxy().getMultiMediaUnicomProxyUrl(requestUrl));

        if (isUnicomFreeTraffic) {
            applyVideoStrategy(info);
        }
    }

    private void applyVideoStrategy(FFMPEGHttpCallbackInfo info) {
        if (info == null) {
            return;
        }

        int cacheType = info.getCacheType();
        // Only cache type 1 requests that have a non-empty object id reach the strategy switcher.
        // Other requests pass through untouched.
        if (cacheType == 1) {
            String objectId = HttpUtils.parseObjectId(info);
            if (!TextUtils.isEmpty(objectId)) {
                VideoStrategySwitcher.getInstance().switchPlayingVideoStrategy(objectId, info);
            }
        }
    }

    @Override
    public void onResponse(FFMPEGHttpCallbackInfo info) {
        // This flag is fixed by the constructor. When it is false, responses are ignored entirely.
        if (handleResponse) {
            String objectId = HttpUtils.parseObjectId(info);
            String response = info.getResponseString();
            PlaybackLogger.recordOnPlayerResponse(objectId, response);
            VideoStrategyDetector.getInstance().recordOnPlayerResponse(objectId, response);
        }
    }
}
