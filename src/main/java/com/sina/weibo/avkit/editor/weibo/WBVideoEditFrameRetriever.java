/*
 * Runs requests for video thumbnail frames through a ThumbnailGenerator one at a time, all on the
 * main thread. Requests wait in a queue. schedule() moves the head of the queue into
 * mRunningRequest and asks the generator for that single timestamp. The generator's frame or
 * failure callback is matched to the running request by timestamp, clears it and schedules the
 * next one. Flag 0 adds a request at the back and flag 1 adds it at the front, so an urgent
 * request is served next but never interrupts the running one. cancel() is final: after it, new
 * requests return early and no more frames are delivered.
 */
package com.sina.weibo.avkit.editor.weibo;

import android.graphics.Bitmap;
import android.os.Looper;

import com.sina.weibo.avkit.editor.VideoEditFrameRetriever;
import com.sina.weibo.avkit.editor.utils.Asserts;
import com.sina.weibo.avkit.editor.utils.log.ELog;
import com.sina.weibo.media.editor.ThumbnailGenerator;

import java.util.Iterator;
import java.util.LinkedList;

class WBVideoEditFrameRetriever extends VideoEditFrameRetriever {

    private final ThumbnailGenerator mThumbnailGenerator;

    /**
     * Pending requests, served from the head. There is at most one entry per timeUs, because
     * retrieveFrameAtTime removes any existing entry before it reinserts one.
     */
    private final LinkedList<Request> mRequests = new LinkedList<>();

    /**
     * The one request handed to the generator; null means idle. Generator replies whose timestamp
     * differs from this request's are ignored.
     */
    private Request mRunningRequest;

    /**
     * Once set it is never cleared, so it keeps schedule() and retrieveFrameAtTime() doing nothing
     * and stops delivery in onFrameRetrieved().
     */
    private volatile boolean mCanceled;

    private Callback mCallback;

    private int num = 1;
    private int den = 1;

    private static class Request {

        /**
         * Not final because asking again for the same timestamp reuses the Request and overwrites
         * its priority.
         */
        int flag;

        final long timeUs;

        /**
         * Wall-clock milliseconds at creation. A reused Request keeps it, so the logged wait time
         * counts from the first request for that timestamp.
         */
        final long enqueueTime;

        long startTime;
        long endTime;

        @Override
        public String toString() {
            return "flag = " + flag + ", timeUs = " + timeUs + ", enqueueTime = " + enqueueTime
                    + ", startTime = " + startTime + ", endTime = " + endTime;
        }

        private Request(long timeUs, int flag) {
            this.flag = flag;
            this.timeUs = timeUs;
            this.enqueueTime = System.currentTimeMillis();
        }
    }

    public WBVideoEditFrameRetriever(ThumbnailGenerator thumbnailGenerator) {
        this.mThumbnailGenerator = thumbnailGenerator;
        mThumbnailGenerator.setCallback(new ThumbnailGenerator.Callback() {

            @Override
            public void onFrame(long timeUs, long duration, Bitmap bitmap) {
                onFrameRetrieved(timeUs, bitmap);
            }

            @Override
            public void onCanceled(long requestTime) {

            }

            @Override
            public void onFailed(long requestTime, int errorCode, String errorMessage) {
                // After cancel() mRunningRequest is null, so late failures are ignored and do not
                // restart scheduling.
                if (mRunningRequest != null && mRunningRequest.timeUs == requestTime) {
                    ELog.i("Retrieve Request failed: " + errorCode + " " + errorMessage + " request = " + mRunningRequest);
                    mRunningRequest = null;
                    schedule();
                }
            }
        });
    }

