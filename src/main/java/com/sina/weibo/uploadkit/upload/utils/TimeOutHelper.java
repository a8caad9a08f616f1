/*
 * Watchdog that cancels a Cancelable when no update call arrives within the timeout. init starts a
 * fresh HandlerThread with a handler and stores the target weakly. Each update removes the pending
 * cancel message and posts a new one with the delay, so the timeout counts from the latest update.
 * finish stops the thread. All three return at once unless the feature flag is enabled, and update
 * needs init first because handler is null before it.
 */
package com.sina.weibo.uploadkit.upload.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.sina.weibo.uploadkit.upload.ab.Feature;
import com.sina.weibo.uploadkit.upload.utils.concurrent.Cancelable;

import java.lang.ref.WeakReference;

/**
 * 超时控制
 */

public class TimeOutHelper {

    /**
     * Each instance has its own thread, so init or finish on one instance leaves the timeout of
     * another running.
     */
    private HandlerThread thread;
    private Handler handler;
    /**
     * Held weakly so the timer does not keep the target alive; if it is collected, the message
     * does nothing.
     */
    private WeakReference<Cancelable> weakRef;
    private long timeoutMills = 30000;
    private static final int MSG_CANCEL_API = 1;

    public void finish() {
        if (!Feature.FEATURE_VIDEO_UPLOAD_TIMEOUT2_ENABLE.isEnable()) {
            return;
        }
        // quitSafely drops delayed messages not yet due, so a pending cancel is discarded.
        thread.quitSafely();
        thread = null;
    }

    public void init(Cancelable cancelable, long timeout) {
        if (!Feature.FEATURE_VIDEO_UPLOAD_TIMEOUT2_ENABLE.isEnable()) {
            return;
        }
        weakRef = new WeakReference<>(cancelable);
        // Enforces a floor of 30000 ms: 10000 becomes 30000, while 60000 stays 60000.
        timeoutMills = Math.max(timeout, 30000);
        if (thread != null) {
            // Quitting the previous thread drops its pending cancel, so re-initialising restarts
            // the timeout rather than stacking two.
            thread.quitSafely();
        }
        thread = new HandlerThread("upload-timeout-helper");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_CANCEL_API) {
                    if (weakRef != null && weakRef.get() != null) {
                        // Cancels with notify and interrupt both set and the message "timeout".
                        weakRef.get().cancel(true, true, "timeout");
                    }
                }
            }
        };
    }

    public void update() {
        if (!Feature.FEATURE_VIDEO_UPLOAD_TIMEOUT2_ENABLE.isEnable()) {
            return;
        }
        handler.removeMessages(MSG_CANCEL_API);
        handler.sendEmptyMessageDelayed(MSG_CANCEL_API, timeoutMills);
    }
}
