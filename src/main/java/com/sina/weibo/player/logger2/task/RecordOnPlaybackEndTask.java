/*
 * Records the end of a playback into the log: end position, duration, loop count, DASH switches,
 * mute flag and app state, plus the video's business log map. When reportPlayback is true, it also
 * stamps the end and log times, the user agent, and the feature and config summaries. In that case
 * it also stops the CPU sampler started by CreateVideoLogTask and stores the result.
 */
package com.sina.weibo.player.logger2.task;

import com.sina.weibo.player.logger2.LogTask;
import com.sina.weibo.player.logger2.VideoLogRecorder;
import com.sina.weibo.player.logger2.model.DashSwitchInfo;
import com.sina.weibo.player.logger2.model.VideoPlayLog;
import com.sina.weibo.player.logger2.util.CpuUsageSampler;
import com.sina.weibo.player.model.VideoSource;

import app.core.SdkManager;
import app.core.fields.FieldSummary;

import java.util.List;
import java.util.Map;

public class RecordOnPlaybackEndTask extends LogTask {

    public static final String NAME = "RecordOnPlaybackEnd";

    public final VideoSource video;

    public final boolean reportPlayback;
    private final Map<String, Object> businessLog;
    private final int playbackEndPosition;
    private final int videoDuration;
    private final int loopCount;
    private final List<DashSwitchInfo> dashSwitches;
    private final String appRunningState;
    private final boolean mutePlay;
    private final long recorderEndTime;

    public RecordOnPlaybackEndTask(VideoSource video, String appRunningState, long recorderEndTime) {
        // Short form: position and duration -1, zero loops, no DASH switches, muted, and reporting
        // on.
        this(video, -1, -1, 0, null, appRunningState, true, recorderEndTime, true);
    }

    public RecordOnPlaybackEndTask(VideoSource video, int playbackEndPosition, int videoDuration, int loopCount, List<DashSwitchInfo> dashSwitches, String appRunningState, boolean mutePlay, long recorderEndTime, boolean reportPlayback) {
        super(NAME);
        this.video = video;
        // Looked up when the task is built, not when it runs; null when the video is null.
        this.businessLog = video != null ? video.getBusinessInfo("business_log", Map.class) : null;
        this.playbackEndPosition = playbackEndPosition;
        this.videoDuration = videoDuration;
        this.loopCount = loopCount;
        this.dashSwitches = dashSwitches;
        this.appRunningState = appRunningState;
        this.mutePlay = mutePlay;
        this.recorderEndTime = recorderEndTime;
        this.reportPlayback = reportPlayback;
    }

    @Override
    protected void handleLog(VideoPlayLog log) {

        // The first task adopts the map itself. Later tasks copy their entries into that same map,
        // and their values replace existing keys. For example, a log map {a:1} merged with
        // {a:2,b:3} becomes {a:2,b:3}.
        if (log.businessLog == null) {
            log.businessLog = businessLog;
        } else if (businessLog != null) {
            log.businessLog.putAll(businessLog);
        }

        //播放结束位置
        log.playbackEndPosition = playbackEndPosition;
        //视频时长
        log.videoDuration = videoDuration;
        //循环播放次数
        log.replayCount = loopCount;
        log.appRunningStateWhenStop = appRunningState;
        //DASH分片切流日志
        log.dashSwitches = this.dashSwitches;
        //静音播放
        log.mutePlay = mutePlay;
        // When false, only the playback fields above are updated; timestamps, summaries and CPU
        // usage are left unchanged.
        if (reportPlayback) {
            log.recorderEndTime = recorderEndTime;
            // logTime is when this task is handled, not when playback ended; that moment is
            // recorderEndTime.
            log.logTime = System.currentTimeMillis();
            log.clientUa = SdkManager.getUserAgent();
            //生效的视频特性
            log.activeVideoFeatures = FieldSummary.buildFieldSummary();
            //客户端配置
            log.videoConfigSourceLog = FieldSummary.buildSourceSummary();

            VideoLogRecorder videoLog = getAttachedRecorder();
            if (videoLog != null) {
                CpuUsageSampler sampler = videoLog.getCpuSampler();
                // 停止CPU使用信息采样
                if (sampler != null) {
                    log.cpuUsage = sampler.stopSample();
                }
            }
        }
    }
}
