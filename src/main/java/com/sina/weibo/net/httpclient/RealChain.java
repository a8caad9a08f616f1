/*
 * Runs the interceptor list one step at a time. Each proceed builds a new chain whose index is one
 * higher and hands it to the interceptor at the current index, so that interceptor's own proceed
 * reaches the next one. The connection travels with the chain: ExchangeInterceptor supplies it
 * through the two-argument proceed, and later chains keep it. Transmitter and call are the same
 * for every step.
 */
package com.sina.weibo.net.httpclient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

/**
 * The chain as one interceptor sees it: proceed() hands the request to the next one.
 */
final class RealChain implements Interceptor.Chain {

    private final List<Interceptor> interceptors;
    private final int index;
    private final Transmitter transmitter;
    private final HttpURLConnection connection;
    private final Call call;
    private final Request request;

    RealChain(List<Interceptor> interceptors, int index, Transmitter transmitter,
              HttpURLConnection connection, Call call, Request request) {
        this.interceptors = interceptors;
        this.index = index;
        this.transmitter = transmitter;
        this.connection = connection;
        this.call = call;
        this.request = request;
    }

    @Override
    public Request request() {
        return request;
    }

    Transmitter transmitter() {
        return transmitter;
    }

    Call call() {
        return call;
    }

    @Override
    public Response proceed(Request request) throws IOException {
        return proceed(request, connection);
    }

    Response proceed(Request request, HttpURLConnection connection) throws IOException {
        // With interceptors [A, B], A gets the chain at index 1 and B gets the one at 2. If B
        // calls proceed, this throws, so the last interceptor must make the response itself.
        if (index >= interceptors.size()) throw new AssertionError();
        RealChain next = new RealChain(interceptors, index + 1, transmitter, connection, call, request);
        Interceptor interceptor = interceptors.get(index);
        Response response = interceptor.intercept(next);
        // A null from any interceptor becomes an exception here, so callers up the chain never see
        // a null response.
        if (response == null) throw new NullPointerException("interceptor " + interceptor + " returned null");
        return response;
    }
}
