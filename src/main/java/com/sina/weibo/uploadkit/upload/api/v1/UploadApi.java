/*
 * Uploads one chunk of a local file and reads the server's verdict. ParamProvider sends the range
 * given by startloc and chunksize as an octet-stream POST body. The query describes that range: a
 * sectioncheck value computed from it, the file length, chunk index and count, the fileToken and
 * the whole-file check value. ResultParser accepts a reply when any success marker is set, and
 * getFid picks the file id from pic_id or fid.
 */
package com.sina.weibo.uploadkit.upload.api.v1;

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

    public UploadApi(HttpClient client, WBApi.ParamProvider paramProvider, WBApi.ResultParser<UploadApiResult> resultParser) {
        super(client, paramProvider, resultParser);
    }

    public static class ResultParser implements WBApi.ResultParser<UploadApiResult> {

        @Override
        public UploadApiResult parse(String result) throws ParseException {
            UploadApiResult uploadApiResult;
            try {
                uploadApiResult = new Gson().fromJson(result, UploadApiResult.class);
            } catch (JsonSyntaxException e) {
                throw new ParseException(result, e);
            }
            ApiResultChecker.checkUploadApiResult(uploadApiResult, result);
            return uploadApiResult;
        }
    }

    public static class ParamProvider implements WBApi.ParamProvider {

        public String type;
        public String filecheck;
        public String file_source;
        public String gsid;
        public String sessionId;
        public String source;
        public String requestUrl;
        public String filetoken;
        public String status;
        public String filePath;
        public long startloc;
        public long chunksize;
        /**
         * chunkcount and chunkindex are sent as given; create does not check them against startloc
         * or chunksize.
         */
        public int chunkcount;
        public int chunkindex;
        public int is_encrypt;
        public String auth;
        public String urlTag;



        public ParamProvider() {

        }

        @Override
        public Request create() throws IOException {
            // A missing path or a directory fails with FileNotFoundException before any checksum
            // is computed or any request is built.
            File file = new File(filePath);
            if (file.isDirectory() || !file.exists() || file.length() < 0) {
                throw new FileNotFoundException(filePath);
            }

            // sectioncheck uses the same startloc and chunksize that bound the body below, and
            // filelength is read from disk at this moment rather than taken from a field.
            HttpUrl.Builder urlBuilder = new HttpUrl.Builder(requestUrl)
                    .setQueryParam("gsid", gsid)
                    .setQueryParam("source", source)
                    .setQueryParam("filetoken", filetoken)
                    .setQueryParam("sectioncheck", MD5.getFileChunkMD5(file, startloc, chunksize))
                    .setQueryParam("startloc", String.valueOf(startloc))
                    .setQueryParam("filelength", String.valueOf(file.length()))
                    .setQueryParam("check", filecheck)
                    .setQueryParam("type", type)
                    .setQueryParam("status", status)
                    .setQueryParam("chunkcount", String.valueOf(chunkcount))
                    .setQueryParam("chunkindex", String.valueOf(chunkindex))
                    .setQueryParam("chunksize", String.valueOf(chunksize))
                    .setQueryParam("is_encrypt", String.valueOf(is_encrypt))
                    .setQueryParam("file_source", file_source)
                    .setQueryParam("urltag", urlTag);

            Request.Builder requestBuilder = new Request.Builder();
            // A null auth keeps gsid in the query and sends no X-Up-Auth header.
            if (auth != null) {
                // With header auth, the gsid query parameter is dropped
                requestBuilder.addHeader("X-Up-Auth", auth);
                urlBuilder.removeAllQueryParam("gsid");
            }
            // The session id tag satisfies the tag check in WBApi.execute.
            return requestBuilder
                    .tag(sessionId)
                    .url(urlBuilder.build())
                    .post(RequestBody.create("application/octet-stream", file, startloc, chunksize))
                    .build();
        }
    }

    /**
     * Shared reply shape for chunk uploads and, through MergeApiResult, for merge replies; Gson
     * fills the fields by JSON key.
     */
    public static class UploadApiResult extends ApiResult {


        public boolean result;
        public String url;
        public String pic_id;
        public String request_id;
        public String fid;
        public String fmid;
        public String media_id;
        public String thumbnail_pic;
        public String bmiddle_pic;
        public String original_pic;
        public String short_url;
        public String biz_id;
        public boolean succ;
        public boolean encrypted;
        public int   keyversion;



        /**
         * pic_id wins when both are set; when neither is set, the result is null.
         */
        public String getFid() {
            if (pic_id != null) {
                return pic_id;
            }

            if (fid != null) {
                return fid;
            }

            return null;
        }

        /**
         * Any one marker is enough: {"result":false,"fid":"abc"} counts as success because fid is
         * non-null, while {} fails.
         */
        public boolean isSuccess() {
            return result || pic_id != null || succ || fid != null;
        }
    }


}
