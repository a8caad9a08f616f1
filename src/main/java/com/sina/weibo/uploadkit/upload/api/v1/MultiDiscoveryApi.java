/*
 * Asks a discovery endpoint which upload endpoints to use. ParamProvider builds a bodyless request
 * with fixed version 3 and auth_accept video. ResultParser parses the JSON and insists that the
 * entry for its discoveryType exists and has init, upload and check URLs. get returns that entry
 * with the reply's watermark and log info copied onto it.
 */
package com.sina.weibo.uploadkit.upload.api.v1;

import com.sina.weibo.net.httpclient.HttpClient;
import com.sina.weibo.net.httpclient.HttpUrl;
import com.sina.weibo.net.httpclient.Request;
import com.sina.weibo.uploadkit.upload.api.WBApi;
import com.sina.weibo.uploadkit.upload.api.v2.DispatchApi;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

public class MultiDiscoveryApi extends WBApi<MultiDiscoveryApi.MultiDiscoveryApiResult> {

    /**
     * create uses multiDiscoveryUrl exactly as given and does not append this path.
     */
    public static final String MAPI_PATH = "/2/multimedia/multidiscovery";

    public MultiDiscoveryApi(HttpClient client, WBApi.ParamProvider paramProvider, WBApi.ResultParser<MultiDiscoveryApiResult> resultParser) {
        super(client, paramProvider, resultParser);
    }

    public static class ParamProvider implements WBApi.ParamProvider {

        public String multiDiscoveryUrl;
        public String source;
        public String gsid;
        public String sessionId;

        @Override
        public Request create() throws IOException {
            return new Request.Builder()
                    .tag(sessionId)
                    .url(new HttpUrl.Builder(multiDiscoveryUrl)
                            .setQueryParam("version", String.valueOf(3))
                            .setQueryParam("auth_accept", "video")
                            .setQueryParam("source", source)
                            .setQueryParam("gsid", gsid)
                            .build())
                    .build();
        }
    }

    public static class ResultParser implements WBApi.ResultParser<MultiDiscoveryApiResult> {

        /**
         * Key of the entry that must be present in every reply this parser accepts.
         */
        private String discoveryType;

        public ResultParser(String discoveryType) {
            this.discoveryType = discoveryType;
        }

        @Override
        public MultiDiscoveryApiResult parse(String result) throws WBApi.ParseException {
            MultiDiscoveryApiResult multiDiscoveryApiResult;
            try {
                multiDiscoveryApiResult = new Gson().fromJson(result, MultiDiscoveryApiResult.class);
            } catch (JsonSyntaxException e) {
                throw new WBApi.ParseException(result, e);
            }
            // The first check guards the get call that follows against a null result.
            ApiResultChecker.checkMultiDiscoveryApiResult(multiDiscoveryApiResult, result);
            // get already throws when the entry is missing or incomplete, so this outer check only
            // sees an entry that get accepted.
            ApiResultChecker.checkMultiDiscoveryApiResult(multiDiscoveryApiResult.get(discoveryType), result);
            return multiDiscoveryApiResult;
        }
    }

    public static class MultiDiscoveryApiResult extends DispatchApi.DispatchApiResult {

        public String request_id;
        public String watermark;
        public String discovery_log_info;

        /**
         * Validates the entry from getInner before writing to it, so a missing key throws instead
         * of failing on null; watermark and discovery_log_info are copied on every call.
         */
        @Override
        public DispatchApi.DispatchApiResult.Item get(String key) throws WBApi.ParseException {
            Item item = getInner(key);
            HttpResult httpResult = getHttpResult();
            // While ResultParser.parse runs, execute has not attached an HttpResult yet, so unless
            // one is already set, a failure here carries the fixed text rather than the body.
            String raw = httpResult != null ? httpResult.response() : "Discovery api parse error!";
            ApiResultChecker.checkMultiDiscoveryApiResult(item, raw);
            item.waterMark = watermark;
            item.logInfo = discovery_log_info;
            return item;
        }
    }
}
