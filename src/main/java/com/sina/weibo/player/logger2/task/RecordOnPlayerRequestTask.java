/*
 * Records the first request the player reports. videoRealUrl is set only while it is empty and
 * requestHeaders only while it is null, so later requests do not overwrite them. The headers come
 * from a CRLF-separated string.
 */
package com.sina.weibo.player.logger2.task;

import android.text.TextUtils;

import com.sina.weibo.player.logger2.LogTask;
import com.sina.weibo.player.logger2.model.VideoPlayLog;

import java.util.HashMap;
import java.util.Map;

public class RecordOnPlayerRequestTask extends LogTask {

    private String headerStr;
    private String requestUrl;

    public RecordOnPlayerRequestTask(String url, String headerStr) {
        super("RecordPlayerRequest");
        this.requestUrl = url;
        this.headerStr = headerStr;
    }

    /**
     * Splits on the first colon only and does not trim. For example, "Host: a.b\r\nRange:
     * bytes=0-" gives Host -> " a.b" and Range -> " bytes=0-". Lines with no colon, or with an
     * empty key or value, are dropped, and a repeated key keeps its last value. Returns null for
     * empty input.
     */
    private Map<String, String> resolveHeaders(String headerStr) {
        Map<String, String> headers = null;
        if (!TextUtils.isEmpty(headerStr)) {
            String[] lines = headerStr.split("\r\n");
            if (lines != null && lines.length != 0) {
                headers = new HashMap<>();
                for (String line : lines) {
                    if (!TextUtils.isEmpty(line)) {
                        String[] kv = line.split(":", 2);
                        if (kv != null && kv.length >= 2) {
                            String key = kv[0];
                            String value = kv[1];
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                headers.put(key, value);
                            }
                        }
                    }
                }
            }
        }
        return headers;
    }

    @Override
    protected void handleLog(VideoPlayLog log) {
        if (TextUtils.isEmpty(log.videoRealUrl)) {
            log.videoRealUrl = requestUrl;
        }

        if (log.requestHeaders == null) {
            Map<String, String> headers = resolveHeaders(headerStr);
            // Even an empty map is stored; only a null result leaves the field open for a later
            // request.
            if (headers != null) {
                log.requestHeaders = headers;
            }
        }
    }
}
