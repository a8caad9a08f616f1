/*
 * Prepares the configuration for one binary upload as a chain of background loads on a single
 * Loader. The chain runs discovery first, then a resume lookup that also fixes the file MD5. It
 * then either re-checks a saved session with the server or starts a fresh init, and ends by
 * building an Uploader and a Processor for the listener. Each step's completion callback starts
 * the next step, so the steps run one after another and pass their results through the fetcher's
 * fields. Cancellation and errors end the chain through notifyCanceled or notifyFailed, and every
 * ending path clears the listener.
 */
package com.sina.weibo.uploadkit.upload.configurator;

import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.uploadkit.Uploadkit;
import com.sina.weibo.uploadkit.upload.UploadClient;
import com.sina.weibo.uploadkit.upload.UploadParam;
import com.sina.weibo.uploadkit.upload.api.WBApi;
import com.sina.weibo.uploadkit.upload.api.v1.CheckApi;
import com.sina.weibo.uploadkit.upload.api.v1.InitApi;
import com.sina.weibo.uploadkit.upload.api.v1.MultiDiscoveryApi;
import com.sina.weibo.uploadkit.upload.api.v2.DispatchApi;
import com.sina.weibo.uploadkit.upload.log.UploadDetailLog;
import com.sina.weibo.uploadkit.upload.log.UploadLog;
import com.sina.weibo.uploadkit.upload.log.UploadLogUtils;
import com.sina.weibo.uploadkit.upload.processor.Processor;
import com.sina.weibo.uploadkit.upload.uploader.RealSegmentUploader;
import com.sina.weibo.uploadkit.upload.uploader.RealUploadChecker;
import com.sina.weibo.uploadkit.upload.uploader.RealUploader;
import com.sina.weibo.uploadkit.upload.uploader.Uploader;
import com.sina.weibo.uploadkit.upload.uploader.impl.WBUploadApi;
import com.sina.weibo.uploadkit.upload.uploader.impl.binary.BinaryUploadProgressCalculator;
import com.sina.weibo.uploadkit.upload.uploader.impl.binary.api.BinaryCheckApiOld;
import com.sina.weibo.uploadkit.upload.uploader.impl.binary.api.BinaryUploadApiOld;
import com.sina.weibo.uploadkit.upload.utils.Asserts;
import com.sina.weibo.uploadkit.upload.utils.L;
import com.sina.weibo.uploadkit.upload.utils.MD5;
import com.sina.weibo.uploadkit.upload.utils.NetUtils;
import com.sina.weibo.uploadkit.upload.utils.concurrent.Loader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

@Deprecated
public class WBUpConfigFetcherOld implements ConfigFetcher {
    private final UploadClient mClient;
    private final ConfigSaver mConfigSaver;
    private final UploadParam mParam;
    private final UploadLog mLog;
    /**
     * Written by cancel and read only by notifyCanceled; it decides whether a cancellation is
     * reported, while failures are always reported to a present listener.
     */
    private volatile boolean mNotify;
    private final Loader mLoader;

    private File mFile;
    private String mMd5;

    /**
     * Step results, filled in order; notifyConfig takes the init branch whenever mInitResult is
     * set, otherwise it needs both mCheckResult and mResumeResult.
     */
    private DispatchApi.DispatchApiResult.Item mDiscoveryResult;
    private InitApi.InitApiResult mResumeResult;
    private InitApi.InitApiResult mInitResult;
    private CheckApi.CheckApiResult mCheckResult;

    /**
     * Must be called on a thread with a Looper, which the Loader is bound to; its executor is
     * created with one thread, so the tasks below never overlap.
     */
    private WBUpConfigFetcherOld(UploadClient client, ConfigSaver configSaver, UploadParam param, UploadLog log) {
        Asserts.checkNotNull(Looper.myLooper());
        Asserts.checkNotNull(param); {
            Asserts.checkNotNull(param.inputFile());
            Asserts.checkNotNull(param.discoveryType());
            Asserts.checkNotNull(param.mediaProps());
            Asserts.checkNotNull(param.fileType());
        }
        mClient = client;
        mParam = param;
        mLog = log;
        mConfigSaver = configSaver;
        mLoader = new Loader(Looper.myLooper(), mClient.executorFactory().create(1));
    }

