/*
 * Runs one request, once and synchronously, through an ordered interceptor chain that ends in the
 * server call. The per-call Transmitter is told when the call starts, is asked whether the call
 * was canceled, and is told when no more exchanges will follow.
 */
package com.sina.weibo.net.httpclient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RealCall implements Call {

    private final HttpClient client;
    private final Request originalRequest;
    private final Transmitter transmitter;

    /* guarded by this */
    private boolean executed;

    private RealCall(HttpClient client, Request originalRequest) {
        this.client = client;
        this.originalRequest = originalRequest;
        this.transmitter = new Transmitter(client, this);
    }

    /**
     * The list order is the order in which interceptors proceed: client interceptors first, the
     * client's network interceptors just before CallServerInterceptor. The chain starts at index 0
     * with no exchange yet.
     */
    private Interceptor.Chain newChain() {
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.addAll(client.interceptors());
        interceptors.add(new RetryAndFollowUpInterceptor());
        interceptors.add(new BridgeInterceptor());
        interceptors.add(new ExchangeInterceptor());
        interceptors.addAll(client.networkInterceptors());
        interceptors.add(new CallServerInterceptor());
        return new RealChain(interceptors, 0, transmitter, null, this, originalRequest);
    }

    static Call newRealCall(HttpClient client, Request originalRequest) {
        return new RealCall(client, originalRequest);
    }

    @Override public void cancel() {
        transmitter.cancel();
    }

    @Override public Response execute() throws IOException {
        synchronized (this) {
            // A second execute throws, and clone gives a runnable copy.
            if (executed) throw new IllegalStateException("Already executed!");
            executed = true;
        }
        transmitter.callStart();
        Interceptor.Chain chain = newChain();
        boolean completed = false;
        try {
            Response result = chain.proceed(originalRequest);
            // If the call was canceled while proceeding, the response is closed before the
            // IOException.
            if (transmitter.isCanceled()) {
                Utils.closeQuietly(result);
                throw new IOException("Canceled");
            }
            if (null == result) {
                throw new NullPointerException("result is null");
            }
            return result;
        } catch (IOException e) {
            // Set so that finally does not call noMoreExchanges a second time. On success or a
            // runtime exception, finally calls it with null.
            completed = true;
            throw transmitter.noMoreExchanges(e);
        } finally {
            if (!completed) {
                transmitter.noMoreExchanges(null);
            }
        }
    }

    @Override public boolean isCanceled() {
        return transmitter.isCanceled();
    }

    @Override public boolean isExecuted() {
        synchronized (this) {
            return executed;
        }
    }

    @Override public Request request() {
        return originalRequest;
    }

    @Override public Call clone() {
        return new RealCall(client, originalRequest);
    }
}
