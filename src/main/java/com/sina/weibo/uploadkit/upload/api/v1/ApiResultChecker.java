/*
 * Holds the validation step that each v1 result parser runs after Gson: a null result or a missing
 * required field throws ParseException, with the raw response text as its message. Init and check
 * results need a fileToken, upload and merge results must pass isSuccess, and a dispatch item
 * needs init, upload and check URLs.
 */
package com.sina.weibo.uploadkit.upload.api.v1;

import com.sina.weibo.uploadkit.upload.api.WBApi;
import com.sina.weibo.uploadkit.upload.api.v2.DispatchApi;

public class ApiResultChecker {

    static void checkCheckApiResult(CheckApi.CheckApiResult result, String raw) throws WBApi.ParseException {
        if (result == null || result.fileToken == null) {
            throw new WBApi.ParseException(raw);
        }
    }

    static void checkInitApiResult(InitApi.InitApiResult result, String raw) throws WBApi.ParseException {
        if (result == null || result.fileToken == null) {
            throw new WBApi.ParseException(raw);
        }
    }


    static void checkUploadApiResult(UploadApi.UploadApiResult result, String raw) throws WBApi.ParseException {
        if (result == null || !result.isSuccess()) {
            throw new WBApi.ParseException(raw);
        }
    }

    static void checkMergeApiResult(MergeApi.MergeApiResult result, String raw) throws WBApi.ParseException {
        if (result == null || !result.isSuccess()) {
            throw new WBApi.ParseException(raw);
        }
    }

    /**
     * Shares its name with the item check below; this one only rejects a null discovery result.
     */
    static void checkMultiDiscoveryApiResult(MultiDiscoveryApi.MultiDiscoveryApiResult result, String raw) throws WBApi.ParseException {
        if (result == null) {
            throw new WBApi.ParseException(raw);
        }
    }

    /**
     * A missing item, such as no entry for the requested key, fails the same way as an item
     * lacking any of the three URLs.
     */
    static void checkMultiDiscoveryApiResult(DispatchApi.DispatchApiResult.Item item, String raw) throws WBApi.ParseException {
        if (item == null || item.init_url == null || item.upload_url == null || item.check_url == null) {
            throw new WBApi.ParseException(raw);
        }
    }

}