    @Override
    public void cancel(boolean notify, boolean mayInterrupt, String reason) {
        L.i(this, "cancel", notify, mayInterrupt, reason);
        mLoader.cancel(true, mayInterrupt, reason);
        mNotify = notify;
    }

    @Override
    public boolean isCanceled() {
        return mLoader.isCanceled();
    }

    @Override
    public void setOnConfigFetchListener(OnConfigFetchListener listener) {
        mListener = listener;
    }

    private OnConfigFetchListener mListener;

    @Override
    public void start() {
        L.i(this, "start");
        Asserts.checkState(mLoader.isIDLE());
        Asserts.checkNotNull(mParam);
        mFile = new File(mParam.inputFile());
        if (!mFile.exists()) {
            notifyFailed(new FileNotFoundException(mFile != null ? mFile.getAbsolutePath() : null));
            return;
        }
        doDiscovery();
        notifyStarted();
    }

    /**
     * Second step. ResumeTask computes the MD5 and looks for a saved init response. A hit leads to
     * doCheck so the upload can continue. A miss, or a saved entry that fails to parse, leads to
     * doInit for a new session.
     */
    private void resume() {
        Loader.CallbackAdapter<ResumeTask> callback = new Loader.CallbackAdapter<ResumeTask>() {
            @Override
            public void onLoadComplete(ResumeTask loadable) {
                mMd5 = Asserts.checkNotNull(loadable.md5);
                mResumeResult = loadable.resumeResult;
                if (mResumeResult != null) {
                    doCheck();
                } else {
                    doInit();
                }
            }

            @Override
            public void onLoadCanceled(ResumeTask loadable, String reason) {
                notifyCanceled(reason);
            }

            @Override
            public void onLoadError(ResumeTask loadable, IOException e) {
                notifyFailed(e);
            }
        };

        mLoader.startLoad(new ResumeTask(), callback);
    }

    /**
     * Keeps the saved session only if the server returns the same file token and reports at least
     * one received chunk. For example, a matching token with an empty or null received list still
     * falls back to doInit, because there is no progress to keep.
     */
    private void doCheck() {
        Loader.CallbackAdapter<CheckApiTask> callback = new Loader.CallbackAdapter<CheckApiTask>() {
            @Override
            public void onLoadComplete(CheckApiTask loadable) {
                InitApi.InitApiResult resumeResult = Asserts.checkNotNull(mResumeResult);
                CheckApi.CheckApiResult checkResult = Asserts.checkNotNull(loadable.mResult);

                List<Integer> received = checkResult.received;
                boolean tokenChanged = !TextUtils.equals(checkResult.fileToken, resumeResult.fileToken);
                boolean hasReceived = received == null ? false : !received.isEmpty();

                if (!tokenChanged && hasReceived) {
                    mCheckResult = checkResult;
                    notifyConfig();
                } else {
                    // The saved session is dropped so that only the init result below feeds
                    // notifyConfig.
                    mResumeResult = null;
                    doInit();
                }
            }

            @Override
            public void onLoadCanceled(CheckApiTask loadable, String reason) {
                notifyCanceled(reason);
            }

            @Override
            public void onLoadError(CheckApiTask loadable, IOException e) {
                notifyFailed(e);
            }
        };

        mLoader.startLoad(new CheckApiTask(), callback);
    }

    /**
     * Starts a new server session; InitApiTask also saves the response for a later resume, and its
     * result takes priority in notifyConfig.
     */
    private void doInit() {
        Loader.CallbackAdapter<InitApiTask> callback = new Loader.CallbackAdapter<InitApiTask>() {
            @Override
            public void onLoadComplete(InitApiTask loadable) {
                mInitResult = Asserts.checkNotNull(loadable.mResult);
                notifyConfig();
            }

            @Override
            public void onLoadCanceled(InitApiTask loadable, String reason) {
                notifyCanceled(reason);
            }

            @Override
            public void onLoadError(InitApiTask loadable, IOException e) {
                notifyFailed(e);
            }
        };

        mLoader.startLoad(new InitApiTask(), callback);
    }

