/*
 * Exports a timeline to a file once, through the NvsStreamingContext compile API. export moves
 * state from idle to started, deletes any existing output, resizes the timeline, applies compile
 * settings built from ExportParam, registers both compile callbacks and starts compiling. SDK
 * events are posted to the main looper. Terminal events set the final state, call the user
 * callback through ExportCallback, which logs each event to exportLog first, and then call finish.
 * finish destroys the streaming context, so cancel, pause and resume become no-ops afterwards.
 * setLogRecorder must be called before export, because the compile callbacks and export use
 * mLogRecorder unchecked.
 */
package com.sina.weibo.avkit.editor.nvs;

import android.os.Handler;
import android.os.Looper;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.sina.weibo.avkit.editor.VideoExport;
import com.sina.weibo.avkit.editor.WBEditException;
import com.sina.weibo.avkit.editor.utils.Utils;
import com.sina.weibo.avkit.editor.utils.log.ELog;

import java.io.File;
import java.util.Hashtable;

class WBNvsVideoExport extends VideoExport {

    private static final String TAG = "Export";

    // STATE_IDLE   -> STATE_STARTED                -> STATE_(CANCELED or ERROR or COMPLETE)
    private static final int STATE_IDLE = 0;
    private static final int STATE_STARTED = 1;
    private static final int STATE_COMPLETE = 2;
    private static final int STATE_ERROR = 3;
    private static final int STATE_CANCELED = 4;

    private NvsStreamingContext streamingContext;
    private NvsTimeline timeline;
    /**
     * Every user callback is delivered on the main thread through this handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * volatile because export writes it on the caller's thread while the posted runnables write it
     * on the main thread.
     */
    private volatile int state;
    private final WBNvsVideoExportLog exportLog = new WBNvsVideoExportLog();
    private WBNvsLogRecorder mLogRecorder;

    WBNvsVideoExport(NvsStreamingContext streamingContext, NvsTimeline timeline) {
        exportLog.recordInputTimeline(timeline);

        this.streamingContext = streamingContext;
        this.timeline = timeline;
        state = STATE_IDLE;
    }

    /**
     * Only set options are added: gopSize 0 or a bitrate of 0 leaves the key out, while fps 30
     * adds "fps" = 30.
     */
    private Hashtable<String, Object> compileConfigurations(ExportParam exportParam) {
        Hashtable<String, Object> configurations = new Hashtable<>();

        // 如果不设置，底层自己设置
        if (exportParam.gopSize() > 0) {
            configurations.put("gopsize", exportParam.gopSize());
        }

        if (exportParam.rawAudio()) {
            // 是否无压缩导出音频
            configurations.put("lossless audio", true);
        }

        if (exportParam.audioBitrate() > 0) {
            configurations.put("audio bitrate", exportParam.audioBitrate());
        }

        // Only the HEVC name is forwarded; any other encoder name leaves the key unset.
        if (exportParam.videoEncoderName() != null && exportParam.videoEncoderName().equals(ExportParam.VIDEO_ENCODER_NAME_HEVC)) {
            configurations.put("video encoder name", ExportParam.VIDEO_ENCODER_NAME_HEVC);
        }

        if (exportParam.audioEncoderName() != null && exportParam.audioEncoderName().equals(ExportParam.VIDEO_ENCODER_NAME_HEVC)) {
            configurations.put("audio encoder name", ExportParam.VIDEO_ENCODER_NAME_HEVC);
        }

        if (exportParam.moovOnTop()) {
            configurations.put("optimize-for-network-use", true);
        }

        if (exportParam.disableHardwareEncoder()) {
            configurations.put("software encorder mode", "abr");
        }

        if (exportParam.bitrate() > 0) {
            configurations.put("bitrate", exportParam.bitrate());
        }

        if (exportParam.fps() > 0) {
            configurations.put("fps", exportParam.fps());
        }

        return configurations;
    }

    // 1: disable hardware encoder, 256: default flag otherwise
    private int compileFlag(ExportParam exportParam) {
        return exportParam.disableHardwareEncoder() ? 1 : 256;
    }

    /**
     * Runs after every terminal event; removing all pending handler work drops any progress posts
     * still queued, and nulling the context disables cancel, pause and resume.
     */
    private void finish() {
        handler.removeCallbacksAndMessages(null);

        if (streamingContext != null) {
            streamingContext.setCompileCallback(null);
            streamingContext.setCompileCallback2(null);
            WBNvsSDK.destroyStreamingContext(streamingContext, timeline);
        }
        streamingContext = null;
        timeline = null;
    }

