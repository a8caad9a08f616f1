package com.sina.weibo.player.utils;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The player's background threads: one shared pool for resolving, sweeping and reporting, and
 * named single-thread pools for work that must run in order.
 */
public class ThreadPoolManager {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(factory("player-pool", true));

    private static ThreadFactory factory(String name, boolean daemon) {
        return r -> {
            Thread thread = new Thread(r, name);
            thread.setDaemon(daemon);
            return thread;
        };
    }

    public static void execute(Runnable runnable) {
        if (runnable != null) POOL.execute(runnable);
    }

    @SafeVarargs
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        if (task != null) task.executeOnExecutor(POOL, params);
    }

    public static ExecutorService newSingleThreadPool(String name, boolean daemon) {
        return Executors.newSingleThreadExecutor(factory(name, daemon));
    }
}
