/*
 * Routes player requests through the free-traffic proxy when the matching player option is on. It
 * needs both non-empty proxy headers and a proxy URL that differs from the original. Only then
 * does it merge the proxy headers into the parsed request headers and optionally mark the request
 * for the P2P SDK. It then sets the new header and URL on the callback info.
 */
package com.sina.weibo.player.http.action;

import android.text.TextUtils;

import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.http.HttpUtils;
import com.sina.weibo.player.strategy.HttpHeadersUtils;
import com.sina.weibo.player.utils.FreeTrafficHelper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallbackInfo;

public class FreeTrafficAction extends HttpAction {

    @Override
    public void onRequest(FFMPEGHttpCallbackInfo info) {
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.ENABLE_FREE_TRAFFIC)) {
            doFreeTraffic(info);
        }
    }

    /**
     * Returns true only when the request was rewritten.
     */
    private boolean doFreeTraffic(FFMPEGHttpCallbackInfo info) {
        String originUrl = HttpUtils.parseRequestUrl(info);
        HashMap<String, String> freeTrafficHeaders =
                FreeTrafficHelper.ensureProxy().getMultiMediaUnicomProxyHeaders(originUrl);
        if (freeTrafficHeaders == null || freeTrafficHeaders.isEmpty()) {
            return false;
        }

        String url = FreeTrafficHelper.ensureProxy().getMultiMediaUnicomProxyUrl(originUrl);
        // An unchanged URL means the proxy does not apply, so the headers are left alone too.
        if (TextUtils.equals(url, originUrl)) {
            return false;
        }

        String requestHeader = HttpUtils.parseRequestHeader(info);
        Map<String, String> headers = HttpHeadersUtils.parseHttpHeaders(requestHeader);
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }

        // Proxy headers overwrite any headers of the same name already on the request.
        headers.putAll(freeTrafficHeaders);
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.VIDEO_P2P_SDK_ENABLE)) {
            headers.put("FREE-TRAFFIC", "true");
        }

        String newHeaders = HttpHeadersUtils.headers2String(headers);

        if (!TextUtils.isEmpty(newHeaders)) {
            info.setNewRequetsHeader(newHeaders);
        }

        // The URL is set even when header serialisation produced an empty string, in which case
        // the original header stays.
        info.setNewRequestUrl(url);
        return true;
    }

}
