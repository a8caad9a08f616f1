package com.sina.weibo.player.logger2.upload;

import com.sina.weibo.player.logger2.model.VideoPlayLog;

/**
 * Turns the finished play log of a video type into its own records.
 */
public interface LogConsumer {
    void consume(VideoPlayLog playLog);
}
