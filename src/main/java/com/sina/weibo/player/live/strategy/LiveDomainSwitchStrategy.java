/*
 * Intercepts the player's FFmpeg HTTP callbacks for live streams and, when a media's buffering
 * statistics meet the configured switch condition, moves the stream to URLs from a freshly loaded
 * MPD. onRequest finds the LivePlayState record by the object id parsed from the request and tests
 * its buffers with matches. On a match it expires the record and loads the MPD synchronously. It
 * then recreates the record through reset and rewrites the request URL and Host header through
 * changeRequest. Later requests that do not match reuse the URL map stored on the record, while
 * onResponse logs each response and tracks status and redirects on the record.
 */
package com.sina.weibo.player.live.strategy;

import android.text.TextUtils;

import com.sina.weibo.player.dash.MpdInfo;
import com.sina.weibo.player.dash.MpdLoadManager;
import com.sina.weibo.player.http.HttpUtils;
import com.sina.weibo.player.http.action.HttpAction;
import com.sina.weibo.player.live.ijk.IjkLiveOptions;
import com.sina.weibo.player.live.ijk.IjkLiveOptionsHelper;
import com.sina.weibo.player.logger2.PlaybackLogger;
import com.sina.weibo.player.logger2.model.PlayBuffer;
import com.sina.weibo.player.logger2.model.ResolveInfo;
import com.sina.weibo.player.model.VideoTrack;
import com.sina.weibo.player.net.NetUtils;
import com.sina.weibo.player.strategy.HttpHeadersUtils;
import com.sina.weibo.player.strategy.SwitchCondition;
import com.sina.weibo.player.strategy.VideoStrategy;
import com.sina.weibo.player.utils.VLogger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGHttpCallbackInfo;

public class LiveDomainSwitchStrategy extends HttpAction {

    /**
     * Maps the request to a replacement by URL path. For a request whose path is /live/s.flv and a
     * map entry with that path on another host, the new URL is set and the Host header is replaced
     * with the new host. Returns false and leaves the request untouched when no entry matches, the
     * new host cannot be parsed, the headers fail to parse or no Host header exists.
     */
    private boolean changeRequest(FFMPEGHttpCallbackInfo info, Map<String, String> urls) {
        String requestUrl = info.getRequestUrl();
        String key = !TextUtils.isEmpty(requestUrl) ? generateKey(requestUrl) : null;
        String newUrl = !TextUtils.isEmpty(key) ? urls.get(key) : null;
        if (TextUtils.isEmpty(newUrl)) {
            VLogger.w(LivePlayStrategy.TAG, "invalid url for: " + key);
            return false;
        } else {
            // While this option is enabled, a replacement identical to the current URL counts as
            // no change.
            if (IjkLiveOptionsHelper.isEnable(IjkLiveOptions.LIVE_STRATEGY_UNCOMPARE_URL_DISABLE) &&
                    TextUtils.equals(requestUrl, newUrl)) {
                VLogger.w(LivePlayStrategy.TAG, "url unchanged for: " + key);
                return false;
            } else {
                VLogger.d(LivePlayStrategy.TAG, "change request: " + key + ": " + requestUrl + " -> " + newUrl);
            }
        }

        String newHost = null;
        try {
            URL url = new URL(newUrl);
            newHost = url.getHost();
        } catch (MalformedURLException ignore) {
        }
        if (TextUtils.isEmpty(newHost)) {
            return false;
        }

        Map<String, String> headers;
        String newHeaders = info.getNewRequestHeader();
        // Headers rewritten earlier in the callback chain take precedence over the original
        // request headers.
        String oldHeaders = TextUtils.isEmpty(newHeaders) ? info.getRequestHeader() : newHeaders;
        headers = HttpHeadersUtils.parseHttpHeaders(oldHeaders);
        if (headers == null) {
            return false;
        }

        String payloadHost = null;
        String hostKey = null;
        // The Host name is matched case-insensitively; if several keys match, the last one
        // iterated wins, and its original spelling is kept for the update.
        for (String key_ : headers.keySet()) {
            if (!"Host".equalsIgnoreCase(key_)) {
                continue;
            }
            hostKey = key_;
            payloadHost = headers.get(key_);
        }
        if (TextUtils.isEmpty(payloadHost)) {
            return false;
        }

        // The URL is only set after every check passes, so a failed rewrite never changes the URL
        // alone.
        info.setNewRequestUrl(newUrl);
        // The header string is rebuilt only when the host actually differs, which avoids extra
        // work for same-host URLs.
        if (!TextUtils.equals(payloadHost, newHost)) {
            headers.put(hostKey, newHost);
            newHeaders = HttpHeadersUtils.headers2String(headers);
            info.setNewRequetsHeader(newHeaders);
        }

        VLogger.v(LivePlayStrategy.TAG, "change request url/header succeed");

        return true;
    }

