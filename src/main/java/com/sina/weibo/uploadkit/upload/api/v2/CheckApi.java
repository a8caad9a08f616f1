/*
 * Builds and parses the check call of the v2 upload flow: ParamProvider turns its public fields
 * into a form-encoded POST tagged with the session id, and ResultParser decodes the JSON reply
 * with Gson, then hands it to ApiResultChecker so that a reply without upload_id or media_id
 * becomes a ParseException. The fields must be set before create is called, since create reads
 * them directly.
 */
package com.sina.weibo.uploadkit.upload.api.v2;

import com.sina.weibo.net.httpclient.FormBody;
import com.sina.weibo.net.httpclient.HttpClient;
import com.sina.weibo.net.httpclient.Request;
import com.sina.weibo.uploadkit.upload.api.ApiResult;
import com.sina.weibo.uploadkit.upload.api.WBApi;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.List;

public class CheckApi extends WBApi<CheckApi.CheckApiResult> {

    public CheckApi(HttpClient httpClient, WBApi.ParamProvider requestBuilder, WBApi.ResultParser<CheckApiResult> resultParser) {
        super(httpClient, requestBuilder, resultParser);
    }

    public static class ParamProvider implements WBApi.ParamProvider {

        /**
         * Predefined strings for action; create sends whatever action holds.
         */
        public static final String ACTION_RESTORE = "restore";
        public static final String ACTION_FINISH = "finish";

        public String requestUrl;
        public String uploadProtocol;
        public String action;
        public String source;
        public String sessionId;
        public String gsid;
        public String uploadId;
        public String mediaId;
        public int count;
        public long size;

        @Override
        public Request create() throws IOException {
            // count and size are sent as decimal strings, so size 5242880 becomes "5242880", and
            // client is always "android".
            return new Request.Builder()
                    .tag(sessionId)
                    .url(requestUrl)
                    .post(new FormBody.Builder()
                            .add("source", source)
                            .add("gsid", gsid)
                            .add("upload_protocol", uploadProtocol)
                            .add("upload_id", uploadId)
                            .add("media_id", mediaId)
                            .add("action", action)
                            .add("count", String.valueOf(count))
                            .add("size", String.valueOf(size))
                            .add("client", "android")
                            .build())
                    .build();
        }

    }

    public static class ResultParser implements WBApi.ResultParser<CheckApiResult> {

        @Override
        public CheckApiResult parse(String resultString) throws WBApi.ParseException {
            CheckApiResult result;
            try {
                // Gson returns null for empty input, and the checker below turns that into a
                // ParseException as well.
                result = new Gson().fromJson(resultString, CheckApiResult.class);
            } catch (JsonSyntaxException ex) {
                // A JsonSyntaxException from the parser is rethrown as ParseException, carrying the
                // raw response string.
                throw new WBApi.ParseException(resultString, ex);
            }
            ApiResultChecker.checkCheckApiResult(result, resultString);
            return result;
        }
    }

    /**
     * The parser checks only upload_id and media_id; result and auth are kept as sent, so a false
     * result is not rejected here.
     */
    public static class CheckApiResult extends ApiResult {
        public boolean result;
        public String media_id;
        public String upload_id;
        public String auth;
        /**
         * received is decoded as a list of integers and left null when the reply omits it.
         */
        public List<Integer> received;
    }

}
