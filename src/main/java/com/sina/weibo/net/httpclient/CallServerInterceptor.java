/*
 * Runs the request on the HttpURLConnection taken from the chain's transmitter: sets the method
 * and headers, writes a POST body, then reads the status line and headers into a Response whose
 * body stays attached to the connection. Each phase reports start and end, or failure, to the
 * transmitter's EventListener in order, and failures are reported before being rethrown. The
 * body's stream is created lazily on the first byteStream call.
 */
package com.sina.weibo.net.httpclient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * The last interceptor: sends the request over the connection and reads the status and headers.
 * The body is streamed (fixed length when known, else chunked), and a cancel stops it between
 * writes. The response body is read from the connection when the caller reads it.
 */
final class CallServerInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The chain given to this interceptor is expected to be a RealChain; it supplies the
        // transmitter and call.
        RealChain realChain = (RealChain) chain;
        final Transmitter transmitter = realChain.transmitter();
        final EventListener listener = transmitter.eventListener();
        final Call call = realChain.call();
        Request request = chain.request();
        HttpURLConnection conn = transmitter.takeConnection(request.url().url());

        listener.requestHeadersStart(call);
        conn.setRequestMethod(request.method().name());
        Headers headers = request.headers();
        for (int i = 0; i < headers.size(); i++) {
            // addRequestProperty keeps repeated header names as separate values instead of
            // replacing them.
            conn.addRequestProperty(headers.name(i), headers.value(i));
        }
        listener.requestHeadersEnd(call, request);

        // Only POST sends a body; any body on another method is ignored.
        RequestBody body = request.method() == Method.POST ? request.body() : null;
        if (body != null) {
            long contentLength = body.contentLength();
            conn.setDoOutput(true);
            if (contentLength != -1) {
                conn.setFixedLengthStreamingMode(contentLength);
            } else {
                // A chunk length of 0 lets HttpURLConnection use its default chunk size.
                conn.setChunkedStreamingMode(0);
            }
            listener.requestBodyStart(call);
            // An array so the anonymous stream below can update the count; writing a 3-byte array
            // then one single byte leaves it at 4.
            final long[] written = {0};
            try {
                OutputStream out = conn.getOutputStream();
                body.writeTo(new DelegateOutputStream(out) {
                    @Override
                    public void write(int oneByte) throws IOException {
                        checkCanceled();
                        super.write(oneByte);
                        written[0]++;
                    }

                    @Override
                    public void write(byte[] buffer) throws IOException {
                        // Sends array writes through the three-argument write, so the cancel check
                        // and byte count happen in one place.
                        write(buffer, 0, buffer.length);
                    }

                    @Override
                    public void write(byte[] buffer, int offset, int byteCount) throws IOException {
                        checkCanceled();
                        super.write(buffer, offset, byteCount);
                        written[0] += byteCount;
                    }

                    private void checkCanceled() throws IOException {
                        // A cancel is seen only between writes; the thrown IOException goes to the
                        // catch below like any write failure.
                        if (transmitter.isCanceled()) throw new IOException("Canceled");
                    }
                });
                // Closing the output ends the body; with chunked mode this sends the final chunk.
                out.close();
            } catch (IOException e) {
                // On failure requestBodyEnd is never reported, only requestFailed.
                listener.requestFailed(call, e);
                throw e;
            }
            listener.requestBodyEnd(call, written[0]);
        }

        listener.responseHeadersStart(call);
        int code;
        Response.Builder builder = new Response.Builder().request(request);
        try {
            // Sends the request if not yet sent and blocks until the status line arrives.
            code = conn.getResponseCode();
            builder.code(code).message(conn.getResponseMessage());
            for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
                if (field.getKey() == null) continue; // the status line
                for (String value : field.getValue()) {
                    builder.addHeader(field.getKey(), value);
                }
            }
        } catch (IOException e) {
            listener.responseFailed(call, e);
            throw e;
        }
        // Headers are complete here, but no body bytes are read yet; responseHeadersEnd fires
        // before any body events.
        Response response = builder.body(new ConnectionBody(conn, code, listener, call)).build();
        listener.responseHeadersEnd(call, response);
        return response;
    }

    /**
     * The response body: the connection's input (its error stream for 4xx/5xx, empty if it has
     * none). responseBodyEnd is reported once, at the end of the stream or on close.
     */
    private static final class ConnectionBody extends ResponseBody {

        private final HttpURLConnection conn;
        private final int code;
        private final EventListener listener;
        private final Call call;
        /**
         * Created on the first byteStream call and returned on every later one.
         */
        private InputStream stream;

        ConnectionBody(HttpURLConnection conn, int code, EventListener listener, Call call) {
            this.conn = conn;
            this.code = code;
            this.listener = listener;
            this.call = call;
        }

        @Override
        public String contentType() {
            return conn.getContentType();
        }

        @Override
        public long contentLength() {
            // -1 when the server gave no usable length.
            return conn.getContentLengthLong();
        }

        /**
         * Defers the exception to the first read, so byteStream itself never throws.
         */
        private static InputStream failingStream(final IOException e) {
            return new InputStream() {
                @Override
                public int read() throws IOException {
                    throw e;
                }
            };
        }

        @Override
        public synchronized InputStream byteStream() {
            if (stream == null) {
                listener.responseBodyStart(call);
                InputStream in;
                try {
                    in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                } catch (IOException e) {
                    listener.responseFailed(call, e);
                    in = failingStream(e);
                }
                stream = new DelegateInputStream(in != null ? in : new ByteArrayInputStream(new byte[0])) {
                    long read;
                    boolean ended;

                    @Override
                    public int read() throws IOException {
                        int b = super.read();
                        // A single-byte read counts 1, or ends the stream on -1.
                        count(b == -1 ? -1 : 1);
                        return b;
                    }

                    @Override
                    public int read(byte[] buffer) throws IOException {
                        return read(buffer, 0, buffer.length);
                    }

                    @Override
                    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
                        int n = super.read(buffer, byteOffset, byteCount);
                        // n may be 0, which adds nothing, or -1, which ends the stream.
                        count(n);
                        return n;
                    }

                    @Override
                    public void close() throws IOException {
                        // Reports the end even when the body was not read fully, with the bytes
                        // read so far.
                        end();
                        super.close();
                    }

                    private void count(int n) {
                        if (n == -1) {
                            end();
                        } else {
                            read += n;
                        }
                    }

                    private void end() {
                        // The flag makes the report happen once: reading 100 bytes, hitting -1,
                        // then closing reports responseBodyEnd(call, 100) a single time.
                        if (!ended) {
                            ended = true;
                            listener.responseBodyEnd(call, read);
                        }
                    }
                };
            }
            return stream;
        }
    }
}
