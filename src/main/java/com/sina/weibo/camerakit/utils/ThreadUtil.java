/*
 * Posts work either to the main looper or to a single lazily started background HandlerThread that
 * every caller shares and that is never quit.
 */
package com.sina.weibo.camerakit.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The main thread and one shared background thread of the kit.
 */
public class ThreadUtil {
    private static Handler sAsyncHandler;

    public static void postToMainLooper(Runnable runnable) {
        // Builds a new main-looper Handler on each call; none is kept.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * synchronized so concurrent first calls still start only one thread.
     */
    public static synchronized Handler getAsyncHandler() {
        if (sAsyncHandler == null) {
            HandlerThread thread = new HandlerThread("camerakit-async");
            thread.start();
            sAsyncHandler = new Handler(thread.getLooper());
        }
        return sAsyncHandler;
    }

    public static void postToAsyncThread(Runnable runnable) {
        getAsyncHandler().post(runnable);
    }

    public static void removeFromAsyncThread(Runnable runnable) {
        // Drops only pending posts of this exact Runnable; one already running is not stopped.
        getAsyncHandler().removeCallbacks(runnable);
    }
}
