/*
 * Gathers everything an upload needs before any file data is sent, then hands a ready uploader and
 * processor to the listener. The steps run as a chain of tasks on one loader: dispatch (retried
 * once on an alternate endpoint), a lookup of a saved init response, then either a restore check
 * of that saved session or a fresh init request. Each step's completion callback starts the next
 * one. Results are kept in the dispatch, init, resume and check fields, and notifyConfig merges
 * them into uploader and processor settings. The object must be built on a thread with a Looper,
 * and start is meant to run once while the loader is idle.
 */
package com.sina.weibo.uploadkit.upload.configurator;

import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.weibo.uploadkit.upload.UploadClient;
import com.sina.weibo.uploadkit.upload.UploadParam;
import com.sina.weibo.uploadkit.upload.api.WBApi;
import com.sina.weibo.uploadkit.upload.api.v2.CheckApi;
import com.sina.weibo.uploadkit.upload.api.v2.DispatchApi;
import com.sina.weibo.uploadkit.upload.api.v2.InitApi;
import com.sina.weibo.uploadkit.upload.log.UploadDetailLog;
import com.sina.weibo.uploadkit.upload.log.UploadLog;
import com.sina.weibo.uploadkit.upload.log.UploadLogUtils;
import com.sina.weibo.uploadkit.upload.processor.MetaExtractor;
import com.sina.weibo.uploadkit.upload.processor.Processor;
import com.sina.weibo.uploadkit.upload.uploader.RealSegmentUploader;
import com.sina.weibo.uploadkit.upload.uploader.RealUploadChecker;
import com.sina.weibo.uploadkit.upload.uploader.RealUploader;
import com.sina.weibo.uploadkit.upload.uploader.Uploader;
import com.sina.weibo.uploadkit.upload.uploader.impl.WBUploadApi;
import com.sina.weibo.uploadkit.upload.uploader.impl.binary.BinaryUploadProgressCalculator;
import com.sina.weibo.uploadkit.upload.uploader.impl.binary.api.BinaryCheckApi;
import com.sina.weibo.uploadkit.upload.uploader.impl.binary.api.BinaryUploadApi;
import com.sina.weibo.uploadkit.upload.uploader.impl.sve.StreamUploadProgressCalculator;
import com.sina.weibo.uploadkit.upload.uploader.impl.sve.api.StreamCheckApi;
import com.sina.weibo.uploadkit.upload.uploader.impl.sve.api.StreamUploadApi;
import com.sina.weibo.uploadkit.upload.utils.Asserts;
import com.sina.weibo.uploadkit.upload.utils.CancelHelper;
import com.sina.weibo.uploadkit.upload.utils.L;
import com.sina.weibo.uploadkit.upload.utils.MD5;
import com.sina.weibo.uploadkit.upload.utils.concurrent.Loader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds per-upload configuration through a chain of network and disk steps. A failure, or a
 * cancel that the loader reports, clears the listener, so no further listener events follow from
 * this instance.
 */
public class WBUpConfigFetcher implements ConfigFetcher {

    /**
     * Set to null by finish after a failure or cancel, so results that arrive later are dropped
     * silently.
     */
    @Nullable
    private ConfigFetcher.OnConfigFetchListener mListener;
    /**
     * Bound to the constructing thread's Looper with a one-thread executor from the client. Every
     * dispatch, resume, check and init step is started through this loader.
     */
    @NonNull
    private final Loader mLoader;
    @NonNull
    private final UploadClient mClient;
    @NonNull
    private final UploadLog mLog;
    @NonNull
    private final UploadParam mParam;
    /**
     * Optional store for the raw init response, keyed by the param's resume tag; when null, resume
     * never finds anything and every upload takes the init path.
     */
    @Nullable
    private final ConfigSaver mConfigSaver;

    /**
     * Written by cancel and read by isCanceled; volatile so a cancel on one thread is visible to
     * readers on another.
     */
    private volatile boolean mCanceling;
    /**
     * Starts true; a cancel with notify=false keeps notifyCanceled from calling
     * onFetchConfigCanceled, though the listener is still cleared.
     */
    private volatile boolean mNotify = true;

