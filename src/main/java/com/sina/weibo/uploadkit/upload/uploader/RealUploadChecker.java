package com.sina.weibo.uploadkit.upload.uploader;

import android.os.Looper;

import com.sina.weibo.uploadkit.upload.utils.concurrent.Cancelable;
import com.sina.weibo.uploadkit.upload.utils.concurrent.ExecutorFactory;
import com.sina.weibo.uploadkit.upload.utils.concurrent.Loader;

import java.io.IOException;
import java.util.List;

/**
 * Runs the final check of an upload after its segments are sent, one check at a time.
 */
public class RealUploadChecker implements Uploader.UploadResultChecker {

    private final Loader mLoader;
    private final CheckApi.Factory mCheckApiFactory;

    /**
     * Cancels the current check.
     *
     * @param notify whether the cancel is reported through the listener
     * @param interrupt whether the running thread may be interrupted
     * @param reason the cancel reason
     */
    @Override
    public void cancel(boolean notify, boolean interrupt, String reason) {
        mLoader.cancel(notify,interrupt,reason);
    }

    /**
     * @return True if the loader has been canceled. Else false.
     */
    @Override
    public boolean isCanceled() {
        return mLoader.isCanceled();
    }

    @Override
    public boolean isChecking() {
        // True while the Loader is running a check.
        return mLoader.isLoading();
    }

    private RealUploadChecker(Looper looper, ExecutorFactory executorFactory, CheckApi.Factory checkApiFactory) {
        // The executor is created with one thread, so checks from this instance never run at the
        // same time.
        this.mLoader = new Loader(looper, executorFactory.create(1));
        this.mCheckApiFactory = checkApiFactory;
    }

    @Override
    public void check(int totalSegmentNum, List<Uploader.SegmentUploader.SegmentResult> segmentResults,final OnUploadResultCheckListener listener) {
        // A new CheckApi is made for each call, bound to this segment count and its segment results.
        CheckApi checkApi = mCheckApiFactory.create(totalSegmentNum,segmentResults);
        CheckTask checkTask = new CheckTask(checkApi);
        mLoader.startLoad(checkTask, new Loader.Callback<CheckTask>() {
            /**
             * Invoked when loading as been canceled.
             *
             * @param loadable        The loadable whose load has been canceled.
             * @param releaseReason   release load reason
             */
            @Override
            public void onLoadCanceled(CheckTask loadable, String releaseReason) {
                OnUploadResultCheckListener checkListener = listener;
                if (checkListener != null) {
                    checkListener.onCheckCanceled(releaseReason);
                }
            }

            /**
             * Invoked when loading has failed.
             *
             * @param loadable        The loadable which failed to load.
             * @param error           The error that caused the load to fail.
             */
            @Override
            public void onLoadError(CheckTask loadable, IOException error) {
                OnUploadResultCheckListener checkListener = listener;
                if (checkListener != null) {
                    checkListener.onCheckFailed(error);
                }
            }

            /**
             * Invoked when loading as completed.
             *
             * @param loadable The loadable whose load has completed.
             */
            @Override
            public void onLoadComplete(CheckTask loadable) {
                OnUploadResultCheckListener checkListener = listener;
                if (checkListener != null) {
                    // mCheckResult was set by load() from CheckApi.execute.
                    checkListener.onCheckFinished(loadable.mCheckResult);
                }
            }

            /**
             * onLoadProgressChanged
             *
             * @param loadable        The loadable which progress changed.
             * @param progress        progress
             */
            @Override
            public void onLoadProgressChanged(CheckTask loadable, float progress) {

            }

            /**
             * Invoked when loading as started.
             *
             * @param loadable The loadable whose load has started.
             */
            @Override
            public void onLoadStart(CheckTask loadable) {
                OnUploadResultCheckListener checkListener = listener;
                if (checkListener != null) {
                    checkListener.onCheckStart();
                }
            }
        });
    }

    private final static class CheckTask implements Loader.Loadable {

        private CheckApi mCheckApi;
        private CheckResult mCheckResult;
        /**
         * Volatile, so a cancel made on another thread is seen by isCanceled().
         */
        private volatile boolean mCanceled;

        CheckTask(CheckApi checkApi) {
            this.mCheckApi = checkApi;
        }

        @Override
        public void cancel(boolean notify, boolean interrupt, String reason) {
            // The flag is set and the cancel is passed to the check call; isCanceled() reports it
            // to the Loader.
            mCanceled = true;
            mCheckApi.cancel(notify, interrupt, reason);
        }

        @Override
        public boolean isCanceled() {
            return mCanceled;
        }

        @Override
        public void load(Loader.ProgressNotifier notifier) throws IOException, InterruptedException {
            mCheckResult = mCheckApi.execute();
        }
    }

    public final static class Factory implements Uploader.UploadResultChecker.Factory {

        private Looper mLooper;
        private ExecutorFactory executorFactory;
        private CheckApi.Factory mCheckApiFactory;

        /**
         * Create and return a new UploadResultChecker.
         */
        @Override
        public Uploader.UploadResultChecker create() {
            // Each checker gets its own single-thread Loader; the looper and the factories are
            // shared.
            return new RealUploadChecker(mLooper,executorFactory,mCheckApiFactory);
        }

        /**
         * 对象工厂
         */
        public Factory(Looper looper, ExecutorFactory executorFactory, CheckApi.Factory checkApiFactory) {
            this.mLooper = looper;
            this.executorFactory = executorFactory;
            this.mCheckApiFactory = checkApiFactory;
        }
    }

    public interface CheckApi extends Cancelable{
         CheckResult execute() throws IOException, InterruptedException;

        public interface Factory {
             CheckApi create(int segmentCount, List<Uploader.SegmentUploader.SegmentResult> segmentResults);
        }
    }
}
