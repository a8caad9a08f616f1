/*
 * Serves frame requests against one timeline by keeping a queue of times and letting only one grab
 * run on the streaming context at a time. retrieveFrameAtTime queues a time and calls schedule,
 * which starts a grab for the head of the queue. onFrame, the context's grabber callback, matches
 * the result to the running time, starts the next grab and hands the bitmap on. cancel clears
 * everything and destroys the context.
 */
package com.sina.weibo.avkit.editor.nvs;

import android.graphics.Bitmap;
import android.os.Looper;

import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.sina.weibo.avkit.editor.VideoEditFrameRetriever;
import com.sina.weibo.avkit.editor.utils.Asserts;
import com.sina.weibo.avkit.editor.utils.log.ELog;

import java.util.LinkedList;

/**
 * Grabs frames of a timeline copy on its own streaming context, one request at a time. Flag 0
 * queues a request at the tail, flag 1 at the head; cancel() drops them and frees the context.
 */
class WBNvsVideoEditFrameRetriever extends VideoEditFrameRetriever {
    private final NvsStreamingContext streamingContext;
    private final NvsTimeline timeline;
    private final LinkedList<Long> requests = new LinkedList<>();
    /**
     * The time of the grab in flight, or null when idle; onFrame uses it to reject frames it did
     * not ask for.
     */
    private Long running;
    private Callback callback;
    private boolean canceled;
    private int num = 1;
    private int den = 1;

    WBNvsVideoEditFrameRetriever(NvsStreamingContext streamingContext, NvsTimeline timeline) {
        this.streamingContext = streamingContext;
        this.timeline = timeline;
        streamingContext.setImageGrabberCallback(this::onFrame);
    }

    private void onFrame(Bitmap bitmap, long timeUs) {
        if (running == null || running != timeUs) {
            return;
        }
        // The next grab starts before the callback runs, and a null bitmap still frees the slot.
        running = null;
        schedule();
        if (callback != null && !canceled && bitmap != null) {
            callback.onFrameRetrieved(timeUs, bitmap);
        }
    }

    private void schedule() {
        if (canceled || running != null || requests.isEmpty()) {
            return;
        }
        running = requests.removeFirst();
        // num and den are read here, so setRational only affects grabs started afterwards; if the
        // call fails, that time is dropped and the next one is tried.
        if (!streamingContext.grabImageFromTimelineAsync(timeline, running, new NvsRational(num, den), 0)) {
            ELog.e("NvsStreamingContext#grabImageFromTimelineAsync return false. " + running);
            running = null;
            schedule();
        }
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setRational(int num, int den) {
        this.num = num;
        this.den = den;
    }

    @Override
    public void retrieveFrameAtTime(long timeUs, int flag) {
        Asserts.checkThread(Looper.getMainLooper());
        if (canceled) {
            return;
        }
        // timeUs boxes to Long, so this calls remove(Object) by value rather than by index, which
        // keeps each time queued at most once. For example, [100, 200] with (200, 1) becomes [200,
        // 100].
        requests.remove(timeUs);
        switch (flag) {
            case 0:
                requests.add(timeUs);
                break;
            case 1:
                requests.addFirst(timeUs);
                break;
            default:
                throw new IllegalArgumentException("wrong flag");
        }
        schedule();
    }

    @Override
    public void removeRetrieveRequest(long timeUs) {
        requests.remove(timeUs);
    }

    @Override
    public void removeAllRetrieveRequest() {
        requests.clear();
    }

    @Override
    public void cancel() {
        if (canceled) {
            return;
        }
        canceled = true;
        callback = null;
        // Clearing running first makes any frame reported afterwards fail onFrame's match.
        running = null;
        requests.clear();
        WBNvsSDK.destroyStreamingContext(streamingContext, timeline);
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }
}