    /**
     * First step of the chain. Its result supplies the check, init, merge and upload URLs, the
     * bypass flag and the watermark that every later step reads.
     */
    private void doDiscovery() {
        Loader.CallbackAdapter<DiscoveryApiTask> callback = new Loader.CallbackAdapter<DiscoveryApiTask>() {
            @Override
            public void onLoadComplete(DiscoveryApiTask loadable) {
                mDiscoveryResult = Asserts.checkNotNull(loadable.mResult);
                resume();
            }

            @Override
            public void onLoadCanceled(DiscoveryApiTask loadable, String reason) {
                notifyCanceled(reason);
            }

            @Override
            public void onLoadError(DiscoveryApiTask loadable, IOException e) {
                notifyFailed(e);
            }
        };

        mLoader.startLoad(new DiscoveryApiTask(), callback);
    }

    /**
     * Always finishes, even when mNotify suppresses the callback, so no later event reaches the
     * listener.
     */
    private void notifyCanceled(String reason) {
        if (mNotify && mListener != null) {
            mListener.onFetchConfigCanceled(reason);
        }
        finish();
    }

    private void notifyFailed(Exception e) {
        if (mListener != null) {
            mListener.onFetchConfigFailed(e);
        }
        finish();
    }

    private void notifyStarted() {
        if (mListener != null) {
            mListener.onFetchConfigStarted();
        }
    }



    private void notifyUploaderCreated(Uploader uploader) {
        if (mListener != null) {
            mListener.onUploaderCreated(uploader);
        }
    }

