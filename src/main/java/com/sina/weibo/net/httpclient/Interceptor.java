/*
 * An interceptor reads the request from its Chain and calls proceed to pass it, changed or not, to
 * the next interceptor. It returns that response or one of its own.
 */
package com.sina.weibo.net.httpclient;

import java.io.IOException;

/**
 * 请求拦截器
 */
public interface Interceptor {

    Response intercept(Chain chain) throws IOException;

    interface Chain {

        Request request();

        Response proceed(Request request) throws IOException;
    }
}
