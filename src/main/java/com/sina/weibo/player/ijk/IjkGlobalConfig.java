package com.sina.weibo.player.ijk;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.sina.weibo.player.utils.PlayerBus;

/**
 * Engine-wide state: whether players may keep loading in the background, and the app's
 * foreground state, posted on the player bus as BackgroundStatus when it changes.
 */
public final class IjkGlobalConfig {
    /**
     * Set by the host to keep new players loading while the app is in the background.
     */
    public static volatile boolean sPreventInitBkgLoading;

    public static final class BackgroundStatus {
        /**
         * 1 when the app went to the background, 0 when it came back.
         */
        public final int flag;

        public BackgroundStatus(int flag) {
            this.flag = flag;
        }
    }

    private IjkGlobalConfig() {
    }

    static void init() {
        new Handler(Looper.getMainLooper()).post(() -> ProcessLifecycleOwner.get().getLifecycle()
                .addObserver(new DefaultLifecycleObserver() {
                    @Override
                    public void onStart(LifecycleOwner owner) {
                        PlayerBus.getInstance().post(new BackgroundStatus(0));
                    }

                    @Override
                    public void onStop(LifecycleOwner owner) {
                        PlayerBus.getInstance().post(new BackgroundStatus(1));
                    }
                }));
    }
}
