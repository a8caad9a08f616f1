package com.sina.weibo.uploadkit.upload.uploader;

import android.os.Looper;

import com.sina.weibo.uploadkit.upload.utils.concurrent.Cancelable;
import com.sina.weibo.uploadkit.upload.utils.concurrent.ExecutorFactory;
import com.sina.weibo.uploadkit.upload.utils.concurrent.Loader;

import java.io.IOException;

/**
 * Uploads segments through its own Loader. Each uploader has a separate executor with up to
 * maxThreads threads.
 */
public class RealSegmentUploader implements Uploader.SegmentUploader {

    private final Loader mLoader;
    private UploadApi.Factory mUploadApiFactory;

    /**
     * Cancels the current upload.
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

    /**
     * Free or busy is decided by the Loader, not by any state kept here.
     */
    @Override
    public boolean isFree() {
        return mLoader.isFree();
    }

    @Override
    public void startUpload(Uploader.Segment segment, Uploader.SegmentUploader.OnSegmentUploadListener listener) {
        // Each segment gets a new task, and through it a new UploadApi from the factory, so no API
        // instance is reused across segments.
        UploadTask uploadTask = new UploadTask(segment,mUploadApiFactory);
        // Maps Loader events to the segment listener, adding the segment. If the listener is null,
        // events are dropped.
        mLoader.startLoad(uploadTask, new Loader.Callback<UploadTask>() {
            /**
             * Invoked when loading as been canceled.
             *
             * @param loadable        The loadable whose load has been canceled.
             * @param releaseReason   The reason release loading.
             */
            @Override
            public void onLoadCanceled(UploadTask loadable, String releaseReason) {
                OnSegmentUploadListener uploadListener = listener;
                if (uploadListener != null) {
                    uploadListener.onSegmentUploadCanceled(segment, releaseReason);
                }
            }

            /**
             * Invoked when loading has failed.
             *
             * @param loadable        The loadable which failed to load.
             * @param error           The error that caused the load to fail.
             */
            @Override
            public void onLoadError(UploadTask loadable, IOException error) {
                OnSegmentUploadListener uploadListener = listener;
                if (uploadListener != null) {
                    uploadListener.onSegmentUploadFailed(segment, error);
                }
            }

            /**
             * Invoked when loading as completed.
             *
             * @param loadable The loadable whose load has completed.
             */
            @Override
            public void onLoadComplete(UploadTask loadable) {
                OnSegmentUploadListener uploadListener = listener;
                if (uploadListener != null) {
                    // mResult was set by load() when UploadApi.execute returned; completion is
                    // reported only after load() has finished.
                    uploadListener.onSegmentUploadFinished(segment, loadable.mResult);
                }
            }

            /**
             * onLoadProgressChanged
             *
             * @param loadable        The loadable which progress changed.
             * @param progress        progress
             */
            @Override
            public void onLoadProgressChanged(UploadTask loadable, float progress) {
                OnSegmentUploadListener uploadListener = listener;
                if (uploadListener != null) {
                    uploadListener.onSegmentUploadProgressChanged(segment, progress);
                }
            }

            /**
             * Invoked when loading as started.
             *
             * @param loadable The loadable whose load has started.
             */
            @Override
            public void onLoadStart(UploadTask loadable) {
                if (listener != null) {
                    listener.onSegmentUploadStart(segment);
                }
            }
        });
    }

    private RealSegmentUploader(Looper looper, int maxThreads, ExecutorFactory executorFactory, UploadApi.Factory uploadApiFactory) {
        this.mLoader = new Loader(looper, executorFactory.create(maxThreads));
        this.mUploadApiFactory = uploadApiFactory;
    }

    /**
     * One upload attempt for one segment. Cancel state belongs to its UploadApi.
     */
    private final static class UploadTask implements Loader.Loadable {
        private final Uploader.Segment mSegment;
        private final UploadApi mUploadApi;
        private Uploader.SegmentUploader.SegmentResult mResult;

        @Override
        public void cancel(boolean notify, boolean interrupt, String reason) {
            // Delegates entirely, so cancelling the task cancels the request in flight.
            mUploadApi.cancel(notify,interrupt,reason);
        }

        @Override
        public boolean isCanceled() {
            return mUploadApi.isCanceled();
        }

        @Override
        public void load(final Loader.ProgressNotifier notifier) throws IOException, InterruptedException {
            UploadApi.Callback uploadCallback = new UploadApi.Callback() {
                @Override
                public void onProgressChanged(float progress) {
                    // Forwards raw progress from the API to the Loader, which passes it to
                    // onLoadProgressChanged.
                    notifier.notifyProgressChanged(progress);
                }
            };

            mResult = mUploadApi.execute(mSegment,uploadCallback);
        }

        private UploadTask(Uploader.Segment segment, UploadApi.Factory factory) {
            this.mSegment = segment;
            this.mUploadApi = factory.create();
        }
    }

    /**
     * The factory of RealSegmentUploader.
     */
    public final static class Factory implements Uploader.SegmentUploader.Factory {

        private int mThreads;
        private Looper mLooper;
        private ExecutorFactory mExecutorFactory;
        private UploadApi.Factory mUploadApiFactory;

        /**
         * Create and return a new object.
         */
        @Override
        public Uploader.SegmentUploader create() {
            // Every call builds a new Loader and executor. The looper, executor factory and API
            // factory are shared by all uploaders.
            return new RealSegmentUploader(mLooper,mThreads,mExecutorFactory,mUploadApiFactory);
        }

        public Factory(Looper looper,ExecutorFactory executorFactory, int threads, UploadApi.Factory uploadApifactory) {
            this.mLooper = looper;
            this.mThreads = threads;
            this.mExecutorFactory = executorFactory;
            this.mUploadApiFactory = uploadApifactory;
        }

    }

    /**
     * interface UploadAPI
     */
    public interface UploadApi extends Cancelable {

        /**
         * 执行上传
         *
         * @param callback callback
         * @return 上传结果
         */
        Uploader.SegmentUploader.SegmentResult execute(Uploader.Segment segment,Callback callback) throws IOException, InterruptedException;

        /**
         * the factory of UploadApi
         */
        public interface Factory {

            UploadApi create();
        }

        /**
         * the callback of UploadApi
         */
        interface Callback {

            /**
             * 上传进度变化
             *
             * @param current 当前进度
             */
            void onProgressChanged(float current);
        }
    }
}
