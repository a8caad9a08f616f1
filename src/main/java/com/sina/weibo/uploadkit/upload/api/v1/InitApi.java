/*
 * Builds and parses the init request of the v1 chunked upload. ParamProvider turns the file's
 * type, md5, name and length plus session data into a request. ResultParser maps the JSON reply
 * with Gson and rejects any reply without a fileToken. The remaining InitApiResult fields carry
 * chunk settings and URLs for later steps.
 */
package com.sina.weibo.uploadkit.upload.api.v1;

import com.sina.weibo.net.httpclient.FormBody;
import com.sina.weibo.net.httpclient.HttpClient;
import com.sina.weibo.net.httpclient.HttpUrl;
import com.sina.weibo.net.httpclient.Request;
import com.sina.weibo.uploadkit.upload.api.ApiResult;
import com.sina.weibo.uploadkit.upload.api.WBApi;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public class InitApi extends WBApi<InitApi.InitApiResult> {

    public InitApi(HttpClient client, WBApi.ParamProvider paramProvider, WBApi.ResultParser<InitApiResult> resultParser) {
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
        public int encrypt;
        public String mediaProps;
        public String status;

        /**
         * Only type "video" is sent as a POST form; every other type, including null, goes out as
         * query parameters.
         */
        private boolean isPost() {
            return "video".equals(type);
        }


        @Override
        public Request create() throws IOException {
            // The TreeMap orders the parameters by name, so both branches add them in the same
            // sorted order.
            Map<String, String> params = new TreeMap<>();
            params.put("act", "init");
            // need_https and dynamic are fixed at "1" and "false" for every init request.
            params.put("need_https", String.valueOf(1));
            params.put("dynamic", String.valueOf(false));
            params.put("source", source);
            params.put("gsid", gsid);
            params.put("length", String.valueOf(length));
            params.put("check", md5);
            params.put("name", name);
            params.put("type", type);
            params.put("status", status);
            params.put("is_encrypt", String.valueOf(encrypt));
            params.put("mediaprops", mediaProps);

            HttpUrl.Builder urlBuilder = new HttpUrl.Builder(requestUrl);

            // For video, the URL keeps only what requestUrl already holds, and all parameters
            // travel in the form body.
            if (isPost()) {
                FormBody.Builder formBuilder = new FormBody.Builder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    formBuilder.add(entry.getKey(), entry.getValue());
                }
                return new Request.Builder()
                        .tag(sessionId)
                        .url(urlBuilder.build())
                        .post(formBuilder.build())
                        .build();
            } else {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    urlBuilder.setQueryParam(entry.getKey(), entry.getValue());
                }
                return new Request.Builder()
                        .tag(sessionId)
                        .url(urlBuilder.build())
                        .build();
            }
        }
    }

    public static class ResultParser implements WBApi.ResultParser<InitApiResult> {

        @Override
        public InitApiResult parse(String result) throws WBApi.ParseException {
            InitApiResult initApiResult;
            try {
                initApiResult = new Gson().fromJson(result, InitApiResult.class);
            } catch (JsonSyntaxException e) {
                // Malformed JSON keeps the raw body as the message, matching what the checker
                // reports.
                throw new ParseException(result, e);
            }
            // Gson returns null for an empty body, and the checker rejects that as well.
            ApiResultChecker.checkInitApiResult(initApiResult, result);
            return initApiResult;
        }
    }

    /**
     * Gson fills these by field name, so names such as request_id and check_url must match the
     * JSON keys exactly.
     */
    public static class InitApiResult extends ApiResult {


        public String fileToken;
        public int threads;
        public long length;
        public String request_id;
        public String media_id;
        public String urlTag;
        public String check_url;
        public String upload_url;
        public long chunk_read_timeout;
        public long chunk_delay;
        public int chunk_retry;
        public long chunk_timeout;
        public String idc;
        public String auth;

    }
}
