/*
 * Turns a finished gift-animation play log into one record typed by its video type and writes it
 * to the log store. The record carries the business values plus the id, URL, session, first-frame
 * and quit fields.
 */
package com.sina.weibo.player.live.logger;

import com.sina.weibo.player.logger2.model.VideoPlayLog;
import com.sina.weibo.player.logger2.upload.LogConsumer;
import com.sina.weibo.player.logger2.upload.LogRecord;
import com.sina.weibo.player.logger2.upload.LogStore;

/**
 * The log of a live gift animation play: which one, whether and how fast it showed, how it ended.
 */
public class LiveGiftPlayLogConsumer implements LogConsumer {
    @Override
    public void consume(VideoPlayLog playLog) {
        LogRecord record = new LogRecord(playLog.videoType);
        // Business values go in first, so any key put after them with the same name overwrites the
        // business value.
        record.putAll(playLog.businessLog);
        record.put("video_mediaid", playLog.mediaId);
        record.put("video_url", playLog.videoUrl);
        record.put("video_sessionid", playLog.sessionId);
        record.put("video_firstframe_status", playLog.parseFirstFrameStatus());
        record.put("video_firstframe_time", playLog.parseFirstFrameTime());
        record.put("video_quit_status", playLog.quitStatus);
        if (playLog.error != null) record.put("video_error_info", playLog.error.toString());
        LogStore.write(record);
    }
}
