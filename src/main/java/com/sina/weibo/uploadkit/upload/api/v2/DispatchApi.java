/*
 * Asks the dispatch service which init, upload and check URLs to use for one media type.
 * DispatchParamProvider builds the request URL from dispatchUrl plus query parameters, and
 * ResultParser decodes the reply with Gson into DispatchApiResult, which holds one Item per media
 * type. The reply is rejected unless the Item for the parser's type has all three URLs. Callers
 * then read that Item through get, which also copies the shared dispatch_log_info into it.
 */
package com.sina.weibo.uploadkit.upload.api.v2;

import com.sina.weibo.net.httpclient.HttpClient;
import com.sina.weibo.net.httpclient.HttpUrl;
import com.sina.weibo.net.httpclient.Request;
import com.sina.weibo.uploadkit.upload.api.ApiResult;
import com.sina.weibo.uploadkit.upload.api.WBApi;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.List;

/**
 * upload调度接口，返回给客户端init/upload/check地址
 */
public class DispatchApi extends WBApi<DispatchApi.DispatchApiResult> {

    public static final String MAPI_PATH = "/2/!/multimedia/dispatch";
    public static final String PLATFORM_URL = "https://fileplatform.api.weibo.com/2/fileplatform/dispatch.json";

    public DispatchApi(HttpClient httpClient, WBApi.ParamProvider requestBuilder, WBApi.ResultParser<DispatchApiResult> resultParser) {
        super(httpClient, requestBuilder, resultParser);
    }

    public static class ResultParser implements WBApi.ResultParser<DispatchApiResult> {

        /**
         * Media type key whose Item must be present, so "video" selects the video field; a key
         * outside the switch in getInner throws IllegalArgumentException rather than
         * ParseException.
         */
        private final String dispatchType;

        public ResultParser(String dispatchType) {
            this.dispatchType = dispatchType;
        }

        @Override
        public DispatchApiResult parse(String resultString) throws WBApi.ParseException {
            DispatchApiResult result;
            try {
                result = new Gson().fromJson(resultString, DispatchApiResult.class);
            } catch (JsonSyntaxException ex) {
                throw new WBApi.ParseException(resultString, ex);
            }
            // The null check must come first, because the next line dereferences result.
            ApiResultChecker.checkDispatchResult(result, resultString);
            // get itself throws ParseException if the selected Item is null or lacks a URL.
            DispatchApiResult.Item item = result.get(dispatchType);
            ApiResultChecker.checkDispatchResult(item, resultString);
            return result;
        }
    }

    public static class DispatchParamProvider implements WBApi.ParamProvider {
        public String dispatchUrl;
        public String type;
        public boolean isContribute = false;
        public String sessionId;
        public String source;
        public long size;
        public String gsid;

        @Override
        public Request create() throws IOException {
            // No body is set, so all inputs travel as query parameters. version is fixed at 4,
            // status is the literal text "null", isContribute becomes "true" or "false", and size
            // is the decimal byte count.
            return new Request.Builder()
                    .tag(sessionId)
                    .url(HttpUrl.parse(dispatchUrl)
                            .newBuilder()
                            .setQueryParam("source", source)
                            .setQueryParam("gsid", gsid)
                            .setQueryParam("version", String.valueOf(4))
                            .setQueryParam("types", type)
                            .setQueryParam("size", String.valueOf(size))
                            .setQueryParam("status", "null")
                            .setQueryParam("auth_accept", "video")
                            .setQueryParam("is_contribution_video", String.valueOf(isContribute))
                            .build())
                    .build();

        }
    }

    /**
     * Gson fills each Item field from the JSON key of the same name; absent keys leave it null.
     */
    public static class DispatchApiResult extends ApiResult {
        public String dispatch_log_info;

        public Item pic;
        public Item image;
        public Item video;
        public Item livephoto;

        public Item dm_pic;
        public Item dm_video;

        public Item trans_video;
        public Item post_3d_object;
        public Item panorama_image;


        /**
         * Looks up the Item through getInner and validates it, using the HTTP response as error
         * text if one is attached and a fixed message otherwise. Validation runs before logInfo is
         * written, so a null Item raises ParseException instead of a NullPointerException.
         */
        public Item get(String type) throws WBApi.ParseException {
            Item item = getInner(type);
            WBApi.HttpResult httpResult = getHttpResult();
            ApiResultChecker.checkDispatchResult(item, httpResult != null ? httpResult.response() : "Dispatch api parse error!");
            item.logInfo = dispatch_log_info;
            return item;
        }

        /**
         * Keys match the field names exactly and are case-sensitive; a null type makes the switch
         * throw NullPointerException.
         */
        protected final Item getInner(String type) {
            switch (type) {
                case "pic":
                    return pic;
                case "dm_pic":
                    return dm_pic;
                case "dm_video":
                    return dm_video;
                case "image":
                    return image;
                case "video":
                    return video;
                case "livephoto":
                    return livephoto;
                case "trans_video":
                    return trans_video;
                case "post_3d_object":
                    return post_3d_object;
                case "panorama_image":
                    return panorama_image;
                default:
                    throw new IllegalArgumentException("unsupported discovery type! type = " + type);
            }
        }

        public static class Item {
            public String check_url;
            public String upload_url;
            public List<String> upload_urls;
            public String init_url;
            public String merge_url;
            public String bypass;
            public String internal_init_url;
            public String internal_check_url;
            public String internal_upload_url;
            public String waterMark;

            /**
             * get sets this to dispatch_log_info, overwriting anything Gson decoded, so every Item
             * returned by get carries the same log text.
             */
            public String logInfo;
        }

    }

}
