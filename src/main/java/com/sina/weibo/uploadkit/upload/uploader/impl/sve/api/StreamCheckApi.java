/*
 * Sends the "finish" check request that closes a short video upload. The request gives the server
 * the upload id, media id, upload protocol and the number of segments sent. The Factory holds the
 * session settings, and create builds a checker per call that carries the segment count. checkApi
 * logs a "check_finish" detail entry, registers the request with the inherited cancel helper, runs
 * it, and turns the response into a CheckResult. If the request throws an IOException, it is
 * logged and rethrown.
 */
package com.sina.weibo.uploadkit.upload.uploader.impl.sve.api;

import com.sina.weibo.net.httpclient.HttpClient;
import com.sina.weibo.uploadkit.upload.UploadResult;
import com.sina.weibo.uploadkit.upload.api.WBApi;
import com.sina.weibo.uploadkit.upload.api.v2.CheckApi;
import com.sina.weibo.uploadkit.upload.log.UploadDetailLog;
import com.sina.weibo.uploadkit.upload.log.UploadLog;
import com.sina.weibo.uploadkit.upload.log.UploadLogUtils;
import com.sina.weibo.uploadkit.upload.uploader.RealUploadChecker;
import com.sina.weibo.uploadkit.upload.uploader.Uploader;
import com.sina.weibo.uploadkit.upload.uploader.impl.WBCheckApi;

import java.io.IOException;
import java.util.List;

public class StreamCheckApi extends WBCheckApi {
    private final StreamCheckApi.Factory mParams;
    /**
     * Sent to the server as the count parameter of the finish request.
     */
    private final int segmentCount;
    /**
     * Incremented on each checkApi call, so repeated checks through the same instance log 0, 1, 2
     * in turn.
     */
    private int retryIndex = 0;

    @Override
    protected Uploader.UploadResultChecker.CheckResult checkApi() throws IOException, InterruptedException {
        // Logging goes to the builder's log, and the detail entry points at the builder's
        // requestUrl.
        UploadDetailLog log = UploadLogUtils.startRecordDetail(mParams.log, "check_finish", mParams.requestUrl);
        log.setRetryIndex(retryIndex++);

        CheckApi.ParamProvider param = new CheckApi.ParamProvider();
        param.sessionId = mParams.sessionId;
        param.source = mParams.source;
        param.gsid = mParams.gsid;
        param.requestUrl = mParams.requestUrl;

        // 专有参数
        param.uploadId = mParams.uploadId;
        // The action is fixed to "finish" for every request this class sends.
        param.action = "finish";
        param.count = segmentCount;
        param.mediaId = mParams.mediaId;
        param.uploadProtocol = mParams.uploadProtocol;

        // 结果解析器
        CheckApi.ResultParser parser = new CheckApi.ResultParser();

        WBApi<CheckApi.CheckApiResult> api = new CheckApi(mParams.httpClient, param, parser);
        try {
            cancelHelper.add(api);
            CheckApi.CheckApiResult result = api.execute();
            // On success the cancel helper is cleared entirely, while on failure only this request
            // is removed.
            cancelHelper.clear();
            UploadLogUtils.recordDetailSuccess(mParams.log, log, result);
            // The CheckResult carries the server's result flag and received data, together with an
            // UploadResult built from the response and the builder's byPass value.
            return new Uploader.UploadResultChecker.CheckResult(result.result, result.received, new UploadResult(result, mParams.byPass));
        } catch (IOException e) {
            cancelHelper.remove(api);
            UploadLogUtils.recordDetailException(mParams.log, log, e);
            throw e;
        }
    }

    @Override
    public Uploader.UploadResultChecker.CheckResult execute() throws IOException, InterruptedException {
        // execute performs exactly one check; it adds no retry or state of its own.
        return this.checkApi();
    }

    private StreamCheckApi(Factory params, int count) {
        this.mParams = params;
        this.segmentCount = count;
    }

    public static class Factory implements RealUploadChecker.CheckApi.Factory {
        private long duration;
        private String gsid;
        private HttpClient httpClient;
        private String mediaId;
        private String requestUrl;
        private String sessionId;
        private String source;
        private UploadLog log;
        private String uploadId;
        private String uploadProtocol;
        /**
         * Not sent in the request; it is only attached to the UploadResult built from the
         * response.
         */
        private String byPass;

        public Factory(HttpClient httpClient) {
            this.httpClient = httpClient;
        }

        public Factory byPass(String value) {
            byPass = value;
            return this;
        }

        @Override
        public RealUploadChecker.CheckApi create(int segmentCount, List<Uploader.SegmentUploader.SegmentResult> results) {
            // Each call builds a new checker with its own retry counter, bound to the given
            // segment count and sharing this builder.
            return new StreamCheckApi(this, segmentCount);
        }

        public Factory duration(long value) {
            this.duration = value;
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

        public Factory mediaId(String value) {
            this.mediaId = value;
            return this;
        }

        public Factory requestUrl(String value) {
            this.requestUrl = value;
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

        public Factory uploadId(String value) {
            this.uploadId = value;
            return this;
        }

        public Factory uploadProtocol(String value) {
            this.uploadProtocol = value;
            return this;
        }
    }
}