    private void onFrameRetrieved(final long timeUs, final Bitmap bitmap) {
        // The same timestamp match as onFailed: a frame for anything but the running request is
        // dropped.
        if (mRunningRequest != null && mRunningRequest.timeUs == timeUs) {
            mRunningRequest.endTime = System.currentTimeMillis();
            final int f = mRunningRequest.flag;
            final long t = mRunningRequest.timeUs;
            // For example, enqueued at 1000, started at 1200 and ended at 1500 gives a wait of
            // 200, a take of 300 and a total of 500 ms.
            final long queueTime = mRunningRequest.startTime - mRunningRequest.enqueueTime;
            final long multimediaTime = mRunningRequest.endTime - mRunningRequest.startTime;
            final long totalTime = mRunningRequest.endTime - mRunningRequest.enqueueTime;
            final String info = "Get Frame Result: flag = " + f + ", timeUs = " + t + ", wait time = " + queueTime + ", take time = " + multimediaTime + ", total time = " + (totalTime) + ", bitmap = (" + bitmap.getWidth() + "," + bitmap.getHeight() + ")";
            ELog.v(info);
            // The slot is freed and the next request started before the callback runs, so a
            // request the callback makes is queued behind the one already running.
            mRunningRequest = null;
            schedule();
            if (mCallback != null && !mCanceled) {
                mCallback.onFrameRetrieved(timeUs, bitmap);
            }
        }
    }

    /**
     * A linear scan that unlinks and returns the first request with the same timestamp, or null.
     */
    private Request remove(final long timeUs) {
        final Iterator<Request> it = mRequests.iterator();
        while (it.hasNext()) {
            final Request r = it.next();
            if (r.timeUs == timeUs) {
                it.remove();
                return r;
            }
        }
        return null;
    }

    private void schedule() {
        // The queue and the running slot are only touched on the main thread, which is why nothing
        // is locked.
        Asserts.checkThread(Looper.getMainLooper());
        if (mCanceled) {
            return;
        }
        if (mRunningRequest != null) {
            return;
        }
        // Take the request at the head of the queue as the running request
        final Request lastRequest = mRequests.isEmpty() ? null : mRequests.remove(0);
        if (lastRequest == null) {
            ELog.i("Retrieve Request Idle");
        } else {
            lastRequest.startTime = System.currentTimeMillis();
            mRunningRequest = lastRequest;
            ELog.i("Retrieve Request total = " + mRequests.size() + " running = " + mRunningRequest);
            // Exactly one timestamp per generator call; the reply comes back through the callback
            // set in the constructor.
            mThumbnailGenerator.requestFrame(new long[]{mRunningRequest.timeUs});
        }
    }

    @Override
    public void cancel() {
        Asserts.checkThread(Looper.getMainLooper());
        ELog.i("Cancel Retrieve Request");
        // Drops everything and releases the generator, so later requests are ignored.
        mCanceled = true;
        mCallback = null;
        mRunningRequest = null;
        mRequests.clear();
        mThumbnailGenerator.release();
    }

    @Override
    public boolean isCanceled() {
        return mCanceled;
    }

    @Override
    public void removeAllRetrieveRequest() {
        Asserts.checkThread(Looper.getMainLooper());
        // Only waiting requests are dropped; a running request still completes and is delivered.
        mRequests.clear();
        ELog.i("Remove All Request");
    }

    @Override
    public void removeRetrieveRequest(long timeUs) {
        Asserts.checkThread(Looper.getMainLooper());
        final Request r = remove(timeUs);
        if (r != null) {
            ELog.i("Remove request = " + r);
        }
    }

    @Override
    public void retrieveFrameAtTime(long timeUs, int flag) {
        Asserts.checkThread(Looper.getMainLooper());
        if (mCanceled) {
            return;
        }
        // For a duplicate timestamp, the existing Request is taken out and placed again according
        // to the new flag.
        Request r = remove(timeUs);
        if (r != null) {
            r.flag = flag;
        } else {
            r = new Request(timeUs, flag);
        }
        int index;
        // For example, with queue [A, B], flag 0 for C gives [A, B, C] and flag 1 gives [C, A, B].
        switch (flag) {
            case 0:
                mRequests.add(r);
                index = mRequests.size() - 1;
                break;

            case 1:
                mRequests.add(0, r);
                index = 0;
                break;

            default:
                throw new IllegalArgumentException("wrong flag");
        }
        ELog.i("enqueue: total = " + mRequests.size() + " index = " + index + " request = " + r);
        // This starts the request only if nothing is running; otherwise it waits for the current
        // frame or failure.
        schedule();
    }

    @Override
    public void setCallback(VideoEditFrameRetriever.Callback callback) {
        Asserts.checkThread(Looper.getMainLooper());
        mCallback = callback;
    }

    @Override
    public void setRational(int num, int den) {
        this.num = num;
        this.den = den;
    }
}
