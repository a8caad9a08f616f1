/*
 * Slices the input file into consecutive byte ranges and hands each range to the listener as a
 * BinarySegment on the thread that built the processor. start() computes the segment count once,
 * then queues every message on the Handler up front: a start notice, then either one failure or
 * one message per segment followed by a finishing message. The Handler runs them in posting order,
 * so the listener sees start, then the segments in index order, then the end. The queued messages
 * read the shared mCanceled flag, and finish() nulls mListener, so nothing reaches the listener
 * after its first terminal callback.
 */
package com.sina.weibo.uploadkit.upload.processor;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.uploadkit.upload.log.UploadLog;
import com.sina.weibo.uploadkit.upload.log.UploadLogUtils;
import com.sina.weibo.uploadkit.upload.uploader.impl.binary.BinarySegment;
import com.sina.weibo.uploadkit.upload.utils.Asserts;
import com.sina.weibo.uploadkit.upload.utils.L;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Uploads the input as it is: splits it into byte ranges of segmentBytes (the last one shorter)
 * and hands them on, one message each, on the thread that created it. It transcodes nothing, so
 * it offers only the binary protocol and no encoder.
 */
public class BinaryProcessor implements Processor {

    private final Handler mHandler;
    private final Config mConfig;
    private final UploadLog mLog;
    private OnProcessListener mListener;
    /**
     * Volatile so a cancel made off the handler thread is seen by messages that are already
     * queued.
     */
    private volatile boolean mCanceled;
    private boolean mStarted;

    private BinaryProcessor(Config config, UploadLog log) {
        // On a thread without a Looper, myLooper() is null and checkNotNull throws, so the
        // processor must be created on a looper thread, and every callback runs there.
        mHandler = new Handler(Asserts.checkNotNull(Looper.myLooper()));
        mConfig = config;
        mLog = log;
    }

    @Override
    public void start() {
        L.i(this, "start");
        // start() may run only once; a second call throws IllegalStateException.
        Asserts.checkState(!mStarted);
        mStarted = true;
        mLog.traceLog().recordTraceStart("trace_processor");
        final File file = new File(mConfig.inputPath());
        final long size = mConfig.segmentBytes();
        // Ceiling division: a 10-byte file with segmentBytes 4 gives (10+3)/4 = 3 segments. An
        // empty or missing file gives 0, raised to 1. segmentBytes of 0 throws
        // ArithmeticException.
        final int count = (int) Math.max(1, (file.length() + size - 1) / size);
        // This message does not check mCanceled, so onProcessStart arrives first even when cancel
        // came before it ran.
        mHandler.post(() -> {
            if (mListener != null) mListener.onProcessStart();
        });
        // The protocol is checked after the start notice is posted, so the listener gets start and
        // then the failure.
        if (!"binary".equals(mConfig.protocol())) {
            mHandler.post(() -> {
                if (mListener == null) return;
                mListener.onProcessFailed(new IllegalArgumentException("protocol " + mConfig.protocol() + " needs a transcoding processor"));
                finish(UploadLog.RESULT_FAILED);
            });
            return;
        }
        for (int i = 0; i < count; i++) {
            final int index = i;
            mHandler.post(() -> {
                // After a failure or a notified cancel, finish() has nulled the listener, so the
                // segments still queued return here.
                if (mCanceled || mListener == null) return;
                // Existence is checked as each segment is delivered, so a file removed midway
                // fails at that segment. A missing file yields its single segment as
                // FileNotFoundException.
                if (!file.exists()) {
                    mListener.onProcessFailed(new FileNotFoundException(file.getAbsolutePath()));
                    finish(UploadLog.RESULT_FAILED);
                    return;
                }
                BinarySegment segment = new BinarySegment();
                segment.setIndex(index);
                segment.setCount(count);
                segment.setFilePath(file.getAbsolutePath());
                // index is widened to long by size, so the offset cannot overflow int.
                segment.setStartLoc(index * size);
                // For the 10-byte example, index 2 gets min(4, 10 - 8) = 2 bytes. An empty file's
                // one segment has size 0.
                segment.setSize(Math.min(size, file.length() - index * size));
                mListener.onProcessSegmentResult(segment);
            });
        }
        mHandler.post(() -> {
            if (mCanceled || mListener == null) return;
            // Progress is reported once, at 100, only after every segment message has run.
            mListener.onProcessProgressChanged(100, 0f);
            mListener.onProcessFinished();
            finish(UploadLog.RESULT_SUCCESS);
        });
    }

    @Override
    public void cancel(boolean notify, boolean interrupt, final String reason) {
        // Only the first cancel counts; its reason is the one reported.
        if (mCanceled) return;
        mCanceled = true;
        // Without notify, no callback is made and finish() never runs, but the queued messages
        // still stop at the mCanceled check.
        if (notify) {
            // This message is queued behind any segment messages, which return on mCanceled. It
            // does nothing if finish() already ran.
            mHandler.post(() -> {
                if (mListener != null) {
                    mListener.onProcessCanceled(reason);
                    finish(UploadLog.RESULT_CANCELED);
                }
            });
        }
    }

    @Override
    public boolean isCanceled() {
        return mCanceled;
    }

    @Override
    public void setOnProcessListener(OnProcessListener listener) {
        mListener = listener;
    }

    /**
     * Result codes as in the log: 1 finished, 0 failed, 2 canceled.
     */
    private void finish(int result) {
        // Ends the trace opened in start(). Nulling the listener makes every later queued message
        // a no-op.
        UploadLogUtils.recordProcessResult(mLog, result);
        mLog.traceLog().recordTraceEnd("trace_processor");
        mListener = null;
    }

    public static class Factory implements Processor.Factory {

        @Override
        public Capability capability() {
            // Only the binary protocol is declared, which matches the check in start().
            return new Capability.Builder()
                    .protocols("binary")
                    .build();
        }

        @Override
        public Processor create(Config config, UploadLog log) {
            return new BinaryProcessor(config, log);
        }
    }
}
