/*
 * Applies HTTP DNS resolution to player requests and answers the engine's host-resolution
 * callbacks. On a request, it may hand the callback info to VideoHttpDnsHelper. It then makes sure
 * a new request URL is set, falling back to the original. If enabled, it also logs the request
 * with the URL parsed before DNS ran. On host resolution, it delegates to fetchIpByDomain, or
 * completes with null when no info is given.
 */
package com.sina.weibo.player.http.action;

import android.text.TextUtils;

import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.dns.VideoHttpDnsHelper;
import com.sina.weibo.player.http.HttpUtils;
import com.sina.weibo.player.logger2.PlaybackLogger;

import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallbackCompletion;
import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallbackInfo;
import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpDnsCallbackInfo;

public class HttpDnsAction extends HttpAction {
    private final boolean logRequest;

    public HttpDnsAction(boolean shouldLog) {
        this.logRequest = shouldLog;
    }

    @Override
    public void onRequest(FFMPEGHttpCallbackInfo info) {
        // The URL is parsed before doHttpDns runs, so any change that call makes to the callback
        // info cannot alter the logged URL.
        String originUrl = HttpUtils.parseRequestUrl(info);
        doHttpDns(info);

        // This guarantees a non-null new URL afterwards: if nothing set one, the original request
        // URL is reused.
        if (info.getNewRequestUrl() == null) {
            info.setNewRequestUrl(info.getRequestUrl());
        }

        if (logRequest) {
            String header = HttpUtils.parseRequestHeader(info);
            String objectId = HttpUtils.parseObjectId(info);
            PlaybackLogger.recordOnPlayerRequest(objectId, originUrl, header);
        }
    }

    private void doHttpDns(FFMPEGHttpCallbackInfo info) {
        if (!PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.ENABLE_HTTP_DNS_REALTIME)) {
            return;
        }

        if (info == null) {
            return;
        }

        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DL_DISABLE_HTTP_DNS)) {
            return;
        }

        String requestUrl = info.getRequestUrl();
        // Only non-https requests go on to the DNS rewrite. A null or empty URL also passes this
        // check.
        if (!TextUtils.isEmpty(requestUrl) && requestUrl.startsWith("https")) {
            return;
        }

        // 如果实现了dns的回调逻辑，就不继续执行下面的dns兜底逻辑
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DNS_CALLBACK)) {
            boolean engineSupportsDnsCallback = info.getEngineSupportsDnsCallback();
            if (engineSupportsDnsCallback) {
                return;
            }
        }

        if (info.getNewRequestUrl() != null &&
                info.getNewRequestUrl().startsWith("http://127.0.0.1")) {
            return;
        }

        String objectId = HttpUtils.parseObjectId(info);
        if (objectId == null) {
            return;
        }

        VideoHttpDnsHelper.doHttpDnsWithTrace(objectId, info);
    }

    @Override
    public void onResolveHost(FFMPEGHttpDnsCallbackInfo info, FFMPEGHttpCallbackCompletion completion) {
        // A null info completes at once with null, so the completion is still invoked on this
        // path.
        if (info == null) {
            completion.invoke(null);
            return;
        }

        VideoHttpDnsHelper.fetchIpByDomain(info, completion);
    }

}
