/*
 * Resolves the hosts of engine requests through HttpDnsCompat in two ways. doHttpDnsWithTrace
 * rewrites a request in place and logs the lookup under the source id, while fetchIpByDomain
 * answers the engine's own host lookup on a pool thread. Rewriting reads the URL and headers an
 * earlier step may have set, so it builds on those rewrites.
 */
package com.sina.weibo.player.dns;

import android.net.Uri;
import android.text.TextUtils;

import com.sina.weibo.player.http.HttpUtils;
import com.sina.weibo.player.logger2.PlaybackLogger;
import com.sina.weibo.player.logger2.model.HttpDnsInfo;
import com.sina.weibo.player.strategy.HttpHeadersUtils;
import com.sina.weibo.player.utils.ThreadPoolManager;

import java.util.LinkedHashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallbackCompletion;
import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallbackInfo;
import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpDnsCallbackInfo;

/**
 * HttpDNS for the player's requests: the host of a request is looked up and replaced by its
 * first address, the host going into a Host header; each lookup goes to the play log.
 */
public final class VideoHttpDnsHelper {
    private VideoHttpDnsHelper() {
    }

    public static void doHttpDnsWithTrace(String objectId, FFMPEGHttpCallbackInfo info) {
        String url = HttpUtils.parseRequestUrl(info);
        Uri uri = !TextUtils.isEmpty(url) ? Uri.parse(url) : null;
        String host = uri != null ? uri.getHost() : null;
        // A request with no host that can be parsed returns before anything is timed or logged.
        if (TextUtils.isEmpty(host)) return;
        long start = System.currentTimeMillis();
        HttpDnsInfo dnsInfo = new HttpDnsInfo();
        dnsInfo.host = host;
        HttpDnsCompat.DnsResult result = HttpDnsCompat.getIpsDetailByDomain(host);
        if (result == null || result.isEmpty()) {
            // failedType 4 is set when the lookup gives null or no addresses; the URL and headers
            // are then left as they were.
            dnsInfo.failedType = 4;
        } else {
            dnsInfo.ips = result.ips;
            dnsInfo.ipSource = result.ipSource;
            // Only the first address is used and an explicit port is kept: port 8080 with first
            // address A gives authority "A:8080", and without a port just "A".
            String authority = uri.getPort() > 0 ? result.ips[0] + ":" + uri.getPort() : result.ips[0];
            info.setNewRequestUrl(uri.buildUpon().encodedAuthority(authority).build().toString());
            Map<String, String> headers = HttpHeadersUtils.parseHttpHeaders(HttpUtils.parseRequestHeader(info));
            if (headers == null) headers = new LinkedHashMap<>();
            // The original host name goes into the Host header, since the URL now points at an
            // address; put replaces an existing "Host" entry.
            headers.put("Host", host);
            info.setNewRequetsHeader(HttpHeadersUtils.headers2String(headers));
            dnsInfo.urlReplaced = true;
        }
        dnsInfo.time = System.currentTimeMillis() - start;
        PlaybackLogger.recordHttpDnsInfo(objectId, dnsInfo);
    }

    /**
     * Answers the engine's lookup off its thread.
     */
    public static void fetchIpByDomain(FFMPEGHttpDnsCallbackInfo info, FFMPEGHttpCallbackCompletion completion) {
        ThreadPoolManager.execute(() -> {
            HttpDnsCompat.DnsResult result = HttpDnsCompat.getIpsDetailByDomain(info.getHost());
            // A null or empty result is handed on as null rather than as an empty array.
            completion.invoke(result != null && !result.isEmpty() ? result.ips : null);
        });
    }
}
