/*
 * Parses a raw response reported by the player; a non-positive parsed code is ignored. Codes
 * 300–399 append "code" or "code:Location" to requestRedirects. Any other code sets responseCode
 * and the headers only if no code was set before. Its X-Via-CDN header is then appended to
 * cdnTrace unless it equals the last entry.
 */
package com.sina.weibo.player.logger2.task;

import android.text.TextUtils;

import com.sina.weibo.player.logger2.LogTask;
import com.sina.weibo.player.logger2.model.VideoPlayLog;
import com.sina.weibo.player.net.NetUtils;

import java.util.ArrayList;
import java.util.Map;

public class RecordOnPlayerResponseTask extends LogTask {

    private String response;

    public RecordOnPlayerResponseTask(String res) {
        super("RecordPlayerResponse");
        this.response = res;
    }

    @Override
    protected void handleLog(VideoPlayLog log) {
        int responseCode = NetUtils.parseResponseCode(this.response);
        if (responseCode <= 0) {
            return;
        }

        // For example, 302 with Location x is recorded as "302:x", and 302 without Location as
        // "302".
        if (responseCode >= 300 && responseCode <= 399) {
            StringBuilder redirectInfo = new StringBuilder();
            redirectInfo.append(responseCode);
            Map<String, String> headers = NetUtils.parseHeaders(response);
            String location = headers != null ? headers.get("Location") : null;
            if (!TextUtils.isEmpty(location)) {
                redirectInfo.append(":").append(location);
            }
            if (log.requestRedirects == null) {
                log.requestRedirects = new ArrayList<>();
            }
            log.requestRedirects.add(redirectInfo.toString());
        } else {
            Map<String, String> headers = NetUtils.parseHeaders(response);
            // The first non-redirect response wins; later ones only add to the CDN trace.
            if (log.responseCode <= 0) {
                log.responseCode = responseCode;
                if (headers != null) {
                    log.responseHeaders = headers;
                }
            }
            if (headers != null) {
                String via = headers.get("X-Via-CDN");
                if (!TextUtils.isEmpty(via)) {
                    if (log.cdnTrace == null) {
                        log.cdnTrace = new ArrayList<>();
                    }

                    // Only consecutive repeats are collapsed. For example, the sequence A, A, B, A
                    // gives [A, B, A].
                    if (log.cdnTrace.size() == 0 || !via.equals(log.cdnTrace.get(log.cdnTrace.size() - 1))) {
                        log.cdnTrace.add(via);
                    }
                }
            }
        }
    }
}
