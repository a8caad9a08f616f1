/*
 * Copies body metadata into headers before passing the request down the chain; requests without a
 * body pass through untouched.
 */
package com.sina.weibo.net.httpclient;

import java.io.IOException;

/**
 * Adds the body's Content-Type and Content-Length to the request headers unless set already.
 */
final class BridgeInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        if (body == null) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder();
        if (body.contentType() != null && request.headers().value("Content-Type") == null) {
            builder.header("Content-Type", body.contentType());
        }
        long contentLength = body.contentLength();
        // -1 means the length is unknown, so no header is added; CallServerInterceptor then
        // streams such a body chunked.
        if (contentLength != -1) {
            builder.header("Content-Length", String.valueOf(contentLength));
        }
        return chain.proceed(builder.build());
    }
}
