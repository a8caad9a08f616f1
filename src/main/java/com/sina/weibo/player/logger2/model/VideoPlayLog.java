/*
 * A mutable set of per-play values that the log tasks fill on the log thread and that transform()
 * reads to build the upload record. Derived values are computed on demand from the raw fields
 * rather than stored: the first-frame status and time, the buffering count and duration, and the
 * CDN trace text. transform() builds one of two shapes: an actionlog record with act_code 799 and
 * a JSON ext string, or, for any other type, a flat record of video_* keys.
 */
package com.sina.weibo.player.logger2.model;

import android.text.TextUtils;

import com.sina.weibo.player.logger2.upload.LogRecord;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Everything the play log keeps of one play, filled by the log tasks and turned into the records
 * that are uploaded ("video" with the video_* keys, "actionlog" act 799 with an ext buffer).
 */
public class VideoPlayLog {
    public String mediaId;
    public String videoType;
    public String videoUrl;
    public String videoRealUrl;
    public String videoLabel;
    public String videoTemplate;
    public String definition;
    public String resourceType;
    public String sessionId;
    public String appSource;
    public String businessActionCode;
    public Map<String, Object> businessLog;
    public Map<String, Object> playerLog;
    public boolean reusePlayer;
    public int startType;
    public int startPlayPosition;
    public String network;
    public String localDns;
    public int manifestNetTimeout;
    public String cpuType;
    public float cpuUsage;
    public String clientUa;
    public String activeVideoFeatures;
    public String videoConfigSourceLog;
    public String transCodeInfo;
    public String abInfo;
    public String playConfig;
    public String videoCodecs;
    public String videoDecoder;
    public int qualityCount;
    public String userSelectedQuality;
    public String userSelectedQualityModeWifi;
    public String userSelectedQualityModeMobile;
    public AntiLeechInfo antiLeechInfo;
    public ResolveInfo resolveInfo;
    /**
     * The lists that tasks append to start empty and are copy-on-write, so they can be iterated
     * while another thread adds to them.
     */
    public List<HttpDnsInfo> httpDnsInfos = new CopyOnWriteArrayList<>();
    public Map<String, String> additionalRequestHeaders;
    public Map<String, String> requestHeaders;
    public Map<String, String> responseHeaders;
    public List<String> requestRedirects;
    public int responseCode;
    public List<String> cdnTrace;
    public int cdnTraceStart;
    public List<PlayBuffer> bufferArray = new CopyOnWriteArrayList<>();
    public boolean seeking;
    public boolean ignoreBufferOnLoop;
    public List<DashSwitchInfo> dashSwitches;
    public JSONArray videoStrategyRecords;
    public List<String> logTasks = new CopyOnWriteArrayList<>();
    public PlayError error;
    public String quitStatus;
    public int cacheType;
    /**
     * Defaults to 1 until setAudioNormal records a value.
     */
    public double audioNormal = 1;
    public boolean mutePlay;
    public int canvasWidth;
    public int canvasHeight;
    public String videoDisplayMode;
    public int logCount;
    public long validPlayDuration;
    public long recorderCreateTime;
    public long recorderEndTime;
    public long createTime;
    /**
     * Zero means no frame has shown yet. recordFirstFrame sets it once, and every first-frame
     * value below depends on it.
     */
    public long firstFrameTime;
    public long logTime;
    public String appRunningStateWhenStart;
    public String appRunningStateWhenStop;
    public int playbackEndPosition;
    public int videoDuration;
    public int replayCount;

    public boolean hasFirstFrameRendered() {
        return firstFrameTime > 0;
    }

    /**
     * Milliseconds from the log's start to the first frame; -1 before it.
     */
    public long parseFirstFrameTime() {
        // The result is clamped at 0, so a frame stamped before createTime never gives a negative
        // time. For example, createTime 1000 and firstFrameTime 1450 give 450.
        return hasFirstFrameRendered() ? Math.max(0, firstFrameTime - createTime) : -1;
    }

    /**
     * "success" once a frame showed, "error" when the play failed before, "cancel" when it ended
     * before; null while it goes on.
     */
    public String parseFirstFrameStatus() {
        // The checks run in priority order, so a play that showed a frame and then failed still
        // reports "success".
        if (hasFirstFrameRendered()) return "success";
        if (error != null) return "error";
        return recorderEndTime > 0 ? "cancel" : null;
    }

    /**
     * Bufferings while playing, after the first frame.
     */
    public int calBufferingCount() {
        int count = 0;
        for (PlayBuffer buffer : bufferArray) {
            // Counts only non-null, uncanceled type 1 entries that start at or after the first
            // frame, and gives 0 before any frame. For example, stalls starting at 900, 2000 and
            // 3000 with the first frame at 1000 count as 2.
            if (buffer != null && buffer.type == 1 && !buffer.canceled && hasFirstFrameRendered() && buffer.startTime >= firstFrameTime) count++;
        }
        return count;
    }

    private long bufferingDuration() {
        long duration = 0;
        for (PlayBuffer buffer : bufferArray) {
            // Unlike the count, every uncanceled entry of any type is included, even one before
            // the first frame, and an unfinished entry adds time up to now.
            if (buffer != null && !buffer.canceled) duration += buffer.cost();
        }
        return duration;
    }

