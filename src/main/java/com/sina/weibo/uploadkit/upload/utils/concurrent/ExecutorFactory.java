package com.sina.weibo.uploadkit.upload.utils.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Makes the executors that Loaders run their work on.
 */
public interface ExecutorFactory {

    /**
     * A pool of the given size (at least one thread) whose idle threads end after 10 seconds.
     */
    ExecutorFactory DEFAULT = new ExecutorFactory() {
        @Override
        public ExecutorService create(int threads) {
            int size = Math.max(1, threads);
            ThreadPoolExecutor executor = new ThreadPoolExecutor(size, size, 10, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), runnable -> {
                        Thread thread = new Thread(runnable, "wb-uploadkit-loader");
                        thread.setDaemon(true);
                        return thread;
                    });
            executor.allowCoreThreadTimeOut(true);
            return executor;
        }
    };

    ExecutorService create(int threads);
}