    /**
     * Final step. It turns the discovery result and either the init result or the check plus
     * saved-session results into factories for the uploader and the processor. The assertion
     * requires one of those two sources to be present.
     */
    private void notifyConfig() {
        File file = Asserts.checkNotNull(mFile);
        DispatchApi.DispatchApiResult.Item discovery = Asserts.checkNotNull(mDiscoveryResult);
        InitApi.InitApiResult initResult = mInitResult;
        InitApi.InitApiResult resumeResult = mResumeResult;
        CheckApi.CheckApiResult checkResult = mCheckResult;
        Asserts.checkState(initResult != null || (checkResult != null && resumeResult != null));

        String discoveryUrl = discovery.upload_url;
        String fileType = Asserts.checkNotNull(mParam.fileType());
        String fileSource = String.valueOf(mParam.fileSource());
        String md5 = mMd5;
        int encrypt = mParam.encrypt() ? 1 : 0;

        String uploadUrl;
        String fileToken;
        String urlTag;
        String auth;
        long readTimeout;
        int threads;
        long chunkSize;

        List<Integer> receivedIndexes;
        WBUploadApi.RetryPolicy retryPolicy;
        if (initResult != null) {
            uploadUrl = initResult.upload_url;
            // The server-given upload URL wins; the discovery URL is used only when the init
            // response has none.
            uploadUrl = uploadUrl != null ? uploadUrl : discoveryUrl;
            receivedIndexes = null; // 进度数组为空，因为需要全传
            fileToken = initResult.fileToken;
            urlTag = initResult.urlTag;
            auth = initResult.auth;
            threads = Math.max(1, initResult.threads); // 最小一个线程
            // The 1024L multiplier makes the product a long, so a large chunk length cannot
            // overflow int; for example, a length of 512 gives 524288 bytes.
            chunkSize = initResult.length * 1024L; // size的单位为K
            readTimeout = initResult.chunk_read_timeout;
            // Retries are at least 2 and the delay is at least 3000 ms. For example, chunk_retry 0
            // and chunk_delay 500 become 2 and 3000; larger server values pass unchanged.
            retryPolicy = new WBUploadApi.RetryPolicy(
                    discovery.upload_urls,
                    Math.max(initResult.chunk_retry, 2),
                    Math.max(initResult.chunk_delay, 3000L)
            );
        } else {
            // In a resumed upload, the URL, chunk length, timeout and retry settings come from the
            // saved init response. The token, auth, thread count and received chunks come from the
            // fresh check response.
            uploadUrl = resumeResult.upload_url;
            uploadUrl = uploadUrl != null ? uploadUrl : discoveryUrl;

            receivedIndexes = checkResult.received; // 使用服务器返回的进度
            fileToken = checkResult.fileToken;
            urlTag = checkResult.urlTag;
            auth = checkResult.auth;
            threads = Math.max(1, checkResult.threads); // 最小一个线程
            chunkSize = resumeResult.length * 1024L; // size的单位为K
            readTimeout = resumeResult.chunk_read_timeout;
            retryPolicy = new WBUploadApi.RetryPolicy(
                    discovery.upload_urls,
                    Math.max(resumeResult.chunk_retry, 2),
                    Math.max(resumeResult.chunk_delay, 3000L)
            );
        }

        //首先创建上传相关信息
        Uploader.Config uploaderConfig = new Uploader.Config();

        uploaderConfig.setReceivedIndexes(receivedIndexes);
        // Progress is computed against the whole file length, including the chunks the server
        // already holds.
        uploaderConfig.setProgressFactory(new BinaryUploadProgressCalculator.Factory(file.length()));
        // The completion checker posts to the discovery merge_url, using the same token and MD5 as
        // the chunk uploads.
        uploaderConfig.setCheckerFactory(new RealUploadChecker.Factory(
                Looper.myLooper(),
                mClient.executorFactory(),
                new BinaryCheckApiOld.Factory(mClient.httpClient())
                        .sessionId(mParam.sessionId())
                        .gsid(mParam.gsid())
                        .source(mParam.source())
                        .requestUrl(mDiscoveryResult.merge_url)
                        .fileType(fileType)
                        .fileToken(fileToken)
                        .md5(md5)
                        .byPass(mDiscoveryResult.bypass)
                        .encrypt(encrypt)
                        .log(mLog)
        ));
        // Chunks are sent over `threads` parallel workers, and each one is configured with the
        // session token, auth, timeout and retry policy chosen above.
        uploaderConfig.setUploaderFactory(
                // 创建Binary分片上传器工厂
                new RealSegmentUploader.Factory(
                        Looper.myLooper(),
                        mClient.executorFactory(),
                        threads,
                        new BinaryUploadApiOld.Factory(mClient.httpClient())
                                .sessionId(mParam.sessionId())
                                .gsid(mParam.gsid())
                                .source(mParam.source())
                                .requestUrl(uploadUrl)
                                .fileType(fileType)
                                .fileToken(fileToken)
                                .fileMd5(md5)
                                .auth(auth)
                                .readTimeout(readTimeout)
                                .urlTag(urlTag)
                                .fileSource(fileSource)
                                .encrypt(encrypt)
                                .retryPolicy(retryPolicy)
                                .log(mLog)
                )
        );

        // The uploader is handed to the listener before the processor is created.
        Uploader uploader = new RealUploader.Factory().create(uploaderConfig, mLog);
        notifyUploaderCreated(uploader);

        Processor.Config processorConfig = new Processor.Config.Builder()
                .inputPath(file.getAbsolutePath())
                .binary(Math.max(1024 * 128, chunkSize))
                .build();
        Processor processor = mClient.processorFactory().create(processorConfig, mLog);

        notifyProcessorCreated(processor);
        // After both objects are delivered the listener is released, so this fetcher sends nothing
        // more.
        finish();
    }

    private void notifyProcessorCreated(Processor processor) {
        if (mListener != null) {
            mListener.onProcessorCreated(processor);
        }
    }

    /**
     * Clearing the listener is the only teardown; the Loader and the stored results are kept.
     */
    private void finish() {
        mListener = null;
    }

    /**
     * Runs on the Loader's worker. It asks check_url what the server holds for the saved file
     * token. The cancel flag is only recorded, because load does not poll it during the request.
     */
    private class CheckApiTask implements Loader.Loadable {
        private volatile boolean mCanceled;
        private CheckApi.CheckApiResult mResult;

        @Override
        public void cancel(boolean notify, boolean interrupt, String reason) {
            mCanceled = true;
        }

        @Override
        public boolean isCanceled() {
            return mCanceled;
        }

