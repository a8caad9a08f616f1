/*
 * Turns a finished VideoPlayLog into a record and routes it either to LogStore or to the "video"
 * upload tracker. upload chooses the store id, transforms the log, and then either mock-uploads
 * the record or filters it and sends it. With sampling on, needTraceInfo classifies the log as
 * "error" or "common", getLogConfig picks the sampling config, and the chosen item's strategy
 * decides how the record is sent. Without sampling, the filtered record is sent at once. The
 * method returns the record from transform; when no filter is set, that is the same object that
 * receives the sampling fields.
 */
package com.sina.weibo.player.logger2.task;

import com.sina.weibo.player.WBPlayerSDK;
import com.sina.weibo.player.logger2.LogFilter;
import com.sina.weibo.player.logger2.LoggerOptions;
import com.sina.weibo.player.logger2.LoggerOptionsHelper;
import com.sina.weibo.player.logger2.model.ResolveInfo;
import com.sina.weibo.player.logger2.model.VideoPlayLog;
import com.sina.weibo.player.logger2.upload.LogRecord;
import com.sina.weibo.player.logger2.upload.LogStore;
import com.sina.weibo.player.model.LogConfig;
import com.sina.weibo.player.register.RegisteredConfig;
import com.sina.weibo.player.utils.NumberUtils;

import app.core.SdkManager;
import app.upload.model.UploadTarget;
import app.upload.model.UploadTracker;

import java.util.Map;

public final class PlayLogUploader {

    private static LogRecord filter(VideoPlayLog model, LogRecord record) {
        LogFilter filter = WBPlayerSDK.loggerConfig().getFilter();
        // The filter gets a new LogRecord built from the original rather than the original itself.
        // With no filter, the original passes through as is.
        return filter != null ? filter.filter(model, new LogRecord(record)) : record;
    }

    /**
     * Order of preference: the config delivered with the resolve info, then the registered
     * default, then the built-in default.
     */
    private static LogConfig getLogConfig(VideoPlayLog playLog) {
        ResolveInfo resolveInfo = playLog.resolveInfo;
        LogConfig config = resolveInfo != null ? resolveInfo.logSamplingConfig : null;
        if (config != null) {
            // 拉取的采样配置优先
            return config;
        }

        config = RegisteredConfig.getDefaultLogSamplingConfig();
        if (config != null) {
            // 注册的默认采样配置次之
            return config;
        }

        // 兜底使用内置默认配置
        return LogConfig.getDefaultLogconfig();
    }