    public String cdnTraceToString() {
        // Returns null when no trace is held; otherwise the full range is 0 to size-1.
        return cdnTrace != null ? cdnTraceToString(0, cdnTrace.size() - 1) : null;
    }

    public String cdnTraceToString(int start, int end) {
        if (cdnTrace == null || cdnTrace.isEmpty()) return null;
        // Both bounds are clamped into the list. For a size-3 trace, start -1 and end 9 join all
        // three entries, while start 2 and end 1 give null.
        start = Math.max(0, start);
        end = Math.min(end, cdnTrace.size() - 1);
        // end is inclusive, hence end + 1 for subList.
        return start <= end ? TextUtils.join(",", cdnTrace.subList(start, end + 1)) : null;
    }

    /**
     * The record of this play for a log type.
     */
    public LogRecord transform(String type) {
        // The type is compared exactly, so any type other than "actionlog", including null, falls
        // through to the video_* record.
        if ("actionlog".equals(type)) {
            LogRecord record = new LogRecord(type);
            record.put("act_code", "799");
            record.put("media_id", mediaId);
            // Null values are left out of ext because ActionExtBuffer skips them; for example,
            // quit_status is missing while quitStatus is still null.
            record.put("ext", new ActionExtBuffer()
                    .put("session_id", sessionId)
                    .put("video_type", videoType)
                    .put("firstframe_status", parseFirstFrameStatus())
                    .put("firstframe_time", parseFirstFrameTime())
                    .put("valid_play_duration", validPlayDuration)
                    .put("play_duration", videoDuration)
                    .put("end_position", playbackEndPosition)
                    .put("replay_count", replayCount)
                    .put("quit_status", quitStatus)
                    .put("log_time", logTime));
            return record;
        }
        LogRecord record = new LogRecord(type);
        record.put("video_mediaid", mediaId);
        record.put("video_url", videoUrl);
        record.put("video_real_url", videoRealUrl);
        record.put("video_sessionid", sessionId);
        record.put("video_log_session_start_time", recorderCreateTime);
        record.put("video_log_session_end_time", recorderEndTime);
        // The session duration is 0 while the log has not ended, which avoids a negative value
        // from an end time of 0.
        record.put("video_log_session_duration", recorderEndTime > 0 ? recorderEndTime - recorderCreateTime : 0);
        // Lists the names of the tasks that ran, in run order, for example
        // "RecordDisplay,RecordFirstFrame,RecordQuit".
        record.put("video_log_tasks", TextUtils.join(",", logTasks));
        record.put("video_resource_type", resourceType);
        record.put("video_firstframe_status", parseFirstFrameStatus());
        record.put("video_firstframe_time", parseFirstFrameTime());
        record.put("video_quit_status", quitStatus);
        record.put("video_local_dns", localDns);
        record.put("video_config_sourcelog", videoConfigSourceLog);
        record.put("video_buffering_duration", bufferingDuration());
        record.put("video_buffering_count", calBufferingCount());
        record.put("video_time_duration", videoDuration);
        record.put("video_valid_play_duration", validPlayDuration);
        // These optional keys are put only when their source is present, so they are absent from
        // the record rather than null.
        if (error != null) record.put("video_error_info", error.toString());
        if (requestRedirects != null) record.put("video_request_redirects", TextUtils.join(",", requestRedirects));
        record.put("video_response_status_code", responseCode);
        // Header maps are written as JSON object text.
        if (requestHeaders != null) record.put("video_request_header", new JSONObject(requestHeaders).toString());
        if (responseHeaders != null) record.put("video_response_header", new JSONObject(responseHeaders).toString());
        record.put("video_cdn", cdnTraceToString());
        if (resolveInfo != null) {
            record.put("video_manifest_protocol", resolveInfo.protocol);
            record.put("video_manifest_fetch_net_duration", resolveInfo.duration);
            record.put("video_manifest_fetch_error_description", resolveInfo.error);
        }
        record.put("video_manifest_fetch_net_timeout", manifestNetTimeout);
        // Strategy records go out as JSON array text together with their count; a missing array
        // gives null and 0.
        record.put("video_strategy_record", videoStrategyRecords != null ? videoStrategyRecords.toString() : null);
        record.put("video_strategy_count", videoStrategyRecords != null ? videoStrategyRecords.length() : 0);
        record.put("video_app_source", appSource);
        record.put("video_user_select_quality", userSelectedQuality);
        record.put("video_transcode_info", transCodeInfo);
        record.put("video_ab_info", abInfo);
        record.put("video_play_config", playConfig);
        record.put("video_quality_count", qualityCount);
        // Only the number of lookups goes into the record; the lookups themselves stay in the log.
        record.put("video_httpdns_count", httpDnsInfos.size());
        record.put("video_type", videoType);
        record.put("video_definition", definition);
        record.put("video_network", network);
        record.put("video_cpu_type", cpuType);
        record.put("video_cpu_usage", cpuUsage);
        record.put("video_audio_normal", audioNormal);
        record.put("video_mute_play", mutePlay);
        record.put("video_replay_count", replayCount);
        record.put("video_end_position", playbackEndPosition);
        if (antiLeechInfo != null) record.put("video_antileech_status", antiLeechInfo.status);
        // Switches are joined through their toString, for example "2->3@1500,3->2@4200".
        if (dashSwitches != null) record.put("video_quality_trace", TextUtils.join(",", dashSwitches));
        return record;
    }
}