        @Override
        public void load(Loader.ProgressNotifier notifier) throws IOException {
            File file = Asserts.checkNotNull(mFile);
            // The file is checked again because it may have been removed since start.
            if (!file.exists()) {
                throw new FileNotFoundException(file.getAbsolutePath());
            }
            String fileType = Asserts.checkNotNull(mParam.fileType());
            InitApi.InitApiResult resumeResult = Asserts.checkNotNull(mResumeResult);
            String md5 = Asserts.checkNotNull(mMd5);
            String checkUrl = Asserts.checkNotNull(mDiscoveryResult.check_url);
            String mediaProps = mParam.mediaProps();
            String source = mParam.source();
            String gsid = mParam.gsid();

            UploadDetailLog detail = UploadLogUtils.startRecordDetail(mLog, "check", checkUrl);

            CheckApi.ParamProvider params = new CheckApi.ParamProvider();
            params.sessionId = mParam.sessionId();
            params.source = source;
            params.gsid = gsid;
            params.requestUrl = checkUrl;
            params.fileToken = resumeResult == null ? null : resumeResult.fileToken;
            params.length = file.length();
            params.name = file.getName();
            params.md5 = md5;
            params.type = fileType;
            params.encrypt = mParam.encrypt() ? 1 : 0;
            params.mediaProps = mediaProps;

            // An IO error is logged in the detail record and rethrown, so the Loader reports it
            // and doCheck's onLoadError ends the fetch as a failure.
            try {
                CheckApi api = new CheckApi(mClient.httpClient(), params, new CheckApi.ResultParser());
                mResult = api.execute();
            } catch (IOException e) {
                UploadLogUtils.recordDetailException(mLog, detail, e);
                throw e;
            }

            UploadLogUtils.recordDetailSuccess(mLog, detail, mResult);
        }
    }

    /**
     * Runs on the Loader's worker. It opens a new upload session at init_url and persists the raw
     * response for a later resume.
     */
    private class InitApiTask implements Loader.Loadable {
        private volatile boolean mCanceled;

        private InitApi.InitApiResult mResult;

        @Override
        public void cancel(boolean notify, boolean interrupt, String reason) {
            mCanceled = true;
        }

        @Override
        public boolean isCanceled() {
            return mCanceled;
        }

        @Override
        public void load(Loader.ProgressNotifier notifier) throws IOException {
            File file = Asserts.checkNotNull(mFile);
            if (!file.exists()) {
                throw new FileNotFoundException(file.getAbsolutePath());
            }

            String fileType = Asserts.checkNotNull(mParam.fileType());
            String md5 = Asserts.checkNotNull(mMd5);
            String initUrl = Asserts.checkNotNull(mDiscoveryResult.init_url);
            String mediaProps = mParam.mediaProps();
            {
                try {
                    JSONObject json = new JSONObject(mediaProps);
                    if ("1".equals(json.optString("print_mark"))) {
                        JSONObject original = new JSONObject(mDiscoveryResult.waterMark);
                        json.put("watermark", original);
                        mediaProps = json.toString();
                    }
                } catch (Exception ignore) {
                    //ignore
                }
            }

            String source = mParam.source();
            String gsid = mParam.gsid();

            UploadDetailLog detail = UploadLogUtils.startRecordDetail(mLog, "init", initUrl);

            //创建连接API执行参数

            InitApi.ParamProvider params = new InitApi.ParamProvider();

            params.sessionId = mParam.sessionId();
            params.requestUrl = initUrl;
            params.source = source;
            params.gsid = gsid;
            params.length = file.length();
            params.name = file.getName();
            params.md5 = md5;
            params.type = fileType;
            // The current network class is sent with the session request.
            params.status = NetUtils.getNetworkClass(Uploadkit.context());
            params.encrypt = mParam.encrypt() ? 1 : 0;
            params.mediaProps = mediaProps;

            try {
                InitApi api = new InitApi(mClient.httpClient(), params, new InitApi.ResultParser());
                mResult = api.execute();
            } catch (IOException e) {
                UploadLogUtils.recordDetailException(mLog, detail, e);
                throw e;
            }

            UploadLogUtils.recordDetailSuccess(mLog, detail, mResult);
            UploadLogUtils.recordInitApiV1Result(mLog, mResult);
            //持久化返回数据,以便可继续上传
            saveResumeAble(mResult);
        }

        /**
         * The raw HTTP response is stored under resumeTag in the same form that ResumeTask parses
         * back later; without a saver, nothing is persisted.
         */
        private void saveResumeAble(InitApi.InitApiResult result) {
            if (mConfigSaver != null) {
                mConfigSaver.save(mParam.resumeTag(), result.getHttpResult().response());
            }
        }
    }

