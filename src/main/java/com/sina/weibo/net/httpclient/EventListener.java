/*
 * Receives one callback per stage of a call, each doing nothing until a subclass overrides it.
 * Transmitter asks the client's Factory for one listener per call and reports callStart, callEnd
 * and callFailed on it, so a listener can keep state for its own call.
 */
package com.sina.weibo.net.httpclient;

import java.io.IOException;

/**
 * 请求执行事件监听。每个 Call 一个实例（由 Factory 创建），所有方法默认什么也不做。
 */
public abstract class EventListener {

    /**
     * Overrides nothing, so a client given this factory ignores every event.
     */
    public static final EventListener NONE = new EventListener() {
    };

    /**
     * The returned factory hands the same listener to every call, so any state that listener keeps
     * is shared by all calls made with it.
     */
    public static Factory factory(final EventListener listener) {
        return new Factory() {
            @Override
            public EventListener create(Call call) {
                return listener;
            }
        };
    }

    public void callStart(Call call) {
    }

    public void requestHeadersStart(Call call) {
    }

    public void requestHeadersEnd(Call call, Request request) {
    }

    public void requestBodyStart(Call call) {
    }

    public void requestBodyEnd(Call call, long byteCount) {
    }

    public void requestFailed(Call call, IOException ioe) {
    }

    public void responseHeadersStart(Call call) {
    }

    public void responseHeadersEnd(Call call, Response response) {
    }

    public void responseBodyStart(Call call) {
    }

    public void responseBodyEnd(Call call, long byteCount) {
    }

    public void responseFailed(Call call, IOException ioe) {
    }

    public void callEnd(Call call) {
    }

    public void callFailed(Call call, IOException ioe) {
    }

    /**
     * Called once per call when its Transmitter is built, with that call.
     */
    public interface Factory {
        EventListener create(Call call);
    }
}
