package com.sina.weibo.player.logger2;

import com.sina.weibo.player.logger2.model.VideoPlayLog;
import com.sina.weibo.player.logger2.upload.LogRecord;

/**
 * The host's last edit of a play log record before it is uploaded.
 */
public interface LogFilter {
    LogRecord filter(VideoPlayLog playLog, LogRecord record);
}
