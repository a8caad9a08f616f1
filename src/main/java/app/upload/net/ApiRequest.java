/*
 * Describes one network call (URL, method, query parameters, headers, raw or JSON body) through
 * chained setters, then runs it with execute. execute first offers the request to the interceptors
 * registered with SdkManager; one that claims it must report the outcome through setResult,
 * otherwise the SdkManager's RequestExecutor returns the response text. The stored text is then
 * turned into T by the optional ResponseParser. Failures from interceptors, the executor and
 * parsing are kept in the error field and thrown as ApiException.
 */
package app.upload.net;

import android.text.TextUtils;

import app.core.SdkManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 该类分发 Upload 中所有网络请求
 */
public class ApiRequest<T> {

    public static final int MODE_GET = 1;
    public static final int MODE_POST = 2;

    /**
     * Defaults to MODE_GET; setMethod stores any int without checking it.
     */
    private int method = MODE_GET;
    private String url;
    private byte[] body;
    private JSONObject jsonBody;
    private Map<String, Object> queryParams;
    private Map<String, Object> extraParams;
    private Map<String, String> headers;
    private String response;
    private ApiException error;
    private ResponseParser<T> parser;

    /**
     * Throws an unchecked UnsupportedOperationException, not ApiException, so execute lets it
     * reach the caller unwrapped.
     */
    private RequestExecutor resolveExecutor() {
        RequestExecutor executor = SdkManager.getRequestExecutor();
        if (executor == null) {
            throw new UnsupportedOperationException("Cannot request for:\n" + getUrl());
        }
        return executor;
    }

    /**
     * Stops at the first interceptor returning true, so later plugins never see that request; a
     * null plugin list means no interception.
     */
    private boolean intercept() {
        List<RequestInterceptor> interceptors = SdkManager.getPlugins();
        if (interceptors != null) {
            for (RequestInterceptor interceptor : interceptors) {
                if (interceptor.onIntercept(this)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Skips an empty key or null value; the map is created only on the first accepted entry.
     */
    public void addExtra(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            if (extraParams == null) {
                extraParams = new HashMap<>();
            }
            extraParams.put(key, value);
        }
    }

    public void addExtras(Map<String, Object> others) {
        if (others != null && !others.isEmpty()) {
            if (extraParams == null) {
                extraParams = new HashMap<>();
            }
            extraParams.putAll(others);
        }
    }

    public ApiRequest<T> addHeader(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put(key, value);
        }
        return this;
    }

    /**
     * Unlike addHeader, entries are copied without filtering empty keys or values;
     * LogReportInterceptor drops those when it builds the HTTP request.
     */
    public ApiRequest<T> addHeaders(Map<String, String> others) {
        if (others != null && !others.isEmpty()) {
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.putAll(others);
        }
        return this;
    }

    public ApiRequest<T> addQueryParam(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            if (queryParams == null) {
                queryParams = new HashMap<>();
            }
            queryParams.put(key, value);
        }
        return this;
    }

    public T execute() throws ApiException {
        boolean intercepted;
        try {
            // An ApiException from an interceptor is kept as is; any other exception is wrapped,
            // so its code comes from the root cause type, e.g. an IOException gives 7003.
            intercepted = intercept();
        } catch (Exception e) {
            // rethrow as ApiException
            if (e instanceof ApiException) {
                error = (ApiException) e;
            } else {
                error = new ApiException("request intercept error", e);
            }
            throw error;
        }

        // do request
        if (!intercepted) {
            try {
                response = resolveExecutor().doRequest(this);
            } catch (ApiException e) {
                error = e;
                throw e;
            }
        }

        // A null response with no error, e.g. an interceptor that returned true without calling
        // setResult, makes execute return null rather than fail.
        if (response == null) {
            if (error != null) {
                throw error;
            }
            return null;
        } else if (parser != null) {
            try {
                return parser.parse(response);
            } catch (Throwable e) {
                error = new ApiException("response parse error", e);
                throw error;
            }
        } else {
            // Without a parser the raw string is returned unchecked, so T must be String or the
            // caller gets a ClassCastException.
            return (T) response;
        }
    }

    public byte[] getBody() {
        return body;
    }

    /**
     * Lookup is an exact, case-sensitive key match, so a header added as content-type is not found
     * by getHeader("Content-Type").
     */
    public String getHeader(String key) {
        return headers != null && !TextUtils.isEmpty(key) ? headers.get(key) : null;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getMethod() {
        return method;
    }

    public Map<String, Object> getQueryParams() {
        return queryParams;
    }

    public JSONObject getJsonBody() {
        return jsonBody;
    }

    public String getUrl() {
        return url;
    }

    public ApiRequest<T> setMethod(int method) {
        this.method = method;
        return this;
    }

    public ApiRequest<T> setBody(byte[] body) {
        this.body = body;
        return this;
    }

    public ApiRequest<T> setParser(ResponseParser<T> parser) {
        this.parser = parser;
        return this;
    }

    public ApiRequest<T> setJsonBody(JSONObject jsonBody) {
        this.jsonBody = jsonBody;
        return this;
    }

    /**
     * Called by interceptors that send the request themselves; execute reads both fields right
     * after the interceptor returns.
     */
    public void setResult(String response, ApiException error) {
        this.response = response;
        this.error = error;
    }

    public ApiRequest<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Plain concatenation, so exactly one of host and path should supply the joining slash.
     */
    public ApiRequest<T> setUrlWithPath(String host, String path) {
        this.url = host + path;
        return this;
    }

    public interface ResponseParser<T> {
        T parse(String json) throws Exception;
    }

    public interface RequestInterceptor {
        boolean onIntercept(ApiRequest request);
    }
}
