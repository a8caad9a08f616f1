/*
 * Sends a bodyless request that names a file by its fileToken and md5 check value, together with
 * type, source, gsid and the encryption flag. It parses the reply as an upload-style result, which
 * is accepted only when it passes the same success rule as a chunk upload reply.
 */
package com.sina.weibo.uploadkit.upload.api.v1;

import com.sina.weibo.net.httpclient.HttpClient;
import com.sina.weibo.net.httpclient.HttpUrl;
import com.sina.weibo.net.httpclient.Request;
import com.sina.weibo.uploadkit.upload.api.WBApi;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

public class MergeApi extends WBApi<MergeApi.MergeApiResult> {

    public MergeApi(HttpClient client, WBApi.ParamProvider paramProvider, WBApi.ResultParser<MergeApiResult> resultParser) {
        super(client, paramProvider, resultParser);
    }

    public static class ParamProvider implements WBApi.ParamProvider {

        public String type;
        public String md5;
        public String source;
        public String gsid;
        public String fileToken;
        public String sessionId;
        public String requestUrl;
        public int encrypt;

        @Override
        public Request create() throws IOException {
            // No body is attached, so every parameter, gsid included, rides in the query string.
            return new Request.Builder()
                    .tag(sessionId)
                    .url(new HttpUrl.Builder(requestUrl)
                            .setQueryParam("check", md5)
                            .setQueryParam("type", type)
                            .setQueryParam("source", source)
                            .setQueryParam("gsid", gsid)
                            .setQueryParam("filetoken", fileToken)
                            .setQueryParam("is_encrypt", String.valueOf(encrypt))
                            .build())
                    .build();
        }
    }

    public static class ResultParser implements WBApi.ResultParser<MergeApiResult> {

        @Override
        public MergeApiResult parse(String result) throws WBApi.ParseException {

            MergeApiResult mergeApiResult;
            try {
                // Parsing into MergeApiResult gives the reply the same fields and success rule as
                // a chunk upload reply.
                mergeApiResult = new Gson().fromJson(result, MergeApiResult.class);
            } catch (JsonSyntaxException e) {
                throw new WBApi.ParseException(result, e);
            }
            // A reply that parses but has none of result, succ, pic_id or fid set is rejected with
            // the raw body as the message.
            ApiResultChecker.checkMergeApiResult(mergeApiResult, result);
            return mergeApiResult;
        }
    }

    /**
     * Adds nothing; the separate type lets WBApi be typed per step while reusing UploadApiResult's
     * fields.
     */
    public static class MergeApiResult extends UploadApi.UploadApiResult {

    }

}
