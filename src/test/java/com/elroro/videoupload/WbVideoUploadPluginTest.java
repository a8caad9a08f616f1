/*
 * Checks the upload plugin through its channels against UploadServer. setUp writes a movie header
 * plus random frame bytes into clip.mp4 and keeps the whole file in content. Most tests create a
 * task with the server's base address, listen on the task's event channel, call "upload", and wait
 * with end for the first event that isn't "onProcessing". Fields on the server steer it: protocol,
 * failInitWith, chunksBeforeHold with its held and release latches. Assertions compare
 * server.uploads with content and read the request paths recorded in server.calls. tearDown stops
 * the server after each test.
 */
package com.elroro.videoupload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meicam.sdk.NvsAVFileInfo;
import com.sina.weibo.uploadkit.upload.FileType;
import com.sina.weibo.uploadkit.upload.UploadResult;
import com.sina.weibo.uploadkit.upload.UploadSession;

import host.DartSide;
import io.flutter.embedding.engine.FlutterEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * The video upload plugin through its channels, as Dart drives it, against the upload server
 * stand-in: a 300 KB file travels in chunks of 64 KB (v2) or 128 KB, the least v1 takes.
 */
@RunWith(RobolectricTestRunner.class)
public class WbVideoUploadPluginTest {

    private static final String API = "arab.flutter.VideoUploadApi.";

    private UploadServer server;
    private FlutterEngine engine;
    private DartSide dart;
    private File video;
    private byte[] content;