    /**
     * Keying by path lets the same stream served from different hosts match; a malformed URL gives
     * null and is skipped by callers.
     */
    private String generateKey(String requestUrl) {
        try {
            URL url = new URL(requestUrl);
            return url.getPath();
        } catch (MalformedURLException ignore) {
            return null;
        }
    }

    /**
     * Works on a snapshot of the buffers. It matches when the first buffer lasted at least
     * firstFrameBufferingDuration, when the count reaches bufferingCount and the total exceeds
     * 1000, or when the total reaches bufferingDuration. For example, costs of 200, 300 and 600
     * with a bufferingCount of 3 give a total of 1100 and match. Costs of 200, 300 and 400 total
     * 900, so only the duration test can match.
     */
    private boolean matches(SwitchCondition condition, LivePlayState.Record record) {
        List<PlayBuffer> buffers = new ArrayList<>();
        CopyOnWriteArrayList<PlayBuffer> buf = record.buffers;
        if (buf != null) {
            buffers.addAll(buf);
        }
        if (buffers.isEmpty()) {
            return false;
        }
        long firstFrameDuration = -1;
        PlayBuffer firstBuffer = buffers.get(0);
        if (firstBuffer != null) {
            firstFrameDuration = firstBuffer.cost();
            if (firstFrameDuration >= condition.firstFrameBufferingDuration) {
                VLogger.w(LivePlayStrategy.TAG, "first frame buffer too long: " + firstFrameDuration);
                return true;
            }
        }
        int bufferCount = buffers.size();
        long totalCount = 0;
        for (PlayBuffer buffer : buffers) {
            if (buffer == null) continue;
            totalCount += buffer.cost();
        }

        if (bufferCount >= condition.bufferingCount && totalCount > 1000) {
            VLogger.w(LivePlayStrategy.TAG, "too many buffers: " + bufferCount);
            return true;
        }

        if (totalCount >= condition.bufferingDuration) {
            VLogger.w(LivePlayStrategy.TAG, "total buffers too long: " + totalCount);
            return true;
        }

        return false;
    }

    /**
     * Replaces the record with a fresh one that keeps the protocol, params, URL, codec and
     * decoder. It drops buffers, error, HTTP counters and strategyUrls, so buffering is measured
     * again from zero. Returns null when no record existed.
     */
    private LivePlayState.Record reset(String mediaId) {
        LivePlayState.Record record = LivePlayStrategy.global().playState().remove(mediaId);
        if (record == null) {
            return null;
        }
        LivePlayState.Record newRecord = LivePlayStrategy.global().playState().create(mediaId);
        if (newRecord != null) {
            newRecord.protocol = record.protocol;
            newRecord.playParams = record.playParams;
            newRecord.playingUrl = record.playingUrl;
            newRecord.videoCodec = record.videoCodec;
            newRecord.playerDecoder = record.playerDecoder;
        }
        return newRecord;
    }

    /**
     * Collects the type-1 MPD details as a path-to-URL map; entries without a URL or path are
     * skipped, and a later entry with the same path overwrites an earlier one.
     */
    private Map<String, String> urlsFrom(MpdInfo mpdInfo) {
        List<String> streams = mpdInfo.getDetailsByType(1);
        if (streams == null || streams.isEmpty()) {
            return null;
        }

        Map<String, String> urls = null;
        // A JSONException stops parsing at the bad entry but keeps the URLs gathered so far; the
        // result is null when nothing was gathered.
        try {
            for (String stream : streams) {
                JSONObject json = new JSONObject(stream);
                VideoTrack track = new VideoTrack(json);
                String newUrl = track.videoUrl;
                if (TextUtils.isEmpty(newUrl)) {
                    continue;
                }
                String key = generateKey(newUrl);
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                if (urls == null) {
                    urls = new HashMap<>();
                }
                urls.put(key, newUrl);
            }
        } catch (JSONException ignore) {
        }

        return urls;
    }

