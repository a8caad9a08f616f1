/*
 * Sends log report requests itself through its own HttpClient instead of the registered
 * RequestExecutor. onIntercept claims only URLs whose path is exactly the report path; sendRequest
 * rebuilds the ApiRequest as an HTTP call with identity and user-agent query parameters, then
 * writes the response text or an ApiException back through setResult for ApiRequest.execute to
 * read.
 */
package app.upload.net;

import android.text.TextUtils;

import app.core.SdkManager;
import app.core.identity.Identity;

import com.sina.weibo.net.httpclient.HttpClient;
import com.sina.weibo.net.httpclient.HttpUrl;
import com.sina.weibo.net.httpclient.Method;
import com.sina.weibo.net.httpclient.Request;
import com.sina.weibo.net.httpclient.RequestBody;
import com.sina.weibo.net.httpclient.Response;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Set;

/**
 * 拦截日志上报请求，并直接通过 HttpClient 发送
 */
public class LogReportInterceptor implements ApiRequest.RequestInterceptor {

    private HttpClient client;

    public LogReportInterceptor() {
        HttpClient.Builder builder = new HttpClient.Builder();
        if (SdkManager.getHttpFactory() != null) {
            builder.httpURLConnectionFactory(SdkManager.getHttpFactory());
        }
        client = builder.build();
    }

    private void sendRequest(ApiRequest request) {
        try {
            HttpUrl.Builder urlBuilder = new HttpUrl.Builder(request.getUrl());
            Map<String, Object> queryParams = request.getQueryParams();
            if (queryParams != null) {
                Set<String> queryKeys = queryParams.keySet();
                // Request parameters go in first, skipping empty keys and null values and using
                // toString for each value.
                for (String key : queryKeys) {
                    Object value = queryParams.get(key);
                    if (!TextUtils.isEmpty(key) && value != null) {
                        urlBuilder.setQueryParam(key, value.toString());
                    }
                }
            }

            // gsid
            Identity identity = SdkManager.getIdentity();
            // Without an identity the token and appkey parameters are left out, but ua is added in
            // every case.
            if (identity != null) {
                urlBuilder.addQueryParam("gsid", identity.token());

                urlBuilder.addQueryParam("source", identity.appkey());
            }
            // ua
            urlBuilder.addQueryParam("ua", SdkManager.getUserAgent());

            Request.Builder builder = new Request.Builder();
            Map<String, String> headers = request.getHeaders();
            if (headers != null) {
                Set<String> headerKeys = headers.keySet();
                for (String key : headerKeys) {
                    String value = headers.get(key);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        builder.addHeader(key, value);
                    }
                }
            }

            String contentType = request.getHeader("Content-Type");
            // fill request method
            RequestBody body;
            // A body is always attached, even for GET: raw bytes win over the JSON body, which
            // wins over an empty string, and the type falls back to application/json without a
            // Content-Type header.
            if (request.getBody() != null) {
                body = RequestBody.create(contentType == null ? "application/json" : contentType, request.getBody());
            } else if (request.getJsonBody() != null) {
                body = RequestBody.create(contentType == null ? "application/json" : contentType, request.getJsonBody().toString());
            } else {
                body = RequestBody.create(contentType == null ? "application/json" : contentType, "");
            }
            // Only MODE_GET and MODE_POST call builder.method; other values leave it uncalled.
            if (request.getMethod() == ApiRequest.MODE_GET) {
                builder.method(Method.GET, body);
            } else if (request.getMethod() == ApiRequest.MODE_POST) {
                builder.method(Method.POST, body);
            }

            Request httpRequest = builder.url(urlBuilder.build())
                    .build();
            Response response = client.newCall(httpRequest).execute();
            // Codes 200 through 209 inclusive count as success; a success without a body leaves
            // the result unset, so execute returns null.
            if (response.code() >= 200 &&
                    response.code() <= 209) {
                if (response.body() != null) {
                    request.setResult(response.body().string(), null);
                }
            } else {
                // The HTTP status code and message become the error; the body is then read and
                // dropped, ignoring read failures so this error is what execute throws.
                request.setResult(null, new ApiException(response.code(), response.message()));
                if (response.body() != null) {
                    try {
                        response.body().string();
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while building or sending becomes an ApiException whose code comes from
            // its root cause type.
            request.setResult(null, new ApiException(e));
        }
    }

    /**
     * Returns the path without the query string, so a report URL with parameters still matches; a
     * malformed URL gives null and the request is not intercepted.
     */
    private String extractPath(String url) {
        try {
            URL target = new URL(url);
            return target.getPath();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean onIntercept(ApiRequest request) {
        String url = request.getUrl();
        String path = extractPath(url);
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        switch (path) {
            case "/2/multimedia/log/report.json":
                sendRequest(request);
                // Returns true even when sending failed, since the failure is already stored and
                // execute throws it instead of trying the executor.
                return true;
        }

        return false;
    }
}
