/*
 * Runs one HTTP call for an upload API step and turns the reply into a typed result. A
 * ParamProvider builds the request, and execute copies the shared client with progress and
 * recording interceptors, runs the call and passes the body string to a ResultParser. Along the
 * way an HttpResult collects timing, request and response data, and it ends up on the result or on
 * the thrown HttpException. cancel may arrive from another thread before or during execute.
 */
package com.sina.weibo.uploadkit.upload.api;

import com.sina.weibo.net.httpclient.Call;
import com.sina.weibo.net.httpclient.HttpClient;
import com.sina.weibo.net.httpclient.HttpUrl;
import com.sina.weibo.net.httpclient.Interceptor;
import com.sina.weibo.net.httpclient.ProgressInterceptor;
import com.sina.weibo.net.httpclient.Request;
import com.sina.weibo.net.httpclient.Response;
import com.sina.weibo.uploadkit.Uploadkit;
import com.sina.weibo.uploadkit.upload.UploadParam;
import com.sina.weibo.uploadkit.upload.ab.Feature;
import com.sina.weibo.uploadkit.upload.utils.Asserts;
import com.sina.weibo.uploadkit.upload.utils.L;
import com.sina.weibo.uploadkit.upload.utils.concurrent.Cancelable;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class WBApi<Result> implements Cancelable {

    private final HttpClient mClient;
    private final ParamProvider mParamProvider;
    private final ResultParser<Result> mResultParser;

    private volatile boolean mCanceling;
    private volatile Call mCall;

    public WBApi(HttpClient client, ParamProvider paramProvider, ResultParser<Result> resultParser) {
        mClient = client;
        mParamProvider = paramProvider;
        mResultParser = resultParser;
    }

    @Override
    public void cancel(boolean notify, boolean interrupt, String reason) {
        mCanceling = true;

        if (mCall != null) {
            mCall.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return mCanceling && (mCall == null || mCall.isCanceled());
    }

    public Result execute() throws HttpException {
        return execute(null);
    }

    public Result execute(final ProgressListener progressListener) throws HttpException {
        L.d(this, "execute", "start");

        // One record per execute, filled by the interceptors and the response, and kept even when
        // the call fails.
        final HttpResult httpResult = new HttpResult();

        try {
            httpResult.start();

            try {
                Request request = mParamProvider.create();
                // Every request must carry a tag; the providers in this package set the session
                // id.
                Asserts.checkNotNull(request.tag());

                // The copy leaves the shared client untouched; the upload listener feeds both the
                // optional caller listener and the record, while the download listener feeds only
                // the record.
                HttpClient.Builder clientBuilder = mClient.newBuilder()
                        .addInterceptor(new ProgressInterceptor(
                                new ProgressInterceptor.ProgressListener() {
                                    @Override
                                    public void update(long bytesRead, long contentLength, boolean done) {
                                        if (progressListener != null) {
                                            progressListener.update(bytesRead, contentLength, done);
                                        }
                                        httpResult.requestBodyBytesRead(bytesRead);
                                    }
                                },
                                new ProgressInterceptor.ProgressListener() {
                                    @Override
                                    public void update(long bytesRead, long contentLength, boolean done) {
                                        httpResult.responseBodyBytesRead(bytesRead);
                                    }
                                }
                        ))
                        .addNetworkInterceptor(new Interceptor() {
                            // Runs after the application interceptors and records the request each
                            // time it passes, so the last pass is what HttpResult keeps.
                            @Override
                            public Response intercept(Chain chain) throws IOException {
                                httpResult.request(chain.request());
                                return chain.proceed(chain.request());
                            }
                        });

                // The feature flag picks UploadParam.DEFAULT_TIMEOUT or 0 for both the connect and
                // read timeouts.
                if (Feature.FEATURE_VIDEO_UPLOAD_TIMEOUT_ENABLE.isEnable()) {
                    clientBuilder.connectTimeout(UploadParam.DEFAULT_TIMEOUT).readTimeout(UploadParam.DEFAULT_TIMEOUT);
                } else {
                    clientBuilder.connectTimeout(0).readTimeout(0);
                }

                if (Uploadkit.log()) {
                    clientBuilder.eventListenerFactory(new ApiLogger(mClient.eventListenerFactory()));
                }
                mCall = clientBuilder.build()
                        .newCall(request);
                // Covers a cancel that found mCall still null and could only set the flag.
                if (mCanceling) {
                    mCall.cancel();
                }

                // The whole body is read into a string here, before the finally stamps endTime.
                httpResult.response(mCall.execute());
            } finally {
                httpResult.end();
            }

            // Only 200 through 299 reach the parser; a 500 becomes "code:500; msg:" plus the
            // server message and is wrapped below.
            if (httpResult.isSuccessful()) {
                Result result = mResultParser.parse(httpResult.response());

                // Attached after parse, so the record is not yet on the result while the parser
                // runs.
                if (result instanceof ApiResult) {
                    ((ApiResult) result).setHttpResult(httpResult);
                }

                return result;
            } else {
                throw new IOException("code:" + httpResult.code + "; msg:" + httpResult.message);
            }
        } catch (IOException e) {
            // Provider errors, network errors, status errors and ParseException are all wrapped
            // with the same record.
            throw new HttpException(httpResult, e);
        } finally {
            L.d(this, "execute", "end");
        }
    }

    /**
     * done always reports 1, a negative length reports nothing, and otherwise a report needs a
     * rise of at least 0.01. With length 1000, reads of 5, 12 and 20 bytes give 0.005 (skipped),
     * 0.012 (reported) and 0.020 (skipped, only 0.008 above).
     */
    public static abstract class WBNetworkCallback implements ProgressListener {

        /**
         * Never reset, so an instance reused for another transfer measures the 0.01 step from the
         * old fraction.
         */
        private float mPercent;

        @Override
        public void update(long bytesRead, long contentLength, boolean done) {
            if (done) {
                onProgressChanged(1f);
            } else if (contentLength >= 0) {
                float percent = (float) bytesRead / contentLength;
                if (percent - mPercent >= 0.01f) {
                    mPercent = percent;
                    onProgressChanged(mPercent);
                }
            }
        }

        protected abstract void onProgressChanged(float percent);

    }

    /**
     * Called once per execute; an IOException from it is wrapped in HttpException like a network
     * failure.
     */
    public interface ParamProvider {

        Request create() throws IOException;

    }

    public interface ResultParser<Result> {

        Result parse(String result) throws ParseException;

    }

    public interface ProgressListener {

        void update(long bytesRead, long contentLength, boolean done);

    }

    /**
     * Only WBApi fills the record, through the private setters; callers read it through the
     * getters.
     */
    public static final class HttpResult implements Serializable {

        private static final long serialVersionUID = 2773397423215514531L;
        private long requestBodyBytesRead;
        private Map<String, List<String>> requestHeader;
        private Map<String, String> queryParams;
        private String requestUrl;
        private long requestBodyBytes;
        private Map<String, List<String>> responseHeader;
        private String response;
        private int code;
        private String message;
        private Map<String, String> traceLog;
        private long responseBodyBytes;
        private long responseBodyBytesRead;
        private long startTime;
        private long endTime;

        private void end() {
            endTime = System.currentTimeMillis();
        }

        private boolean isSuccessful() {
            // code stays 0 when no response was recorded, which counts as failure.
            return 200 <= code && code <= 299;
        }

        private void request(Request request) {
            HttpUrl url = request.url();
            requestUrl = url.toString();
            // Sorted by name; a repeated name keeps the value at the highest index.
            queryParams = new TreeMap<>();
            for (int i = 0, size = url.querySize(); i < size; i++) {
                queryParams.put(url.queryParamName(i), url.queryParamValue(i));
            }
            if (request.headers() != null) {
                requestHeader = request.headers().toMap();

            }
            if (request.body() != null) {
                // A length that cannot be read leaves requestBodyBytes as it was.
                try {
                    requestBodyBytes = request.body().contentLength();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        private void start() {
            startTime = System.currentTimeMillis();
        }

        public long endTime() {
            return endTime;
        }

        public Map<String, String> queryParams() {
            return queryParams;
        }

        public long requestBodyBytes() {
            return requestBodyBytes;
        }

        public long requestBodyBytesRead() {
            return requestBodyBytesRead;
        }

        public Map<String, List<String>> requestHeader() {
            return requestHeader;
        }

        public String requestUrl() {
            return requestUrl;
        }

        public String response() {
            return response;
        }

        public long responseBodyBytes() {
            return responseBodyBytes;
        }

        public long responseBodyBytesRead() {
            return responseBodyBytesRead;
        }

        public Map<String, List<String>> responseHeader() {
            return responseHeader;
        }

        public long startTime() {
            return startTime;
        }

        public int statusCode() {
            return code;
        }

        public String statusMsg() {
            return message;
        }

        public Map<String, String> traceLog() {
            return traceLog;
        }

        private void requestBodyBytesRead(long requestBodyBytesRead) {
            this.requestBodyBytesRead = requestBodyBytesRead;
        }

        private void response(Response response) throws IOException {
            this.code = response.code();
            this.message = response.message();
            if (response.headers() != null) {
                responseHeader = response.headers().toMap();
            }
            if (response.body() != null) {
                responseBodyBytes = response.body().contentLength();
            }
            // Reading the string consumes the body, and responseBodyBytes is then replaced by the
            // string's length.
            this.response = response.body().string();
            this.responseBodyBytes = this.response.length();
        }

        private void responseBodyBytesRead(long responseBodyBytesRead) {
            this.responseBodyBytesRead = responseBodyBytesRead;
        }

    }

    /**
     * The constructor is private, so only execute creates one, and each instance carries the
     * failing call's record.
     */
    public static class HttpException extends IOException {

        private final HttpResult httpResult;

        public HttpResult getHttpResult() {
            return httpResult;
        }

        private static final long serialVersionUID = 3026268055889799613L;

        private HttpException(HttpResult httpResult, Throwable cause) {
            super(cause);
            this.httpResult = httpResult;
        }

    }

    /**
     * Being an IOException lets parser failures pass through execute's handler; the v1 parsers put
     * the raw body in the message.
     */
    public static class ParseException extends IOException {

        private static final long serialVersionUID = -5141496223039616297L;

        public ParseException(String message) {
            super(message);
        }

        public ParseException(String message, Throwable cause) {
            super(message, cause);
        }

    }

}
