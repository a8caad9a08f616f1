/*
 * Checks each outgoing player HTTP request and, when the request URL is judged expired, asks for a
 * refreshed URL keyed by the request's object id. If a new URL comes back, the request is
 * redirected to it. A player option can turn the feature off. A failed refresh is only logged, and
 * the request goes ahead unchanged.
 */
package com.sina.weibo.player.http.action;

import android.text.TextUtils;

import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.http.HttpUtils;
import com.sina.weibo.player.utils.VLogger;
import com.sina.weibo.player.utils.VideoExpireChecker;

import app.upload.net.ApiException;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallbackInfo;

public class AntileechAction extends HttpAction {
    @Override
    public void onRequest(FFMPEGHttpCallbackInfo info) {
        refreshExpiredVideoUrl(info);
    }

    private void refreshExpiredVideoUrl(FFMPEGHttpCallbackInfo info) {
        // The option check comes first, so a disabled feature skips URL parsing and the expiry
        // check altogether.
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_ANTILEECH_ON_INTERCEPT_REQUEST)) {
            return;
        }

        String requestUrl = info.getRequestUrl();
        String objectId = HttpUtils.parseObjectId(info);
        if (VideoExpireChecker.isExpired(requestUrl)) {
            try {
                Map<String, String> params = new HashMap<>();
                params.put("media_id", objectId);

                // The object id is sent as the media_id parameter. A null or empty result leaves
                // the request as it was.
                String newUrl = VideoExpireChecker.requestRefreshing(requestUrl, params);
                if (!TextUtils.isEmpty(newUrl)) {
                    // The existing header is copied into the new-header slot together with the new
                    // URL, so the rewritten request keeps the same headers.
                    info.setNewRequetsHeader(info.getRequestHeader());
                    info.setNewRequestUrl(newUrl);
                }

            } catch (ApiException e) {
                VLogger.e(this, e, requestUrl + " refresh failed");
            }
        }

    }

}
