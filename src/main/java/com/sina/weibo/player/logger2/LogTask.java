/*
 * Base of the steps a VideoLogRecorder runs on a play log. run() binds the recorder, appends the
 * task's name to the log's task trail and then calls handleLog, which each subclass fills in.
 */
package com.sina.weibo.player.logger2;

import com.sina.weibo.player.logger2.model.VideoPlayLog;

/**
 * One step on a play's log, run in order on the log's thread.
 */
public abstract class LogTask {
    public final String name;
    private VideoLogRecorder recorder;

    protected LogTask() {
        this.name = getClass().getSimpleName();
    }

    protected LogTask(String name) {
        this.name = name;
    }

    protected abstract void handleLog(VideoPlayLog log);

    protected VideoLogRecorder getAttachedRecorder() {
        return recorder;
    }

    final void run(VideoLogRecorder recorder, VideoPlayLog log) {
        this.recorder = recorder;
        log.logTasks.add(name);
        handleLog(log);
    }
}
