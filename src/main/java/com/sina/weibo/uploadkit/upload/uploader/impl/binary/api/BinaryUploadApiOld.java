/*
 * Uploads one binary file segment per call as a v1 upload request. Each request combines per-file
 * settings held in the Factory with the index, count, start offset, size and path carried by the
 * segment. uploadApi wraps the caller's progress callback and delegates to requestUploadApi. That
 * method opens a detail log entry, builds the parameters, registers the request with the inherited
 * cancel and timeout helpers, runs it, and logs either the result or the IOException before
 * rethrowing it. Instances come from Factory.create, which passes the builder itself to the
 * private constructor, so each request reads the builder's field values as they are at request
 * time.
 */
package com.sina.weibo.uploadkit.upload.uploader.impl.binary.api;

import com.sina.weibo.net.httpclient.HttpClient;
import com.sina.weibo.uploadkit.Uploadkit;
import com.sina.weibo.uploadkit.upload.api.WBApi;
import com.sina.weibo.uploadkit.upload.api.v1.UploadApi;
import com.sina.weibo.uploadkit.upload.log.UploadDetailLog;
import com.sina.weibo.uploadkit.upload.log.UploadLog;
import com.sina.weibo.uploadkit.upload.log.UploadLogUtils;
import com.sina.weibo.uploadkit.upload.uploader.RealSegmentUploader;
import com.sina.weibo.uploadkit.upload.uploader.Uploader;
import com.sina.weibo.uploadkit.upload.uploader.impl.WBUploadApi;
import com.sina.weibo.uploadkit.upload.uploader.impl.binary.BinarySegment;
import com.sina.weibo.uploadkit.upload.utils.NetUtils;

import java.io.IOException;

/** 二进制分段按分段方式提交 */

public class BinaryUploadApiOld extends WBUploadApi {
    /**
     * The builder that created this instance; its fields are read again on every request rather
     * than copied at construction.
     */
    private Factory mParams;
    /**
     * Per-instance attempt counter: each requestUploadApi call tags its log with the current value
     * and then increments it, so the first attempt logs 0 and the second logs 1.
     */
    private int retryIndex = 0;

    private UploadApi.UploadApiResult requestUploadApi(String url, Uploader.Segment segment, final WBApi.WBNetworkCallback callback) throws IOException {
        UploadDetailLog log = UploadLogUtils.startRecordDetail(mLog, "upload", url);
        log.setRetryIndex(retryIndex++);
        UploadLogUtils.recordDetailMediaSegmentLog(log, segment);

        // The segment must be a BinarySegment; any other subtype throws ClassCastException here,
        // after the detail log entry has already been started.
        BinarySegment binarySegment = (BinarySegment) segment;
        UploadApi.ParamProvider params = new UploadApi.ParamProvider();
        params.sessionId = mParams.sessionId;
        params.requestUrl = url;
        params.source = mParams.source;
        params.gsid = mParams.gsid;

        // 专有参数
        params.type = mParams.fileType;
        params.filetoken = mParams.fileToken;
        params.filecheck = mParams.fileMd5;
        params.urlTag = mParams.urlTag;
        params.file_source = mParams.fileSource;
        params.auth = mParams.auth;

        // 分段参数
        params.chunkindex = binarySegment.getIndex();
        params.chunkcount = binarySegment.getCount();
        params.startloc = binarySegment.getStartLoc();
        params.chunksize = binarySegment.getSize();
        params.filePath = binarySegment.getFilePath();

        // 加密标识
        params.is_encrypt = mParams.encrypt;

        // 网络类型
        params.status = NetUtils.getNetworkClass(Uploadkit.context());

        // 结果解析器
        UploadApi.ResultParser parser = new UploadApi.ResultParser();

        WBApi api = new UploadApi(mParams.httpClient, params, parser);
        try {
            // Registering the request lets an outside cancel reach it, and the timeout helper is
            // armed with the builder's readTimeout, which is 0 if the builder never set it.
            mCancelHelper.add(api);
            mTimeOutHelper.init(api, mParams.readTimeout);
            // The lambda records bytes read in the detail log, reports each tick to the timeout
            // helper, and then forwards the tick to the wrapped callback if one was given.
            UploadApi.UploadApiResult result = (UploadApi.UploadApiResult) api.execute((bytesRead, totalBytes, done) -> {
                log.setBytesRead(bytesRead);
                mTimeOutHelper.update();
                if (callback != null) {
                    callback.update(bytesRead, totalBytes, done);
                }
            });
            // On success the cancel helper is cleared entirely, while the failure path removes
            // only this request; finish runs on both paths so the timeout helper does not outlive
            // the request.
            mCancelHelper.clear();
            mTimeOutHelper.finish();
            UploadLogUtils.recordDetailSuccess(mLog, log, result);
            return result;
        } catch (IOException e) {
            mCancelHelper.remove(api);
            mTimeOutHelper.finish();
            UploadLogUtils.recordDetailException(mLog, log, e);
            // The exception is rethrown after logging so the caller still sees the original
            // failure.
            throw e;
        }
    }

