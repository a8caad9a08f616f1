package com.sina.weibo.net.httpclient;

import java.io.IOException;

/**
 * 一次可执行的请求
 */
public interface Call extends Cloneable {

    Request request();

    /**
     * Runs the request on the calling thread and blocks until the response headers arrive.
     */
    Response execute() throws IOException;

    void cancel();

    boolean isExecuted();

    boolean isCanceled();

    Call clone();

    interface Factory {
        Call newCall(Request request);
    }
}
