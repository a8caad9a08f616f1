/*
 * Supplies lazily created, process-wide executors for CPU-bound background work, I/O work and the
 * main thread, along with main-thread helpers. The pool getters are synchronized, so each pool is
 * built once. runOnUiThread runs work inline when already on the main thread and posts it
 * otherwise. checkFunctionInMainThread logs a warning that names the calling methods when called
 * off the main thread; setCheckEnable turns this check off.
 */
package com.sina.weibo.avkit.editor.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.avkit.editor.utils.log.ELog;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread Utils
 */
public class EditorThreadUtils {

    /**
     * Defaults to true; when set to false, checkFunctionInMainThread returns true on any thread.
     */
    private static boolean sNeedCheck = true;

    private static Executor sBackgroundExecutor;

    private static Executor sIOExecutor;

    private static Executor sMainExecutor;

    private static Handler sMainHandler;

    /**
     * 检查脚本方法是否运行在主线程
     */
    public static boolean checkFunctionInMainThread() {
        if (!sNeedCheck) {
            return true;
        }
        if (isMainThread()) {
            return true;
        }
        // The stack depths count the frames of getMethodName and of this checker itself, so depth
        // 4 is taken as the method being checked and depth 5 as the method that called it.
        String methodName = getMethodName(4);
        if (!TextUtils.isEmpty(methodName)) {
            String invokeMethod = getMethodName(5);
            ELog.w("Main Thread Checker:"
                    + "\"" + methodName + "\""
                    + " AI called on a background thread.");
            if (!TextUtils.isEmpty(invokeMethod)) {
                ELog.w("Invoking method: \"" + invokeMethod + "\".");
            }
        }
        // Only logs and returns false; it does not throw, so callers decide what to do off the
        // main thread.
        return false;
    }

    public static synchronized Executor getBackgroundExecutor() {
        if (sBackgroundExecutor == null) {
            int cpuCount = Runtime.getRuntime().availableProcessors();
            // Core and maximum size are equal and the queue is unbounded, so extra tasks wait in
            // line instead of starting new threads or being rejected. With 8 cores, 8 threads run;
            // each idle thread ends after 5 s.
            ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(cpuCount, cpuCount, 5, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
            threadPoolExecutor.allowCoreThreadTimeOut(true);
            sBackgroundExecutor = threadPoolExecutor;
        }
        return sBackgroundExecutor;
    }

    public static synchronized Executor getIOExecutor() {
        if (sIOExecutor == null) {
            int cpuCount = Runtime.getRuntime().availableProcessors();
            // Twice the core count, so 8 cores give 16 threads, with idle threads ending after 10
            // s.
            int threadCount = cpuCount * 2;
            ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(threadCount, threadCount, 10, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
            threadPoolExecutor.allowCoreThreadTimeOut(true);
            sIOExecutor = threadPoolExecutor;
        }
        return sIOExecutor;
    }

    /**
     * The main-thread Handler is created together with the executor under the class lock, so it is
     * never null when execute runs.
     */
    private static synchronized Executor getMainExecutor() {
        if (sMainExecutor == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
            sMainExecutor = new Executor() {
                @Override
                public void execute(Runnable command) {
                    sMainHandler.post(command);
                }
            };
        }
        return sMainExecutor;
    }

    public static String getMethodName(int level) {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace.length > level && level >= 0) {
            return stackTrace[level].getMethodName();
        }
        return null;
    }

    /**
     * 是否是主线程
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void runInBackground(Runnable runnable){
        if (runnable == null) {
            return;
        }
        getBackgroundExecutor().execute(runnable);
    }

    public static void runInIOThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        getIOExecutor().execute(runnable);
    }

    /**
     * 运行在主线程
     */
    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Runs the runnable synchronously only when called on the main thread; otherwise it is
        // posted and runs later.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            getMainExecutor().execute(runnable);
        } else {
            runnable.run();
        }
    }

    public static void setCheckEnable(boolean needCheck) {
        sNeedCheck = needCheck;
    }
}
