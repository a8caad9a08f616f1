/*
 * Runs one upload as a chain of three asynchronous stages: a config fetcher, then a processor and
 * an uploader that the fetcher creates. The constructor builds the fetcher from the client's
 * factories, and start moves the pipeline to STARTED and then starts the fetcher. The fetcher's
 * listener adopts and starts the processor and uploader. Processor segments are queued into the
 * uploader, and the uploader's result finishes the pipeline. Every listener method, as well as
 * start, cancel and setCallback, checks that it runs on the looper captured at construction.
 * Listener events that arrive once the state has left STARTED are dropped.
 */
package com.sina.weibo.uploadkit.upload.core;

import android.os.Looper;

import com.sina.weibo.uploadkit.upload.UploadClient;
import com.sina.weibo.uploadkit.upload.UploadParam;
import com.sina.weibo.uploadkit.upload.UploadResult;
import com.sina.weibo.uploadkit.upload.configurator.ConfigFetcher;
import com.sina.weibo.uploadkit.upload.configurator.ConfigSaver;
import com.sina.weibo.uploadkit.upload.log.UploadLog;
import com.sina.weibo.uploadkit.upload.processor.Processor;
import com.sina.weibo.uploadkit.upload.uploader.Uploader;
import com.sina.weibo.uploadkit.upload.utils.Asserts;
import com.sina.weibo.uploadkit.upload.utils.CancelHelper;
import com.sina.weibo.uploadkit.upload.utils.L;
import com.sina.weibo.uploadkit.upload.utils.concurrent.Cancelable;

public class UploadPipeline implements Cancelable {
    /**
     * Allowed transitions are IDLE to STARTED, then STARTED to FINISHED, FAILED or CANCELED; IDLE
     * may also go straight to CANCELED, and no state leads back to IDLE.
     */
    private static final int STATE_CANCELED = 3;
    private static final int STATE_FAILED = 4;
    private static final int STATE_FINISHED = 2;
    private static final int STATE_IDLE = 0;
    private static final int STATE_STARTED = 1;
    private final CancelHelper mCancelHelper;
    private Callback mCallback;
    /**
     * Set only by cancel while STARTED. Without it, notifyCanceled ignores a component that
     * reports cancellation on its own, and the pipeline stays STARTED.
     */
    private volatile boolean mCanceling;
    private final UploadClient mClient;
    private ConfigFetcher mConfigFetcher;
    private float mConfigProgress;
    private ConfigSaver mConfigSaver;
    private final Looper mLooper;
    private final UploadLog mLog;
    /**
     * Rewritten by every cancel call; decides whether the caller's onCanceled is invoked when
     * cancellation completes.
     */
    private volatile boolean mNotifyCancel;
    private final UploadParam mParam;
    private Processor mProcessor;
    private float mProcessProgress;
    /**
     * Weight of processing in the overall progress; starts at 0.05 and is replaced by the factor
     * each processor progress event carries.
     */
    private float mProcessorFactor;
    private float mProgress;
    private volatile int mState;
    private float mUploadProgress;
    private Uploader mUploader;

    public interface Callback {
        void onCanceled(UploadPipeline uploadPipeline, String reason);

        void onFailed(UploadPipeline uploadPipeline, PipelineException pipelineException);

        void onFinished(UploadPipeline uploadPipeline, UploadResult uploadResult);

        void onProgressChanged(UploadPipeline uploadPipeline, float progress);

        void onStarted(UploadPipeline uploadPipeline);
    }

    public static class PipelineException extends Exception {
        PipelineException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * Bridges fetcher events into the pipeline and attaches each component the fetcher produces.
     */
    private class ConfigFetcherAware implements ConfigFetcher.OnConfigFetchListener {
        private ConfigFetcherAware() {
        }

        public void onFetchConfigStarted() {
            L.i(this, "onFetchConfigStarted");
            Asserts.checkThread(UploadPipeline.this.mLooper);
        }

        public void onFetchConfigProgressChanged(float progress) {
            L.v(this, "onFetchConfigProgressChanged", "" + progress);
            Asserts.checkThread(UploadPipeline.this.mLooper);
            UploadPipeline.this.mConfigProgress = progress;
        }