    /**
     * The dispatch item for the discovery type; its init, check and upload URLs feed every later
     * step.
     */
    @Nullable
    private DispatchApi.DispatchApiResult.Item mDispatchResult;
    /**
     * Set only after a fresh init succeeds; notifyConfig prefers it over the resume and check
     * pair.
     */
    @Nullable
    private InitApi.InitApiResult mInitResult;
    /**
     * An init response parsed from the ConfigSaver; it is kept only if the restore check confirms
     * it.
     */
    @Nullable
    private InitApi.InitApiResult mResumeResult;
    /**
     * Set only when the restore check matches the saved session; it supplies auth, ids and the
     * already received chunk indexes.
     */
    @Nullable
    private CheckApi.CheckApiResult mCheckResult;

    /**
     * Fails through Asserts unless the calling thread has a Looper and the param carries an input
     * file, discovery type, media props and file type. Those values are read later without further
     * null checks.
     */
    private WBUpConfigFetcher(@NonNull UploadClient client, @Nullable ConfigSaver saver,
                              @NonNull UploadParam param, @NonNull UploadLog log) {
        Asserts.checkNotNull(Looper.myLooper());
        Asserts.checkNotNull(param);
        Asserts.checkNotNull(param.inputFile());
        Asserts.checkNotNull(param.discoveryType());
        Asserts.checkNotNull(param.mediaProps());
        Asserts.checkNotNull(param.fileType());
        mClient = client;
        mParam = param;
        mLog = log;
        mConfigSaver = saver;
        mLoader = new Loader(
                Looper.myLooper(),
                mClient.executorFactory().create(1)
        );
    }

    /**
     * Always asks the loader to cancel with notify=true, so the running step's onLoadCanceled can
     * reach notifyCanceled. The caller's notify flag is applied there through mNotify rather than
     * at the loader.
     */
    @Override
    public void cancel(boolean notify, boolean interrupt, String msg) {
        L.i(this, "cancel", notify, interrupt, msg);
        mLoader.cancel(true, interrupt, msg);
        mCanceling = true;
        mNotify = notify;
    }

    @Override
    public boolean isCanceled() {
        return mCanceling;
    }

    @Override
    public void setOnConfigFetchListener(@Nullable ConfigFetcher.OnConfigFetchListener listener) {
        mListener = listener;
    }

    /**
     * A missing input file is reported through onFetchConfigFailed and the listener is cleared
     * before the loader is touched. Otherwise dispatch is queued first and onFetchConfigStarted
     * fires right after.
     */
    @Override
    public void start() {
        L.i(this, "start");
        // Calling start again while any step is loading fails this assertion.
        Asserts.checkState(mLoader.isIDLE());
        Asserts.checkNotNull(mParam);
        File file = new File(mParam.inputFile());
        if (!file.exists()) {
            notifyFailed(new FileNotFoundException(file.getAbsolutePath()));
            return;
        }
        doDispatch(false);
        notifyStarted();
    }

    /**
     * The first attempt uses the param's dispatch URL (or a default), and an IOException triggers
     * exactly one retry with isRetry=true, which switches to the mapi-host endpoint. A second
     * error is reported as a failure. On success the item must be non-null, or the assertion
     * fails, before the chain moves on to resume.
     */
    private void doDispatch(final boolean isRetry) {
        mLoader.startLoad(new DispatchApiTask(isRetry), new Loader.CallbackAdapter<DispatchApiTask>() {

            @Override
            public void onLoadCanceled(DispatchApiTask task, String msg) {
                notifyCanceled(msg);
            }

            @Override
            public void onLoadComplete(DispatchApiTask task) {
                mDispatchResult = Asserts.checkNotNull(task.mResult);
                resume();
            }

            @Override
            public void onLoadError(DispatchApiTask task, IOException e) {
                if (!isRetry) {
                    doDispatch(true);
                } else {
                    notifyFailed(e);
                }
            }
        });
    }

    // 查询分片是否有效，如果无效重新init，如果有效，则发给uploader
    private void doCheck() {
        // A saved session is kept only when the server's upload_id and media_id both equal the
        // saved ones and the received list is non-empty. Example: saved ids ("u1","m1"), check
        // returns ("u1","m1") with received [0,2] → reused; same ids with received [] → stale, so
        // both results are cleared and a fresh init runs. A network error here fails the fetch
        // instead of falling back to init.
        mLoader.startLoad(new CheckApiTask(), new Loader.CallbackAdapter<CheckApiTask>() {

            @Override
            public void onLoadCanceled(CheckApiTask task, String msg) {
                notifyCanceled(msg);
            }

            @Override
            public void onLoadComplete(CheckApiTask task) {
                InitApi.InitApiResult resumeResult = Asserts.checkNotNull(mResumeResult);
                CheckApi.CheckApiResult checkResult = Asserts.checkNotNull(task.mResult);

                // TextUtils.equals treats two nulls as equal, so ids missing on both sides still
                // count as consistent.
                boolean uploadIdInconsistent = !(TextUtils.equals(resumeResult.upload_id, checkResult.upload_id)
                        && TextUtils.equals(resumeResult.media_id, checkResult.media_id));

                // A null and an empty received list are treated the same: there is nothing to
                // resume from.
                boolean receivedFileIsEmpty = (checkResult.received == null || checkResult.received.isEmpty());

                boolean invalid = uploadIdInconsistent || receivedFileIsEmpty;
                if (!invalid) {
                    mCheckResult = checkResult;
                    notifyConfig();
                } else {
                    // Both are cleared so that no stale session data survives alongside the new
                    // init result.
                    mResumeResult = null;
                    mCheckResult = null;
                    doInit();
                }
            }

            @Override
            public void onLoadError(CheckApiTask task, IOException e) {
                notifyFailed(e);
            }
        });
    }

