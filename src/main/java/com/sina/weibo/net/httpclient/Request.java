/*
 * An immutable request made by Builder. The headers are frozen when the request is built.
 * newBuilder copies the headers into a fresh builder but shares the body and tag by reference, so
 * a redirect or rewrite can change the URL, method or headers without touching this request.
 */
package com.sina.weibo.net.httpclient;

import java.net.MalformedURLException;

/**
 * 一次 HTTP 请求：url、方法、请求头、请求体和 tag。
 */
public final class Request {

    private final HttpUrl url;
    private final Method method;
    private final Headers headers;
    private final RequestBody body;
    private final Object tag;

    private Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        // Freezes the builder's headers, so later builder edits do not reach this request.
        this.headers = builder.headers.build();
        this.body = builder.body;
        this.tag = builder.tag;
    }

    public HttpUrl url() {
        return url;
    }

    public Method method() {
        return method;
    }

    public Headers headers() {
        return headers;
    }

    public RequestBody body() {
        return body;
    }

    public Object tag() {
        return tag;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public String toString() {
        return "Request{method=" + method + ", url=" + url + ", tag=" + tag + '}';
    }

    public static final class Builder {

        private HttpUrl url;
        private Method method;
        private Headers.Builder headers;
        private RequestBody body;
        private Object tag;

        /**
         * A new request is a GET without body.
         */
        public Builder() {
            // Method is never null after this, because method() rejects null, so build only needs
            // to check the url.
            this.method = Method.GET;
            this.headers = new Headers.Builder();
        }

        private Builder(Request request) {
            this.url = request.url;
            this.method = request.method;
            // A header copy, so edits through the new builder leave this request's headers as they
            // are.
            this.headers = request.headers.newBuilder();
            this.body = request.body;
            this.tag = request.tag;
        }

        public Builder url(HttpUrl url) {
            if (url == null) throw new NullPointerException("url == null");
            this.url = url;
            return this;
        }

        public Builder url(String url) throws MalformedURLException {
            if (url == null) throw new NullPointerException("url == null");
            // HttpUrl.parse may throw MalformedURLException, which reaches the caller unchanged.
            return url(HttpUrl.parse(url));
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Appends a value and keeps any earlier values of the same name. header() replaces them
         * all instead, comparing names case-insensitively.
         */
        public Builder addHeader(String name, String value) {
            headers.add(name, value);
            return this;
        }

        public Builder header(String name, String value) {
            headers.set(name, value);
            return this;
        }

        public Builder post(RequestBody body) {
            if (body == null) throw new NullPointerException("body == null");
            return method(Method.POST, body);
        }

        /**
         * Unlike post, this takes a null body, which redirects use to switch to a GET without
         * body. The method and body are not checked against each other.
         */
        public Builder method(Method method, RequestBody body) {
            if (method == null) throw new NullPointerException("method == null");
            this.method = method;
            this.body = body;
            return this;
        }

        public Request build() {
            // A request without a URL is refused; every other field has a default or may be null.
            if (url == null) throw new IllegalStateException("url == null");
            return new Request(this);
        }
    }
}
