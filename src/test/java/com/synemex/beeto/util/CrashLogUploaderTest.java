/*
 * Tests that CrashLogUploader posts a crash log stored under "crashLog" in the "crash_info"
 * preferences to the webhook as a JSON text message and then removes it, and that the log stays
 * when the webhook is not overridden. withWebhook swaps only the webhook string resource, and a
 * local HttpServer captures the posted body in a one-slot queue.
 */
package com.synemex.beeto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.synemex.beeto.R;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashLogUploaderTest {

    /** The app with R.string.WX_NotificationURL set to url (the webhook setting). */
    private static Context withWebhook(Context app, String url) {
        Resources base = app.getResources();
        // Only getString(int) is overridden, so every other lookup still uses the base assets,
        // metrics and configuration.
        Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.WX_NotificationURL ? url : super.getString(id);
            }
        };
        // Only getResources is replaced; everything else goes to app, so both see the same
        // preferences.
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    @Test
    public void storedLogIsPostedAndCleared() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = app.getSharedPreferences("crash_info", Context.MODE_PRIVATE);
        preferences.edit().putString("crashLog", "java.lang.IllegalStateException: boom").commit();

        BlockingQueue<String> bodies = new ArrayBlockingQueue<>(1);
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hook", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The length 2 matches the "ok" body written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
        try {
            CrashLogUploader.uploadCrashLog(withWebhook(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/hook"));
            // Waits up to five seconds for the upload to arrive; if nothing arrives, body is null
            // and parsing fails.
            String body = bodies.poll(5, TimeUnit.SECONDS);
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            assertEquals("text", json.get("msg_type").getAsString());
            assertTrue(json.getAsJsonObject("content").get("text").getAsString()
                    .startsWith("Android Crash Log:\njava.lang.IllegalStateException: boom"));
            // The log may be removed after the post is answered, so this checks up to 50 times, 20
            // ms apart, about one second in all.
            for (int i = 0; i < 50 && preferences.contains("crashLog"); i++) {
                Thread.sleep(20);
            }
            assertFalse(preferences.contains("crashLog"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void withoutWebhookTheLogIsKept() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = app.getSharedPreferences("crash_info", Context.MODE_PRIVATE);
        preferences.edit().putString("crashLog", "trace").commit();
        // The unwrapped application keeps its own webhook resource value.
        CrashLogUploader.uploadCrashLog(app);
        // Checked at once, with no wait for a background upload.
        assertTrue(preferences.contains("crashLog"));
    }
}