        /**
         * Only completes the pipeline when a cancel started from cancel is in flight; see
         * notifyCanceled.
         */
        public void onFetchConfigCanceled(String notifyData) {
            L.i(this, "onFetchConfigCanceled");
            Asserts.checkThread(UploadPipeline.this.mLooper);
            if (UploadPipeline.this.isStarted()) {
                UploadPipeline.this.notifyCanceled(notifyData);
            }
        }

        public void onFetchConfigFailed(Exception e) {
            L.e(this, "onFetchConfigFailed", e, new Object[0]);
            Asserts.checkThread(UploadPipeline.this.mLooper);
            if (UploadPipeline.this.isStarted()) {
                UploadPipeline.this.notifyFailed(new PipelineException(e));
            }
        }

        /**
         * The listener is attached before start so that no early processor event is lost.
         * Registering with the cancel helper lets a later cancel or failure stop this processor
         * too.
         */
        public void onProcessorCreated(Processor processor) {
            L.i(this, "onFetchProcessConfigReady");
            Asserts.checkThread(UploadPipeline.this.mLooper);
            if (UploadPipeline.this.isStarted()) {
                UploadPipeline.this.mProcessor = processor;
                UploadPipeline.this.mProcessor.setOnProcessListener(new ProcessorAware());
                UploadPipeline.this.mProcessor.start();
                UploadPipeline.this.mCancelHelper.add(UploadPipeline.this.mProcessor);
            }
        }

        public void onUploaderCreated(Uploader uploader) {
            L.i(this, "onFetchUploadConfigReady");
            Asserts.checkThread(UploadPipeline.this.mLooper);
            if (UploadPipeline.this.isStarted()) {
                UploadPipeline.this.mUploader = uploader;
                UploadPipeline.this.mUploader.setOnUploadListener(new UploaderAware());
                UploadPipeline.this.mUploader.start();
                UploadPipeline.this.mCancelHelper.add(UploadPipeline.this.mUploader);
            }
        }
    }

    /**
     * Turns processor output into uploader input and processing progress.
     */
    private class ProcessorAware implements Processor.OnProcessListener {
        private ProcessorAware() {
        }

        public void onProcessStart() {
            L.i(this, "onProcessStart");
            Asserts.checkThread(UploadPipeline.this.mLooper);
        }

        /**
         * With factor 0.05, processing at 1.0 and upload at 0.5, calculateProgress yields 0.05 +
         * 0.95 × 0.5 = 0.525.
         */
        public void onProcessProgressChanged(float progress, float factor) {
            L.v(this, "onProcessProgressChanged", "" + progress);
            Asserts.checkThread(UploadPipeline.this.mLooper);
            if (UploadPipeline.this.isStarted()) {
                UploadPipeline.this.mProcessorFactor = factor;
                UploadPipeline.this.mProcessProgress = progress;
                UploadPipeline.this.calculateProgress();
            }
        }

        /**
         * Expects the uploader to be set by onUploaderCreated before the first segment arrives,
         * because the segment is handed straight to it.
         */
        public void onProcessSegmentResult(Uploader.Segment segment) {
            L.d(this, "onProcessSegmentResult", segment);
            Asserts.checkThread(UploadPipeline.this.mLooper);
            if (UploadPipeline.this.isStarted()) {
                UploadPipeline.this.mUploader.enqueueSegment(segment);
            }
        }

        public void onProcessCanceled(String notifyData) {
            L.i(this, "onProcessCanceled");
            Asserts.checkThread(UploadPipeline.this.mLooper);
            if (UploadPipeline.this.isStarted()) {
                UploadPipeline.this.notifyCanceled(notifyData);
            }
        }

        /**
         * Processing done means no more segments, so the uploader's queue is closed and it can
         * finish once the queued segments are sent.
         */
        public void onProcessFinished() {
            L.i(this, "onProcessFinished");
            Asserts.checkThread(UploadPipeline.this.mLooper);
            if (UploadPipeline.this.isStarted()) {
                UploadPipeline.this.mUploader.finishEnqueueAllSegments();
            }
        }