    /**
     * Progress from the init request's network callback is forwarded as fetch progress. This is
     * the only step that reports progress, since the init request may carry the extracted moov
     * file.
     */
    private void doInit() {
        mLoader.startLoad(new InitApiTask(), new Loader.CallbackAdapter<InitApiTask>() {

            @Override
            public void onLoadProgressChanged(InitApiTask task, float progress) {
                if (mListener != null) {
                    mListener.onFetchConfigProgressChanged(progress);
                }
            }

            @Override
            public void onLoadCanceled(InitApiTask task, String msg) {
                notifyCanceled(msg);
            }

            @Override
            public void onLoadComplete(InitApiTask task) {
                mInitResult = Asserts.checkNotNull(task.mResult);
                notifyConfig();
            }

            @Override
            public void onLoadError(InitApiTask task, IOException e) {
                notifyFailed(e);
            }
        });
    }

    /**
     * Reading the saved response runs on the loader thread. Found and parsed → restore check;
     * absent, unparsable or an IOException → fresh init, so a problem in resume never fails the
     * fetch.
     */
    private void resume() {
        mLoader.startLoad(new ResumeTask(), new Loader.CallbackAdapter<ResumeTask>() {

            @Override
            public void onLoadComplete(ResumeTask task) {
                mResumeResult = task.mResumeResult;
                if (mResumeResult != null) {
                    doCheck();
                } else {
                    doInit();
                }
            }

            @Override
            public void onLoadError(ResumeTask task, IOException e) {
                doInit();
            }
        });
    }

