/*
 * Fills a VideoPlayLog with the facts known when a playback starts: the source's id, type, URL and
 * headers, the network and DNS state, the quality selections, details of the playing track,
 * business extras, and timestamps. The constructor receives the session, app-state and start data
 * from the caller and stamps the creation time. handleLog copies those values into the log
 * together with values it queries from static helpers when it runs. The anti-leech entry is taken
 * with removeBusinessInfo, while every other business entry is read with getBusinessInfo. Last,
 * handleLog starts the attached recorder's CPU sampler, which RecordOnPlaybackEndTask later stops.
 */
package com.sina.weibo.player.logger2.task;

import android.text.TextUtils;

import com.sina.weibo.player.core.PlayPositionRecorder;
import com.sina.weibo.player.logger2.LogTask;
import com.sina.weibo.player.logger2.VideoLogRecorder;
import com.sina.weibo.player.logger2.model.AntiLeechInfo;
import com.sina.weibo.player.logger2.model.ResolveInfo;
import com.sina.weibo.player.logger2.model.VideoPlayLog;
import com.sina.weibo.player.logger2.util.CpuUsageSampler;
import com.sina.weibo.player.logger2.util.VideoTrackExtensionParser;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.model.VideoTrack;
import com.sina.weibo.player.net.NetUtils;
import com.sina.weibo.player.play.PlayParamPolicy;
import com.sina.weibo.player.play.VideoTrackResolver;
import com.sina.weibo.player.register.RegisteredConfig;
import com.sina.weibo.player.utils.DeviceUtils;

import java.util.List;

public class CreateVideoLogTask extends LogTask {

    public static final String NAME = "CreateVideoLog";

    public final VideoSource video;
    private final String sessionId;
    private final String appRunningState;
    private final int startType;
    private final long recorderCreateTime;
    /**
     * Set in the constructor, not in handleLog, so createTime is when the task was built even if
     * the task is handled later.
     */
    private final long when;
    private final boolean reusePlayer;

    public CreateVideoLogTask(VideoSource video, long recorderCreateTime, String sessionId, String appRunningState, int startType, boolean isReusePlayer) {
        super(NAME);
        this.video = video;
        this.sessionId = sessionId;
        this.appRunningState = appRunningState;
        this.startType = startType;
        this.recorderCreateTime = recorderCreateTime;
        this.when = System.currentTimeMillis();
        this.reusePlayer = isReusePlayer;
    }

    /**
     * Returns the quality label of the source's play track, or an empty string when the video or
     * its play track is null.
     */
    private String parseDefinition(VideoSource video){
        VideoTrack track = video != null ? video.getPlayTrack() : null;
        return track != null ? track.qualityLabel : "";
    }

    @Override
    protected void handleLog(VideoPlayLog log) {
        log.mediaId = video.getUniqueId();
        log.videoType = video.getVideoType();
        log.videoUrl = video.getPath();
        log.videoLabel = NetUtils.getVideoLabel(video.getPath());
        log.videoTemplate = NetUtils.getVideoTemplate(video.getPath());
        log.reusePlayer = this.reusePlayer;
        log.additionalRequestHeaders = video.getHeaders();
        log.startType = startType;
        log.startPlayPosition = PlayPositionRecorder.getMarkedPosition(video);
        log.network = NetUtils.getNetworkClass();
        log.localDns = NetUtils.getLocalDNS();
        log.manifestNetTimeout = RegisteredConfig.getHttpTimeout();
        log.recorderCreateTime = recorderCreateTime;
        log.createTime = when;
        log.appRunningStateWhenStart = appRunningState;
        log.definition = parseDefinition(video);
        // With the quality-mode policy on, both the Wi-Fi and the mobile selection are recorded.
        // Otherwise only one selection is recorded, chosen by whether the network class set above
        // equals "wifi", so this block must stay after log.network is assigned.
        if (PlayParamPolicy.isSetPlayQualityModelEnable()) {
            log.userSelectedQualityModeWifi = PlayParamPolicy.getUserSelectionQualityMode(true);
            log.userSelectedQualityModeMobile = PlayParamPolicy.getUserSelectionQualityMode(false);
        } else {
            log.userSelectedQuality = "" + PlayParamPolicy.getUserSelection("wifi".equals(log.network));
        }
        /* 会话ID */
        log.sessionId = sessionId;
        /* CPU类型 */
        log.cpuType = DeviceUtils.getCpuName();

        // This track comes from VideoTrackResolver and is looked up separately from the play track
        // that parseDefinition reads. Nothing in this block runs when it is null.
        VideoTrack track = VideoTrackResolver.resolvePlayingTrack(video);
        if(track != null){
            log.resourceType = track.resourceType;
            /* 转码信息 */
            log.transCodeInfo = VideoTrackExtensionParser.parseTranscodeInfo(track);
            /* AB实验 */
            log.abInfo = VideoTrackExtensionParser.parseAbInfo(track);
            /* 播放配置 */
            log.playConfig = track.playConfig;
            /* 视频编码 */
            log.videoCodecs = track.videoCodecs;
            /* 视频解码方式 */
            log.videoDecoder = track.videoDecoder;
            /* 视频清晰度label */
            if (TextUtils.isEmpty(log.videoLabel)){
                // A label derived from the URL wins; the track's label is used only when the URL
                // gave an empty one.
                log.videoLabel = track.label;
            }
        }
        List<VideoTrack> tracks = VideoTrackResolver.resolveTracks(video);
        // Zero when the resolver returns null.
        log.qualityCount = tracks != null ? tracks.size() : 0;

        //反盗链信息
        log.antiLeechInfo = video.removeBusinessInfo("antileech_info", AntiLeechInfo.class);
        log.resolveInfo = video.getBusinessInfo("resolve_info", ResolveInfo.class);
        String appSource = video.getBusinessInfo("app_source", String.class);
        // Falls back to "weibo" when the source has no app_source entry or it is empty.
        log.appSource = !TextUtils.isEmpty(appSource) ? appSource : "weibo";
        //业务方提供的ActionCode
        log.businessActionCode = video.getBusinessInfo("business_action_code", String.class);
        //开启CPU使用信息采样
        VideoLogRecorder videoLog = getAttachedRecorder();
        // Sampling starts only if a recorder is attached and has a sampler. The result is read
        // back into log.cpuUsage by RecordOnPlaybackEndTask.
        if(videoLog != null){
            final CpuUsageSampler sampler = videoLog.getCpuSampler();
            if(sampler != null){
                sampler.startSample();
            }
        }
    }
}
