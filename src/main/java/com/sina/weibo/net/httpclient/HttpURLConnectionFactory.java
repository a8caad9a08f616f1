/*
 * Lets the client change how a URL becomes an HttpURLConnection. Transmitter then sets timeouts,
 * turns redirects and caches off and applies the SSL factory on whatever is returned.
 */
package com.sina.weibo.net.httpclient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 创建 HttpURLConnection，可用于替换连接方式（代理、HttpDNS 等）
 */
public interface HttpURLConnectionFactory {

    HttpURLConnectionFactory DEFAULT = new HttpURLConnectionFactory() {
        @Override
        public HttpURLConnection create(URL url) throws IOException {
            return (HttpURLConnection) url.openConnection();
        }
    };

    HttpURLConnection create(URL url) throws IOException;
}