    @Before
    public void setUp() throws IOException {
        server = new UploadServer(64);
        engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        dart = DartSide.of(engine);
        // 300 * 1024 + 100 = 307,300 bytes. At 64 KB, four chunks carry 262,144 bytes and the
        // rest, with the header, opens a fifth, which is why the resume test looks for chunk index
        // 4. At 128 KB it takes three, as the older-API test expects.
        byte[] frames = new byte[300 * 1024 + 100];
        // The fixed seed 7 gives the same bytes on every run.
        new Random(7).nextBytes(frames);
        video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // a movie header, then 300 KB standing for its frames
        NvsAVFileInfo.writeMovie(video, 3_000_000, 640, 360);
        try (FileOutputStream out = new FileOutputStream(video, true)) {
            out.write(frames);
        }
        // Read after the append, so content holds header and frames exactly as the plugin will
        // read the file.
        content = Files.readAllBytes(video.toPath());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<Object> create(String taskId) {
        Map<String, Object> create = new HashMap<>();
        create.put("gsid", "g");
        create.put("waterMark", "@me");
        create.put("source", "s");
        create.put("host", server.base());
        create.put("resourceIdentification", video.getAbsolutePath());
        create.put("riType", "path");
        create.put("taskId", taskId);
        Object reply = dart.send(API + "create", create).value;
        // The reply is matched as a whole string: the create message's "taskId" comes back as
        // "taskID" inside "result".
        assertEquals("{result={taskID=" + taskId + "}}", String.valueOf(reply));
        // Each task has its own event channel, named by appending the task id.
        return dart.listen("arab/flutter.io/videoUpload/uploadEvents" + taskId, null);
    }

    private void send(String method, String taskId) {
        Map<String, Object> message = new HashMap<>();
        message.put("taskID", taskId);
        // Only checks that the reply carries a result rather than an error.
        assertTrue(String.valueOf(dart.send(API + method, message).value).startsWith("{result="));
    }

    /** Runs the main looper until an event ends the upload; returns that event. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> end(List<Object> events) {
        // Gives up after 15 s of wall clock, running the looper in 20 ms slices so the plugin's
        // posted events get delivered.
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            DartSide.runFor(20);
            // Holds the list's lock while scanning it, because events keep arriving. The first
            // non-"onProcessing" event in arrival order is the one returned.
            synchronized (events) {
                for (Object event : events) {
                    String name = String.valueOf(((Map<String, Object>) event).get("event"));
                    if (!name.equals("onProcessing")) return (Map<String, Object>) event;
                }
            }
        }
        throw new AssertionError("no end of upload in " + events);
    }

    @Test
    public void videoTravelsInChunksWithProgressThenFinishes() {
        List<Object> events = create("t1");
        send("upload", "t1");
        Map<String, Object> end = end(events);

        assertEquals("onFinished", end.get("event"));
        assertEquals("m1", end.get("fid"));
        assertTrue(String.valueOf(end.get("log")).contains("m1"));
        assertArrayEquals(content, server.uploads.get("1").bytes());
        List<Object> percents = new ArrayList<>();
        for (Object event : events) {
            // Every event before the end one is a progress event. There must be at least five, and
            // one must reach 100.
            if (event != end) percents.add(((Map<?, ?>) event).get("percent"));
        }
        assertTrue(percents.toString(), percents.size() >= 5 && percents.contains(100));
        // Dispatch comes first, then v2 init, and "check finish" is the last request.
        assertEquals("/multimedia/2/video/dispatch.json", server.calls.get(0));
        assertEquals("/v2/init", server.calls.get(1));
        assertEquals("/v2/check finish", server.calls.get(server.calls.size() - 1));
    }

    @Test
    public void aStrategyWithoutAProtocolUploadsInBinaryChunks() {
        // With no protocol in the server's strategy, the chunks still arrive byte for byte.
        server.protocol = null;
        List<Object> events = create("t6");
        send("upload", "t6");
        assertEquals("onFinished", end(events).get("event"));
        assertArrayEquals(content, server.uploads.get("1").bytes());
    }

    @Test
    public void typesOfTheOlderApiGoThroughDiscoveryAndChunks() throws Exception {
        WBUploadkit.Companion.init(RuntimeEnvironment.getApplication());
        UploadSession session = WBUploadkit.Companion.newSession(WBUploadkit.Companion.newParamBuilder("g", "s", server.base())
                .mapiHost(server.base())
                .fileType(FileType.TYPE_DM_VIDEO)
                .inputFile(video.getAbsolutePath())
                .mediaProps("{}")
                .build());
        Object[] result = new Object[1];
        // session.execute blocks, so it runs on its own thread. Its result, or the exception it
        // threw, lands in result[0] for the assertions, and join waits at most 15 s.
        Thread upload = new Thread(() -> {
            try {
                result[0] = session.execute((param, percent) -> { });
            } catch (Exception e) {
                result[0] = e;
            }
        });
        upload.start();
        upload.join(15000);

        assertEquals(String.valueOf(result[0]), "m1", ((UploadResult) result[0]).mediaId());
        assertArrayEquals(content, server.uploads.get("1").bytes());
        assertEquals("/2/multimedia/multidiscovery", server.calls.get(0));
        assertEquals("/v1/init", server.calls.get(1));
        // After discovery and v1 init come exactly three chunk requests.
        assertEquals("[/v1/upload, /v1/upload, /v1/upload]", server.calls.subList(2, server.calls.size()).toString());
    }

    @Test
    public void canceledUploadResumesFromTheChunksTheServerHas() throws Exception {
        // The server holds after two chunks. The loop keeps running the looper until the held
        // latch opens, so the plugin can make progress meanwhile.
        server.chunksBeforeHold = 2;
        List<Object> events = create("t2");
        send("upload", "t2");
        while (!server.held.await(20, TimeUnit.MILLISECONDS)) {
            DartSide.runFor(20);
        }
        send("cancel", "t2");
        assertEquals("onCanceled", end(events).get("event"));
        // Lets the held request finish only after the cancel has ended the task with "onCanceled".
        server.release.countDown();
        send("dispose", "t2");
        // Clears the old events, because the same task id "t2" is created again.
        events.clear();

        server.chunksBeforeHold = Integer.MAX_VALUE;
        server.calls.clear();
        List<Object> again = create("t2");
        send("upload", "t2");
        assertEquals("onFinished", end(again).get("event"));

        // The resumed upload still yields the file byte for byte, under one stored upload. It
        // asked the server with "check restore", skipped chunk 0 and sent chunk 4.
        assertArrayEquals(content, server.uploads.get("1").bytes());
        assertEquals(1, server.uploads.size());
        assertTrue(server.calls.toString(), server.calls.contains("/v2/check restore"));
        assertFalse(server.calls.toString(), server.calls.contains("/v2/upload 0"));
        assertTrue(server.calls.toString(), server.calls.contains("/v2/upload 4"));
    }

    @Test
    public void disposeAllStopsRunningUploads() throws Exception {
        server.chunksBeforeHold = 2;
        create("t4");
        send("upload", "t4");
        while (!server.held.await(20, TimeUnit.MILLISECONDS)) {
            DartSide.runFor(20);
        }
        // as the app does when it is destroyed
        ((WbVideoUploadPlugin) engine.getPlugins().get(WbVideoUploadPlugin.class)).disposeAll();
        server.release.countDown();
        DartSide.runFor(500);
        // Neither the released transfer nor this new "upload" call may reach chunk 3 after
        // disposeAll.
        send("upload", "t4");
        DartSide.runFor(200);

        assertFalse(server.calls.toString(), server.calls.contains("/v2/upload 3"));
    }

    @Test
    public void serverErrorEndsInOnFailedWithItsLog() {
        // v2 init answers with status 500, and the "onFailed" event's log must quote it.
        server.failInitWith = 500;
        List<Object> events = create("t3");
        send("upload", "t3");
        Map<String, Object> end = end(events);

        assertEquals("onFailed", end.get("event"));
        assertTrue(String.valueOf(end.get("log")), String.valueOf(end.get("log")).contains("500"));
    }
}
