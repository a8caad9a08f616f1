package cn.rongcloud.rtc.wrapper.flutter;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the platform (main) thread: at once when already there, else posted to it.
 */
final class MainThreadPoster {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    static void post(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
