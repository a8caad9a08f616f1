/*
 * Builds the final live-play log record from a VideoPlayLog and hands it to the log store, or to a
 * mock upload when that logger option is on. consume merges several sources into one LogRecord:
 * the business log, the player log, a fixed set of keys picked from the transformed "video"
 * record, and a few canvas, count, display-mode and CDN-trace fields. When the new-log-service
 * option is enabled, the same record also gets app, OS, platform, network and time fields and is
 * sent to the "live_play" upload tracker.
 */
package com.sina.weibo.player.live.logger;

import android.os.Build;
import android.text.TextUtils;

import com.sina.weibo.player.live.LiveUtils;
import com.sina.weibo.player.live.ijk.IjkLiveOptions;
import com.sina.weibo.player.live.ijk.IjkLiveOptionsHelper;
import com.sina.weibo.player.logger2.LoggerOptions;
import com.sina.weibo.player.logger2.LoggerOptionsHelper;
import com.sina.weibo.player.logger2.model.VideoPlayLog;
import com.sina.weibo.player.logger2.upload.LogConsumer;
import com.sina.weibo.player.logger2.upload.LogRecord;
import com.sina.weibo.player.logger2.upload.LogStore;
import com.sina.weibo.player.net.NetUtils;

import app.core.SdkManager;
import app.upload.model.UploadTarget;
import app.upload.model.UploadTracker;

import java.util.Map;

public class LivePlayLogConsumer implements LogConsumer {

    /**
     * Only these keys are copied from the transformed "video" record into the uploaded record. A
     * key missing from this list is dropped even if the transform produces it.
     */
    private static final String[] LOG_KEYS = {
            "video_mediaid",
            "video_url",
            "video_sessionid",
            "video_log_session_start_time",
            "video_log_session_end_time",
            "video_log_session_duration",
            "video_real_firstframe_time",
            "video_real_firstframe_status",
            "video_log_tasks",
            "video_resource_type",
            "video_firstframe_status",
            "video_firstframe_time",
            "video_st_playing_dur",
            "video_quit_status",
            "video_status",
            "video_local_dns",
            "video_abtests",
            "video_config_sourcelog",
            "video_buffering_duration",
            "video_buffering_count",
            "video_time_duration",
            "video_error_info",
            "video_real_url",
            "video_request_redirects",
            "video_response_status_code",
            "video_request_header",
            "video_response_header",
            "video_cdn",
            "video_cdn_cache",
            "video_init_duration",
            "video_manifest_protocol",
            "video_manifest_cache_type",
            "video_manifest_ui_cache_type",
            "video_manifest_fetch_error_code",
            "video_manifest_fetch_error_description",
            "video_manifest_fetch_net_duration",
            "video_manifest_fetch_net_timeout",
            "video_manifest_fetch_error_skipped",
            "video_strategy_record",
            "video_strategy_count",
            "video_app_source",
            "video_user_select_quality",
            "video_quality_record",
            "video_quality_trace",
            "video_manifest_suggested_quality",
            "video_transcode_info",
            "video_ab_info",
            "video_play_config",
            "video_quality_count",
            "video_httpdns_count",
            "video_httpdns_timeouts",
            "video_httpdns_succeed_count",
            "video_dns_callback_success_times",
            "video_http_dns_map",
            "video_http_dns_error_code",
            "video_http_dns_time",
            "video_trace_dns_ip_source",
            "video_trace_first_dns_ip_source",
    };

    @Override
    public void consume(VideoPlayLog playLog) {
        // The record is typed by the play's video type. Business entries go in first and player
        // entries after them, so for any shared key the player log's put comes last.
        LogRecord logRecord = new LogRecord(playLog.videoType);
        logRecord.putAll(playLog.businessLog);
        if (playLog.playerLog != null) {
            logRecord.putAll(playLog.playerLog);
        }
        // transform may return null; in that case none of the listed video keys are added.
        LogRecord videoLog = playLog.transform("video");
        if (videoLog != null) {
            for (String key : LOG_KEYS) {
                // Null values are skipped, so this step never maps a key to null.
                Object value = videoLog.get(key);
                if (value != null) {
                    logRecord.put(key, value);
                }
            }
        }
        logRecord.put("biz_canvas_width", playLog.canvasWidth);
        logRecord.put("biz_canvas_height", playLog.canvasHeight);
        // RecordLivePlayerStatisticTask raises logCount once per non-empty statistic, so this
        // reports how many statistic records the play produced.
        logRecord.put("video_log_count", playLog.logCount);
        if (!TextUtils.isEmpty(playLog.videoDisplayMode)) {
            logRecord.put("video_display_mode", playLog.videoDisplayMode);
        }
        // The whole CDN trace is serialized here. The statistic task, by contrast, sends only the
        // part since its previous NET_INFO event.
        String cdnTraceString = playLog.cdnTraceToString();
        if (!TextUtils.isEmpty(cdnTraceString)) {
            logRecord.put("video_cdn_trace", cdnTraceString);
        }
        // In mock mode the record goes only to mockUpload; neither the regular store nor the new
        // log service sees it.
        if (LoggerOptionsHelper.isEnable(LoggerOptions.MOCK_PLAYER_LOG_UPLOAD)) {
            LogStore.mockUpload(logRecord);
        } else {
            // The regular write comes first. The extra fields below are put only after it, and
            // only when the new-log-service option is on.
            LogStore.write(logRecord);
            //双发：常规上报与新日志服务上报
            if (IjkLiveOptionsHelper.isEnable(IjkLiveOptions.LIVE_NEW_LOG_SERVICE)) {
                // 添加必要字段
                logRecord.put("app_version", LiveUtils.getVersionCode());
                logRecord.put("os_version", "Android" + Build.VERSION.RELEASE);
                logRecord.put("platform", "Android");
                logRecord.put("ap", NetUtils.getNetworkClass());
                // create_time is taken at the moment of this second send.
                logRecord.put("create_time", System.currentTimeMillis());

                // 获取 SDK 模块并上传数据
                UploadTracker tracker = SdkManager.getModule("live_play");
                // When no "live_play" module is registered, the second send is skipped without any
                // error.
                if (tracker != null) {
                    // Records flagged immediate go through onProgress with the fixed 10000L value;
                    // all others go to onStart with DEFERRED.
                    if (logRecord.immediately) {
                        tracker.onProgress(10000L, logRecord.getAll());
                    } else {
                        tracker.onStart(UploadTarget.DEFERRED, logRecord.getAll());
                    }
                }
            }
        }
    }
}
