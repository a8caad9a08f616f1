/*
 * Holds one play's VideoPlayLog and runs its tasks on a single log thread shared by all recorders,
 * so each recorder's tasks run in submission order. The ended flag is set by PlaybackLogger and
 * read from other threads, which is why it is volatile.
 */
package com.sina.weibo.player.logger2;

import com.sina.weibo.player.logger2.model.VideoPlayLog;
import com.sina.weibo.player.logger2.util.CpuUsageSampler;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.utils.ThreadPoolManager;
import com.sina.weibo.player.utils.VLogger;

import java.util.concurrent.ExecutorService;

/**
 * The log of one play of a source: its tasks run one after another on the log thread, in the
 * order they were submitted.
 */
public class VideoLogRecorder {
    private static final ExecutorService LOG_THREAD = ThreadPoolManager.newSingleThreadPool("player-log", true);

    public final VideoSource video;
    public final String sessionId;
    final VideoPlayLog log = new VideoPlayLog();
    private final CpuUsageSampler cpuSampler = new CpuUsageSampler();
    volatile boolean ended;

    VideoLogRecorder(VideoSource video, String sessionId) {
        this.video = video;
        this.sessionId = sessionId;
    }

    public CpuUsageSampler getCpuSampler() {
        return cpuSampler;
    }

    void submit(LogTask task) {
        if (task == null) return;
        LOG_THREAD.execute(() -> {
            try {
                // A failing task is logged by name and skipped, so the tasks queued after it still
                // run.
                task.run(this, log);
            } catch (RuntimeException e) {
                VLogger.e("VideoLogRecorder", e, "log task failed: " + task.name);
            }
        });
    }
}
