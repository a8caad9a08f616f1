/*
 * Validates parsed responses from the upload APIs, throwing WBApi.ParseException carrying the raw
 * JSON whenever a required field is missing, so each parser returns only results that have the
 * fields later steps rely on.
 */
package com.sina.weibo.uploadkit.upload.api.v2;

import android.text.TextUtils;

import com.sina.weibo.uploadkit.upload.api.WBApi;

public class ApiResultChecker {

    /**
     * Init results must carry non-empty upload_id and media_id; a null result, as Gson gives for
     * empty input, fails too.
     */
    static void checkInitApiResult(InitApi.InitApiResult result, String jsonResult) throws WBApi.ParseException {
        if (result == null
                || TextUtils.isEmpty(result.upload_id)
                || TextUtils.isEmpty(result.media_id)) {
            throw new WBApi.ParseException(jsonResult);
        }
    }

    /**
     * Upload results fail unless the result flag is true.
     */
    static void checkUploadApiResult(UploadApi.UploadApiResult result, String jsonResult) throws WBApi.ParseException {
        if (result == null
                || !result.result) {
            throw new WBApi.ParseException(jsonResult);
        }
    }

    public static void checkCheckApiResult(CheckApi.CheckApiResult result, String jsonResult) throws WBApi.ParseException {
        if (result == null
                || TextUtils.isEmpty(result.upload_id)
                || TextUtils.isEmpty(result.media_id)) {
            throw new WBApi.ParseException(jsonResult);
        }
    }

    static void checkDispatchResult(DispatchApi.DispatchApiResult result, String jsonResult) throws WBApi.ParseException {
        if (result == null) {
            throw new WBApi.ParseException(jsonResult);
        }
    }

    /**
     * Only null is rejected for the three URLs; an empty string passes.
     */
    static void checkDispatchResult(DispatchApi.DispatchApiResult.Item item, String jsonResult) throws WBApi.ParseException {
        if (item == null
                || item.init_url == null
                || item.upload_url == null
                || item.check_url == null) {
            throw new WBApi.ParseException(jsonResult);
        }
    }

}
