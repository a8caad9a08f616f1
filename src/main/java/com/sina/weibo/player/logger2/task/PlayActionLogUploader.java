/*
 * Writes a finished play log to the "actionlog" store and returns the record that was written.
 * When the CHECK_LOG_ROUTE option is on, it first writes two small route records with act_code
 * 2114, one with the stash flag set and one without. Each carries the session id, valid play
 * duration and log time, so the two delivery paths can be checked against each other.
 */
package com.sina.weibo.player.logger2.task;

import com.sina.weibo.player.logger2.LoggerOptions;
import com.sina.weibo.player.logger2.LoggerOptionsHelper;
import com.sina.weibo.player.logger2.model.ActionExtBuffer;
import com.sina.weibo.player.logger2.model.VideoPlayLog;
import com.sina.weibo.player.logger2.upload.LogRecord;
import com.sina.weibo.player.logger2.upload.LogStore;

public final class PlayActionLogUploader {

    public static LogRecord upload(VideoPlayLog log) {
        if (LoggerOptionsHelper.isEnable(LoggerOptions.CHECK_LOG_ROUTE)) {
            // 上传视频路由埋点，用于校对日志管线
            uploadVideoRouteLog(log, true);
            uploadVideoRouteLog(log, false);
        }
        //上传视频日志
        LogRecord record = log.transform("actionlog");
        LogStore.write(record);
        return record;
    }

    private static void uploadVideoRouteLog(VideoPlayLog log, boolean enableLogStash) {
        final ActionExtBuffer extBuffer = new ActionExtBuffer();
        // upload_type mirrors the stash flag passed to the LogRecord below: 1 when stashed, 0 when
        // not.
        extBuffer.put("upload_type", enableLogStash ? 1 : 0)
                .put("session_id", log.sessionId)
                .put("valid_play_duration", log.validPlayDuration)
                .put("log_time", log.logTime);

        LogRecord logRecord = new LogRecord("actionlog", enableLogStash);
        logRecord.put("act_code", "2114");
        logRecord.put("ext", extBuffer.toString());

        LogStore.write(logRecord);
    }
}
