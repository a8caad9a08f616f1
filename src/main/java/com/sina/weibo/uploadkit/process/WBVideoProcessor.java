/*
 * Transcodes and segments a video for upload on one background thread and relays each outcome to a
 * listener on the thread that built the processor. start() wraps doTask() in a FutureTask and
 * submits it. doTask() builds the export input from the Config, picks a time-segment or binary
 * exporter by protocol, and calls export(). The exporter's callbacks turn progress, segments,
 * finish, error and cancel into Handler messages, which handleMessageInner() dispatches on the
 * looper thread. A terminal message calls finish(), which closes the trace, shuts the executor
 * down and drops the listener.
 */
package com.sina.weibo.uploadkit.process;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sina.weibo.camerakit.session.SegmentExport;
import com.sina.weibo.camerakit.session.WBBinaryExport;
import com.sina.weibo.camerakit.session.WBSegmentExport;
import com.sina.weibo.uploadkit.Uploadkit;
import com.sina.weibo.uploadkit.upload.log.UploadLog;
import com.sina.weibo.uploadkit.upload.log.UploadLogUtils;
import com.sina.weibo.uploadkit.upload.processor.Processor;
import com.sina.weibo.uploadkit.upload.uploader.Uploader;
import com.sina.weibo.uploadkit.upload.uploader.impl.binary.BinarySegment;
import com.sina.weibo.uploadkit.upload.uploader.impl.sve.StreamVideoSegment;
import com.sina.weibo.uploadkit.upload.utils.Asserts;
import com.sina.weibo.uploadkit.upload.utils.FileUtils;
import com.sina.weibo.uploadkit.upload.utils.L;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Sina video processor, transcode and segment.
 */

public class WBVideoProcessor implements Processor, Handler.Callback {
    /**
     * Message codes posted to mHandler; finished, failed and canceled are the terminal ones that
     * end the session.
     */
    private static final int MSG_ON_START = 0;
    private static final int MSG_ON_PROGRESS_CHANGED = MSG_ON_START + 2;
    private static final int MSG_ON_SEGMENT_RESULT = MSG_ON_START + 3;
    private static final int MSG_ON_FINISHED = MSG_ON_START + 4;
    private static final int MSG_ON_FAILED = MSG_ON_START + 5;
    private static final int MSG_ON_CANCELED = MSG_ON_START + 6;

    /**
     * Bound to the constructing thread's looper, so every listener callback runs on that thread,
     * not on the executor thread.
     */
    private final Handler mHandler;
    /**
     * One worker thread; it runs the single TranscodeTask and is shut down in finish().
     */
    private final ExecutorService mExecutorService;
    private OnProcessListener mOnProcessListener;
    private Config mProcessConfig;

    /**
     * Set once by start(); a second start() throws because this is already non-null.
     */
    private TranscodeTask mTask;

    /**
     * Written by cancel() and read on the looper thread, hence volatile; false silences listener
     * callbacks.
     */
    private volatile boolean mNotify = true;
    /**
     * Lets isCanceled() report a cancel that arrived after the task had already completed.
     */
    private volatile boolean mCanceled = false;
    private volatile String mCancelReason;
    private UploadLog mLog;

    /**
     * A future whose body is doTask() and which also receives the exporter's callbacks; those
     * callbacks only post messages to mHandler, so the listener is never called from here.
     */
    private class TranscodeTask extends FutureTask<Void> implements SegmentExport.WBSegmentExportListener {
        /**
         * Created in doTask(); stays null until then, so an earlier cancel only cancels the
         * future.
         */
        private SegmentExport mSegmentExport;
        /**
         * Highest whole percent reported so far, starting at 0.
         */
        private int mProgress;
        /**
         * Sent with every progress update: 0.1 when a target parameter is set and transcoding is
         * not skipped, otherwise 0.
         */
        private float mProcessFactor;

        public TranscodeTask(Callable<Void> callable) {
            super(callable);
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            if (mSegmentExport != null) {
                mSegmentExport.cancel();
            }
            return super.cancel(mayInterruptIfRunning);
        }