    /**
     * Needs the dispatch item plus either an init result or both resume and check results, which
     * the state assertion enforces. The init result takes precedence. On the resume path, auth and
     * ids come from the check result, the strategy from the saved init response, and the received
     * indexes from the check.
     */
    private void notifyConfig() {
        File file = new File(mParam.inputFile());

        DispatchApi.DispatchApiResult.Item dispatchResult = Asserts.checkNotNull(mDispatchResult);
        InitApi.InitApiResult initResult = mInitResult;
        InitApi.InitApiResult resumeResult = mResumeResult;
        CheckApi.CheckApiResult checkResult = mCheckResult;
        Asserts.checkState(initResult != null || (checkResult != null && resumeResult != null));

        String auth;
        String uploadId;
        String mediaId;
        String uploadProtocol;
        InitApi.InitApiResult.Strategy strategy;
        List<Integer> received = null;

        if (initResult != null) {
            auth = initResult.auth;
            uploadId = initResult.upload_id;
            mediaId = initResult.media_id;
            strategy = initResult.strategy;
        } else {
            received = checkResult.received;
            auth = checkResult.auth;
            uploadId = checkResult.upload_id;
            mediaId = checkResult.media_id;
            strategy = resumeResult.strategy;
        }

        // Defaults used when the server sends no strategy. Retry count, retry delay and minimum
        // per-thread duration act as floors below: Math.max lets the server raise them but never
        // lower them (chunk_retry 1 stays 2).
        int chunkRetry = 2;
        long chunkRetryDelay = 3000L;
        long minVideoDurationPerThread = 3000L;
        long chunkSize = 128 * 1024;
        long chunkReadTimeout = 30 * 1000;
        int threads = 1;

        Processor.Config.CompressStrategy compressStrategy = null;

        if (strategy != null) {
            // An empty or null protocol falls back to "binary", the same rule CheckApiTask
            // applies.
            uploadProtocol = TextUtils.isEmpty(strategy.upload_protocol) ? "binary" : strategy.upload_protocol;
            chunkRetryDelay = Math.max(strategy.chunk_delay, chunkRetryDelay);
            chunkRetry = Math.max(strategy.chunk_retry, chunkRetry);
            // The server gives chunk_size in KB; 512 becomes 524288 bytes. Chunk size, read
            // timeout and thread count are taken as sent, with no floor.
            chunkSize = strategy.chunk_size * 1024;
            chunkReadTimeout = strategy.chunk_read_timeout;
            minVideoDurationPerThread = Math.max(strategy.min_piece_video_duration, minVideoDurationPerThread);
            threads = strategy.threads;
            // A compress strategy exists only for video with a server strategy; otherwise it stays
            // null when passed to the processor builder. Bitrate and quality are set only when the
            // strategy carries an encode config.
            if (isVideo()) {
                Processor.Config.CompressStrategy.Builder compressBuilder = new Processor.Config.CompressStrategy.Builder()
                        .keyframeInterval(strategy.max_gop_duration);
                if (strategy.encode != null && strategy.encode.config != null) {
                    compressBuilder.bitrate(strategy.encode.config.bitrate)
                            .quality(strategy.encode.config.definition);
                }
                compressStrategy = compressBuilder.build();
            }
        } else {
            uploadProtocol = "binary";
        }

        // One retry policy holds the list of upload URLs with the retry count and delay, and is
        // shared by the sve and binary upload APIs.
        WBUploadApi.RetryPolicy retryPolicy = new WBUploadApi.RetryPolicy(dispatchResult.upload_urls, chunkRetry, chunkRetryDelay);
        Uploader.Config uploaderConfig = new Uploader.Config();
        String requestUrl = dispatchResult.upload_url;
        // Any protocol other than "sve" or "binary" throws IllegalArgumentException out of this
        // callback rather than going through onFetchConfigFailed.
        switch (uploadProtocol) {
            case "sve":
                // Stream progress is measured against media duration in milliseconds. Any failure,
                // including a missing duration key (parseLong of null throws), leaves 0.
                long fileDuration = 0;
                MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                try {
                    metaRetriever.setDataSource(file.getAbsolutePath());
                    String durationMillis = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    fileDuration = Long.parseLong(durationMillis);
                } catch (Exception e) {
                    //ignore
                } finally {
                    // The checked IOException from release is ignored so cleanup cannot change the
                    // outcome.
                    try {
                        metaRetriever.release();
                    } catch (IOException ignored) {
                    }
                }

                uploaderConfig.setProgressFactory(
                        new StreamUploadProgressCalculator.Factory(fileDuration)
                );

                // Stream segments are uploaded by a factory that uses the server's thread count
                // and the dispatch upload URL.
                RealSegmentUploader.Factory streamSegmentUploaderFactory = new RealSegmentUploader.Factory(
                        Looper.myLooper(),
                        mClient.executorFactory(),
                        threads,
                        new StreamUploadApi.Factory(mClient.httpClient())
                                .sessionId(mParam.sessionId())
                                .gsid(mParam.gsid())
                                .source(mParam.source())
                                .requestUrl(requestUrl)
                                .uploadId(uploadId)
                                .mediaId(mediaId)
                                .auth(auth)
                                .readTimeout(chunkReadTimeout)
                                .retryPolicy(retryPolicy)
                                .log(mLog)
                );

                // The stream checker queries the dispatch check URL and is given the file duration
                // and the dispatch bypass value.
                RealUploadChecker.Factory streamCheckerFactory = new RealUploadChecker.Factory(
                        Looper.myLooper(),
                        mClient.executorFactory(),
                        new StreamCheckApi.Factory(mClient.httpClient())
                                .sessionId(mParam.sessionId())
                                .gsid(mParam.gsid())
                                .source(mParam.source())
                                .requestUrl(dispatchResult.check_url)
                                .uploadId(uploadId)
                                .mediaId(mediaId)
                                .uploadProtocol(uploadProtocol)
                                .duration(fileDuration)
                                .byPass(mDispatchResult.bypass)
                                .log(mLog)
                );
                uploaderConfig.setUploaderFactory(streamSegmentUploaderFactory);
                uploaderConfig.setCheckerFactory(streamCheckerFactory);
                break;

            case "binary":
                // Received indexes are passed only in the binary branch, so a resumed sve upload
                // is not told which parts the server already has.
                uploaderConfig.setReceivedIndexes(received);
                // Binary progress is measured against the file's byte length.
                uploaderConfig.setProgressFactory(
                        new BinaryUploadProgressCalculator.Factory(file.length())
                );

                RealSegmentUploader.Factory binarySegmentUploaderFactory = new RealSegmentUploader.Factory(
                        Looper.myLooper(),
                        mClient.executorFactory(),
                        threads,
                        new BinaryUploadApi.Factory(mClient.httpClient())
                                .sessionId(mParam.sessionId())
                                .gsid(mParam.gsid())
                                .source(mParam.source())
                                .requestUrl(requestUrl)
                                .uploadId(uploadId)
                                .mediaId(mediaId)
                                .type(mParam.fileType())
                                .auth(auth)
                                .readTimeout(chunkReadTimeout)
                                .retryPolicy(retryPolicy)
                                .log(mLog)
                );

                //Create uploader and checker
                RealUploadChecker.Factory binaryCheckerFactory = new RealUploadChecker.Factory(
                        Looper.myLooper(),
                        mClient.executorFactory(),
                        new BinaryCheckApi.Factory(mClient.httpClient())
                                .sessionId(mParam.sessionId())
                                .gsid(mParam.gsid())
                                .source(mParam.source())
                                .requestUrl(dispatchResult.check_url)
                                .uploadId(uploadId)
                                .mediaId(mediaId)
                                .uploadProtocol(uploadProtocol)
                                .fileLength(file.length())
                                .byPass(dispatchResult.bypass)
                                .log(mLog)
                );
                uploaderConfig.setUploaderFactory(binarySegmentUploaderFactory);
                uploaderConfig.setCheckerFactory(binaryCheckerFactory);
                break;

            default:
                throw new IllegalArgumentException("Unsupported protocol!" + uploadProtocol);
        }

        // The uploader is announced before the processor, so the listener receives both in that
        // order.
        Uploader uploader = new RealUploader.Factory().create(uploaderConfig, mLog);
        notifyUploaderCreated(uploader);

        // Video gets an output dir and protocol-specific settings: segment duration for sve, chunk
        // size for binary. Non-video always uses binary chunking by chunkSize, whatever the
        // protocol. The inner switch needs no default because the earlier switch already threw on
        // unknown values.
        Processor.Config.Builder builder = new Processor.Config.Builder()
                .inputPath(mParam.inputFile());
        if (isVideo()) {
            builder.outputDir(mParam.outputDir());
            switch (uploadProtocol) {
                case "sve":
                    builder.sve(compressStrategy, minVideoDurationPerThread);
                    break;
                case "binary":
                    builder.binary(compressStrategy, chunkSize);
                    break;
            }
        } else {
            builder.binary(chunkSize);
        }
        Processor.Config config = builder.build();
        Processor processor = mClient.processorFactory().create(config, mLog);
        notifyProcessorCreated(processor);
    }

