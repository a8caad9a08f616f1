/*
 * Executes an ApiRequest that no interceptor handled, returning raw response text or throwing
 * ApiException.
 */
package app.upload.net;

/**
 * 该接口类用于实现由外部对一次请求完成执行过程的代理实现.
 */
public interface RequestExecutor {
    String doRequest(ApiRequest request) throws ApiException;
}
