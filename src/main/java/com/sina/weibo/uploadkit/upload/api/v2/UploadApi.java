/*
 * Builds and parses the request that sends one piece of media. ParamProvider reads the local file
 * at mFilePath and, depending on whether mBinaryParam or mSVEParam is set, posts either a byte
 * range of it or the whole file, adding a checksum to the query. ResultParser decodes the JSON
 * reply and accepts it only when result is true. Binary takes precedence when both parameter
 * objects are set.
 */
package com.sina.weibo.uploadkit.upload.api.v2;

import android.text.TextUtils;

import com.sina.weibo.net.httpclient.HttpClient;
import com.sina.weibo.net.httpclient.HttpUrl;
import com.sina.weibo.net.httpclient.Request;
import com.sina.weibo.net.httpclient.RequestBody;
import com.sina.weibo.uploadkit.upload.api.ApiResult;
import com.sina.weibo.uploadkit.upload.api.WBApi;
import com.sina.weibo.uploadkit.upload.utils.MD5;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class UploadApi extends WBApi<UploadApi.UploadApiResult> {

    public UploadApi(HttpClient httpClient, WBApi.ParamProvider requestBuilder, WBApi.ResultParser<UploadApiResult> resultParser) {
        super(httpClient, requestBuilder, resultParser);
    }

    public static class ParamProvider implements WBApi.ParamProvider {

        public String sessionId;
        public String mRequestUrl;
        public String mUploadId;
        public String mMediaId;
        public int mIndex;
        public String mType;
        public UploadBinaryParam mBinaryParam;
        public UploadSVEParam mSVEParam;
        public String mFilePath;
        public String source;
        public String gsid;
        public String auth;

        @Override
        public Request create() throws IOException {
            File file = new File(mFilePath);
            // A missing path or a directory fails early with FileNotFoundException, before any URL
            // is built.
            if (file.isDirectory() || !file.exists() || file.length() < 0) {
                throw new FileNotFoundException(mFilePath);
            }

            HttpUrl.Builder urlBuilder = new HttpUrl.Builder(mRequestUrl)
                    .setQueryParam("source", source)
                    .setQueryParam("gsid", gsid)
                    .setQueryParam("upload_id", mUploadId)
                    .setQueryParam("media_id", mMediaId)
                    .setQueryParam("type", mType)
                    .setQueryParam("index", String.valueOf(mIndex));

            // Binary upload: the check value is an MD5 over mSize bytes starting at mStartLoc, the
            // same range that is posted below.
            if (mBinaryParam != null) {
                urlBuilder.setQueryParam("upload_protocol", "binary")
                        .setQueryParam("size", String.valueOf(mBinaryParam.mSize))
                        .setQueryParam("start_loc", String.valueOf(mBinaryParam.mStartLoc))
                        .setQueryParam("count", String.valueOf(mBinaryParam.mCount))
                        .setQueryParam("check", MD5.getFileChunkMD5(file, mBinaryParam.mStartLoc, mBinaryParam.mSize));
            } else if (mSVEParam != null) {
                // SVE upload: the times go through String.valueOf, so 1.5 becomes "1.5" and 3
                // becomes "3.0", and the checksum covers the whole file.
                urlBuilder.setQueryParam("upload_protocol", "sve")
                        .setQueryParam("start_time", String.valueOf(mSVEParam.mStartTime))
                        .setQueryParam("end_time", String.valueOf(mSVEParam.mEndTime))
                        .setQueryParam("check", MD5.getMD5(file));
            }

            Request.Builder reqBuilder = new Request.Builder();
            // With a non-empty auth token, the token goes in the X-Up-Auth header and gsid is
            // removed from the query. This must run after gsid is added above, since removal only
            // affects parameters already set.
            if (!TextUtils.isEmpty(auth)) {
                reqBuilder.addHeader("X-Up-Auth", auth);
                urlBuilder.removeAllQueryParam("gsid");
            }

            if (mBinaryParam != null) {
                // For example, mStartLoc 2097152 and mSize 1048576 post bytes 2097152 through
                // 3145727 of the file.
                return reqBuilder
                        .tag(sessionId)
                        .url(urlBuilder.build())
                        .post(RequestBody.create("application/octet-stream", file,
                                mBinaryParam.mStartLoc, mBinaryParam.mSize))
                        .build();
            } else if (mSVEParam != null) {
                return reqBuilder
                        .tag(sessionId)
                        .url(urlBuilder.build())
                        .post(RequestBody.create("application/octet-stream", file))
                        .build();
            } else {
                // Reached only when neither parameter object is set; the URL built above is
                // discarded.
                throw new NullPointerException("mBinaryParam == null && mSVEParam == null");
            }
        }
    }

    public static class UploadBinaryParam {

        /**
         * mStartLoc and mSize give the start offset and length of the posted range within the
         * file, and mCount is sent as count.
         */
        public long mStartLoc;
        public long mSize;
        public int mCount;

    }

    public static class UploadSVEParam {

        public double mStartTime;
        public double mEndTime;

    }

    public static class ResultParser implements WBApi.ResultParser<UploadApiResult> {

        @Override
        public UploadApiResult parse(String resultString) throws WBApi.ParseException {
            UploadApiResult result;
            try {
                result = new Gson().fromJson(resultString, UploadApiResult.class);
            } catch (JsonSyntaxException ex) {
                throw new WBApi.ParseException(resultString, ex);
            }
            ApiResultChecker.checkUploadApiResult(result, resultString);
            return result;
        }
    }

    public static class UploadApiResult extends ApiResult {
        public boolean result;
    }

}