    /**
     * An exact, case-sensitive match on "video"; a null media type counts as not video.
     */
    private boolean isVideo() {
        return "video".equals(mParam.mediaType());
    }

    /**
     * After this, finish drops the listener, so later callbacks from a still-running step reach no
     * one.
     */
    private void notifyFailed(Exception e) {
        if (mListener != null) {
            mListener.onFetchConfigFailed(e);
        }
        finish();
    }

    /**
     * The listener is cleared even when mNotify suppresses the callback.
     */
    private void notifyCanceled(String msg) {
        if (mNotify && mListener != null) {
            mListener.onFetchConfigCanceled(msg);
        }
        finish();
    }

    private void notifyUploaderCreated(Uploader uploader) {
        if (mListener != null) {
            mListener.onUploaderCreated(uploader);
        }
    }

    private void notifyProcessorCreated(Processor processor) {
        if (mListener != null) {
            mListener.onProcessorCreated(processor);
        }
    }

    private void notifyStarted() {
        if (mListener != null) {
            mListener.onFetchConfigStarted();
        }
    }

    /**
     * Only the listener is dropped; stored results and the loader are left as they are.
     */
    private void finish() {
        mListener = null;
    }

    public static final class Factory implements ConfigFetcher.Factory {

        @Override
        public ConfigFetcher create(@NonNull UploadClient client, @Nullable ConfigSaver saver,
                                    @NonNull UploadParam param, @NonNull UploadLog log) {
            return new WBUpConfigFetcher(client, saver, param, log);
        }
    }

    /**
     * Runs the dispatch request on the loader thread. mResult is the item for the discovery type,
     * or null if the response has none.
     */
    private class DispatchApiTask implements Loader.Loadable {

        @Nullable
        private DispatchApi.DispatchApiResult.Item mResult;
        private final CancelHelper mCancelHelper = new CancelHelper();

