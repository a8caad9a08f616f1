/*
 * Rewrites the header block of every player HTTP request to add logging fields and a composite
 * User-Agent. It parses the existing header string into a map, then adds or overwrites the X-Log
 * entries and User-Agent. Finally it serialises the map back and stores it as the new request
 * header. The session id comes from the playback logger when one exists for the object id;
 * otherwise any session id already in the headers is kept, or a new one is generated.
 */
package com.sina.weibo.player.http.action;

import android.text.TextUtils;

import com.sina.weibo.player.auth.AuthStore;
import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.http.HttpUtils;
import com.sina.weibo.player.logger2.LogSession;
import com.sina.weibo.player.logger2.PlaybackLogger;
import com.sina.weibo.player.net.NetUtils;
import com.sina.weibo.player.strategy.HttpHeadersUtils;

import app.core.SdkManager;

import java.util.LinkedHashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallbackInfo;

public class CommonHttpHeaderAction extends HttpAction {

    @Override
    public void onRequest(FFMPEGHttpCallbackInfo info) {
        amendCommonHeader(info);
    }

    private void amendCommonHeader(FFMPEGHttpCallbackInfo info) {
        String requestHeader = HttpUtils.parseRequestHeader(info);
        Map<String, String> headers = HttpHeadersUtils.parseHttpHeaders(requestHeader);
        if (headers == null) {
            // A null parse result starts from an empty insertion-ordered map, so the headers added
            // below still get written.
            headers = new LinkedHashMap<>();
        }

        String objectId = HttpUtils.parseObjectId(info);
        String networkType = NetUtils.getNetworkClass();
        StringBuilder userAgent = new StringBuilder();
        userAgent.append(SdkManager.getUserAgent());
        // Example: SDK agent UA on network class N gives UA_N. With Cronet enabled and an incoming
        // User-Agent C, the result becomes UA_N C.
        userAgent.append("_").append(networkType);
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.ENABLE_CRONET)) {
            // The incoming User-Agent is read here because it is overwritten further down.
            String userAgentOfCronet = headers.get("User-Agent");
            if (!TextUtils.isEmpty(userAgentOfCronet)) {
                userAgent.append(" ").append(userAgentOfCronet);
            }
        }

        // add extra log headers
        String videoType = HttpUtils.mapCacheType2XLogVideoType(info.getCacheType());
        String sessionId = PlaybackLogger.getPlayingVideoSessionId(objectId);
        headers.put("X-Log-Uid", AuthStore.uid());
        headers.put("X-Log-Oid", objectId);
        headers.put("X-Log-Network", networkType);
        headers.put("X-Log-VideoType", videoType);
        if (!TextUtils.isEmpty(sessionId)) {
            headers.put("X-Log-SessionId", sessionId);
        }

        // A session id that was already in the parsed headers is kept when the logger has none. A
        // new id is generated only when neither source supplied one.
        if (!headers.containsKey("X-Log-SessionId")) {
            headers.put("X-Log-SessionId", LogSession.generate());
        }

        headers.put("User-Agent", userAgent.toString());

        String newHeader = HttpHeadersUtils.headers2String(headers);
        // When serialisation yields null, the original header is left in place.
        if (newHeader != null) {
            info.setNewRequetsHeader(newHeader);
        }
    }

}