    /**
     * Runs on the Loader's worker. It fixes the MD5 used by check, init and the uploaders, and
     * loads any saved session.
     */
    private class ResumeTask implements Loader.Loadable {
        private boolean isCanceled;
        private String md5;
        private InitApi.InitApiResult resumeResult;

        @Override
        public void cancel(boolean notify, boolean interrupt, String reason) {
            isCanceled = true;
        }

        @Override
        public boolean isCanceled() {
            return isCanceled;
        }

        @Override
        public void load(Loader.ProgressNotifier notifier) throws IOException {
            // A caller-supplied MD5 skips hashing the file. Otherwise the whole file is hashed,
            // with the time recorded in the trace log.
            md5 = mParam.md5();
            if (md5 == null) {
                mLog.traceLog().recordTraceStart("trace_video_raw_file_md5");
                md5 = MD5.getMD5(mFile);
                mLog.traceLog().recordTraceEnd("trace_video_raw_file_md5");

                L.i(this, "ResumeTask", "md5 :" + mLog.traceLog().duration("trace_video_raw_file_md5"));
            }

            // The MD5 is logged whether it came from the caller or was computed.
            mLog.setOriginMd5(md5);

            resumeResult = findResumeAble();
        }

        /**
         * Returns null when there is no saver, no stored entry, or a stored entry that does not
         * parse; each case leads to a fresh init.
         */
        private InitApi.InitApiResult findResumeAble() {
            if (mConfigSaver != null) {
                String raw = mConfigSaver.read(mParam.resumeTag());
                if (raw != null) {
                    try {
                        return new InitApi.ResultParser().parse(raw);
                    } catch (WBApi.ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
    }

    /**
     * Runs on the Loader's worker. It asks the multidiscovery endpoint for endpoints and picks the
     * entry for the requested discovery type.
     */
    private class DiscoveryApiTask implements Loader.Loadable {
        private volatile boolean mCanceled;
        private DispatchApi.DispatchApiResult.Item mResult;

        @Override
        public void cancel(boolean notify, boolean interrupt, String reason) {
            mCanceled = true;
        }

        @Override
        public boolean isCanceled() {
            return mCanceled;
        }

        @Override
        public void load(Loader.ProgressNotifier notifier) throws IOException {
            String mapiUrl;
            // Without mapiHost the fixed default endpoint is used; otherwise the same path is
            // appended to the given host, which should carry its own scheme.
            if (mParam.mapiHost() == null) {
                mapiUrl = "https://api.weibo.cn/2/multimedia/multidiscovery";
            } else {
                mapiUrl = mParam.mapiHost() + "/2/multimedia/multidiscovery";
            }
            String discoveryType = mParam.discoveryType();
            String source = mParam.source();
            String gsid = mParam.gsid();

            UploadDetailLog detail = UploadLogUtils.startRecordDetail(mLog, "discovery", mapiUrl);

            MultiDiscoveryApi.MultiDiscoveryApiResult result;

            try {
                MultiDiscoveryApi.ParamProvider params = new MultiDiscoveryApi.ParamProvider();
                params.multiDiscoveryUrl = mapiUrl;
                params.sessionId = mParam.sessionId();
                params.gsid = gsid;
                params.source = source;

                MultiDiscoveryApi api = new MultiDiscoveryApi(mClient.httpClient(), params, new MultiDiscoveryApi.ResultParser(discoveryType));
                result = api.execute();
                // The result may hold no entry for the type; onLoadComplete passes mResult through
                // Asserts.checkNotNull before it is stored.
                mResult = result.get(discoveryType);
            } catch (IOException e) {
                UploadLogUtils.recordDetailException(mLog, detail, e);
                throw e;
            }

            UploadLogUtils.recordDetailSuccess(mLog, detail, result);
            UploadLogUtils.recordDiscoveryResult(mLog, discoveryType, result);
        }
    }

    @Deprecated
    public static final class Factory implements ConfigFetcher.Factory {
        @Override
        public ConfigFetcher create(UploadClient client, ConfigSaver configSaver, UploadParam param, UploadLog log) {
            return new WBUpConfigFetcherOld(client, configSaver, param, log);
        }
    }

}