    @Override
    public void onRequest(FFMPEGHttpCallbackInfo info) {
        if (info == null) return;

        if (!IjkLiveOptionsHelper.isEnable(IjkLiveOptions.LIVE_STRATEGY_SWITCH_DOMAIN)) {
            return;
        }

        // find already returns null for an empty id, so the emptiness test only adds a guard for
        // the log path.
        String payloadMediaId = HttpUtils.parseObjectId(info);
        LivePlayState.Record record = LivePlayStrategy.global().playState().find(payloadMediaId);
        if (TextUtils.isEmpty(payloadMediaId) || record == null ||
                !LivePlayStrategy.isProtocolSupported(record.protocol)) {
            VLogger.w(LivePlayStrategy.TAG, "domain switch unsupported");
            return;
        }
        SwitchCondition condition = LivePlayStrategy.global().getCondition();
        VideoStrategy strategy = LivePlayStrategy.global().getStrategy();
        if (strategy == null || condition == null) {
            VLogger.w(LivePlayStrategy.TAG, "no strategy");
            return;
        }

        boolean match = matches(condition, record);
        if (!match) {
            VLogger.v(LivePlayStrategy.TAG, "http request intercept: condition mismatch");

            // just change request url / headers
            Map<String, String> strategyUrls = record.strategyUrls;
            // With no match, only URLs saved from an earlier switch are applied, and the record's
            // playing URL follows a successful rewrite.
            if (strategyUrls != null && !strategyUrls.isEmpty()) {
                boolean changed = changeRequest(info, strategyUrls);
                if (changed) {
                    record.playingUrl = info.getNewRequestUrl();
                }
            }

            return;
        }

        VLogger.v(LivePlayStrategy.TAG, "switch strategy by domain");

        // mark expired
        LivePlayStrategy.global().makeExpired("domain", record);

        // load mpd synchronously
        ResolveInfo resolveInfo = new ResolveInfo();
        MpdInfo mpdInfo = MpdLoadManager.getInstance().loadPlayingMpd(record.protocol, record.playParams, resolveInfo);

        // reset live record
        LivePlayState.Record newRecord = reset(payloadMediaId);

        // The record has already been reset at this point, so a failed MPD load still restarts the
        // buffering statistics but leaves no strategy URLs.
        if (mpdInfo == null) {
            VLogger.w(LivePlayStrategy.TAG, "mpd invalid");
            return;
        }

        // parse mpd video urls
        Map<String, String> urls = urlsFrom(mpdInfo);
        if (urls == null || urls.isEmpty()) {
            VLogger.w(LivePlayStrategy.TAG, "mpd urls empty");
            return;
        }

        // change request url / headers for next HttpRequest
        boolean changed = changeRequest(info, urls);
        // Saving the map on the new record lets later non-matching requests be redirected the same
        // way.
        if (changed && newRecord != null) {
            newRecord.playingUrl = info.getNewRequestUrl();
            newRecord.strategyUrls = urls;
        }
    }

    /**
     * The response is logged even when domain switching is off; status tracking only runs when the
     * option is on and a record exists.
     */
    @Override
    public void onResponse(FFMPEGHttpCallbackInfo info) {
        if (info == null) return;

        String mediaId = HttpUtils.parseObjectId(info);
        String responseString = info.getResponseString();
        PlaybackLogger.recordOnPlayerResponse(mediaId, responseString);

        if (!IjkLiveOptionsHelper.isEnable(IjkLiveOptions.LIVE_STRATEGY_SWITCH_DOMAIN)) {
            return;
        }

        LivePlayState.Record record = LivePlayStrategy.global().playState().find(mediaId);
        if (TextUtils.isEmpty(mediaId) || record == null) {
            return;
        }

        int code = NetUtils.parseResponseCode(responseString);
        if (code <= 0) {
            // invalid
            return;
        }
        // Each 3xx response adds one redirect, while only the first positive status code is kept
        // in httpResponseCode.
        if (code >= 300 && code <= 399) {
            record.httpRequestRedirectCount += 1;
        }
        if (record.httpResponseCode <= 0) {
            record.httpResponseCode = code;
        }
    }
}
