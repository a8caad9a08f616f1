/*
 * Writes one network-diagnosis record for a live play, built from a diagnosis map, the live
 * business map and a few fields of the VideoPlayLog. The record is always created with the
 * immediate flag set and is stamped with the current time, both in milliseconds and as formatted
 * text. After the regular write it may be enriched and sent to the "live_play" tracker, always
 * through onProgress and never through the deferred path.
 */
package com.sina.weibo.player.live.logger;

import android.os.Build;
import android.text.TextUtils;

import com.sina.weibo.player.live.LiveUtils;
import com.sina.weibo.player.live.ijk.IjkLiveOptions;
import com.sina.weibo.player.live.ijk.IjkLiveOptionsHelper;
import com.sina.weibo.player.logger2.LogTask;
import com.sina.weibo.player.logger2.model.VideoPlayLog;
import com.sina.weibo.player.logger2.upload.LogRecord;
import com.sina.weibo.player.logger2.upload.LogStore;
import com.sina.weibo.player.net.NetUtils;

import app.core.SdkManager;
import app.upload.model.UploadTracker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class RecordLiveNetworkDiagnoseTask extends LogTask {

    private final Map<String, Object> liveBusiness;
    private final Map<String, Object> diagnoseMap;

    /**
     * Both maps are stored by reference, so any change the caller makes before handleLog runs
     * shows up in the record.
     */
    public RecordLiveNetworkDiagnoseTask(Map<String, Object> diagnoseMap, Map<String, Object> liveBusiness) {
        this.liveBusiness = liveBusiness;
        this.diagnoseMap = diagnoseMap;
    }

    @Override
    protected void handleLog(VideoPlayLog playLog) {
        LogRecord logRecord = new LogRecord(playLog.videoType, true);
        // diagnoseMap goes in before liveBusiness, so for a shared key the business value is put
        // last.
        logRecord.putAll(diagnoseMap);
        logRecord.putAll(liveBusiness);
        logRecord.put("biz_canvas_width", playLog.canvasWidth);
        logRecord.put("biz_canvas_height", playLog.canvasHeight);

        if (!TextUtils.isEmpty(playLog.videoDisplayMode)) {
            logRecord.put("video_display_mode", playLog.videoDisplayMode);
        }

        long logTime = System.currentTimeMillis();
        logRecord.put("log_time", logTime);
        // A new SimpleDateFormat is created on each call and uses the default locale and time
        // zone. The same logTime feeds both fields, so they always describe the same instant.
        logRecord.put("log_time_str", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(logTime)));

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
                // The record was built with the immediate flag set, so this task skips the flag
                // check and always calls onProgress.
                tracker.onProgress(10000L, logRecord.getAll());
            }
        }
    }

}