        protected Void doTask() {
            SegmentExport.SegmentInParam segmentInParam = new SegmentExport.SegmentInParam();
            segmentInParam.inputPath = mProcessConfig.inputPath();
            Config.CompressStrategy strategy = mProcessConfig.compressStrategy();
            // With a strategy, the output directory is required and is cleared and recreated so no
            // earlier output remains; transcoding is skipped when the strategy says not to
            // compress.
            if (strategy != null) {
                File file = new File(Asserts.checkNotNull(mProcessConfig.outputDir()));
                if(file.exists()){
                    FileUtils.delete(file);
                }
                file.mkdirs();
                segmentInParam.isSkipTranscode = !strategy.isCompress();
                segmentInParam.outPathDir = file.getAbsolutePath();
                segmentInParam.compressStrategy = strategy.quality();
                segmentInParam.targetBitrate = strategy.bitrate();
            } else { // skip transcode
                segmentInParam.isSkipTranscode = true;
            }
            segmentInParam.uploadProtocol = mProcessConfig.protocol();
            // The protocol picks the exporter: sve splits by time, binary by byte size.
            if ("sve".equals(mProcessConfig.protocol())) {
                // Segment length in whole seconds, truncated: 5000 ms gives 5, 2500 ms gives 2.
                segmentInParam.gopSize = (int) (mProcessConfig.segmentMs() / 1000);
                mSegmentExport = new WBSegmentExport(Uploadkit.context(), segmentInParam, this);
            } else if ("binary".equals(mProcessConfig.protocol())) {
                segmentInParam.size = mProcessConfig.segmentBytes();
                mSegmentExport = new WBBinaryExport(Uploadkit.context(), segmentInParam, this);
            }

            if (segmentInParam.targetParam != null && !segmentInParam.isSkipTranscode) {
                mProcessFactor = 0.1f;
            } else {
                mProcessFactor = 0.0f;
            }
            // Logs whether transcoding was skipped and, when a target parameter exists, its origin
            // and target video properties.
            UploadLogUtils.recordVideoTransInfo(segmentInParam.isSkipTranscode, mLog, transParam2LogParam(segmentInParam.targetParam));
            // Runs the export on this worker thread; results come back through the listener
            // methods below.
            mSegmentExport.export();
            return null;
        }

        private UploadLog.VideoProcessInfo transParam2LogParam(SegmentExport.StreamVideoSegmentParam targetParam){
            // Without a target parameter there is nothing to log, so null goes to the log helper.
            if(targetParam == null){
                return null;
            }
            UploadLog.VideoProcessInfo info = new UploadLog.VideoProcessInfo();
            info.path = targetParam.getPath();
            info.strategy = targetParam.getStrategy();
            info.originWidth = targetParam.originWidth;
            info.originHeight = targetParam.originHeight;
            info.originRotation = targetParam.originRotation;
            info.originBitrate = targetParam.originBitrate;
            info.targetWidth = targetParam.targetWidth;
            info.targetHeight = targetParam.targetHeight;
            info.targetRotation = targetParam.targetRotation;
            info.target_video_bitrate = targetParam.target_video_bitrate;
            info.target_video_framerate = targetParam.target_video_framerate;
            info.file_duration = targetParam.file_duration;
            info.hasAudio = targetParam.hasAudio;
            info.videoDuration = targetParam.videoDuration;
            return info;
        }

        /**
         * Removes partial transcode output after an error; nothing is deleted when no output
         * directory is configured.
         */
        private void deleteTransOutputIfFailed() {
            if (mProcessConfig.outputDir() != null) {
                FileUtils.delete(new File(mProcessConfig.outputDir()));
            }
        }

        @Override
        public void startExport() {

        }

        @Override
        public void onExportProgress(float progress) {
            // Only a rise in the whole percent is reported: 12.3 then 12.9 sends one update for
            // 12, and values below 1 are never sent because mProgress starts at 0.
            if ((int) progress > mProgress) {
                L.v(this, "onExportProgress", String.valueOf((int) progress));
                mProgress = (int) progress;
                notifyProgressChanged((int) progress, mProcessFactor);
            }
        }

