/*
 * An immutable response built by Builder, which requires a request and a code of zero or more.
 * Closing it closes its body, if there is one. newBuilder copies the headers but shares the same
 * body object, so closing either response closes the one body.
 */
package com.sina.weibo.net.httpclient;

import java.io.Closeable;

/**
 * 一次 HTTP 响应。body 只能读取一次，读完或 close 后连接释放。
 */
public final class Response implements Closeable {

    private final Request request;
    private final int code;
    private final String message;
    private final Headers headers;
    private final ResponseBody body;

    private Response(Builder builder) {
        this.request = builder.request;
        this.code = builder.code;
        this.message = builder.message;
        // Freezes the builder's headers; later builder edits do not change this response.
        this.headers = builder.headers.build();
        this.body = builder.body;
    }

    public Request request() {
        return request;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public Headers headers() {
        return headers;
    }

    public ResponseBody body() {
        return body;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public void close() {
        // Safe with no body, as for a response built without one.
        if (body != null) body.close();
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", message=" + message + ", url=" + (request != null ? request.url() : null) + '}';
    }

    public static final class Builder {

        private Request request;
        /**
         * -1 marks the code as not set, so build refuses a response whose code was never given.
         */
        private int code = -1;
        private String message;
        private Headers.Builder headers;
        private ResponseBody body;

        public Builder() {
            this.headers = new Headers.Builder();
        }

        private Builder(Response response) {
            this.request = response.request;
            this.code = response.code;
            this.message = response.message;
            this.headers = response.headers.newBuilder();
            // The body object is shared, not copied, so reading or closing it through either
            // response affects both.
            this.body = response.body;
        }

        public Builder request(Request request) {
            this.request = request;
            return this;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.add(name, value);
            return this;
        }

        public Builder body(ResponseBody body) {
            this.body = body;
            return this;
        }

        public Response build() {
            if (request == null) throw new IllegalStateException("request == null");
            // A code of 0 passes this check; only negative codes, including the unset -1, are
            // refused.
            if (code < 0) throw new IllegalStateException("code < 0: " + code);
            return new Response(this);
        }
    }
}