    /**
     * Returns true at the first anomaly in the order checked, so later checks are skipped. For
     * example, a 1200 ms first frame returns true without reading playerLog. Missing playerLog
     * keys default to 0, and no check fires on 0, so an absent metric never marks a log as
     * "error".
     */
    private static boolean needTraceInfo(VideoPlayLog log) {
        //首帧时长超过1000ms
        if (log.parseFirstFrameTime() > 1000) {
            return true;
        }
        //首帧失败
        if ("error".equals(log.parseFirstFrameStatus())) {
            return true;
        }
        //缓冲总次数
        if (log.calBufferingCount() > 0) {
            return true;
        }
        //非正常退出
        if ("error".equals(log.quitStatus)) {
            return true;
        }
        Map<String, Object> playerLog = log.playerLog;
        if (playerLog != null) {
            // 视频解码错误
            long vdec_err = NumberUtils.safeGetLong(playerLog, "video_trace_vdec_err", 0);
            // 音频解码错误
            long adec_err = NumberUtils.safeGetLong(playerLog, "video_trace_adec_err", 0);
            if ((vdec_err > 0) || (adec_err > 0)) {
                return true;
            } else {
                // 视频解码帧率比异常
                float ratio = NumberUtils.safeGetFloat(playerLog, "video_decoder_original_fps_ratio", 0.0f);
                // Ratio 0 is excluded because it is the value for a missing key. For example, 0.5
                // and 1.6 mark the log, while 1.0 does not.
                if ((ratio > 0 && ratio < 0.7) || ratio > 1.5) {
                    return true;
                } else {
                    // 丢帧率过高
                    long frame_ratio = NumberUtils.safeGetLong(playerLog, "video_drop_frame_rate", 0);
                    if (frame_ratio > 50) {
                        return true;
                    } else {
                        long result = NumberUtils.safeGetLong(playerLog, "video_display_result", 0);
                        float err_rate = NumberUtils.safeGetFloat(playerLog, "video_display_err_rate", 0.0f);
                        if ((result < 0) || (err_rate > 0)) {
                            return true;
                        } else {
                            // 视频渲染帧率比异常
                            ratio = NumberUtils.safeGetFloat(playerLog, "video_render_original_fps_ratio", 0.0f);
                            if ((ratio > 0 && ratio < 0.7) || ratio > 1.5) {
                                return true;
                            } else {
                                // 音视频差值、总时间异常
                                long total_time = NumberUtils.safeGetLong(playerLog, "video_audio_async_total_time", 0);
                                long total_diff = NumberUtils.safeGetLong(playerLog, "video_audio_async_total_diff", 0);
                                // The absolute value is used because the A/V difference can be
                                // negative. For example, -1500 counts as anomalous.
                                if (total_time > 1000 || Math.abs(total_diff) > 1000) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    public static LogRecord upload(VideoPlayLog log) {
        // The auto-test option sends records to a separate store.
        String storeId = LoggerOptionsHelper.isEnable(LoggerOptions.PLAYER_LOG_AUTO_TEST) ? "video_autotest" : "video";
        final LogRecord record = log.transform(storeId);
        if (LoggerOptionsHelper.isEnable(LoggerOptions.MOCK_PLAYER_LOG_UPLOAD)) {
            LogStore.mockUpload(record);
        } else {
            final LogRecord newRecord = filter(log, record);
            if (LoggerOptionsHelper.isEnable(LoggerOptions.VIDEO_LOG_SAMPLING_ENABLE)) {
                // 采样上传
                LogConfig config = getLogConfig(log);
                String traceLevel = needTraceInfo(log) ? "error" : "common";
                // When the config has no item for this level, nothing is written or sent.
                LogConfig.ConfigItem configItem = config.getCurrentConfigByType(traceLevel);
                if (configItem != null) {
                    newRecord.put("video_trace_level", traceLevel);
                    newRecord.put("sample_rate", configItem.sample_rate);
                    if (LoggerOptionsHelper.isEnable(LoggerOptions.VIDEO_NEW_LOG_SERVICE)) {
                        final UploadTracker uploadEntry = SdkManager.getModule("video");
                        if (uploadEntry != null) {
                            // Strategy 0 sends to the stashed target, 1 sends in real time, and 2
                            // flushes the tracker before a real-time send. Any other value sends
                            // nothing.
                            if (configItem.strategy == 0) {
                                uploadEntry.onStart(UploadTarget.STASHED, newRecord.getAll());
                            } else if (configItem.strategy == 1) {
                                uploadEntry.onStart(UploadTarget.REALTIME, newRecord.getAll());
                            } else if (configItem.strategy == 2) {
                                uploadEntry.flush();
                                uploadEntry.onStart(UploadTarget.REALTIME, newRecord.getAll());
                            }
                        }
                    } else {
                        // 策略为0时不直接写入
                        if (configItem.strategy != 0) {
                            LogStore.write(newRecord);
                        }
                    }
                }
            } else {
                // Without sampling, no trace level or sample rate is added, and the new service
                // always gets a real-time send.
                if (LoggerOptionsHelper.isEnable(LoggerOptions.VIDEO_NEW_LOG_SERVICE)) {
                    final UploadTracker uploadEntry = SdkManager.getModule("video");
                    if (uploadEntry != null) {
                        uploadEntry.onStart(UploadTarget.REALTIME, newRecord.getAll());
                    }
                } else {
                    LogStore.write(newRecord);
                }
            }
        }
        return record;
    }
}
