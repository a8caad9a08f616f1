/*
 * Drives HttpClient end to end against a com.sun HttpServer on a free loopback port, which is
 * started before each test and stopped after it. The /echo handler writes back the method, the raw
 * query, Content-Type, X-App and the body. Each assertion can therefore read exactly what reached
 * the server after interceptors, form and multipart encoding, redirects and file-range bodies.
 * /missing and /moved supply a 404 and a bodiless 302. A port that was just closed supplies a
 * refused connection, used to check the event listener and that a Call runs only once.
 */
package com.sina.weibo.net.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls through HttpClient against a server on 127.0.0.1 that echoes what it receives.
 */
public class HttpClientTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the OS pick a free port, so base is built from the bound port only after
        // start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            // A missing header concatenates as the text "null", which is why expected replies
            // contain "null" for a GET without Content-Type or a client without the X-App
            // interceptor.
            String reply = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery()
                    + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                    + " " + exchange.getRequestHeaders().getFirst("X-App") + "\n" + body.toString("UTF-8");
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // The declared length is the UTF-8 byte count, not the character count, so non-ASCII
            // bodies are not cut short.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.createContext("/missing", exchange -> {
            byte[] bytes = "no such thing".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.createContext("/moved", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.getResponseHeaders().add("Location", "/echo?from=moved");
            // A length of -1 tells HttpExchange to send no body; the relative Location must be
            // resolved by the client against the /moved URL.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getAndPostRunThroughInterceptorsWithProgress() throws Exception {
        final List<String> seen = new ArrayList<>();
        // Slot 0 holds the bytes written so far and slot 1 the total length, as last reported by
        // the progress listener; an array lets the lambda assign them.
        final long[] written = {0, 0};
        HttpClient client = new HttpClient.Builder()
                .addInterceptor(chain -> {
                    seen.add("app " + chain.request().url().path());
                    return chain.proceed(chain.request().newBuilder().addHeader("X-App", "yes").build());
                })
                .addNetworkInterceptor(chain -> {
                    // At the network level the body's content type already appears as a header:
                    // null for a GET, the full multipart type with its boundary for the upload.
                    seen.add("network " + chain.request().headers().value("Content-Type"));
                    // Rebuilding the URL re-encodes the existing query, so a=b%20c reaches the
                    // server as a=b+c, followed by net=1.
                    HttpUrl url = chain.request().url().newBuilder().setQueryParam("net", "1").build();
                    return chain.proceed(chain.request().newBuilder().url(url).build());
                })
                .addInterceptor(new ProgressInterceptor((total, length, done) -> {
                    written[0] = total;
                    written[1] = length;
                }, null))
                .build();

        // The expected reply traces the chain: "GET", the re-encoded query plus net=1, a null
        // Content-Type, then X-App "yes" from the application interceptor.
        Response get = client.newCall(new Request.Builder().url(base + "/echo?a=b%20c").build()).execute();
        assertEquals(200, get.code());
        assertEquals("GET a=b+c&net=1 null yes\n", get.body().string());

        Response form = client.newCall(new Request.Builder().url(base + "/echo")
                .post(new FormBody.Builder().add("k", "v&w").add("n", "1").build()).build()).execute();
        // FormBody percent-encodes "&" inside a value as %26, so the pair k=v&w is not split in
        // two.
        assertEquals("POST net=1 application/x-www-form-urlencoded yes\nk=v%26w&n=1", form.body().string());

        File file = File.createTempFile("part", ".bin");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write("0123456789".getBytes(StandardCharsets.UTF_8));
        }
        MultipartBody multipart = new MultipartBody.Builder("BOUNDARY").setType(MultipartBody.FORM)
                .addFormDataPart("name", "value")
                .addFormDataPart("file", "part.bin", RequestBody.create("application/octet-stream", file, 2, 5))
                .build();
        Response post = client.newCall(new Request.Builder().url(base + "/echo").post(multipart).build()).execute();
        String text = post.body().string();
        assertTrue(text, text.startsWith("POST net=1 multipart/form-data; boundary=BOUNDARY yes\n--BOUNDARY\r\n"));
        assertTrue(text, text.contains("filename=\"part.bin\"\r\nContent-Type: application/octet-stream\r\nContent-Length: 5\r\n\r\n23456\r\n"));
        assertTrue(text, text.endsWith("--BOUNDARY--\r\n"));
        // Each call overwrites the slots, so they hold the multipart upload's final report, where
        // the bytes written equal the body's full contentLength.
        assertEquals(multipart.contentLength(), written[0]);
        assertEquals(written[0], written[1]);
        assertEquals("app /echo", seen.get(0));
        assertEquals("network null", seen.get(1));
        assertEquals("network multipart/form-data; boundary=BOUNDARY", seen.get(5));
    }

    @Test
    public void postAfterRedirectIsFollowedAsGet() throws Exception {
        // This client has no interceptors; the POST redirected by a 302 is repeated as a body-less
        // GET, so the echo shows no Content-Type and no X-App.
        Response response = new HttpClient.Builder().build().newCall(new Request.Builder().url(base + "/moved")
                .post(RequestBody.create("text/plain", "data")).build()).execute();
        assertEquals(200, response.code());
        assertEquals("GET from=moved null null\n", response.body().string());

        // With redirects off, the 302 itself is returned to the caller.
        Response notFollowed = new HttpClient.Builder().followRedirect(false).build()
                .newCall(new Request.Builder().url(base + "/moved").build()).execute();
        assertEquals(302, notFollowed.code());
    }

    @Test
    public void errorStatusAndConnectionFailureReachTheCaller() throws Exception {
        final List<String> events = new ArrayList<>();
        HttpClient client = new HttpClient.Builder().eventListener(new EventListener() {
            @Override
            public void callEnd(Call call) {
                events.add("end");
            }

            @Override
            public void callFailed(Call call, IOException ioe) {
                events.add("failed");
            }
        }).build();

        // An error status comes back as an ordinary Response with a readable body, not as an
        // exception.
        Response missing = client.newCall(new Request.Builder().url(base + "/missing").build()).execute();
        assertEquals(404, missing.code());
        assertEquals("no such thing", missing.body().string());

        int closedPort;
        // Closing the socket frees a port that nothing listens on, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Call call = client.newCall(new Request.Builder().url("http://127.0.0.1:" + closedPort + "/").build());
        try {
            call.execute();
            fail("connection to a closed port succeeded");
        } catch (IOException expected) {
            // connection refused
        }
        // The 404 call reports callEnd and the refused call reports callFailed but no callEnd.
        assertEquals("[end, failed]", events.toString());
        try {
            // A Call that already ran, even one that failed, throws IllegalStateException when
            // executed again.
            call.execute();
            fail("a call ran twice");
        } catch (IllegalStateException expected) {
            // clone() repeats a call
        }
    }
}
