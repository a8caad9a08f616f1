/*
 * Sends the v2 check request with action "finish" to ask whether a segmented binary upload is
 * complete, and turns the reply into a CheckResult. A builder-style Factory collects the session,
 * auth and media fields. create() hands the factory itself and the segment count to a new instance
 * and ignores the segment results. Each checkApi() call is one attempt inside WBCheckApi's retry
 * loop; it writes its own detail log and registers the request with the shared CancelHelper while
 * it runs.
 */
package com.sina.weibo.uploadkit.upload.uploader.impl.binary.api;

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

public class BinaryCheckApi extends WBCheckApi {

    /**
     * 请求用参数, 不包含动态的特定时机
     */
    public static class Factory implements RealUploadChecker.CheckApi.Factory {
        private HttpClient client;
        private UploadLog log;
        private String sessionId;
        private String source;
        private String gsid;
        private String requestUrl;
        private String uploadId;
        private String mediaId;
        private long fileLength;
        private String uploadProtocol;
        private String byPass;

        public Factory(HttpClient client) {
            this.client = client;
        }

        @Override
        public RealUploadChecker.CheckApi create(int segmentCount, List<Uploader.SegmentUploader.SegmentResult> results) {
            return new BinaryCheckApi(this, segmentCount);
        }

        public Factory byPass(String byPass) {
            this.byPass = byPass;
            return this;
        }

        public Factory fileLength(long fileLength) {
            this.fileLength = fileLength;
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

        public Factory requestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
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

        public Factory uploadId(String uploadId) {
            this.uploadId = uploadId;
            return this;
        }

        public Factory uploadProtocol(String uploadProtocol) {
            this.uploadProtocol = uploadProtocol;
            return this;
        }
    }

    // 初始参数
    private Factory mParams;
    // 片数
    private int mSegmentCount;

    /**
     * Counts attempts on this instance for the log: the first call records 0, and retries from
     * WBCheckApi record 1, 2 and so on.
     */
    private int retryIndex = 0;

    /**
     * Keeps the factory itself, not a copy, so its fields are read on each attempt and changes
     * made to it after create() show up in later attempts.
     */
    private BinaryCheckApi(Factory params, int segmentCount) {
        mParams = params;
        mSegmentCount = segmentCount;
    }

    @Override
    protected Uploader.UploadResultChecker.CheckResult checkApi() throws IOException, InterruptedException {

        UploadDetailLog log = UploadLogUtils.startRecordDetail(mParams.log, "check_finish", mParams.requestUrl);
        log.setRetryIndex(retryIndex++);

        CheckApi.ParamProvider paramProvider = new CheckApi.ParamProvider();
        paramProvider.sessionId = mParams.sessionId;
        paramProvider.source = mParams.source;
        paramProvider.gsid = mParams.gsid;
        paramProvider.requestUrl = mParams.requestUrl;
        paramProvider.uploadId = mParams.uploadId;
        paramProvider.action = "finish";
        // count is the number of segments given to create(), and size is the whole file length set
        // on the factory.
        paramProvider.count = mSegmentCount;
        paramProvider.mediaId = mParams.mediaId;
        paramProvider.uploadProtocol = mParams.uploadProtocol;
        paramProvider.size = mParams.fileLength;
        CheckApi.ResultParser resultParser = new CheckApi.ResultParser();
        WBApi<CheckApi.CheckApiResult> checkApi = new CheckApi(mParams.client, paramProvider, resultParser);
        try {
            // While the request is registered, cancel() on this object can stop it; clear() on
            // success and remove() on IOException take it back off.
            cancelHelper.add(checkApi);
            CheckApi.CheckApiResult result = checkApi.execute();
            cancelHelper.clear();
            UploadLogUtils.recordDetailSuccess(mParams.log, log, result);
            // The success flag and received come straight from the reply, and UploadResult pairs
            // the reply with the byPass value.
            return new Uploader.UploadResultChecker.CheckResult(result.result, result.received, new UploadResult(result, mParams.byPass));
        } catch (IOException e) {
            cancelHelper.remove(checkApi);
            UploadLogUtils.recordDetailException(mParams.log, log, e);
            // Rethrown so WBCheckApi can decide whether to try again.
            throw e;
        }
    }
}