        private final boolean mIsRetry;

        public DispatchApiTask(boolean isRetry) {
            this.mIsRetry = isRetry;
        }

        /**
         * The retry attempt uses the mapi host with a fixed dispatch path, or a built-in host when
         * none is set. The first attempt uses the param's dispatch URL, or a built-in URL when
         * that is null.
         */
        @NonNull
        private String getDispatchUrl() {
            if (mIsRetry) {
                return mParam.mapiHost() == null ? "https://api.weibo.cn/2/!/multimedia/dispatch" :
                        mParam.mapiHost() + "/2/!/multimedia/dispatch";
            }
            return mParam.dispatchUrl() == null ? "https://fileplatform.api.weibo.com/2/fileplatform/dispatch.json" :
                    mParam.dispatchUrl();
        }

        @Override
        public void cancel(boolean notify, boolean interrupt, String msg) {
            mCancelHelper.cancel(notify, interrupt, msg);
        }

        @Override
        public boolean isCanceled() {
            return mCancelHelper.isCanceled();
        }

        /**
         * The request carries the file size and the discovery type, with isContribute fixed to
         * false.
         */
        @Override
        public void load(Loader.ProgressNotifier notifier) throws IOException, InterruptedException {
            String dispatchUrl = getDispatchUrl();
            String discoveryType = mParam.discoveryType();
            String source = mParam.source();
            String gsid = mParam.gsid();
            File file = new File(mParam.inputFile());
            mParam.fileType();

            UploadDetailLog detailLog = UploadLogUtils.startRecordDetail(mLog, "dispatch", dispatchUrl);
            DispatchApi.DispatchParamProvider paramProvider = new DispatchApi.DispatchParamProvider();
            paramProvider.dispatchUrl = dispatchUrl;
            paramProvider.sessionId = mParam.sessionId();
            paramProvider.source = source;
            paramProvider.gsid = gsid;
            paramProvider.size = file.length();
            paramProvider.type = discoveryType;
            paramProvider.isContribute = false;

            WBApi<DispatchApi.DispatchApiResult> api = new DispatchApi(
                    mClient.httpClient(),
                    paramProvider,
                    new DispatchApi.ResultParser(discoveryType)
            );

            DispatchApi.DispatchApiResult result;
            try {
                // Registering the API with the cancel helper lets cancel abort the in-flight
                // request. It is cleared on success and removed on error, and the error is logged
                // and rethrown so the loader calls onLoadError.
                mCancelHelper.add(api);
                result = api.execute();
                mResult = result.get(discoveryType);
                mCancelHelper.clear();
            } catch (IOException e) {
                mCancelHelper.remove(api);
                UploadLogUtils.recordDetailException(mLog, detailLog, e);
                throw e;
            }
            // Success is logged only after the try block, so a failed request never records a
            // success.
            UploadLogUtils.recordDetailSuccess(mLog, detailLog, result);
            UploadLogUtils.recordDispatchApiResult(mLog, discoveryType, result);
        }
    }

    /**
     * Asks the check URL to restore the saved session, sending the saved upload and media ids, the
     * saved protocol (or "binary") and the current file size. It reads mDispatchResult and
     * mResumeResult, so it only makes sense after dispatch and a successful resume.
     */
    private class CheckApiTask implements Loader.Loadable {

        private final CancelHelper mCancelHelper = new CancelHelper();

        @Nullable
        private CheckApi.CheckApiResult mResult;

        @Override
        public void cancel(boolean notify, boolean interrupt, String msg) {
            mCancelHelper.cancel(notify, interrupt, msg);
        }

        @Override
        public boolean isCanceled() {
            return mCancelHelper.isCanceled();
        }

