/*
 * Finishes an upload made with the v1 API. When segment results are present it takes the outcome
 * of the last segment directly; otherwise it runs a v1 merge request and reports its reply.
 * Factory gathers the merge fields (file token, md5, file type, encrypt flag) plus session data,
 * and create() gives a new instance the segment results and the factory itself. checkApi() is
 * called from WBCheckApi's retry loop, so an IOException from either path may be followed by
 * another attempt.
 */
package com.sina.weibo.uploadkit.upload.uploader.impl.binary.api;

import com.sina.weibo.net.httpclient.HttpClient;
import com.sina.weibo.uploadkit.upload.UploadResult;
import com.sina.weibo.uploadkit.upload.api.WBApi;
import com.sina.weibo.uploadkit.upload.api.v1.MergeApi;
import com.sina.weibo.uploadkit.upload.api.v1.UploadApi;
import com.sina.weibo.uploadkit.upload.log.UploadDetailLog;
import com.sina.weibo.uploadkit.upload.log.UploadLog;
import com.sina.weibo.uploadkit.upload.log.UploadLogUtils;
import com.sina.weibo.uploadkit.upload.uploader.RealUploadChecker;
import com.sina.weibo.uploadkit.upload.uploader.Uploader;
import com.sina.weibo.uploadkit.upload.uploader.impl.WBCheckApi;

import java.io.IOException;
import java.util.List;

public class BinaryCheckApiOld extends WBCheckApi {

    /**
     * 请求用参数, 不包含动态的特定时机
     */
    public static class Factory implements RealUploadChecker.CheckApi.Factory {
        private HttpClient httpClient;
        private UploadLog log;
        private String sessionId;
        private String source;
        private String gsid;
        private String requestUrl;
        private String byPass;
        private String fileToken;
        private String md5;
        private String fileType;
        private int encrypt;

        public Factory(HttpClient client) {
            this.httpClient = client;
        }

        @Override
        public RealUploadChecker.CheckApi create(int segmentCount, List<Uploader.SegmentUploader.SegmentResult> results) {
            return new BinaryCheckApiOld(results, this);
        }

        public Factory byPass(String value) {
            this.byPass = value;
            return this;
        }

        public Factory encrypt(int encrypt) {
            this.encrypt = encrypt;
            return this;
        }

        public Factory fileToken(String fileToken) {
            this.fileToken = fileToken;
            return this;
        }

        public Factory fileType(String fileType) {
            this.fileType = fileType;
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

        public Factory md5(String md5) {
            this.md5 = md5;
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

        public Factory source(String value) {
            this.source = value;
            return this;
        }
    }

    // 如果上传完成，返回上传结果
    private List<Uploader.SegmentUploader.SegmentResult> mSegmentResults;
    // 初始参数
    private Factory mParams;

    /**
     * The segment results come from create() and are only read here; a null or empty list sends
     * checkApi to merge().
     */
    private BinaryCheckApiOld(List<Uploader.SegmentUploader.SegmentResult> segmentResults, Factory params) {
        mSegmentResults = segmentResults;
        mParams = params;
    }

    @Override
    protected Uploader.UploadResultChecker.CheckResult checkApi() throws IOException, InterruptedException {
        // 上传完成, 直接拿上传结果
        if (mSegmentResults != null && !mSegmentResults.isEmpty()) {
            // Only the last element is read; earlier entries do not affect the outcome.
            Uploader.SegmentUploader.SegmentResult segmentResult = mSegmentResults.get(mSegmentResults.size() - 1);
            // The cast assumes the stored result is a v1 UploadApiResult.
            UploadApi.UploadApiResult apiResult = (UploadApi.UploadApiResult) segmentResult.getResult();
            // Success needs both the segment's flag and a non-null reply, and the CheckResult then
            // carries no received value.
            if (segmentResult.isSuccess() && apiResult != null) {
                return new Uploader.UploadResultChecker.CheckResult(true, null, new UploadResult(apiResult, mParams.byPass));
            } else {
                // A failed last segment or a missing reply is reported as a plain IOException,
                // which WBCheckApi's loop handles like any other non-parse IOException.
                throw new IOException("binary old check failed!");
            }
        }
        // 如果未完成上传, 执行merge会话, 最后获取上传结果
        return merge();
    }

    /**
     * v1 merge
     */
    private Uploader.UploadResultChecker.CheckResult merge() throws IOException, InterruptedException {
        // Unlike BinaryCheckApi, no retry index is set on this detail record.
        UploadDetailLog log = UploadLogUtils.startRecordDetail(mParams.log, "merge", mParams.requestUrl);

        MergeApi.ParamProvider paramProvider = new MergeApi.ParamProvider();
        paramProvider.sessionId = mParams.sessionId;
        paramProvider.gsid = mParams.gsid;
        paramProvider.source = mParams.source;
        paramProvider.requestUrl = mParams.requestUrl;
        paramProvider.fileToken = mParams.fileToken;
        paramProvider.md5 = mParams.md5;
        paramProvider.type = mParams.fileType;
        paramProvider.encrypt = mParams.encrypt;
        WBApi<MergeApi.MergeApiResult> mergeApi = new MergeApi(mParams.httpClient, paramProvider, new MergeApi.ResultParser());
        try {
            // Registered so cancel() can stop the merge; clear() on success and remove() on
            // IOException take it back off.
            cancelHelper.add(mergeApi);
            MergeApi.MergeApiResult result = mergeApi.execute();
            cancelHelper.clear();
            UploadLogUtils.recordDetailSuccess(mParams.log, log, result);
            // The merge reply is logged twice: once as a generic detail success and once through
            // the v1 merge log.
            UploadLogUtils.recordMergeApiV1Result(mParams.log, result);
            // result.result becomes the check outcome, and received is always null on this path.
            return new Uploader.UploadResultChecker.CheckResult(result.result, null, new UploadResult(result, mParams.byPass));
        } catch (IOException e) {
            cancelHelper.remove(mergeApi);
            UploadLogUtils.recordDetailException(mParams.log, log, e);
            throw e;
        }
    }
}
