package com.sina.weibo.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sina.weibo.player.cache.CacheConfig;
import com.sina.weibo.player.cache.VideoCacheManager;
import com.sina.weibo.player.register.VideoPlayCapability;
import com.sina.weibo.player.volley.VolleyClient;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.core.SdkManager;
import app.upload.net.ApiRequest;

/**
 * The player SDK set up once per test JVM as PlayerSdkInitializer does it, with a local server
 * that stands for the media servers: every "*.example" host of a request is pointed at it by a
 * request interceptor. Tests add routes and read the requests it got. The plugin tests of other
 * packages use it too.
 */
public final class PlayerTestEnv {
    static final Map<String, byte[]> ROUTES = new ConcurrentHashMap<>();
    static final List<String> REQUESTS = new CopyOnWriteArrayList<>();
    static String base;
    static File root;
    private static final CacheConfig CACHE = new CacheConfig();
    private static final ApiRequest.RequestInterceptor LOCAL = request -> {
        request.setUrl(request.getUrl().replaceFirst("^https?://[^/]+\\.example", base));
        return false;
    };

    private PlayerTestEnv() {
    }

    public static synchronized void ensure(Context context) throws IOException, InterruptedException {
        if (base == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                String query = exchange.getRequestURI().getRawQuery();
                byte[] body = exchange.getRequestBody().readAllBytes();
                REQUESTS.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                        + (query != null ? "?" + query : "") + " " + new String(body, StandardCharsets.UTF_8));
                byte[] answer = ROUTES.get(exchange.getRequestURI().getPath());
                exchange.sendResponseHeaders(answer != null ? 200 : 404, answer != null ? answer.length : -1);
                try (OutputStream out = exchange.getResponseBody()) {
                    if (answer != null) out.write(answer);
                }
            });
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
            root = Files.createTempDirectory("player").toFile();
            ROUTES.put("/2/multimedia/machine/register.json", ("{\"register_id\":\"client-1\",\"client_confs\":"
                    + "{\"user_quality_configs\":{},\"scene_quality_configs\":{\"configs\":[{\"scene\":\"default\","
                    + "\"quality_index_limit_wifi\":1080,\"quality_index_limit_not_wifi\":1080}]}}}").getBytes());

            WBPlayerSDK config = WBPlayerSDK.globalConfig();
            config.setDebugEnable(false);
            config.setCacheConfig(CACHE);
            config.setAuthConfig("", "token-1", "appkey-1");
            config.setRequestClient(VolleyClient.INSTANCE);
            CACHE.videoCachePath = new File(root, "video").getPath();
            CACHE.mpdCachePath = new File(root, "mpd").getPath();
            config.addRequestInterceptor(LOCAL);
            config.setAppContext(context.getApplicationContext());
            config.init();
            await(() -> VideoPlayCapability.getClientKey() != null);
            // The cache module takes its root once: this one, which setUp puts back after a plugin's init.
            VideoCacheManager.getInstance();
        }
        // A plugin test's init points the cache elsewhere (the cache module keeps the first root)
        WBPlayerSDK.globalConfig().setCacheConfig(CACHE);
        // and its own antileech domains in place of the built-in CDN list.
        WBPlayerSDK.globalConfig().setAntileechDomains(null);
        // Another test may have set the SDK core up for its own module since.
        List<ApiRequest.RequestInterceptor> plugins = SdkManager.getPlugins();
        if (plugins == null || !plugins.contains(LOCAL) || SdkManager.getRequestExecutor() != VolleyClient.INSTANCE) {
            SdkManager.init(new SdkManager.SdkBuilder().setContext(context.getApplicationContext())
                    .setAppKey("appkey-1").setIdentity(new com.sina.weibo.player.auth.PlayAuthConfig.Creator("", "token-1", "appkey-1"))
                    .setRequestExecutor(VolleyClient.INSTANCE).addPlugin(LOCAL));
        }
    }

    /**
     * Runs the main looper (where Volley answers) until the condition holds, for at most 5 s.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Serves the bytes on the local server; returns their URL.
     */
    public static String serve(String path, byte[] body) {
        ROUTES.put(path, body);
        return base + path;
    }

    /**
     * Runs work off the main thread, as the player does, while the main looper keeps running.
     */
    static void offMain(Runnable work) throws InterruptedException {
        Thread thread = new Thread(work);
        thread.start();
        await(() -> !thread.isAlive());
    }

    /**
     * The last request the server got on that path.
     */
    static String requestTo(String path) {
        for (int i = REQUESTS.size() - 1; i >= 0; i--) {
            if (REQUESTS.get(i).split(" ")[1].startsWith(path)) return REQUESTS.get(i);
        }
        return null;
    }
}
