/*
 * Exports an editing timeline to a file through NvsStreamingContext. The constructor takes the
 * engine context and timeline from the MSEditingTimeline asset. initExporter then stops the
 * engine, sizes the output, writes encoder settings and installs three compile callbacks. Those
 * callbacks turn engine events into the base Exporter's progress, error and success notifications
 * and into entries in the shared MSLogRecorder. start and stop run the compile or the stop on the
 * main thread, posting through a main-looper Handler when called from another thread, and
 * collectConsumeMetrics later reads the errors and encoder description the callbacks gathered.
 */
package com.sina.weibo.avkit.timeline;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Keep;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.sina.weibo.avkit.editor.WBEditException;
import com.sina.weibo.avkit.editor.utils.EditorThreadUtils;
import com.sina.weibo.avkit.editor.utils.Utils;
import com.sina.weibo.avkit.editor.utils.log.ELog;
import com.sina.weibo.media.editor.Exporter;
import com.sina.weibo.media.editor.core.CodecType;
import com.sina.weibo.media.editor.core.EditingAsset;
import com.sina.weibo.media.editor.core.EditingError;
import com.sina.weibo.media.editor.core.TimeRange;
import com.sina.weibo.media.editor.session.EditingAssetConsumer;
import com.sina.weibo.media.editor.utils.ExporterHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

class MSExporter extends Exporter {

    private final NvsStreamingContext mNvsStreamingContext;
    private final NvsTimeline mNvsTimeline;
    private final TimeRange mTimeRange;
    /**
     * Filled only by the compile callbacks, with one entry per engine failure or non-zero
     * completion code; collectConsumeMetrics reads it.
     */
    private final List<EditingError> mErrorList;
    private final MSLogRecorder mLogRecorder;
    private static final int MESSAGE_WHAT_START = 1;
    private static final int MESSAGE_WHAT_STOP = 2;

    /**
     * The asset must be an MSEditingTimeline or the cast throws ClassCastException. The export
     * range is set to the whole timeline, 0 to its duration, before initExporter reads it.
     */
    public MSExporter(EditingAsset asset, Settings settings, MSLogRecorder recorder) {
        super(asset, settings);
        MSEditingTimeline timeline = (MSEditingTimeline)asset;
        mNvsStreamingContext = timeline.getNvsStreamingContext();
        mNvsTimeline = timeline.getNvsTimeline();
        mTimeRange = new TimeRange(0, timeline.duration());
        mErrorList = new ArrayList<>();
        mLogRecorder = recorder;
        initExporter(mEffectiveSettings);
    }

    // 编码配置
    private Hashtable<String, Object> compileConfigurations(Settings settings) {
        Hashtable<String, Object> compileConfig = new Hashtable<String, Object>();
        // Missing settings give an empty table.
        if (settings == null) return compileConfig;

        // audio
        if (settings.audio != null) {
            // Each key is written only for a positive value, so zero or negative values add
            // nothing; for example, audio bitrate 128000 with frame rate 0 gives a table holding
            // only "audio bitrate".
            long bitrate = settings.audio.averageBitrate;
            if (bitrate > 0) {
                compileConfig.put("audio bitrate", bitrate);
            }
        }

        // video
        if (settings.video != null) {
            if (settings.video.averageBitrate > 0) {
                compileConfig.put("bitrate", settings.video.averageBitrate);
            }

            if (settings.video.frameRate > 0) {
                compileConfig.put("fps", settings.video.frameRate);
            }
        }

        return compileConfig;
    }

