package com.sina.weibo.net.httpclient;

import java.io.IOException;

/**
 * Opens the connection for the request; the network interceptors and CallServerInterceptor use
 * it.
 */
final class ExchangeInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        RealChain realChain = (RealChain) chain;
        Request request = chain.request();
        return realChain.proceed(request, realChain.transmitter().connection(request.url().url()));
    }
}
