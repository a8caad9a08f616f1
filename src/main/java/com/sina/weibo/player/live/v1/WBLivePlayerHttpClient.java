/*
 * Answers the native live player's HTTP callbacks. It supplies a proxy address from system
 * properties when the proxy option is on and resolves hosts through HTTP DNS. It also forwards
 * request, response and DNS details to the playback logger. Every log call is keyed by the media
 * id given to setMediaId, which is null until that is called.
 */
package com.sina.weibo.player.live.v1;

import android.text.TextUtils;

import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.dns.HttpDnsCompat;
import com.sina.weibo.player.logger2.PlaybackLogger;
import com.sina.weibo.player.logger2.model.HttpDnsInfo;
import com.sina.weibo.player.utils.VLogger;
import com.sina.weibo.wbliveplayer.HttpRequestInfo;
import com.sina.weibo.wbliveplayer.WBLivePlayerTypes;

import java.util.Arrays;

class WBLivePlayerHttpClient implements WBLivePlayerTypes.HttpCallbackListener {

    private static final String TAG = "WBLivePlayerHttpClient";

    private String mediaId;

    @Override
    public String httpGetProxyCallback() {
        boolean enableProxy = PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.ENABLE_FFMPEG_HTTP_PROXY);
        if (enableProxy) {
            String proxyHost = null;
            String proxyPort = null;
            try {
                proxyHost = System.getProperty("http.proxyHost");
                proxyPort = System.getProperty("http.proxyPort");
            } catch (Exception e) {
                //ignored
            }
            StringBuilder proxyHostSb = new StringBuilder();
            if (!TextUtils.isEmpty(proxyHost) && !TextUtils.isEmpty(proxyPort)) {
                proxyHostSb.append("http://");
                proxyHostSb.append(proxyHost);
                proxyHostSb.append(":");
                proxyHostSb.append(proxyPort);
            }
            VLogger.i(TAG, "proxy: " + proxyHostSb.toString());
            return proxyHostSb.toString();
        }
        return null;
    }

    @Override
    public HttpRequestInfo httpRequestCallback(String url, String method) {
        // Only logging happens here; the returned request info is always null.
        PlaybackLogger.recordOnPlayerRequest(mediaId, url, method);
        return null;
    }

    @Override
    public void httpResponseCallback(String url, String info) {
        PlaybackLogger.recordOnPlayerResponse(mediaId, info);
    }

    @Override
    public String[] httpdnsCallback(String host) {
        long startTime = System.currentTimeMillis();
        HttpDnsInfo httpDnsInfo = new HttpDnsInfo();
        String[] string = null;
        HttpDnsCompat.DnsResult result = HttpDnsCompat.getIpsDetailByDomain(host);
        if (result != null) {
            string = result.ips;
        }
        if (string == null || string.length <= 0) {
            httpDnsInfo.failedType = 4;
        } else {
            httpDnsInfo.ips = string;
            httpDnsInfo.ipSource = result != null ? result.ipSource : 0;
            httpDnsInfo.host = host;
            httpDnsInfo.urlReplaced = true;
        }

        httpDnsInfo.time = (System.currentTimeMillis() - startTime);
        PlaybackLogger.recordHttpDnsInfo(mediaId, httpDnsInfo);
        VLogger.v(TAG, "HttpDNS: " + host + " -> " + Arrays.toString(string));
        return string;
    }

    void setMediaId(String id) {
        this.mediaId = id;
    }

}