    private void initExporter(Settings settings) {

        // Without settings the method returns here, so no size, encoder settings or callbacks are
        // set up.
        if (settings == null) return;
        // exporter state
        mNvsStreamingContext.stop();
        // The engine has just been stopped before any reconfiguration. Width and height are each
        // passed to Utils.align with 16 and this list of heights, and the results are written back
        // into the Settings object, so later reads see the aligned values.
        int[] resolution = new int[] {360, 480, 540, 720, 1080};

        // video
        if (settings.video == null) settings.video = new Settings.Video();
        // When video settings were missing, a default Video was created just above, so alignment
        // runs on its default sizes.
        settings.video.width = Utils.align(settings.video.width, 16, resolution);
        settings.video.height = Utils.align(settings.video.height, 16, resolution);

        // 清理无用文件
        Utils.delete(new File(settings.outputPath));

        // 适配视频尺寸
        mNvsTimeline.changeVideoSize(settings.video.width, settings.video.height);
        // The timeline takes the aligned size before any compile, so the output frame follows it.
        ELog.d("改变输出画幅大小为：width = " + settings.video.width + " height = " + settings.video.height);

        // 编码配置
        mNvsStreamingContext.setCompileConfigurations(null);
        // The engine configuration is cleared with null first, then replaced by a table that holds
        // only the positive values from the settings.
        Hashtable<String, Object> configurations = compileConfigurations(settings);
        mNvsStreamingContext.setCompileConfigurations(configurations);

        // The compile height comes from the aligned height, not the raw requested one.
        mNvsStreamingContext.setCustomCompileVideoHeight(settings.video.height);
        ELog.d("输出视频画幅高度为：height = " + settings.video.height);

        // 编码进度
        long start = 0, end = mNvsTimeline.getDuration();
        // 裁剪范围
        if (mTimeRange != null) {
            start = mTimeRange.start;
            end = mTimeRange.end;
        }
        // This span drives the progress conversion; with the range set in the constructor, it
        // equals the timeline length.
        final long duration = end - start;
        // Keeps the settings and range so the log can report them.
        mLogRecorder.recordExportSetting(settings, new TimeRange(start, end));
        mNvsStreamingContext.setCompileCallback(new NvsStreamingContext.CompileCallback() {
            @Override
            public void onCompileFailed(NvsTimeline nvsTimeline) {
                // A failure reports 1001 to listeners, gives the log recorder an exception with
                // -1001, and adds an error entry for the metrics.
                notifyFailed(1001, "NvsStreamingContext$CompileCallback#onCompileFailed");
                mLogRecorder.recordExportError(new WBEditException(-1001, "mei she compile failed"));
                mErrorList.add(new EditingError("nvs_exporter", -1001, "compile failed"));
            }

            @Override
            public void onCompileFinished(NvsTimeline nvsTimeline) {
                // Only the log changes here; listeners learn of success through the second
                // callback.
                mLogRecorder.recordExportComplete();
            }

            @Override
            public void onCompileProgress(NvsTimeline nvsTimeline, int progress) {
                // The engine reports a percentage, which is turned into elapsed time: 50 with a
                // duration of 10,000,000 reports 5,000,000 of 10,000,000.
                notifyProgressUpdate((long)(progress / 100.0f * duration), duration);
                mLogRecorder.recordExportProgress(progress);
            }
        });
        // This callback gets a cancel flag: a cancelled compile reaches listeners as failure 1001
        // and is logged as cancelled, and any other ending is reported as success.
        mNvsStreamingContext.setCompileCallback2((__, cancel) -> {
            if (cancel) {
                notifyFailed(1001, "cancel export");
                mLogRecorder.recordExportCanceled();
            } else {
                notifySuccess();
            }
        });

        // 编码结果回调
        mNvsStreamingContext.setCompileCallback3(new NvsStreamingContext.CompileCallback3() {
            @Override
            public void onCompileCompleted(NvsTimeline nvsTimeline, boolean isCompileHardwareEnabled, int errorCode, String errorDescription, int extraInfo) {
                ELog.i("isHardwareEncoder = " + isCompileHardwareEnabled + " errorType = " + errorCode + " errorMessage = " + errorDescription + " flags = " + extraInfo);
                // Error code 0 stores the hard or soft encoder description, following the engine's
                // hardware flag; any other code adds an error whose text is "hard" or "soft", the
                // code and the description, joined by "|".
                if (errorCode == 0) {
                    if (isCompileHardwareEnabled) {
                        mEncoderDescMap = ExporterHelper.internalEncoderDesc(CodecType.HARD);
                    } else {
                        mEncoderDescMap = ExporterHelper.internalEncoderDesc(CodecType.SOFT);
                    }
                } else {
                    String msg = "soft";
                    if (isCompileHardwareEnabled) {
                        msg = "hard";
                    }
                    mErrorList.add(new EditingError("nvs_exporter", msg + "|" + errorCode + "|" + errorDescription));
                }
            }
        });
    }