        @Override
        public void onFinish(HashMap<String, Object> param) {
            recordTransLog(param);
            // Forces a 100 percent update before the finished message, so the listener sees 100
            // even if the exporter's last progress was lower.
            notifyProgressChanged(100, mProcessFactor);
            notifyProcessFinished();
            L.v(this, "onFinish", "onExportFinish");
        }

        @Override
        public void onError(HashMap<String, Object> param) {
            // Records the exporter's details, deletes the output directory and reports a generic
            // IOException, since the map carries no exception.
            recordTransLog(param);
            deleteTransOutputIfFailed();
            notifyProcessFailed(new IOException("unknown Exception while Transcode!"));
        }

        @Override
        public void onExportCancel(HashMap<String, Object> param) {
            recordTransLog(param);
            // Reaches the listener with whatever reason cancel() stored, or null if cancel() was
            // never called.
            notifyProcessCanceled();
            L.v(this, "onExportCancel", "onExportCancel");
        }

        @Override
        public void onSegmentExport(SegmentExport.SegmentOutParam segmentOutParam) {
            // Converts exporter output into the segment type of the chosen protocol; an unknown
            // protocol posts nothing.
            if ("sve".equals(mProcessConfig.protocol())) {
                StreamVideoSegment segment = new StreamVideoSegment();
                segment.setIndex(segmentOutParam.index);
                // Media type 1 is audio and 2 is video; any other value leaves the segment type
                // unset.
                if (segmentOutParam.mediaType == 1) {
                    segment.setType(StreamVideoSegment.MEDIA_TYPE_AUDIO);
                } else if (segmentOutParam.mediaType == 2) {
                    segment.setType(StreamVideoSegment.MEDIA_TYPE_VIDEO);
                }
                segment.setFilePath(segmentOutParam.filePath);
                segment.setStartTime(segmentOutParam.startPts);
                segment.setEndTime(segmentOutParam.stopPts);
                segment.setCreateDate(segmentOutParam.createDate);
                segment.setFinishDate(segmentOutParam.finishDate);
                notifyProcessSegmentResult(segment);
            } else if ("binary".equals(mProcessConfig.protocol())) {
                BinarySegment segment = new BinarySegment();
                segment.setCount(segmentOutParam.count);
                segment.setFilePath(segmentOutParam.filePath);
                segment.setStartLoc(segmentOutParam.startLoc);
                segment.setSize(segmentOutParam.size);
                segment.setIndex(segmentOutParam.index);
                notifyProcessSegmentResult(segment);
            }
        }
    }

    private WBVideoProcessor(Config config, UploadLog log) {
        // Must be built on a thread with a Looper, or checkNotNull fails; callbacks are delivered
        // to that thread.
        Asserts.checkNotNull(Looper.myLooper());
        mHandler = new Handler(Looper.myLooper(), this);
        mExecutorService = Executors.newFixedThreadPool(1);
        mProcessConfig = config;
        mLog = log;
    }

    @Override
    public void cancel(boolean notify, boolean mayInterruptIfRunning, String reason) {
        // Cancels the task if started, then stores the notify flag and reason; notify false makes
        // later terminal messages only call finish().
        L.i(this, "cancel", String.valueOf(notify));
        if (mTask != null) {
            mTask.cancel(mayInterruptIfRunning);
        }
        mNotify = notify;
        mCancelReason = reason;
        mCanceled = true;
    }

    @Override
    public boolean handleMessage(Message message) {
        handleMessageInner(message);
        // Always reports the message as handled.
        return true;
    }

    @Override
    public boolean isCanceled() {
        // True when the future was cancelled, or when it completed after cancel() set mCanceled;
        // false before start().
        return (mTask != null && (mTask.isCancelled() || (mTask.isDone() && mCanceled)));
    }

    @Override
    public void setOnProcessListener(OnProcessListener listener) {
        mOnProcessListener = listener;
    }

