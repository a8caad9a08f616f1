/*
 * Turns one player-statistic JSON string into a live log record, merged with the live business map
 * and canvas and display fields, and writes it. Each call with a non-empty statistic bumps the
 * play's log count. For EVENT_NET_INFO events it also attaches the A/B info, the strategy records
 * and the part of the CDN trace not yet sent. That trace cursor is kept on the VideoPlayLog, so
 * consecutive events split the trace between them. The second send to the new log service follows
 * the same route as LivePlayLogConsumer.
 */
package com.sina.weibo.player.live.logger;

import android.os.Build;
import android.text.TextUtils;

import com.sina.weibo.player.live.LiveUtils;
import com.sina.weibo.player.live.ijk.IjkLiveOptions;
import com.sina.weibo.player.live.ijk.IjkLiveOptionsHelper;
import com.sina.weibo.player.logger2.LogTask;
import com.sina.weibo.player.logger2.model.VideoPlayLog;
import com.sina.weibo.player.logger2.transform.PlayLogTransformer;
import com.sina.weibo.player.logger2.upload.LogRecord;
import com.sina.weibo.player.logger2.upload.LogStore;
import com.sina.weibo.player.net.NetUtils;
import com.sina.weibo.player.utils.VLogger;

import app.core.SdkManager;
import app.upload.model.UploadTarget;
import app.upload.model.UploadTracker;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordLivePlayerStatisticTask extends LogTask {

    public static final String ST_EVENT_NAME_KEY = "st_event_name";
    public static final String EVENT_NAME_NET_INFO = "EVENT_NET_INFO";

    /**
     * Raw JSON text whose top-level keys become record fields. When it is null or empty, the task
     * does nothing.
     */
    private final String playerStatistic;
    private final Map<String, Object> liveBusiness;
    /**
     * Passed to the LogRecord constructor and later read back through logRecord.immediately to
     * choose which tracker call to make.
     */
    private final boolean immediatelyUpload;

    public RecordLivePlayerStatisticTask(String playerStatistic,
                                         Map<String, Object> liveBusiness,
                                         boolean immediatelyUpload) {
        this.playerStatistic = playerStatistic;
        this.liveBusiness = liveBusiness;
        this.immediatelyUpload = immediatelyUpload;
    }

    @Override
    protected void handleLog(VideoPlayLog playLog) {
        if (TextUtils.isEmpty(playerStatistic)) {
            return;
        }
        // The count is raised before parsing, so a statistic that later fails JSON parsing still
        // increments logCount.
        playLog.logCount++;
        LogRecord logRecord = new LogRecord(playLog.videoType, immediatelyUpload);
        logRecord.putAll(liveBusiness);
        logRecord.put("biz_canvas_width", playLog.canvasWidth);
        logRecord.put("biz_canvas_height", playLog.canvasHeight);
        if (!TextUtils.isEmpty(playLog.videoDisplayMode)) {
            logRecord.put("video_display_mode", playLog.videoDisplayMode);
        }
        try {
            // Statistic keys are put after the business map, so they replace business values of
            // the same name. On a parse error the exception is logged and the record is still
            // written with only the business and canvas fields.
            JSONObject jsonObject = new JSONObject(playerStatistic);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                logRecord.put(key, jsonObject.opt(key));
            }
        } catch (JSONException e) {
            VLogger.e(this, e);
        }
        // The event name is read from the merged record, so it may come from the statistic JSON or
        // from liveBusiness.
        if (EVENT_NAME_NET_INFO.equals(logRecord.get(ST_EVENT_NAME_KEY))) {
            if (!TextUtils.isEmpty(playLog.abInfo)) {
                try {
                    // Stored as a JSON object, not as text. A malformed abInfo is ignored and the
                    // key is left out.
                    logRecord.put("video_ab_info", new JSONObject(playLog.abInfo));
                } catch (JSONException ignored) {
                }
            }
            PlayLogTransformer.transformVideoStrategyRecords(logRecord, playLog);
            // These two keys are removed after the transform, so this record never carries them,
            // whatever the earlier steps put in.
            logRecord.remove("video_strategy_first");
            logRecord.remove("video_strategy_last");

            List<String> traces = playLog.cdnTrace;
            if (traces != null && !traces.isEmpty()) {
                // Passes the indexes from cdnTraceStart to the last index. For example, with 5
                // entries and a start of 0 the call gets (0, 4), and the next NET_INFO event
                // starts from 4.
                String cdnTrace = playLog.cdnTraceToString(playLog.cdnTraceStart, playLog.cdnTrace.size() - 1);
                if (!TextUtils.isEmpty(cdnTrace)) {
                    logRecord.put("video_cdn_trace", cdnTrace);
                }
                // The cursor is set to the last index, not past it, so the last entry sent here
                // also begins the next slice.
                playLog.cdnTraceStart = playLog.cdnTrace.size() - 1;
            }
        }
        LogStore.write(logRecord);
        //双发：常规上报与新日志服务上报
        if (IjkLiveOptionsHelper.isEnable(IjkLiveOptions.LIVE_NEW_LOG_SERVICE)) {
            // 添加必要字段
            logRecord.put("app_version", LiveUtils.getVersionCode());
            logRecord.put("os_version", "Android" + Build.VERSION.RELEASE);
            logRecord.put("platform", "Android");
            logRecord.put("ap", NetUtils.getNetworkClass());
            logRecord.put("create_time", System.currentTimeMillis());

            // 获取 SDK 模块并上传数据
            UploadTracker tracker = SdkManager.getModule("live_play");
            if (tracker != null) {
                if (logRecord.immediately) {
                    tracker.onProgress(10000L, logRecord.getAll());
                } else {
                    tracker.onStart(UploadTarget.DEFERRED, logRecord.getAll());
                }
            }
        }
    }

}