    @Override
    protected Uploader.SegmentUploader.SegmentResult uploadApi(String url, Uploader.Segment segment, RealSegmentUploader.UploadApi.Callback callback)
            throws IOException, InterruptedException {
        UploadApi.UploadApiResult result = this.requestUploadApi(url, segment, new WBApi.WBNetworkCallback() {
            @Override
            protected void onProgressChanged(float progress) {
                if (callback != null) {
                    callback.onProgressChanged(progress);
                }
            }
        });
        // Success requires a non-null result whose isSuccess is true; the raw server result is
        // kept in the SegmentResult for later steps.
        return new Uploader.SegmentUploader.SegmentResult(result != null && result.isSuccess(), result);
    }

    private BinaryUploadApiOld(Factory params) {
        super(params.requestUrl, params.retryPolicy, params.log);
        this.mParams = params;
    }

    /**
     * Builder whose only required value is the HttpClient; any setter not called leaves its field
     * null or 0, and that value is passed into the request as is.
     */
    public static class Factory implements RealSegmentUploader.UploadApi.Factory {
        private String auth;
        private String fileToken;
        private int encrypt;
        private String fileMd5;
        private String fileSource;
        private WBUploadApi.RetryPolicy retryPolicy;
        private String fileType;
        private HttpClient httpClient;
        private long readTimeout;
        private String requestUrl;
        private String sessionId;
        private String source;
        private String urlTag;
        private String gsid;
        private UploadLog log;

        public Factory(HttpClient httpClient) {
            this.httpClient = httpClient;
        }

        public Factory auth(String value) {
            this.auth = value;
            return this;
        }

        @Override
        public RealSegmentUploader.UploadApi create() {
            // Each call returns a new uploader with its own retryIndex starting at 0, while all of
            // them share this builder.
            return new BinaryUploadApiOld(this);
        }

        public Factory encrypt(int value) {
            this.encrypt = value;
            return this;
        }

        public Factory fileMd5(String value) {
            this.fileMd5 = value;
            return this;
        }

        public Factory fileSource(String value) {
            this.fileSource = value;
            return this;
        }

        public Factory fileToken(String value) {
            this.fileToken = value;
            return this;
        }

        public Factory fileType(String value) {
            this.fileType = value;
            return this;
        }

        public Factory gsid(String value) {
            this.gsid = value;
            return this;
        }

        public Factory log(UploadLog value) {
            this.log = value;
            return this;
        }

        public Factory readTimeout(long value) {
            this.readTimeout = value;
            return this;
        }

        public Factory requestUrl(String value) {
            this.requestUrl = value;
            return this;
        }

        public Factory retryPolicy(WBUploadApi.RetryPolicy value) {
            this.retryPolicy = value;
            return this;
        }

        public Factory sessionId(String value) {
            this.sessionId = value;
            return this;
        }

        public Factory source(String value) {
            this.source = value;
            return this;
        }

        public Factory urlTag(String value) {
            this.urlTag = value;
            return this;
        }
    }
}
