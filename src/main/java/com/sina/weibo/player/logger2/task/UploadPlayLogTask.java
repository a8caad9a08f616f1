package com.sina.weibo.player.logger2.task;

import com.sina.weibo.player.WBPlayerSDK;
import com.sina.weibo.player.logger2.LogTask;
import com.sina.weibo.player.logger2.model.VideoPlayLog;
import com.sina.weibo.player.logger2.upload.LogConsumer;

/**
 * The last task of a play's log: the play log, the action log and the performance log go out,
 * then the consumer of the video type makes its own records.
 */
public class UploadPlayLogTask extends LogTask {
    public static final String NAME = "UploadPlayLog";

    public UploadPlayLogTask() {
        super(NAME);
    }

    @Override
    protected void handleLog(VideoPlayLog log) {
        log.logCount++;
        PlayLogUploader.upload(log);
        PlayActionLogUploader.upload(log);
        PlayPerformanceLogUploader.upload(log);
        LogConsumer consumer = WBPlayerSDK.loggerConfig().getLogConsumer(log.videoType);
        if (consumer != null) consumer.consume(log);
    }
}
