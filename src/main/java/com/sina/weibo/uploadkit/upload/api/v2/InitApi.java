/*
 * Builds and parses the init call that opens an upload session. ParamProvider serializes file
 * metadata into a JSON biz_file part, optionally adds a meta_file part, and puts identity and file
 * details in the query string. ResultParser decodes the reply with Gson and rejects it through
 * ApiResultChecker unless upload_id and media_id are non-empty. InitBizFile describes the request
 * JSON, while InitApiResult carries the session ids plus a Strategy with parameters for the later
 * upload steps.
 */
package com.sina.weibo.uploadkit.upload.api.v2;

import com.sina.weibo.net.httpclient.HttpClient;
import com.sina.weibo.net.httpclient.HttpUrl;
import com.sina.weibo.net.httpclient.MultipartBody;
import com.sina.weibo.net.httpclient.Request;
import com.sina.weibo.net.httpclient.RequestBody;
import com.sina.weibo.uploadkit.upload.api.ApiResult;
import com.sina.weibo.uploadkit.upload.api.WBApi;
import com.sina.weibo.uploadkit.upload.log.UploadLog;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class InitApi extends WBApi<InitApi.InitApiResult> {

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    public static final int FILE_SIZE_THRESHOLD = 10 * 1024 * 1024;

    public InitApi(HttpClient httpClient, WBApi.ParamProvider builder, WBApi.ResultParser<InitApiResult> parser) {
        super(httpClient, builder, parser);
    }

    public static class ResultParser implements WBApi.ResultParser<InitApiResult> {

        @Override
        public InitApiResult parse(String resultString) throws WBApi.ParseException {
            InitApiResult result;
            try {
                result = new Gson().fromJson(resultString, InitApiResult.class);
            } catch (JsonSyntaxException ex) {
                throw new WBApi.ParseException(resultString, ex);
            }
            ApiResultChecker.checkInitApiResult(result, resultString);
            return result;
        }
    }

    public static class ParamProvider implements WBApi.ParamProvider {

        /**
         * Must be set before create, because its name and length feed both the biz file and the
         * query string.
         */
        public File file;
        public UploadLog mLog;
        public String sessionId;
        public String requestUrl;
        public String type;
        public String source;
        public String gsid;
        public File moovFile;
        public String check;
        public String mediaProps;
        /**
         * Serialized into the biz file as availability; with Gson's default settings, null fields
         * are left out of the JSON.
         */
        public InitBizFile.Availability availability;

        @Deprecated
        public ParamProvider(UploadLog log) {
            mLog = log;
        }

        public ParamProvider() {
        }

        /**
         * Produces JSON with keys c, mediaprops, name, size, type and availability, where size is
         * the byte length as a string, so a 1,048,576-byte file gives "1048576". Any Gson failure
         * is rethrown as IOException to fit create's signature.
         */
        private String createBizFile() throws IOException {
            InitBizFile bizFile = new InitBizFile();
            bizFile.c = "android";
            bizFile.mediaprops = mediaProps;
            bizFile.name = file.getName();
            bizFile.size = String.valueOf(file.length());
            bizFile.type = type;
            bizFile.availability = availability;
            try {
                return new Gson().toJson(bizFile);
            } catch (Exception e) {
                throw new IOException(e);
            }

        }

        @Override
        public Request create() throws IOException {
            // The body is multipart/mixed rather than form-data, and the biz JSON is always its
            // first part.
            MultipartBody.Builder bodyBuilder = new MultipartBody.Builder()
                    .setType("multipart/mixed")
                    .addFormDataPart("biz_file", "biz_file.json", RequestBody.create("application/json", createBizFile()));
            // The meta_file part is added only for an existing, non-empty moovFile; otherwise the
            // request carries the biz file alone.
            if (moovFile != null && moovFile.exists() && moovFile.length() > 0) {
                bodyBuilder.addFormDataPart("meta_file", moovFile.getName(), RequestBody.create("application/octet-stream", moovFile));
            }
            HttpUrl.Builder urlBuilder = new HttpUrl
                    .Builder(requestUrl)
                    .setQueryParam("source", source)
                    .setQueryParam("gsid", gsid)
                    .setQueryParam("type", type)
                    .setQueryParam("name", file.getName())
                    .setQueryParam("size", String.valueOf(file.length()));
            // check is optional and is left out of the URL when null.
            if (check != null) {
                urlBuilder.setQueryParam("check", check);
            }

            return new Request.Builder()
                    .tag(sessionId)
                    .url(urlBuilder.build())
                    .post(bodyBuilder.build())
                    .build();
        }

    }

    public static class InitBizFile {
        public String c;
        public String mediaprops;
        public String name;
        public String type;
        public String size;
        public Availability availability;

        public static class Availability {
            public List<String> upload_protocols;
            public List<Encoder> encoders;
            public Setting setting;
        }

        /**
         * Gson serializes private fields by reflection, so these reach the JSON as max_definition
         * and force_encode.
         */
        public static class Setting {
            private String max_definition;
            private boolean force_encode;

            public Setting(String max_definition, boolean force_encode) {
                this.max_definition = max_definition;
                this.force_encode = force_encode;
            }
        }

        /**
         * Request-side encoder entry whose private fields are only written to JSON, unlike
         * Strategy.Encode.Encoder, which is decoded from the reply.
         */
        public static class Encoder {
            private String type;
            private int version;

            public Encoder(String type, int version) {
                this.type = type;
                this.version = version;
            }
        }

    }

    public static class InitApiResult extends ApiResult {
        public String upload_id;
        public String media_id;
        public String auth;
        public String init_log_info;
        public String idc;
        /**
         * Decoded tuning values for the later upload steps; the parser does not check this field,
         * so it is null when the reply omits it.
         */
        public Strategy strategy;

        public static class Strategy {
            public String url_tag;
            public String upload_protocol;
            public int min_piece_video_duration;
            public int max_gop_duration;
            public int threads;
            public int chunk_size;
            public long chunk_read_timeout;
            public long chunk_delay;
            public int chunk_retry;
            public Encode encode;

            public static class Encode {
                public Config config;
                public Encoder encoder;

                public static class Config {
                    public String definition;
                    public long bitrate;
                }

                public static class Encoder {
                    public String type;
                    public int version;
                }
            }
        }
    }
}