        @Override
        public void load(Loader.ProgressNotifier notifier) throws IOException, InterruptedException {
            File file = new File(mParam.inputFile());
            InitApi.InitApiResult resumeResult = Asserts.checkNotNull(mResumeResult);

            InitApi.InitApiResult.Strategy strategy = resumeResult.strategy;
            String uploadProtocol = "binary";
            if (strategy != null && !TextUtils.isEmpty(strategy.upload_protocol)) {
                uploadProtocol = strategy.upload_protocol;
            }

            // The check URL comes from the dispatch step, which has completed before this task
            // starts.
            String requestUrl = mDispatchResult.check_url;

            UploadDetailLog detailLog = UploadLogUtils.startRecordDetail(mLog, "check_restore", requestUrl);

            CheckApi.ParamProvider paramProvider = new CheckApi.ParamProvider();
            paramProvider.sessionId = mParam.sessionId();
            paramProvider.source = mParam.source();
            paramProvider.gsid = mParam.gsid();
            paramProvider.action = "restore";
            paramProvider.requestUrl = requestUrl;
            paramProvider.uploadId = resumeResult.upload_id;
            paramProvider.mediaId = resumeResult.media_id;
            paramProvider.uploadProtocol = uploadProtocol;
            paramProvider.size = file.length();

            WBApi<CheckApi.CheckApiResult> api = new CheckApi(
                    mClient.httpClient(),
                    paramProvider,
                    new CheckApi.ResultParser()
            );

            try {
                mCancelHelper.add(api);
                mResult = api.execute();
                mCancelHelper.clear();
            } catch (IOException e) {
                mCancelHelper.remove(api);
                UploadLogUtils.recordDetailException(mLog, detailLog, e);
                throw e;
            }
            UploadLogUtils.recordDetailSuccess(mLog, detailLog, mResult);
            UploadLogUtils.recordCheckRestoreApiResult(mLog, mResult);
        }
    }

    /**
     * Reads the saved response from the ConfigSaver on the loader thread. Cancel only raises a
     * flag that load never checks.
     */
    private class ResumeTask implements Loader.Loadable {

        private boolean mCanceled;
        private InitApi.InitApiResult mResumeResult;

        @Override
        public void cancel(boolean notify, boolean interrupt, String msg) {
            mCanceled = true;
        }

        @Override
        public boolean isCanceled() {
            return mCanceled;
        }

        @Override
        public void load(Loader.ProgressNotifier notifier) throws IOException, InterruptedException {
            mResumeResult = findResumeAble();
        }

