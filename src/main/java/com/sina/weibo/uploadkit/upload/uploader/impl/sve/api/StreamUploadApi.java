/*
 * Uploads one audio or video segment of a short video as a v2 upload request. The request is
 * tagged with the upload id, media id, segment index and path, the segment's media type, and its
 * start and end times. uploadApi wraps the caller's progress callback and delegates to
 * requestUploadApi. That method opens a detail log entry, builds the parameters, registers the
 * request with the inherited cancel and timeout helpers, runs it, and logs the result or the
 * IOException. Instances come from Factory.create, which passes the builder itself to the private
 * constructor.
 */
package com.sina.weibo.uploadkit.upload.uploader.impl.sve.api;

import com.sina.weibo.net.httpclient.HttpClient;
import com.sina.weibo.uploadkit.upload.api.WBApi;
import com.sina.weibo.uploadkit.upload.api.v2.UploadApi;
import com.sina.weibo.uploadkit.upload.log.UploadDetailLog;
import com.sina.weibo.uploadkit.upload.log.UploadLog;
import com.sina.weibo.uploadkit.upload.log.UploadLogUtils;
import com.sina.weibo.uploadkit.upload.uploader.RealSegmentUploader;
import com.sina.weibo.uploadkit.upload.uploader.Uploader;
import com.sina.weibo.uploadkit.upload.uploader.impl.WBUploadApi;
import com.sina.weibo.uploadkit.upload.uploader.impl.sve.StreamVideoSegment;

import java.io.IOException;

public class StreamUploadApi extends WBUploadApi {
    private StreamUploadApi.Factory mParams;
    /**
     * Per-instance attempt counter, logged and then incremented on each requestUploadApi call.
     */
    private int retryIndex = 0;

    private UploadApi.UploadApiResult requestUploadApi(String url, Uploader.Segment segment, final WBApi.WBNetworkCallback callback) throws IOException {
        // The index and path are read through the base Segment type before the cast further down.
        int index = segment.getIndex();
        String filePath = segment.getFilePath();

        UploadDetailLog log = UploadLogUtils.startRecordDetail(mLog, "upload", url);
        log.setRetryIndex(retryIndex++);
        UploadLogUtils.recordDetailMediaSegmentLog(log, segment);

        UploadApi.ParamProvider params = new UploadApi.ParamProvider();
        params.sessionId = mParams.sessionId;
        params.gsid = mParams.gsid;
        params.source = mParams.source;
        params.mRequestUrl = url;

        // 专有参数
        params.mUploadId = mParams.uploadId;
        params.mMediaId = mParams.mediaId;
        params.mIndex = index;
        params.mFilePath = filePath;
        params.auth = mParams.auth;

        // 短视频类型
        StreamVideoSegment streamVideoSegment = (StreamVideoSegment) segment;
        // The cast above throws ClassCastException for any segment that is not a
        // StreamVideoSegment. Any type other than MEDIA_TYPE_AUDIO, including the default 0, is
        // sent as "video".
        String type = streamVideoSegment.getType() == StreamVideoSegment.MEDIA_TYPE_AUDIO ? "audio" : "video";
        params.mType = type;

        // 短视频参数
        UploadApi.UploadSVEParam sveParam = new UploadApi.UploadSVEParam();
        // The start and end times are sent as stored, without the ×1000 scaling that the progress
        // calculator applies.
        sveParam.mStartTime = streamVideoSegment.getStartTime();
        sveParam.mEndTime = streamVideoSegment.getEndTime();
        params.mSVEParam = sveParam;

        // 结果解析器
        UploadApi.ResultParser parser = new UploadApi.ResultParser();

        WBApi api = new UploadApi(mParams.httpClient, params, parser);
        try {
            mCancelHelper.add(api);
            // The timeout helper is armed with the builder's readTimeout, which is 0 if never set,
            // and the progress lambda below reports each tick to it.
            mTimeOutHelper.init(api, mParams.readTimeout);

            UploadApi.UploadApiResult result = (UploadApi.UploadApiResult) api.execute((bytesRead, totalBytes, done) -> {
                log.setBytesRead(bytesRead);
                mTimeOutHelper.update();
                if (callback != null) {
                    callback.update(bytesRead, totalBytes, done);
                }
            });

            // On success the cancel helper is cleared entirely, while the failure path removes
            // only this request; finish runs on both paths.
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
        // Success requires a non-null result whose result flag is true. The server result is not
        // kept, because null is passed as the SegmentResult payload.
        return new Uploader.SegmentUploader.SegmentResult(result != null && result.result, null);
    }

    private StreamUploadApi(Factory params) {
        // The request URL, retry policy and log from the builder go to the base class; per-request
        // values stay on the builder.
        super(params.requestUrl, params.retryPolicy, params.log);
        this.mParams = params;
    }

    /**
     * Builder whose only required value is the HttpClient; any unset field reaches the request as
     * null or 0.
     */
    public static class Factory implements RealSegmentUploader.UploadApi.Factory {
        private String auth;
        private String gsid;
        private HttpClient httpClient;
        private String mediaId;
        private long readTimeout;
        private String requestUrl;
        private String sessionId;
        private String source;
        private String uploadId;
        private WBUploadApi.RetryPolicy retryPolicy;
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
            return new StreamUploadApi(this);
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

        public Factory uploadId(String value) {
            this.uploadId = value;
            return this;
        }
    }
}
