/*
 * Runs a segmented upload: segments are queued before or after start, split across pending,
 * uploading and uploaded lists, and sent through a lazily created SegmentUploader whenever it
 * reports free. Once every segment is uploaded and enqueueing has been closed, a lazily created
 * UploadResultChecker verifies the whole set with the server. Segment and check callbacks move
 * segments between the lists and call schedule() again, so schedule() is the one place that
 * decides the next step. A failed check re-queues only the segments the server did not list, for a
 * bounded number of rounds. The listener should be set before start(), and finish() releases every
 * collaborator once an outcome is reached.
 */
package com.sina.weibo.uploadkit.upload.uploader;

import com.sina.weibo.uploadkit.upload.ab.Feature;
import com.sina.weibo.uploadkit.upload.log.UploadLog;
import com.sina.weibo.uploadkit.upload.log.UploadLogUtils;
import com.sina.weibo.uploadkit.upload.utils.Asserts;
import com.sina.weibo.uploadkit.upload.utils.CancelHelper;
import com.sina.weibo.uploadkit.upload.utils.L;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RealUploader implements Uploader {

    /**
     * No path moves the state back to IDLE or STARTED after FINISHED, FAILED or CANCELED, so these
     * three are terminal; schedule() acts only in STARTED.
     */
    private static final int    STATE_IDLE     = 0;
    private static final int    STATE_STARTED  = 1;
    private static final int    STATE_FINISHED = 2;
    private static final int    STATE_FAILED   = 3;
    private static final int    STATE_CANCELED = 4;
    /**
     * The retry test is mCheckRetry <= 1, so failed checks with the counter at 0 and at 1 each
     * start a re-upload round; the third failed check fails the upload.
     */
    private static final int    MAX_CHECK_TRY_TIME = 1;

    private final Config                                                                mConfig;
    /**
     * Every enqueued segment; schedule() throws unless its size equals pending + uploading +
     * uploaded, so the three lists below must always partition it.
     */
    private final List<Segment>                                                         mSegments            = new ArrayList<>();
    private final List<Segment>                                                         mPendingSegments     = new ArrayList<>();
    private final List<Segment>                                                         mUploadingSegments   = new ArrayList<>();
    private final List<Segment>                                                         mUploadedSegments    = new ArrayList<>();
    /**
     * Results are appended in completion order and kept across check retries, so the checker
     * receives the results of every round.
     */
    private final List<SegmentUploader.SegmentResult>                                   mSegmentResults      = new ArrayList<>();
    /**
     * Holds the uploader and checker once created, so cancelAll() reaches whichever exist; cleared
     * in finish().
     */
    private final CancelHelper                                                          mCancelHelper        = new CancelHelper();

    private final SegmentUploader.OnSegmentUploadListener                               mOnSegmentUploadListener = new SegmentUploader.OnSegmentUploadListener() {

        @Override
        public void onSegmentUploadCanceled(final Segment segment, final String reason) {
            Asserts.checkState(mState, STATE_STARTED);
            // This has an effect only after cancel() set mCanceling and the helper reports
            // canceled; a segment cancel arriving otherwise leaves the state unchanged.
            notifyUploadCanceled(reason);
        }

        @Override
        public void onSegmentUploadFailed(final Segment segment, final Exception e) {
            Asserts.checkState(mState, STATE_STARTED);
            // The segment goes back to pending so the list partition stays consistent even though
            // the upload is failing.
            mUploadingSegments.remove(segment);
            mPendingSegments.add(segment);
            notifyUploadFailed(e);
        }

        @Override
        public void onSegmentUploadFinished(final Segment segment, final SegmentUploader.SegmentResult result) {
            Asserts.checkState(mState, STATE_STARTED);
            mUploadedSegments.add(segment);
            mUploadingSegments.remove(segment);
            mSegmentResults.add(result);
            if (mProgressCalculator != null) {
                // A finished segment counts as full progress before schedule() dispatches the next
                // segment or starts the check.
                mProgressCalculator.setSegmentProgress(segment, 1, mOnUploadListener);
            }
            schedule();
        }

        @Override
        public void onSegmentUploadProgressChanged(final Segment segment, final float progress) {
            Asserts.checkState(mState, STATE_STARTED);
            if (mProgressCalculator != null) {
                mProgressCalculator.setSegmentProgress(segment, progress, mOnUploadListener);
            }
        }

        @Override
        public void onSegmentUploadStart(final Segment segment) {
            Asserts.checkState(mState, STATE_STARTED);
            mUploadingSegments.add(segment);
            // Calling schedule() again here lets another pending segment start while the uploader
            // still reports free, which fills its concurrent capacity.
            schedule();
        }
    };

    private final UploadResultChecker.OnUploadResultCheckListener                       mOnCheckListener     = new UploadResultChecker.OnUploadResultCheckListener() {
        // Lives in the listener field, so the count spans every check of this uploader instance.
        private int mCheckRetry = 0;
        @Override
        public void onCheckCanceled(final String reason) {
            Asserts.checkState(mState, STATE_STARTED);
            notifyUploadCanceled(reason);
        }

        @Override
        public void onCheckFailed(final Exception e) {
            Asserts.checkState(mState, STATE_STARTED);
            notifyUploadFailed(e);
        }

        @Override
        public void onCheckFinished(final UploadResultChecker.CheckResult result) {
            Asserts.checkState(mState, STATE_STARTED);
            if (result.isSuccess()) {
                notifyUploadFinished(result);
            } else {
                if (mCheckRetry <= MAX_CHECK_TRY_TIME) {
                    mCheckRetry++;
                    final List<Integer> receivedIndexes = result.getReceivedIndexes();
                    if (receivedIndexes != null && !receivedIndexes.isEmpty()) {
                        // Both lists are rebuilt from mSegments; uploading is already empty,
                        // because the check only runs once uploading is 0.
                        mUploadedSegments.clear();
                        mPendingSegments.clear();
                        for (final Segment segment : mSegments) {
                            // Example: segments 0..4 and received [0, 1, 3] put 0, 1 and 3 in
                            // uploaded and 2 and 4 in pending, so only 2 and 4 are sent again
                            // before the next check.
                            dispatchEnqueue(segment, receivedIndexes);
                        }
                        UploadLogUtils.recordServerNotReceivedSegmentCount(mLog, mPendingSegments.size());
                        L.d(this, "onCheckFinished", "upload server not received segments." + mPendingSegments.size());
                        // If the server listed every segment, nothing is pending and the upload
                        // fails.
                        if (!mPendingSegments.isEmpty()) {
                            schedule();
                        } else {
                            notifyUploadFailed(new IOException("Check Failed! Server Error! mCheckRetry = " + mCheckRetry));
                        }
                    } else {
                        // A failed check with no received indexes, null or empty, gives nothing to
                        // re-queue, so the upload fails at once.
                        notifyUploadFailed(new IOException("Check illegal! Server Error! mCheckRetry = " + mCheckRetry));
                    }
                } else {
                    notifyUploadFailed(new IOException("Check Failed! Server Error! mCheckRetry = " + mCheckRetry));
                }
            }
        }

        @Override
        public void onCheckStart() {
            Asserts.checkState(mState, STATE_STARTED);
        }
    };

    private final UploadLog mLog;
    /**
     * Created on first need in schedule() and reused across retries; nulled by finish().
     */
    private Uploader.UploadResultChecker mChecker;
    private Uploader.SegmentUploader mUploader;
    private Uploader.ProgressCalculator mProgressCalculator;
    private Uploader.OnUploadListener mOnUploadListener;

    private volatile int mState;
    private boolean mSegmentsAllEnqueued;
    /**
     * Decides whether the listener hears onUploadCanceled; set on every cancel() call before the
     * state switch reads it.
     */
    private boolean mNotifyCancel;
    /**
     * Once set, schedule() dispatches nothing more, while late callbacks can still complete the
     * cancel.
     */
    private boolean mCanceling;

    /**
     * Only the nested Factory constructs this; log is not checked, but start() and finish()
     * dereference it.
     */
    private RealUploader(final Config config, final UploadLog log) {
        Asserts.checkNotNull(config);
        Asserts.checkNotNull(config.getProgressFactory());
        Asserts.checkNotNull(config.getUploaderFactory());
        Asserts.checkNotNull(config.getCheckerFactory());
        mConfig     = config;
        mLog        = log;
        setState(STATE_IDLE);
    }

    @Override
    public void cancel(final boolean notifyCancel, final boolean interrupt, final String reason) {
        L.d(this, "cancel", "interrupt = " + interrupt + " reason = " + reason);
        mNotifyCancel = notifyCancel;
        switch (mState) {
            case STATE_IDLE:
                notifyUploadCanceled(reason);
                break;
            case STATE_STARTED:
                mCanceling = true;
                cancelAll(true, interrupt, reason);
                notifyUploadCanceled(reason);
                break;
        }
    }

    @Override
    public void enqueueSegment(final Segment segment) {
        L.v(this, "enqueueSegment", mState + "," + segment.getIndex());
        Asserts.checkState(mState, STATE_IDLE, STATE_STARTED);

        mSegments.add(segment);
        if (mState == STATE_STARTED) {
            dispatchEnqueue(segment, mConfig.getReceivedIndexes());
            schedule();
        }
        UploadLogUtils.recordTranscodedMediaSegmentCountLog(mLog, mSegments.size());
    }

    @Override
    public void finishEnqueueAllSegments() {
        L.d(this, "finishEnqueueAllSegments", "Count = " + mSegments.size());
        Asserts.checkState(mState, STATE_IDLE, STATE_STARTED);
        Asserts.checkState(!mSegmentsAllEnqueued);
        // Before start() the pending list is empty, so the reorder only affects a started upload.
        // Example: pending [0,1,2,3,4] becomes [4,0,1,2,3] and then [4,3,0,1,2].
        if (Feature.FEATURE_VIDEO_UPLOAD_RESORT_ENABLE.isEnable() && mPendingSegments.size() > 3) {
            mPendingSegments.add(0, mPendingSegments.remove(mPendingSegments.size() - 1));
            mPendingSegments.add(1, mPendingSegments.remove(mPendingSegments.size() - 1));
        }
        // Without this flag schedule() never starts the check, even when every segment is
        // uploaded.
        mSegmentsAllEnqueued = true;
        schedule();
    }

    @Override
    public boolean isCanceled() {
        return mState == STATE_CANCELED;
    }

    @Override
    public boolean isStarted() {
        return mState == STATE_STARTED;
    }

    @Override
    public void setOnUploadListener(final OnUploadListener listener) {
        mOnUploadListener = listener;
    }

    @Override
    public void start() {
        L.d(this, "start", "uploadConfig = " + mConfig);
        Asserts.checkState(mState, STATE_IDLE);
        if(mConfig == null) {
            return;
        }
        mLog.traceLog().recordTraceStart("trace_uploader");

        // notifyUploadStart() must run before the loop, because dispatchEnqueue() asserts STARTED.
        mProgressCalculator = Asserts.checkNotNull(mConfig.getProgressFactory()).create();
        notifyUploadStart();
        for (final Segment segment : mSegments) {
            dispatchEnqueue(segment, mConfig.getReceivedIndexes());
        }
        schedule();
    }

    private void cancelAll(final boolean notify, final boolean interrupt, final String reason) {
        mCancelHelper.cancel(notify, interrupt, reason);
    }

    /**
     * A segment whose index appears in receivedIndexes counts as uploaded at progress 1, otherwise
     * it is pending at 0; a null list makes every segment pending. Example: received [0, 2] puts
     * segment 2 in uploaded.
     */
    private void dispatchEnqueue(final Segment segment, final List<Integer> receivedIndexes) {
        Asserts.checkState(mState, STATE_STARTED);
        final boolean received = receivedIndexes != null && receivedIndexes.contains(segment.getIndex());
        if (received) {
            mUploadedSegments.add(segment);
        } else {
            mPendingSegments.add(segment);
        }
        if (mProgressCalculator != null) {
            mProgressCalculator.setSegmentProgress(segment, received ? 1f : 0f, mOnUploadListener);
        }
    }

    /**
     * Nulls the listener, so callbacks arriving after an outcome reach no listener; the segment
     * lists are left as they are.
     */
    private void finish() {
        mLog.traceLog().recordTraceEnd("trace_uploader");
        mCancelHelper.clear();
        mUploader = null;
        mChecker = null;
        mProgressCalculator = null;
        mOnUploadListener = null;
    }

    private void notifyUploadCanceled(final String reason) {
        // While STARTED, the transition needs both a cancel() request and a helper that reports
        // canceled.
        if (mState == STATE_STARTED && mCanceling) {
            if (mCancelHelper.isCanceled()) {
                setState(STATE_CANCELED);
                if (mNotifyCancel && mOnUploadListener != null) {
                    mOnUploadListener.onUploadCanceled(reason);
                }
                finish();
            }
        } else if (mState == STATE_IDLE) {
            setState(STATE_CANCELED);
            if (mNotifyCancel && mOnUploadListener != null) {
                mOnUploadListener.onUploadCanceled(reason);
            }
            finish();
        }
    }

    private void notifyUploadFailed(final Exception e) {
        // Only the first failure while STARTED counts; later failures, or failures after another
        // outcome, are ignored. Remaining work is canceled silently with interruption, using the
        // message as the reason.
        if (mState == STATE_STARTED) {
            cancelAll(false, true, e.getMessage());
            setState(STATE_FAILED);
            if (mOnUploadListener != null) {
                mOnUploadListener.onUploadFailed(e);
            }
            finish();
        }
    }

    private void notifyUploadFinished(final UploadResultChecker.CheckResult result) {
        Asserts.checkState(mState, STATE_STARTED);
        cancelAll(false, true, "finished");
        setState(STATE_FINISHED);
        if (mProgressCalculator != null) {
            // Progress is marked finished before the listener hears success; the checker's result
            // object is passed through unchanged.
            mProgressCalculator.setFinished(true, mOnUploadListener);
        }
        final UploadResult uploadResult = new UploadResult(result.getResult());
        if (mOnUploadListener != null) {
            mOnUploadListener.onUploadFinished(uploadResult);
        }
        finish();
    }

    private void notifyUploadStart() {
        Asserts.checkState(mState, STATE_IDLE);
        setState(STATE_STARTED);
        if (mOnUploadListener != null) {
            mOnUploadListener.onUploadStart();
        }
    }

    /**
     * Each call starts at most one segment; later starts come from the re-entrant calls in the
     * segment callbacks. Example: total 5 with 5 uploaded, nothing pending or uploading and
     * enqueueing closed starts the check, but if enqueueing is still open it waits.
     */
    private void schedule() {
        if (mCanceling) {
            return;
        }
        if (mState != STATE_STARTED) {
            return;
        }
        final int total     = mSegments.size();
        final int pending   = mPendingSegments.size();
        final int uploading = mUploadingSegments.size();
        final int uploaded  = mUploadedSegments.size();
        L.v(this, "schedule", "total = " + total + ", pending = " + pending + ", uploading = " + uploading + ", uploaded = " + uploaded + ", allEnqueued = " + mSegmentsAllEnqueued);
        if (total != (pending + uploading + uploaded)) {
            throw new IllegalStateException("'total != pending + uploading + uploaded' is illegal");
        }
        if (total == 0) {
            return;
        }
        if (uploaded > total) {
            throw new IllegalStateException("'uploaded > total' is illegal. total = " + total + ", uploaded = " + uploaded);
        }
        if (uploaded == total && pending == 0 && uploading == 0) {
            L.d(this, "schedule", "All enqueued segments are all uploaded");
            if (mSegmentsAllEnqueued) {
                L.d(this, "schedule", "Start check upload result");
                if (mChecker == null) {
                    mChecker = Asserts.checkNotNull(mConfig.getCheckerFactory().create());
                    mCancelHelper.add(mChecker);
                }
                // Reusing the checker on retries needs its earlier check to have ended, or this
                // assertion fails.
                Asserts.checkState(!mChecker.isChecking());
                mChecker.check(total, mSegmentResults, mOnCheckListener);
            } else {
                L.d(this, "schedule", "Wait for new segments");
            }
        } else if (pending > 0) {
            if (mUploader == null) {
                mUploader = Asserts.checkNotNull(mConfig.getUploaderFactory().create());
                mCancelHelper.add(mUploader);
            }
            // A busy uploader is not polled; the next segment callback calls schedule() again.
            if (mUploader.isFree()) {
                final Segment segment = mPendingSegments.remove(0);
                L.d(this, "schedule", "Start Upload segment index = " + segment.getIndex());
                mUploader.startUpload(segment, mOnSegmentUploadListener);
            } else {
                L.v(this, "schedule", "Segment uploading concurrent capacity is full. Max capacity is " + uploading);
            }
        } else {
            if (mSegmentsAllEnqueued) {
                L.d(this, "schedule", "No pending segments");
            } else {
                L.d(this, "schedule", "No pending segments, wait for new segments");
            }
        }
    }

    private void setState(final int state) {
        mState = state;
    }
    /**
     * Builds a RealUploader; it throws if the config or any of its three factories is null.
     */
    public static class Factory implements Uploader.Factory {

        @Override
        public Uploader create(final Config config, final UploadLog log) {
            return new RealUploader(config, log);
        }
    }
}
