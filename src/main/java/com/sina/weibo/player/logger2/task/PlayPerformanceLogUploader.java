/*
 * Builds a compact "type_general" first-frame record from a play log and writes it to LogStore.
 * transform returns null unless the media id, video URL and first-frame status are all non-empty,
 * and upload writes nothing in that case. The quit status and trace DNS IP are added only when
 * they are non-empty.
 */
package com.sina.weibo.player.logger2.task;

import android.text.TextUtils;

import com.sina.weibo.player.logger2.model.VideoPlayLog;
import com.sina.weibo.player.logger2.upload.LogRecord;
import com.sina.weibo.player.logger2.upload.LogStore;

final class PlayPerformanceLogUploader {

    public static LogRecord transform(VideoPlayLog log) {
        String mid = log.mediaId;
        String videoUrl = log.videoUrl;
        String status = log.parseFirstFrameStatus();
        if (TextUtils.isEmpty(mid) || TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(status)) {
            return null;
        }
        LogRecord record = new LogRecord("type_general");
        record.put("objectid", mid);
        record.put("request_url", videoUrl);
        record.put("firstframe_status", status);
        // result_code stays 0 when the log carries no error.
        int resultCode = 0;
        if (log.error != null) {
            resultCode = log.error.code;
        }
        record.put("result_code", resultCode);
        record.put("during_time", log.parseFirstFrameTime());
        record.put("cache_type", log.cacheType);
        if (!TextUtils.isEmpty(log.quitStatus)) {
            record.put("quit_status", log.quitStatus);
        }
        String traceDns = null;
        if (log.playerLog != null) {
            // The DNS IP is read from the player's raw log map, if there is one.
            traceDns = (String) log.playerLog.get("video_trace_dns_ip");
        }
        if (!TextUtils.isEmpty(traceDns)) {
            record.put("trace_dns_ip", traceDns);
        }
        return record;
    }

    static void upload(VideoPlayLog model) {
        LogRecord record = transform(model);
        if (record != null) {
            LogStore.write(record);
        }
    }
}
