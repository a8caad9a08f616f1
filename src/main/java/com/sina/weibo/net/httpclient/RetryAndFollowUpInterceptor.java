/*
 * Sends the request down the chain and, if the response is a redirect the client allows, builds
 * the next request and loops. Each pass first checks for cancellation, and the previous response
 * is closed before the next try. The follow-up keeps the original headers and tag; only the URL
 * and, for some codes, the method and body change.
 */
package com.sina.weibo.net.httpclient;

import java.io.IOException;
import java.net.ProtocolException;
import java.net.URL;

/**
 * Follows redirects when the client allows it, at most maxRedirectCount times. A 303, or a 301
 * or 302 after a POST, is followed with a GET without body; 307 and 308 repeat the request.
 */
final class RetryAndFollowUpInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        RealChain realChain = (RealChain) chain;
        HttpClient client = realChain.transmitter().client();
        Request request = chain.request();
        int followUpCount = 0;
        while (true) {
            // Checked once per pass, so a cancel between redirects stops the loop before a new
            // request is sent.
            if (realChain.transmitter().isCanceled()) throw new IOException("Canceled");
            Response response = chain.proceed(request);
            Request followUp = client.followRedirect() ? followUpRequest(request, response) : null;
            if (followUp == null) {
                return response;
            }
            // Releases the redirect response before the next request, since only the final
            // response reaches the caller.
            Utils.closeQuietly(response);
            // With maxRedirectCount 2, the third redirect makes followUpCount 3 and throws, so at
            // most two follow-ups are sent.
            if (++followUpCount > client.maxRedirectCount()) {
                throw new ProtocolException("Too many follow-up requests: " + followUpCount);
            }
            request = followUp;
        }
    }

    private Request followUpRequest(Request request, Response response) throws IOException {
        int code = response.code();
        String location = response.headers().value("Location");
        // A redirect code without a Location header is returned to the caller as it is.
        if (location == null) return null;
        switch (code) {
            case 301:
            case 302:
            case 303:
            case 307:
            case 308:
                break;
            default:
                return null;
        }
        HttpUrl url = HttpUrl.parse(new URL(request.url().url(), location));
        Request.Builder builder = request.newBuilder().url(url);
        if (code == 303 || ((code == 301 || code == 302) && request.method() == Method.POST)) {
            builder.method(Method.GET, null);
        }
        return builder.build();
    }
}