        /**
         * Returns null when there is no saver, nothing is stored under the resume tag, or parsing
         * fails; the parse error is printed and swallowed.
         */
        @Nullable
        private InitApi.InitApiResult findResumeAble() {
            InitApi.InitApiResult resumeResult = null;
            ConfigSaver saver = mConfigSaver;
            if (saver != null) {
                String resumeResponse = saver.read(mParam.resumeTag());
                if (resumeResponse != null) {
                    InitApi.ResultParser parser = new InitApi.ResultParser();
                    try {
                        resumeResult = parser.parse(resumeResponse);
                    } catch (WBApi.ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            return resumeResult;
        }
    }

    /**
     * Sends a fresh init request and saves its raw response for resume. The file's existence is
     * checked again because it may have been removed since start.
     */
    private class InitApiTask implements Loader.Loadable {

        @Nullable
        private InitApi.InitApiResult mResult;
        private final CancelHelper mCancelHelper = new CancelHelper();

        @Override
        public void cancel(boolean notify, boolean interrupt, String msg) {
            mCancelHelper.cancel(notify, interrupt, msg);
        }

        @Override
        public boolean isCanceled() {
            return mCancelHelper.isCanceled();
        }

        @Override
        public void load(Loader.ProgressNotifier notifier) throws IOException, InterruptedException {
            File file = new File(mParam.inputFile());
            if (!file.exists()) {
                throw new FileNotFoundException(file.getAbsolutePath());
            }

            Processor.Capability processorCapability = mClient.processorFactory().capability();
            MetaExtractor.Factory extractorFactory = mClient.extractorFactory();

            String compressQuality = mParam.compressQuality();
            String source = mParam.source();
            String gsid = mParam.gsid();
            String fileType = mParam.fileType();
            String requestUrl = mDispatchResult.init_url;
            UploadDetailLog detailLog = UploadLogUtils.startRecordDetail(mLog, "init", requestUrl);

            String mediaProps = mParam.mediaProps();
            // A caller-supplied md5 skips hashing; otherwise the whole file is hashed and the time
            // is traced under a named trace key.
            String check = mParam.md5();
            if (check == null) {
                mLog.traceLog().recordTraceStart("trace_video_raw_file_md5");
                check = MD5.getMD5(file);
                mLog.traceLog().recordTraceEnd("trace_video_raw_file_md5");
                L.i(this, "md5:" + mLog.traceLog().duration("trace_video_raw_file_md5"));
            }
            mLog.setOriginMd5(check);

            File moovFile = null;
            // The moov box is extracted only for video when the client has an extractor factory
            // and the param has an output dir. Size and elapsed time are recorded even when
            // nothing is extracted (size 0).
            if (isVideo() && extractorFactory != null) {
                long startExtract = System.currentTimeMillis();
                String targetDir = mParam.outputDir();
                if (targetDir != null) {
                    moovFile = extractMoov(file, targetDir, extractorFactory, moovFile);
                }
                long duration = System.currentTimeMillis() - startExtract;
                mLog.setMoovSize(moovFile == null ? 0 : moovFile.length(), duration);
                detailLog.setMetaExtractTime(duration);
                detailLog.setMetaLength(moovFile == null ? 0 : moovFile.length());
            }
            detailLog.setMetaLength(moovFile == null ? 0 : moovFile.length());
            InitApi.ParamProvider paramProvider = new InitApi.ParamProvider();
            paramProvider.sessionId = mParam.sessionId();
            paramProvider.source = source;
            paramProvider.gsid = gsid;
            paramProvider.requestUrl = requestUrl;
            paramProvider.file = file;
            paramProvider.check = check;
            paramProvider.moovFile = moovFile;
            paramProvider.type = fileType;
            paramProvider.mediaProps = mediaProps;
            paramProvider.availability = createClientAbility(processorCapability, compressQuality);

            WBApi<InitApi.InitApiResult> api = new InitApi(
                    mClient.httpClient(),
                    paramProvider,
                    new InitApi.ResultParser()
            );

            try {
                mCancelHelper.add(api);
                // Upload progress of the request goes through the notifier to doInit's
                // onLoadProgressChanged.
                mResult = api.execute(new WBApi.WBNetworkCallback() {
                    @Override
                    protected void onProgressChanged(float progress) {
                        notifier.notifyProgressChanged(progress);
                    }
                });
                mCancelHelper.clear();
            } catch (IOException e) {
                mCancelHelper.remove(api);
                UploadLogUtils.recordDetailException(mLog, detailLog, e);
                throw e;
            }

            // The raw response text is stored under the resume tag, which is what a later run's
            // ResumeTask parses back.
            saveResumeAble(mResult);
            UploadLogUtils.recordDetailSuccess(mLog, detailLog, mResult);
            UploadLogUtils.recordInitApiResult(mLog, mResult);
        }

        // Only files of at least 10 MB get their moov box extracted
        @Nullable
        private File extractMoov(File file, @NonNull String targetDir, @NonNull MetaExtractor.Factory extractorFactory, File moovFile) {
            // Files below the size threshold get no moov file and the init request is sent without
            // one. The timestamp in the name keeps repeated extractions from overwriting each
            // other. If the extractor reports failure, the result is null.
            if (file.length() < InitApi.FILE_SIZE_THRESHOLD) {
                return null;
            }

            File dir = new File(targetDir);
            if (!dir.exists()) {
                //noinspection ResultOfMethodCallIgnored
                dir.mkdirs();
            }
            String moovFileName = "moov_" + file.getName() + "_" + System.currentTimeMillis() + ".mp4";
            moovFile = new File(dir, moovFileName);
            MetaExtractor metaExtractor = extractorFactory.create();
            if (!metaExtractor.extractMeta(mParam.inputFile(), moovFile.getAbsolutePath())) {
                moovFile = null;
            }
            return moovFile;
        }

        private void saveResumeAble(@NonNull InitApi.InitApiResult result) {
            ConfigSaver saver = mConfigSaver;
            if (saver != null) {
                String resumeTag = mParam.resumeTag();
                String resumeValue = result.getHttpResult().response();
                saver.save(resumeTag, resumeValue);
            }
        }

        /**
         * Tells the server what this client can do: the processor's protocols, its encoders (set
         * only when the list is non-empty), and a setting built from the requested compress
         * quality.
         */
        @NonNull
        private InitApi.InitBizFile.Availability createClientAbility(@NonNull Processor.Capability processorCapability, String quality) {
            InitApi.InitBizFile.Availability availability = new InitApi.InitBizFile.Availability();

            availability.upload_protocols = processorCapability.protocols();
            List<Processor.Capability.Encoder> encoderList = processorCapability.encoders();
            if (encoderList != null && !encoderList.isEmpty()) {
                ArrayList<InitApi.InitBizFile.Encoder> encoders = new ArrayList<>();
                for (Processor.Capability.Encoder item : encoderList) {
                    InitApi.InitBizFile.Encoder encoder = new InitApi.InitBizFile.Encoder(item.name, item.version);
                    encoders.add(encoder);
                }
                availability.encoders = encoders;
            }
            InitApi.InitBizFile.Setting setting = new InitApi.InitBizFile.Setting(quality, false);
            availability.setting = setting;
            return availability;
        }
    }
}