        public void onProcessFailed(Exception e) {
            L.e(this, "onProcessFailed", e, new Object[0]);
            Asserts.checkThread(UploadPipeline.this.mLooper);
            if (UploadPipeline.this.isStarted()) {
                UploadPipeline.this.notifyFailed(new PipelineException(e));
            }
        }
    }

    private class UploaderAware implements Uploader.OnUploadListener {
        private UploaderAware() {
        }

        public void onUploadStart() {
            L.d(this, "onUploadStart");
            Asserts.checkThread(UploadPipeline.this.mLooper);
        }

        public void onUploadProgressChanged(float progress) {
            L.v(this, "onUploadProgressChanged", Float.valueOf(progress));
            Asserts.checkThread(UploadPipeline.this.mLooper);
            if (UploadPipeline.this.isStarted()) {
                UploadPipeline.this.mUploadProgress = progress;
                UploadPipeline.this.calculateProgress();
            }
        }

        /**
         * The uploader's generic result is cast to the pipeline's UploadResult; any other type
         * raises ClassCastException here.
         */
        public void onUploadFinished(Uploader.UploadResult result) {
            L.d(this, "onUploadFinished", result);
            Asserts.checkThread(UploadPipeline.this.mLooper);
            if (UploadPipeline.this.isStarted()) {
                UploadPipeline.this.notifyFinished((UploadResult) result.getResult());
            }
        }

        public void onUploadCanceled(String notifyData) {
            L.d(this, "onUploadCanceled");
            Asserts.checkThread(UploadPipeline.this.mLooper);
            if (UploadPipeline.this.isStarted()) {
                UploadPipeline.this.notifyCanceled(notifyData);
            }
        }

        public void onUploadFailed(Exception e) {
            L.d(this, "onUploadFailed", e, new Object[0]);
            Asserts.checkThread(UploadPipeline.this.mLooper);
            if (UploadPipeline.this.isStarted()) {
                UploadPipeline.this.notifyFailed(new PipelineException(e));
            }
        }
    }

    /**
     * Takes the calling thread's looper, or the main looper when the thread has none. All later
     * listener and entry-point calls must happen on that thread. The config saver is null when the
     * client has no saver factory. The fetcher is registered with the cancel helper at once, so
     * cancelling before start still reaches it.
     */
    public UploadPipeline(UploadClient client, UploadParam param, UploadLog log) {
        this.mProcessorFactor = 0.05f;
        this.mCancelHelper = new CancelHelper();
        L.i(this, "construction");
        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        this.mLooper = looper;
        this.mClient = client;
        this.mParam = param;
        this.mLog = log;
        this.mConfigSaver = client.configSaverFactory() != null ? client.configSaverFactory().create() : null;
        this.mConfigFetcher = client.configFetcherFactory().create(client, this.mConfigSaver, param, log);
        this.mConfigFetcher.setOnConfigFetchListener(new ConfigFetcherAware());
        this.mCancelHelper.add(this.mConfigFetcher);
        setState(STATE_IDLE);
    }

    public void setCallback(Callback callback) {
        Asserts.checkThread(this.mLooper);
        this.mCallback = callback;
    }

    /**
     * Dropping the callback after a terminal state keeps late events from reaching the caller.
     */
    private void finish() {
        this.mCallback = null;
    }

    /**
     * The state becomes STARTED before the fetcher starts, so the isStarted guards in the
     * listeners accept the fetcher's first events.
     */
    public void start() {
        L.i(this, "start");
        Asserts.checkThread(this.mLooper);
        Asserts.checkState(this.mState, STATE_IDLE);
        notifyStarted();
        this.mConfigFetcher.start();
    }

