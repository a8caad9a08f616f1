/*
 * Uploads one byte range of a file with the v2 upload request and leaves retries and URL switching
 * to WBUploadApi. A builder-style Factory collects session, auth, media, timeout and RetryPolicy
 * settings. create() passes the factory itself to a new instance, whose constructor hands the URL,
 * policy and log to the base class. Each uploadApi() call wraps the upper Callback in a network
 * callback, runs requestUploadApi() once and reports only a success flag. While the request runs,
 * it is registered for cancellation and a read-timeout helper is fed from its progress reports.
 */
package com.sina.weibo.uploadkit.upload.uploader.impl.binary.api;

import com.sina.weibo.net.httpclient.HttpClient;
import com.sina.weibo.uploadkit.upload.api.WBApi;
import com.sina.weibo.uploadkit.upload.api.v2.UploadApi;
import com.sina.weibo.uploadkit.upload.log.UploadDetailLog;
import com.sina.weibo.uploadkit.upload.log.UploadLog;
import com.sina.weibo.uploadkit.upload.log.UploadLogUtils;
import com.sina.weibo.uploadkit.upload.uploader.RealSegmentUploader;
import com.sina.weibo.uploadkit.upload.uploader.Uploader;
import com.sina.weibo.uploadkit.upload.uploader.impl.WBUploadApi;
import com.sina.weibo.uploadkit.upload.uploader.impl.binary.BinarySegment;

import java.io.IOException;

public class BinaryUploadApi extends WBUploadApi {

    public static class Factory implements RealSegmentUploader.UploadApi.Factory {
        private HttpClient httpClient;
        private UploadLog log;
        private String sessionId;
        private String source;
        private String gsid;
        private String requestUrl;
        private String uploadId;
        private String mediaId;
        /**
         * When null, WBUploadApi.execute() sends a single request to requestUrl with no retry or
         * backup.
         */
        private RetryPolicy retryPolicy;
        private String type;
        /**
         * Passed to mTimeOutHelper.init() with each request.
         */
        private long readTimeout;
        private String auth;

        public Factory(HttpClient client) {
            httpClient = client;
        }

        @Override
        public RealSegmentUploader.UploadApi create() {
            return new BinaryUploadApi(this);
        }

        public Factory auth(String auth) {
            this.auth = auth;
            return this;
        }

        public Factory gsid(String gsid) {
            this.gsid = gsid;
            return this;
        }

        public Factory log(UploadLog log) {
            this.log = log;
            return this;
        }

        public Factory mediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Factory readTimeout(long timeout) {
            this.readTimeout = timeout;
            return this;
        }

        public Factory requestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
            return this;
        }

        public Factory retryPolicy(RetryPolicy retryPolicy) {
            this.retryPolicy = retryPolicy;
            return this;
        }

        public Factory sessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Factory source(String source) {
            this.source = source;
            return this;
        }

        public Factory type(String type) {
            this.type = type;
            return this;
        }

        public Factory uploadId(String uploadId) {
            this.uploadId = uploadId;
            return this;
        }
    }

    // 初始参数
    private Factory mParams;
    // 日志记录用, 上传api重试次数
    private int retryIndex = 0;

    private BinaryUploadApi(Factory params) {
        super(params.requestUrl, params.retryPolicy, params.log);
        mParams = params;
    }

    @Override
    protected Uploader.SegmentUploader.SegmentResult uploadApi(String url, Uploader.Segment segment, Callback callback) throws IOException, InterruptedException {
        // The anonymous WBNetworkCallback forwards onProgressChanged fractions to the upper
        // Callback, which may be null.
        UploadApi.UploadApiResult apiResult = requestUploadApi(url, segment, new WBApi.WBNetworkCallback() {
            @Override
            protected void onProgressChanged(float percent) {
                if (callback != null) {
                    callback.onProgressChanged(percent);
                }
            }
        });
        // A null reply, or one whose result is false, gives a failed SegmentResult; the reply
        // itself is not attached.
        return new Uploader.SegmentUploader.SegmentResult(apiResult != null && apiResult.result, null);
    }

    /**
     * 分片上传api
     */
    private UploadApi.UploadApiResult requestUploadApi(String url, Uploader.Segment segment, WBApi.WBNetworkCallback callback) throws IOException {
        int index = segment.getIndex();
        String filePath = segment.getFilePath();
        // 打印日志
        UploadDetailLog log = UploadLogUtils.startRecordDetail(mLog, "upload", url);
        // retryIndex is shared by every URL and retry of this instance, so it keeps rising when
        // WBUploadApi switches to a backup URL.
        log.setRetryIndex(retryIndex++);
        UploadLogUtils.recordDetailMediaSegmentLog(log, segment);
        // 构造请求参数
        UploadApi.ParamProvider paramProvider = new UploadApi.ParamProvider();
        paramProvider.sessionId = mParams.sessionId;
        paramProvider.source = mParams.source;
        paramProvider.gsid = mParams.gsid;
        // url is the address WBUploadApi chose for this attempt, which may be a backup rather than
        // mParams.requestUrl.
        paramProvider.mRequestUrl = url;
        paramProvider.mUploadId = mParams.uploadId;
        paramProvider.mMediaId = mParams.mediaId;
        paramProvider.mType = mParams.type;
        paramProvider.mIndex = index;
        paramProvider.mFilePath = filePath;
        paramProvider.auth = mParams.auth;
        // The cast means every segment given to this class must be a BinarySegment; its start
        // location, size and count are copied into the binary parameters.
        BinarySegment binarySegment = (BinarySegment) segment;
        paramProvider.mBinaryParam = new UploadApi.UploadBinaryParam();
        paramProvider.mBinaryParam.mStartLoc = binarySegment.getStartLoc();
        paramProvider.mBinaryParam.mSize = binarySegment.getSize();
        paramProvider.mBinaryParam.mCount = binarySegment.getCount();
        // 构造请求器
        UploadApi.ResultParser parser = new UploadApi.ResultParser();
        UploadApi uploadApi = new UploadApi(mParams.httpClient, paramProvider, parser);
        // 发送请求
        try {
            // 记录取消请求
            mCancelHelper.add(uploadApi);
            // 初始化读超时检测
            mTimeOutHelper.init(uploadApi, mParams.readTimeout);
            // Each progress report logs the bytes read so far, calls mTimeOutHelper.update() and
            // then passes the numbers on to the network callback.
            UploadApi.UploadApiResult result = uploadApi.execute((bytesReadSize, contentLength, done) -> {
                log.setBytesRead(bytesReadSize);
                mTimeOutHelper.update();
                // 此callback为上层的上传进度回调
                if (callback != null) {
                    callback.update(bytesReadSize, contentLength, done);
                }
            });
            // 请求完毕，取消请求
            mCancelHelper.clear();
            mTimeOutHelper.finish();
            UploadLogUtils.recordDetailSuccess(mLog, log, result);
            return result;
        } catch (IOException e) {
            // 请求完毕，取消请求
            mCancelHelper.remove(uploadApi);
            mTimeOutHelper.finish();
            UploadLogUtils.recordDetailException(mLog, log, e);
            // Rethrown so WBUploadApi's loops choose between another retry, a backup URL and
            // failure.
            throw e;
        }
    }
}
