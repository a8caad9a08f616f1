/*
 * Process-wide singleton that turns the background broadcast action into onBackground calls on
 * every registered listener. Creating the instance registers its receiver once. Listeners are
 * added under the lock into a copy-on-write list, so the receiver can iterate while another thread
 * adds.
 */
package com.sina.weibo.mediatools.log.medialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.SdkManager;

public class MediaLogManager {

    /**
     * Double-checked locking in getInstance; volatile keeps other threads from seeing a partly
     * built instance.
     */
    private static volatile MediaLogManager instance;

    private volatile List<BackgroundListener> listeners;

    private MediaLogManager() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sina.weibo.mediatools.ACTION_BACKGROUND");
        SdkManager.getAppContext().registerReceiver(new BackgroundBroadcastReceiver(), intentFilter);
    }

    public static MediaLogManager getInstance() {
        if (instance == null) {
            synchronized (MediaLogManager.class) {
                if (instance == null) {
                    instance = new MediaLogManager();
                }
            }
        }

        return instance;
    }

    public synchronized void addListener(BackgroundListener listener) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        listeners.add(listener);
    }

    private class BackgroundBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            switch (action) {
                case "com.sina.weibo.mediatools.ACTION_BACKGROUND":
                {
                    // Null until the first addListener. Listeners run on the thread that delivers
                    // the broadcast, in the order they were added.
                    if (listeners != null) {
                        for (BackgroundListener listener : listeners) {
                            listener.onBackground();
                        }
                    }

                }
                ;break;
            }
        }
    }

    public interface BackgroundListener {
        void onBackground();
    }
}