    /**
     * From IDLE, cancel completes at once. From STARTED, it marks cancelling, asks all registered
     * components to cancel with notification, then tries to complete. In FINISHED, FAILED or
     * CANCELED it only records the notify flag.
     */
    public void cancel(boolean notify, boolean interrupt, String notifyData) {
        L.i(this, "cancel", Boolean.valueOf(interrupt), notifyData);
        Asserts.checkThread(this.mLooper);
        this.mNotifyCancel = notify;
        switch (this.mState) {
            case STATE_IDLE:
                notifyCanceled(notifyData);
                return;
            case STATE_STARTED:
                this.mCanceling = true;
                cancelAll(true, interrupt, notifyData);
                notifyCanceled(notifyData);
                return;
            default:
                return;
        }
    }

    public boolean isCanceled() {
        return this.mState == STATE_CANCELED;
    }

    private void cancelAll(boolean notify, boolean interrupt, String notifyData) {
        this.mCancelHelper.cancel(notify, interrupt, notifyData);
    }

    /**
     * A weighted blend of the two stage progresses. The callback fires only when the blended value
     * changes, so repeated identical reports produce no event.
     */
    private void calculateProgress() {
        float progress = (this.mProcessProgress * this.mProcessorFactor) + ((1.0f - this.mProcessorFactor) * this.mUploadProgress);
        if (progress != this.mProgress) {
            this.mProgress = progress;
            notifyOnProgressChanged(progress);
        }
    }

    private void notifyStarted() {
        Asserts.checkState(this.mState, STATE_IDLE);
        setState(STATE_STARTED);
        if (this.mCallback != null) {
            this.mCallback.onStarted(this);
        }
    }

    private void notifyOnProgressChanged(float progress) {
        Asserts.checkState(this.mState, STATE_STARTED);
        if (this.mCallback != null) {
            this.mCallback.onProgressChanged(this, progress);
        }
    }

    private void notifyFinished(UploadResult result) {
        Asserts.checkState(this.mState, STATE_STARTED);
        setState(STATE_FINISHED);
        if (this.mCallback != null) {
            this.mCallback.onFinished(this, result);
        }
        finish();
    }

    /**
     * When started, cancellation completes only once the cancel helper reports everything
     * canceled. Until then, each component's cancel callback re-enters here and retries. An IDLE
     * pipeline has nothing running, so it moves straight to CANCELED.
     */
    private void notifyCanceled(String notifyData) {
        if (this.mState == STATE_STARTED && this.mCanceling) {
            if (this.mCancelHelper.isCanceled()) {
                setState(STATE_CANCELED);
                if (this.mNotifyCancel && this.mCallback != null) {
                    this.mCallback.onCanceled(this, notifyData);
                }
                finish();
            }
        } else if (this.mState == STATE_IDLE) {
            setState(STATE_CANCELED);
            if (this.mNotifyCancel && this.mCallback != null) {
                this.mCallback.onCanceled(this, notifyData);
            }
            finish();
        }
    }

    /**
     * The other components are cancelled with interrupt and without notification before FAILED is
     * set. Any cancel event they still send is then dropped, because isStarted is false.
     */
    private void notifyFailed(PipelineException exception) {
        Asserts.checkState(this.mState, STATE_STARTED);
        cancelAll(false, true, "pipeline_error");
        setState(STATE_FAILED);
        if (this.mCallback != null) {
            this.mCallback.onFailed(this, exception);
        }
        finish();
    }

    public UploadParam uploadParam() {
        return this.mParam;
    }

    public UploadLog uploadLog() {
        return this.mLog;
    }

    public Looper looper() {
        return this.mLooper;
    }

    public boolean isStarted() {
        return this.mState == STATE_STARTED;
    }

    public ConfigFetcher configFetcher() {
        return this.mConfigFetcher;
    }

    public ConfigSaver configSaver() {
        return this.mConfigSaver;
    }

    public Processor processor() {
        return this.mProcessor;
    }

    public Uploader uploader() {
        return this.mUploader;
    }

    public UploadClient uploadClient() {
        return this.mClient;
    }

    /**
     * Every transition is logged as old -> new; the field is volatile, so isStarted and isCanceled
     * see the latest value from any thread.
     */
    private void setState(int state) {
        L.i(this, "setState", this.mState + " -> " + state);
        this.mState = state;
    }
}
