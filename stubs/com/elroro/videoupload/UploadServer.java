// Stand-in for the file platform's upload server (it can't be had): a local HTTP server on 127.0.0.1, described below.
package com.elroro.videoupload;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * Stand-in for the file platform's upload server (it can't be had), on 127.0.0.1. It answers the v2
 * flow (dispatch, init, chunk upload with X-Up-Auth, check restore/finish) and the v1 flow
 * (multidiscovery, init, check, chunk upload, merge) from what the client sends: chunks are checked
 * against their MD5 and kept by offset, and an upload finishes only when the kept bytes make up the
 * whole file. Hosts are given to the client through UploadParam's dispatchUrl and mapiHost.
 */
public final class UploadServer {

    static final class Upload {
        final String id;
        final long size;
        final Map<Long, byte[]> chunks = new TreeMap<>();
        final List<Integer> received = new ArrayList<>();

        Upload(String id, long size) {
            this.id = id;
            this.size = size;
        }

        synchronized byte[] bytes() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Map.Entry<Long, byte[]> chunk : chunks.entrySet()) {
                if (chunk.getKey() != out.size()) return null;
                out.write(chunk.getValue(), 0, chunk.getValue().length);
            }
            return out.size() == size ? out.toByteArray() : null;
        }
    }

    final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /** A chunk arriving when this many are kept waits for release before it is kept. */
    volatile int chunksBeforeHold = Integer.MAX_VALUE;
    final CountDownLatch held = new CountDownLatch(1);
    final CountDownLatch release = new CountDownLatch(1);
    volatile int failInitWith;
    /** The strategy's upload protocol; null leaves it out. */
    volatile String protocol = "binary";
    final int chunkKb;
    private final HttpServer server;
    private int nextId;

    public UploadServer(int chunkKb) throws IOException {
        this.chunkKb = chunkKb;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    void stop() {
        release.countDown();
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = params(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        if ("application/x-www-form-urlencoded".equals(exchange.getRequestHeaders().getFirst("Content-Type"))) {
            q.putAll(params(new String(body, StandardCharsets.UTF_8)));
        }
        calls.add(path + ("/v2/check".equals(path) ? " " + q.get("action") : q.containsKey("index") ? " " + q.get("index") : ""));
        Object reply;
        try {
            reply = answer(path, q, body, exchange.getRequestHeaders().getFirst("X-Up-Auth"));
        } catch (Exception e) {
            reply = e;
        }
        int status = reply instanceof Integer ? (Integer) reply : reply instanceof Exception ? 400 : 200;
        byte[] out = (reply instanceof Exception ? "{\"error\":\"" + ((Exception) reply).getMessage() + "\"}"
                : String.valueOf(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private Object answer(String path, Map<String, String> q, byte[] body, String auth) throws Exception {
        String base = base();
        switch (path) {
            case "/multimedia/2/video/dispatch.json": // v2 dispatch, at the dispatchUrl the app gives
                return new JSONObject().put(q.get("types"), new JSONObject()
                        .put("init_url", base + "/v2/init").put("upload_url", base + "/v2/upload")
                        .put("check_url", base + "/v2/check"));
            case "/v2/init": {
                if (failInitWith != 0) return failInitWith;
                String bizFile = new String(body, StandardCharsets.UTF_8);
                JSONObject biz = new JSONObject(bizFile.substring(bizFile.indexOf('{'), bizFile.indexOf("\r\n--")));
                if (!biz.getJSONObject("availability").getJSONArray("upload_protocols").toString().contains("binary")) {
                    throw new IllegalArgumentException("no binary protocol");
                }
                Upload upload = newUpload(Long.parseLong(biz.getString("size")));
                return new JSONObject().put("upload_id", upload.id).put("media_id", "m" + upload.id)
                        .put("auth", "auth" + upload.id)
                        .put("strategy", new JSONObject().put("upload_protocol", protocol).put("chunk_size", chunkKb)
                                .put("threads", 1).put("chunk_read_timeout", 10000));
            }
            case "/v2/upload": {
                Upload upload = uploads.get(q.get("upload_id"));
                if (!("auth" + upload.id).equals(auth)) return 401;
                keep(upload, Integer.parseInt(q.get("index")), Long.parseLong(q.get("start_loc")), q.get("check"), body);
                return new JSONObject().put("result", true);
            }
            case "/v2/check": {
                Upload upload = uploads.get(q.get("upload_id"));
                JSONObject reply = new JSONObject().put("upload_id", upload.id).put("media_id", "m" + upload.id)
                        .put("auth", "auth" + upload.id).put("received", new JSONArray(upload.received));
                return reply.put("result", !"finish".equals(q.get("action")) || upload.bytes() != null);
            }
            case "/2/multimedia/multidiscovery": { // v1, at the mapiHost the app gives
                JSONObject item = new JSONObject().put("init_url", base + "/v1/init").put("upload_url", base + "/v1/upload")
                        .put("check_url", base + "/v1/check").put("merge_url", base + "/v1/merge");
                return new JSONObject().put("dm_video", item).put("pic", item);
            }
            case "/v1/init": {
                Upload upload = newUpload(Long.parseLong(q.get("length")));
                return new JSONObject().put("fileToken", upload.id).put("length", chunkKb).put("threads", 1);
            }
            case "/v1/check": {
                Upload upload = uploads.get(q.get("filetoken"));
                return new JSONObject().put("fileToken", upload.id).put("received", new JSONArray(upload.received)).put("threads", 1);
            }
            case "/v1/upload": {
                Upload upload = uploads.get(q.get("filetoken"));
                keep(upload, Integer.parseInt(q.get("chunkindex")), Long.parseLong(q.get("startloc")), q.get("sectioncheck"), body);
                JSONObject reply = new JSONObject().put("result", true);
                // the chunk that completes the file is answered with the file's ids
                return upload.bytes() == null ? reply : reply.put("fid", "f" + upload.id).put("media_id", "m" + upload.id);
            }
            case "/v1/merge": {
                Upload upload = uploads.get(q.get("filetoken"));
                byte[] bytes = upload.bytes();
                if (bytes == null || !md5(bytes).equals(q.get("check"))) return new JSONObject().put("result", false);
                return new JSONObject().put("result", true).put("fid", "f" + upload.id).put("media_id", "m" + upload.id);
            }
            default:
                return 404;
        }
    }

    private synchronized Upload newUpload(long size) {
        Upload upload = new Upload(String.valueOf(++nextId), size);
        uploads.put(upload.id, upload);
        return upload;
    }

    private void keep(Upload upload, int index, long start, String md5, byte[] body) throws Exception {
        if (!md5(body).equals(md5)) throw new IllegalArgumentException("chunk " + index + " damaged");
        synchronized (upload) {
            if (upload.received.size() >= chunksBeforeHold) {
                held.countDown();
                release.await();
            }
            upload.chunks.put(start, body);
            if (!upload.received.contains(index)) upload.received.add(index);
        }
    }

    static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }
}
