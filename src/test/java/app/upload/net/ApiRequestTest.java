/*
 * Checks two paths through the SDK set up by SdkManager.init. ApiRequest calls pass through the
 * configured plugins and the request executor, then the parser, and failures reach the caller as
 * ApiException codes. A MediaLogClient event is gzip-posted to the log report path, which a local
 * HttpServer receives. Each test calls init again, so builder settings from one test do not carry
 * over, except for state kept by objects made earlier in the same JVM.
 */
package app.upload.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.core.SdkManager;
import app.core.identity.Identity;
import app.upload.model.UploadTarget;

import com.sina.weibo.mediatools.log.medialog.MediaLogClient;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    private HttpServer server;
    /**
     * Filled by the server handler, which runs on the server's own thread; the test thread reads
     * it with timed polls. Its capacity is 10, so an eleventh unread post would make add throw
     * inside the handler.
     */
    private final BlockingQueue<String> received = new ArrayBlockingQueue<>(10);

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which the log test reads back from
        // getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/2/multimedia/log/report.json", exchange -> {
            // The handler always unzips the body, so a request body that is not gzip fails here
            // and nothing is queued.
            String body = new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes(), StandardCharsets.UTF_8);
            // The Host header and query go on the first line and the body after the first newline.
            // The test splits with a limit of 2, so any newlines inside the body stay in the
            // second part.
            received.add(exchange.getRequestHeaders().getFirst("Host") + " " + exchange.getRequestURI().getQuery() + "\n" + body);
            byte[] reply = "{\"result\":true}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * These three values come back in the uploaded log as uid "42", and in the query as gsid=tok
     * and source=key.
     */
    private static Identity identity() {
        return new Identity() {
            public String uid() { return "42"; }
            public String token() { return "tok"; }
            public String appkey() { return "key"; }
        };
    }

    @Test
    public void requestRunsThroughExecutorInterceptorAndParser() throws Exception {
        // The executor echoes the query parameter n as JSON, so n=3 gives {"n":3}. A URL ending in
        // /fail throws ApiException 7003. The plugin answers /cached itself and returns true, so
        // the executor is skipped; otherwise that call would have no n and would give {"n":null}.
        SdkManager.init(new SdkManager.SdkBuilder()
                .setContext(RuntimeEnvironment.getApplication())
                .setAppKey("app")
                .setRequestExecutor(request -> request.getUrl().endsWith("/fail")
                        ? failWith(7003) : "{\"n\":" + request.getQueryParams().get("n") + "}")
                .addPlugin(request -> {
                    if (!request.getUrl().endsWith("/cached")) return false;
                    request.setResult("{\"n\":7}", null);
                    return true;
                }));

        ApiRequest<Integer> request = new ApiRequest<Integer>().setUrl("https://api.example/x").addQueryParam("n", 3)
                .setParser(json -> new JSONObject(json).getInt("n"));
        assertEquals(Integer.valueOf(3), request.execute());
        assertEquals(Integer.valueOf(7), new ApiRequest<Integer>().setUrl("https://api.example/cached")
                .setParser(json -> new JSONObject(json).getInt("n")).execute());
        assertTrue(SdkManager.getUserAgent().contains("__app__"));

        try {
            new ApiRequest<String>().setUrl("https://api.example/fail").execute();
            fail();
        } catch (ApiException e) {
            // The executor's exception reaches the caller with its code unchanged.
            assertEquals(7003, e.code);
        }
        try {
            // With n set to "x", the executor returns {"n":x}, which is not valid JSON. The
            // parser's failure comes back as ApiException 9102 with a "response parse error"
            // message.
            new ApiRequest<Integer>().setUrl("https://api.example/x").addQueryParam("n", "x")
                    .setParser(json -> new JSONObject(json).getInt("n")).execute();
            fail();
        } catch (ApiException e) {
            assertEquals(9102, e.code);
            assertTrue(e.message, e.message.startsWith("response parse error"));
        }
    }

    /**
     * Declared to return String so it fits the executor's conditional expression, though it always
     * throws.
     */
    private static String failWith(int code) throws ApiException {
        throw new ApiException(code, "down");
    }

    @Test
    public void mediaLogIsGzipPostedThroughLogReportInterceptor() throws Exception {
        final int port = server.getAddress().getPort();
        // The log host is reached the way an app's HttpDNS factory would reach it: by address.
        SdkManager.init(new SdkManager.SdkBuilder()
                .setContext(RuntimeEnvironment.getApplication())
                .setAppKey("app")
                .setIdentity(identity())
                .setHttpFactory(url -> (HttpURLConnection) new URL("http", "127.0.0.1", port, url.getFile()).openConnection()));
        // The interceptor takes the factory when it is made, which an earlier init in this JVM
        // may have done before the factory was set.
        SdkManager.getPlugins().replaceAll(p -> p instanceof LogReportInterceptor ? new LogReportInterceptor() : p);
        MediaLogClient client = new MediaLogClient();
        client.setUseHttp(true);
        // The module name "video" shows up in the query as type=video.
        SdkManager.registerModule("video", client);

        client.onStart(UploadTarget.REALTIME, Collections.<String, Object>singletonMap("event", "play"));

        // Waits up to 10 s for the upload, because it is sent off the test thread.
        String request = received.poll(10, TimeUnit.SECONDS);
        String[] lines = request.split("\n", 2);
        assertEquals("127.0.0.1:" + port + " biz_group=app_app&type=video&gsid=tok&source=key&ua="
                + SdkManager.getUserAgent(), lines[0]);
        // The body is a JSON array of log entries. The first entry carries the identity's uid and,
        // under "report", the map passed to onStart.
        JSONObject log = new JSONArray(lines[1]).getJSONObject(0);
        assertEquals("42", log.getString("uid"));
        assertEquals("play", log.getJSONObject("report").getString("event"));
        // No second post within 500 ms, so one event produced exactly one upload.
        assertNull(received.poll(500, TimeUnit.MILLISECONDS));
    }
}
