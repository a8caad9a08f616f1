/*
 * Builds the "check" request for an upload begun earlier and turns the server's JSON reply into a
 * CheckApiResult. The caller fills the public fields of ParamProvider before create() is called.
 * The constructor passes the client, that provider and a ResultParser to WBApi, which runs the
 * exchange.
 */
package com.sina.weibo.uploadkit.upload.api.v1;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sina.weibo.net.httpclient.FormBody;
import com.sina.weibo.net.httpclient.HttpClient;
import com.sina.weibo.net.httpclient.HttpUrl;
import com.sina.weibo.net.httpclient.Request;
import com.sina.weibo.uploadkit.upload.api.ApiResult;
import com.sina.weibo.uploadkit.upload.api.WBApi;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Asks what the server holds of an upload begun before (by its file token): the indexes of the
 * chunks it received. The parsed result must carry a file token.
 */
public class CheckApi extends WBApi<CheckApi.CheckApiResult> {

    public CheckApi(HttpClient client, WBApi.ParamProvider paramProvider, WBApi.ResultParser<CheckApiResult> resultParser) {
        super(client, paramProvider, resultParser);
    }

    public static class ParamProvider implements WBApi.ParamProvider {

        public String type;
        public String md5;
        public String name;
        public long length;
        public String source;
        public String gsid;
        public String sessionId;
        public String requestUrl;
        public String fileToken;
        public int encrypt;
        public String mediaProps;

        /**
         * As for init: only "video" is sent as a POST form, every other type as a GET query.
         */
        @Override
        public Request create() throws IOException {
            // A TreeMap keeps the parameters sorted by key, so they go out in alphabetical order:
            // act, check, filetoken, gsid and so on.
            Map<String, String> params = new TreeMap<>();
            params.put("act", "check");
            params.put("source", source);
            params.put("gsid", gsid);
            params.put("filetoken", fileToken);
            params.put("length", String.valueOf(length));
            params.put("check", md5);
            params.put("name", name);
            params.put("type", type);
            params.put("is_encrypt", String.valueOf(encrypt));
            params.put("mediaprops", mediaProps);

            HttpUrl.Builder urlBuilder = new HttpUrl.Builder(requestUrl);
            // The session id becomes the request's tag.
            Request.Builder requestBuilder = new Request.Builder().tag(sessionId);
            if ("video".equals(type)) {
                FormBody.Builder formBuilder = new FormBody.Builder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    formBuilder.add(entry.getKey(), entry.getValue());
                }
                // In the POST case the URL stays bare and every parameter travels only in the form
                // body.
                requestBuilder.post(formBuilder.build());
            } else {
                // In the GET case the same ten parameters become query parameters on requestUrl.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    urlBuilder.setQueryParam(entry.getKey(), entry.getValue());
                }
            }
            return requestBuilder.url(urlBuilder.build()).build();
        }
    }

    public static class ResultParser implements WBApi.ResultParser<CheckApiResult> {

        @Override
        public CheckApiResult parse(String result) throws WBApi.ParseException {
            CheckApiResult checkApiResult;
            try {
                // Gson fills CheckApiResult by matching JSON keys to its field names.
                checkApiResult = new Gson().fromJson(result, CheckApiResult.class);
            } catch (JsonSyntaxException e) {
                // Malformed JSON becomes a ParseException that carries the raw reply text.
                throw new ParseException(result, e);
            }
            // The checker runs only on a reply that parsed. Anything it throws reaches the caller
            // in place of a result.
            ApiResultChecker.checkCheckApiResult(checkApiResult, result);
            return checkApiResult;
        }
    }

    /**
     * received holds the indexes of the chunks the server already has. An unfilled int field such
     * as threads stays 0.
     */
    public static class CheckApiResult extends ApiResult {

        public String fileToken;
        public List<Integer> received;
        public String urlTag;
        public String auth;
        public int threads;
    }
}