    /**
     * The terminal notifiers set state before calling the user, so isCanceled() already returns
     * true inside onExportCanceled.
     */
    private void notifyCanceled(Callback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                state = STATE_CANCELED;
                callback.onExportCanceled();
                finish();
            }
        });
    }

    private void notifyComplete(Callback callback, String outPath) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                state = STATE_COMPLETE;
                callback.onExportComplete(outPath);
                finish();
            }
        });
    }

    private void notifyError(Callback callback, WBEditException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                state = STATE_ERROR;
                callback.onExportError(e);
                finish();
            }
        });
    }

    /**
     * Progress does not change state; the SDK's integer progress arrives here widened to float.
     */
    private void notifyProgress(Callback callback, float progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onExportProgress(progress);
            }
        });
    }

    /**
     * This only stops the engine; the outcome comes back through CompileCallback2, where a
     * canceled completion becomes onExportCanceled.
     */
    @Override
    public void cancel() {
        if (streamingContext != null) {
            streamingContext.stop();
        }
    }

    /**
     * Single use: a second call posts error 1000 to its own wrapped callback and leaves the
     * running export and its state untouched.
     */
    @Override
    public VideoExport export(ExportParam exportParam, Callback c) {
        final Callback callback = new ExportCallback(c, exportLog);
        if (state != STATE_IDLE) {
            final WBEditException e = new WBEditException(1000, "export() has already invoked! state = " + state);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onExportError(e);
                }
            });
            return this;
        }

        state = STATE_STARTED;
        exportLog.recordStartExport(exportParam);

        File outFile = new File(exportParam.outputPath());
        // Any existing file at the output path is deleted first.
        Utils.delete(outFile);

        // Non-positive bounds fall back: a start of -5 becomes 0, and an end of 0 becomes the full
        // timeline duration.
        long startTime = exportParam.startTime() > 0 ? exportParam.startTime() : 0;
        long endTime = exportParam.endTime() > 0 ? exportParam.endTime() : timeline.getDuration();
        timeline.changeVideoSize(exportParam.width(), exportParam.height());
        ELog.d("改变输出画幅大小为：" + "width = " + exportParam.width() + " height = " + exportParam.height());
        // The configurations are cleared first, then the freshly built table is applied.
        streamingContext.setCompileConfigurations(null);
        Hashtable<String, Object> configurations = compileConfigurations(exportParam);
        streamingContext.setCompileConfigurations(configurations);
        streamingContext.setCustomCompileVideoHeight(exportParam.height());
        ELog.d("输出视频画幅高度为：" + "height = " + exportParam.height());
        streamingContext.setCompileCallback(new NvsStreamingContext.CompileCallback() {
            @Override
            public void onCompileFailed(NvsTimeline timeline) {
                notifyError(callback, new WBEditException(1001, "NvsStreamingContext$CompileCallback#onCompileFailed"));
                mLogRecorder.compile.stopCompile(false);
            }

            @Override
            public void onCompileFinished(NvsTimeline timeline) {
                mLogRecorder.compile.stopCompile(true);
            }

            @Override
            public void onCompileProgress(NvsTimeline timeline, int progress) {
                notifyProgress(callback, progress);
            }
        });
        streamingContext.setCompileCallback2(new NvsStreamingContext.CompileCallback2() {
            @Override
            public void onCompileCompleted(NvsTimeline timeline, boolean canceled) {
                // On success, the caller gets outputPath exactly as given, not the absolute path
                // used for compiling.
                if (canceled) {
                    notifyCanceled(callback);
                    mLogRecorder.compile.cancelCompile();
                } else {
                    notifyComplete(callback, exportParam.outputPath());
                }
            }
        });
        int compileFlag = compileFlag(exportParam);
        // 256: custom video height (set above), 2: high bitrate grade
        boolean started = streamingContext.compileTimeline(timeline, startTime, endTime, outFile.getAbsolutePath(),
                256,
                2,
                compileFlag);
        // The compile start is logged even if compileTimeline returned false; that failure is
        // reported as error 1002 with the applied configurations.
        mLogRecorder.compile.startCompile();
        if (!started) {
            notifyError(callback, new WBEditException(1002, "NvsStreamingContext#compileTimeline return false! " + configurations.toString()));
        }
        return this;
    }

    @Override
    public boolean isCanceled() {
        return state == STATE_CANCELED;
    }

    @Override
    public String log() {
        return exportLog.log();
    }

    /**
     * No-op after finish; the pause result is recorded in the export log, and a failure is also
     * logged as an error.
     */
    @Override
    public void pauseExport() {
        if (streamingContext == null) {
            return;
        }

        boolean result = streamingContext.pauseCompiling();
        exportLog.recordPauseExport(result);
        if (!result) {
            ELog.e("NvsStreamingContext#pauseCompiling return false!");
        }
    }

    /**
     * No-op after finish; the resume result is recorded in the export log, and a failure is also
     * logged as an error.
     */
    @Override
    public void resumeExport() {
        if (streamingContext == null) {
            return;
        }

        boolean result = streamingContext.resumeCompiling();
        exportLog.recordResumeExport(result);
        if (!result) {
            ELog.e("NvsStreamingContext#resumeCompiling return false");
        }
    }

    void setLogRecorder(WBNvsLogRecorder logRecorder) {
        mLogRecorder = logRecorder;
        exportLog.setLogRecorder(logRecorder);
    }

    /**
     * Wraps the user callback so each event is first recorded in exportLog; a null user callback
     * is allowed and simply skipped.
     */
    private static class ExportCallback implements Callback {
        private Callback callback;
        private WBNvsVideoExportLog exportLog;

        ExportCallback(Callback callback, WBNvsVideoExportLog exportLog) {
            this.callback = callback;
            this.exportLog = exportLog;
        }

        @Override
        public void onExportCanceled() {
            exportLog.recordExportCanceled();
            if (callback != null) {
                callback.onExportCanceled();
            }
        }

        @Override
        public void onExportComplete(String outPath) {
            exportLog.recordExportComplete(outPath);
            if (callback != null) {
                callback.onExportComplete(outPath);
            }
        }

        @Override
        public void onExportError(WBEditException e) {
            exportLog.recordExportError(e);
            if (callback != null) {
                callback.onExportError(e);
            }
        }

        @Override
        public void onExportProgress(float progress) {
            exportLog.recordExportProgress(progress);
            if (callback != null) {
                callback.onExportProgress(progress);
            }
        }
    }
}