    @Override
    public void start() {
        L.i(this, "start");
        // This trace is closed in finish() when a terminal message is handled.
        mLog.traceLog().recordTraceStart("trace_processor");
        if (mTask != null) {
            throw new IllegalStateException("mTask should be null!");
        }
        mTask = new TranscodeTask(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                    // Any exception from doTask() is posted as a failure and rethrown, so the
                    // future also completes exceptionally.
                    return mTask.doTask();
                } catch (Exception e) {
                    notifyProcessFailed(e);
                    throw e;
                }
            }
        });
        //start execute the future task
        mExecutorService.execute(mTask);
        // The start message is queued like every other event, so onProcessStart() runs later on
        // the looper thread, not inside start().
        notifyProcessStart();
    }

    private void recordTransLog(HashMap<String, Object> param){
        // Only a non-empty map is written to the log.
        if(param != null && param.size() > 0){
            mLog.setTranscodeLog(param);
        }
    }

    private void handleMessageInner(Message msg) {
        // When notify is off the listener is not called, but terminal messages still reach
        // finish().
        if (!mNotify) {
            if (msg.what == MSG_ON_FINISHED || msg.what == MSG_ON_FAILED || msg.what == MSG_ON_CANCELED) {
                finish();
            }
            return;
        }
        // After finish() the listener is null, so any message arriving later is dropped.
        if (mOnProcessListener == null) {
            return;
        }
        switch (msg.what) {
            case MSG_ON_START: {
                mOnProcessListener.onProcessStart();
            }
            break;
            case MSG_ON_PROGRESS_CHANGED: {
                // arg1 is the whole percent and obj the boxed process factor from
                // notifyProgressChanged().
                mOnProcessListener.onProcessProgressChanged(msg.arg1, (Float) msg.obj);
            }
            break;
            case MSG_ON_SEGMENT_RESULT: {
                mOnProcessListener.onProcessSegmentResult((Uploader.Segment) msg.obj);
            }
            break;
            case MSG_ON_FINISHED: {
                mOnProcessListener.onProcessFinished();
                // Each terminal case calls the listener, records the result, then calls finish().
                UploadLogUtils.recordProcessResult(mLog, UploadLog.RESULT_SUCCESS);
                finish();
            }
            break;
            case MSG_ON_FAILED: {
                mOnProcessListener.onProcessFailed((Exception) msg.obj);
                UploadLogUtils.recordProcessResult(mLog, UploadLog.RESULT_FAILED);
                finish();
            }
            break;
            case MSG_ON_CANCELED: {
                mOnProcessListener.onProcessCanceled(mCancelReason);
                UploadLogUtils.recordProcessResult(mLog, UploadLog.RESULT_CANCELED);
                finish();
            }
            break;
            default: {
                throw new IllegalStateException("Wrong msg type!");
            }
        }
    }

    private void notifyProcessStart() {
        mHandler.obtainMessage(MSG_ON_START).sendToTarget();
    }

    private void notifyProgressChanged(int percent, float factor) {
        mHandler.obtainMessage(MSG_ON_PROGRESS_CHANGED, percent, 0, factor).sendToTarget();
    }

    private void notifyProcessSegmentResult(Uploader.Segment segment) {
        mHandler.obtainMessage(MSG_ON_SEGMENT_RESULT, segment).sendToTarget();
    }

    private void notifyProcessFinished() {
        mHandler.obtainMessage(MSG_ON_FINISHED).sendToTarget();
    }

    private void notifyProcessFailed(Exception e) {
        mHandler.obtainMessage(MSG_ON_FAILED, e).sendToTarget();
    }

    private void notifyProcessCanceled() {
        mHandler.obtainMessage(MSG_ON_CANCELED).sendToTarget();
    }

    private void finish() {
        mLog.traceLog().recordTraceEnd("trace_processor");
        // Shutdown lets a running task complete but accepts no new one; clearing the listener
        // stops further callbacks.
        mExecutorService.shutdown();
        mOnProcessListener = null;
    }

    public static class Factory implements Processor.Factory {

        @Override
        public Capability capability() {
            // Advertises the two protocols doTask() handles and one encoder entry.
            return new Capability.Builder()
                    .protocols("binary", "sve")
                    .encoders(new Capability.Encoder("openh264", 1))
                    .build();
        }

        @Override
        public Processor create(Config config, UploadLog log) {
            // Each create() returns a new processor with its own worker thread and a handler on
            // the caller's looper.
            return new WBVideoProcessor(config, log);
        }
    }
}
