/*
 * Keeps every started, unfinished load in the loads list, which is changed only on the looper
 * thread, by startLoad, cancel and each load's posted finish. Load.run executes on an executor
 * thread and posts its outcome back, so callbacks are serialized on the looper. isFree compares
 * the list size with the executor's capacity. Cancel stops each load and cancels its loadable,
 * optionally interrupting its worker. With notify, loads stay listed until their finish reports
 * onLoadCanceled. Without notify, the list is cleared and results are dropped. The executor is
 * shut down, so a Loader is not reused.
 */
package com.sina.weibo.uploadkit.upload.utils.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs Loadables on an executor, as many at once as the executor has threads, and reports each
 * one's start (at once, inside startLoad), progress and end on the looper it was made with. All
 * calls are made on that looper. After cancel nothing new starts; with notify each running load
 * ends in onLoadCanceled, and isCanceled() is true once none is left running.
 */
public class Loader implements Cancelable {

    private final Handler handler;
    private final ExecutorService executor;
    private final int capacity;
    private final List<Load<?>> loads = new ArrayList<>();

    private boolean canceled;
    private boolean notifyCancel;
    private String cancelReason;

    public Loader(Looper looper, ExecutorService executor) {
        this.handler = new Handler(looper);
        this.executor = executor;
        // For example, ExecutorFactory.DEFAULT.create(3) gives capacity 3. A
        // non-ThreadPoolExecutor is treated as single-threaded.
        this.capacity = executor instanceof ThreadPoolExecutor ? ((ThreadPoolExecutor) executor).getMaximumPoolSize() : 1;
    }

    public <T extends Loadable> void startLoad(T loadable, Callback<T> callback) {
        final Load<T> load = new Load<>(loadable, callback);
        // A load offered after cancel never runs and never gets onLoadStart. With notify, its
        // onLoadCanceled is posted and so arrives after startLoad returns.
        if (canceled) {
            if (notifyCancel) {
                handler.post(() -> callback.onLoadCanceled(loadable, cancelReason));
            }
            return;
        }
        // The load is listed before execute, so its later finish finds it. onLoadStart still comes
        // before that finish, because finish is posted to this looper, which is busy in this call.
        loads.add(load);
        executor.execute(load);
        callback.onLoadStart(loadable);
    }

    @Override
    public void cancel(boolean notify, boolean interrupt, String reason) {
        if (canceled) {
            return;
        }
        canceled = true;
        notifyCancel = notify;
        cancelReason = reason;
        for (Load<?> load : new ArrayList<>(loads)) {
            load.cancel(notify, interrupt, reason);
        }
        // With the list emptied, each later finish fails to remove its load and returns, so no
        // callback is made.
        if (!notify) {
            loads.clear();
        }
        // shutdown still runs queued loads. Their run sees stopped, skips load(), and posts
        // finish.
        executor.shutdown();
    }

    @Override
    public boolean isCanceled() {
        // With notify, this becomes true only after the last running load's finish has run.
        // Without notify, it is true at once.
        return canceled && loads.isEmpty();
    }

    /**
     * True while another load can start at once.
     */
    public boolean isFree() {
        // With capacity 2, one running load gives true and two give false.
        return !canceled && loads.size() < capacity;
    }

    public boolean isLoading() {
        return !loads.isEmpty();
    }

    public boolean isIDLE() {
        return !canceled && loads.isEmpty();
    }

    private final class Load<T extends Loadable> implements Runnable, ProgressNotifier {

        final T loadable;
        final Callback<T> callback;
        volatile boolean stopped;
        volatile Thread thread;

        Load(T loadable, Callback<T> callback) {
            this.loadable = loadable;
            this.callback = callback;
        }

        /**
         * Synchronized with run's thread updates, so the interrupt reaches the worker only while
         * it is on this load, not after the pool thread moves on.
         */
        synchronized void cancel(boolean notify, boolean interrupt, String reason) {
            stopped = true;
            loadable.cancel(notify, interrupt, reason);
            if (interrupt && thread != null) {
                thread.interrupt();
            }
        }

        @Override
        public void run() {
            IOException error = null;
            try {
                synchronized (this) {
                    thread = Thread.currentThread();
                }
                // A load cancelled before a thread picks it up skips its work but still posts
                // finish.
                if (!stopped) {
                    loadable.load(this);
                }
            } catch (IOException e) {
                error = e;
            } catch (InterruptedException e) {
                // Interruption and runtime exceptions are wrapped, so onLoadError always receives
                // an IOException.
                error = new IOException(e);
            } catch (RuntimeException e) {
                error = new IOException(e);
            }
            synchronized (this) {
                thread = null;
            }
            // Clears any interrupt so the pooled thread does not carry it into its next task.
            Thread.interrupted();
            final IOException result = error;
            handler.post(() -> finish(result));
        }

        private void finish(IOException error) {
            // False when a cancel without notify cleared the list.
            if (!loads.remove(this)) {
                return; // canceled without notice
            }
            // Cancellation wins over error or success. A loadable that cancelled itself reports
            // cancelReason, which is null unless the Loader was cancelled.
            if (canceled || loadable.isCanceled()) {
                callback.onLoadCanceled(loadable, cancelReason);
            } else if (error != null) {
                callback.onLoadError(loadable, error);
            } else {
                callback.onLoadComplete(loadable);
            }
        }

        @Override
        public void notifyProgressChanged(float progress) {
            handler.post(() -> {
                // Posted from the worker thread. Progress that arrives after finish or after
                // cancel is dropped.
                if (loads.contains(this) && !canceled) {
                    callback.onLoadProgressChanged(loadable, progress);
                }
            });
        }
    }

    public interface Loadable extends Cancelable {

        void load(ProgressNotifier notifier) throws IOException, InterruptedException;
    }

    public interface ProgressNotifier {

        void notifyProgressChanged(float progress);
    }

    public interface Callback<T extends Loadable> {

        void onLoadStart(T loadable);

        void onLoadProgressChanged(T loadable, float progress);

        void onLoadComplete(T loadable);

        void onLoadError(T loadable, IOException error);

        void onLoadCanceled(T loadable, String reason);
    }

    /**
     * Callback with empty methods, for callers that need only some of them.
     */
    public static class CallbackAdapter<T extends Loadable> implements Callback<T> {

        @Override
        public void onLoadStart(T loadable) {
        }

        @Override
        public void onLoadProgressChanged(T loadable, float progress) {
        }

        @Override
        public void onLoadComplete(T loadable) {
        }

        @Override
        public void onLoadError(T loadable, IOException error) {
        }

        @Override
        public void onLoadCanceled(T loadable, String reason) {
        }
    }
}