    /**
     * Stays null until a compile completes with error code 0; collectConsumeMetrics passes it on
     * unchanged.
     */
    private Map<String, Object> mEncoderDescMap;
    /**
     * Bound to the main looper, so start and stop messages sent from other threads run startExport
     * and stopExport on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (MESSAGE_WHAT_START == what) {
                startExport();
            } else if (MESSAGE_WHAT_STOP == what) {
                stopExport();
            }
        }
    };

    @Keep
    private void notifyFailed(int error, String message) {
        notifyCallback(new ExportErrorCallback(error, message));
    }

    @Keep
    private void notifyProgressUpdate(long time, long duration) {
        notifyCallback(new ExportProgressCallback(time, duration));
    }

    @Keep
    private void notifySuccess() {
        notifyCallback(ExportNoopCallback.INSTANCE);
    }

    /**
     * Records the start time, then compiles the range to mSettings.outputPath. A false return
     * means the compile did not begin and is reported as 1002 with the settings text; otherwise
     * results arrive through the callbacks.
     */
    private void startExport() {
        long start = 0, end = mNvsTimeline.getDuration();
        if (mTimeRange != null) {
            start = mTimeRange.start;
            end = mTimeRange.end;
        }

        mLogRecorder.recordStartExport();
        boolean ret = mNvsStreamingContext.compileTimeline(mNvsTimeline, start, end, mSettings.outputPath, 256, 2, 0);
        if (!ret) {
            notifyFailed(1002, "NvsStreamingContext#compileTimeline return false! " + mSettings.toString());
        }
    }

    /**
     * Counts a pause in the log before stopping the engine.
     */
    private void stopExport() {
        mLogRecorder.recordPauseExport();
        mNvsStreamingContext.stop();
    }

    /**
     * Each collected error is recorded once with count 1, so repeated failures appear as separate
     * entries; extra carries the encoder description, or null when no compile completed with error
     * code 0.
     */
    public EditingAssetConsumer.ConsumeMetrics collectConsumeMetrics() {
        EditingAssetConsumer.ConsumeMetrics metrics = new EditingAssetConsumer.ConsumeMetrics();
        for (int i = 0; i < mErrorList.size(); i++) {
            EditingError error = mErrorList.get(i);
            metrics.recordError(error, 1);
        }

        metrics.extra = mEncoderDescMap;

        return metrics;
    }

    /**
     * The base release runs first, then the callbacks are detached, so engine events after release
     * no longer reach this exporter or its log recorder.
     */
    @Override
    public void release() {
        // All three compile callbacks are cleared here.
        super.release();
        // 移除回调
        mNvsStreamingContext.setCompileCallback(null);
        mNvsStreamingContext.setCompileCallback2(null);
        mNvsStreamingContext.setCompileCallback3(null);
    }

    @Override
    public void start() {
        // On the main thread the work runs at once; from any other thread it is posted to mHandler
        // and runs later.
        if (EditorThreadUtils.isMainThread()) {
            startExport();
        } else {
            mHandler.sendEmptyMessage(MESSAGE_WHAT_START);
        }
    }

    @Override
    public void stop() {
        if (EditorThreadUtils.isMainThread()) {
            stopExport();
        } else {
            mHandler.sendEmptyMessage(MESSAGE_WHAT_STOP);
        }
    }
}
