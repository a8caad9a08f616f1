/*
 * Plays a generated movie through the ijkvideoplayer plugin on the engine MainActivity caches as
 * "d_stack_engine", talking to it over binary messages as Dart would. Calls go to channels named
 * API plus a method. Replies are maps holding "result" or "error". Per-player events arrive on a
 * channel named after the texture id returned by create, either as maps keyed "event" or as
 * DartSide.Reply errors. DartSide.runFor and PlayerTestEnv.await advance time and wait for
 * asynchronous events.
 */
package com.elroro.ijkvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;

import com.meicam.sdk.NvsAVFileInfo;
import com.sina.weibo.player.PlayerTestEnv;
import com.sina.weibo.player.cache.VideoCacheHelper;

import host.DartSide;
import com.synemex.beeto.MainActivity;

import io.flutter.embedding.engine.FlutterEngineCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ijkvideoplayer plugin as Dart drives it on the engine the app starts: the Pigeon-style VideoPlayerApi channels, the
 * player's event channel and the log channel.
 */
@RunWith(RobolectricTestRunner.class)
public class IjkvideoplayerPluginTest {
    /**
     * Every method channel name is this prefix plus the method, for example
     * "arab.flutter.VideoPlayerApi.play".
     */
    private static final String API = "arab.flutter.VideoPlayerApi.";

    private DartSide dart;
    private String path;

    @Before
    public void setUp() throws Exception {
        PlayerTestEnv.ensure(RuntimeEnvironment.getApplication());
        // Setting up the activity starts the engine that the next line fetches from
        // FlutterEngineCache.
        Robolectric.buildActivity(MainActivity.class).setup();
        dart = DartSide.of(FlutterEngineCache.getInstance().get("d_stack_engine"));
        File movie = new File(RuntimeEnvironment.getApplication().getCacheDir(), "movie.mp4");
        // The onPrepared assertions read this movie back as 720x1280 with a duration of 4000 ms.
        NvsAVFileInfo.writeMovie(movie, 4_000_000, 720, 1280);
        path = movie.getPath();
    }

    @SuppressWarnings("unchecked")
    private Object send(String method, Object message) {
        DartSide.Reply reply = dart.send(API + method, message);
        Map<String, Object> wrapped = (Map<String, Object>) reply.value;
        assertTrue(method + ": " + wrapped, wrapped.containsKey("result"));
        return wrapped.get("result");
    }

    /**
     * Fills each metadata key with "<key>-1" as a filler value, so create has all the fields it
     * reads.
     */
    private static Map<String, Object> create(String objectId, String url) {
        Map<String, Object> message = new HashMap<>();
        message.put("object_id", objectId);
        message.put("url", url);
        message.put("cover", "");
        for (String key : new String[]{"gsid", "host", "uid", "mid", "mediaID", "uiCode", "luiCode", "bloggeruid"}) {
            message.put(key, key + "-1");
        }
        message.put("videoType", 1);
        return message;
    }

    /**
     * Builds a message with textureId and, when key is non-null, one more entry.
     */
    private static Map<String, Object> texture(long id, String key, Object value) {
        Map<String, Object> message = new HashMap<>();
        message.put("textureId", id);
        if (key != null) message.put(key, value);
        return message;
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(List<Object> events) {
        List<String> names = new ArrayList<>();
        for (Object event : new ArrayList<>(events)) {
            if (event instanceof Map) names.add((String) ((Map<String, Object>) event).get("event"));
        }
        return names;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aVideoPlaysThroughTheChannels() throws Exception {
        Map<String, Object> init = new HashMap<>();
        init.put("token", "token-1");
        init.put("host", "http://127.0.0.1");
        send("videoPlayerInit", init);
        // Listening before the player exists lets the test catch the log799 entry sent when the
        // player is disposed.
        List<Object> logs = dart.listen("beeto.IJKVideoPlayer.push799LogToFlutter", null);

        long id = ((Number) ((Map<String, Object>) send("create", create("movie-1", path))).get("textureId")).longValue();
        List<Object> events = dart.listen("flutter.io/videoPlayer/videoEvents" + id, null);
        // Waits until onPrepared arrives, because preparing happens off the test thread.
        PlayerTestEnv.await(() -> names(events).contains("onPrepared"));
        Map<String, Object> prepared = (Map<String, Object>) events.get(names(events).indexOf("onPrepared"));
        assertEquals(720, prepared.get("width"));
        assertEquals(1280, prepared.get("height"));
        assertEquals(4000, prepared.get("duration"));

        send("play", texture(id, null, null));
        DartSide.runFor(1000);
        assertTrue(names(events).toString(), names(events).containsAll(List.of("onStart", "onFirstFrameStart", "onProgressUpdate")));
        Map<String, Object> position = (Map<String, Object>) send("position", texture(id, null, null));
        int at = (Integer) position.get("position");
        // After 1000 ms of run time, the position must be between 1000 and 1200 ms.
        assertTrue("at " + at, at >= 1000 && at < 1200);

        send("pause", texture(id, null, null));
        assertTrue(names(events).contains("onPause"));
        send("setMute", texture(id, "isMute", true));
        send("setLooping", texture(id, "isLooping", true));
        send("speed", texture(id, "speed", 2.0));
        // Seeks to 2000 ms while paused, leaving 2000 ms before the end for the timing worked out
        // below.
        send("seekTo", texture(id, "position", 2000));
        ShadowAudioManager audio = shadowOf((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE));
        Object focus = audio.getLastAudioFocusRequest();
        send("play", texture(id, null, null));
        // At speed 2, the 2 s left take 1 s and a full 4 s loop takes 2 s. That is 3 s of the 3.5
        // s run.
        DartSide.runFor(3500);
        // 2 s left at speed 2, then a whole loop of 4 s: two completions and no error
        assertEquals(2, names(events).stream().filter("onCompletion"::equals).count());
        // Errors arrive on the event channel as DartSide.Reply objects, so none may be present.
        assertTrue(events.stream().noneMatch(e -> e instanceof DartSide.Reply));
        // A muted player starts without asking for audio focus.
        assertSame(focus, audio.getLastAudioFocusRequest());

        // Disposing the player is what sends log799 on the log channel.
        send("dispose", texture(id, null, null));
        PlayerTestEnv.await(() -> names(logs).contains("log799"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void prefetchFillsTheCacheAndClearingEmptiesIt() {
        // The server holds 2048 zero bytes at this path, and cacheSize 1 asks prefetch to cache
        // the item.
        String url = PlayerTestEnv.serve("/v/pre.mp4", new byte[2048]);
        Map<String, Object> item = create("pre-1", url);
        item.put("cacheSize", 1);
        send("prefetch", List.of(item));
        // Polls for up to 50 rounds of 100 ms, about 5 s, until the cache entry appears.
        for (int i = 0; i < 50 && !VideoCacheHelper.checkCacheExist("pre-1", url, "url"); i++) DartSide.runFor(100);
        assertTrue(VideoCacheHelper.checkCacheExist("pre-1", url, "url"));
        // A purge keeps this fresh entry, while clearAllCache removes it.
        send("performPurge", null);
        assertTrue(VideoCacheHelper.checkCacheExist("pre-1", url, "url"));
        send("clearAllCache", null);
        assertTrue(!VideoCacheHelper.checkCacheExist("pre-1", url, "url"));
    }

    @Test
    public void aVideoThatCannotBeOpenedSendsAnErrorEvent() throws Exception {
        // A path in the cache dir that is never created.
        String broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.mp4").getPath();
        long id = ((Number) ((Map<?, ?>) send("create", create("broken-1", broken))).get("textureId")).longValue();
        List<Object> events = dart.listen("flutter.io/videoPlayer/videoEvents" + id, null);
        // An open failure arrives as a DartSide.Reply on the event channel, whose message must say
        // the file does not exist.
        PlayerTestEnv.await(() -> events.stream().anyMatch(e -> e instanceof DartSide.Reply));
        DartSide.Reply error = (DartSide.Reply) events.stream().filter(e -> e instanceof DartSide.Reply).findFirst().orElse(null);
        assertTrue(String.valueOf(events), error != null && error.message.contains("does not exist"));
        // the broken player is disposed without an error
        send("dispose", texture(id, null, null));
    }

    @Test
    public void anUnknownPlayerIsAnErrorReply() {
        // Calls dart.send directly because send() would assert "result"; no player has texture id
        // 99, so the reply carries "error".
        DartSide.Reply reply = dart.send(API + "play", texture(99, null, null));
        assertTrue(String.valueOf(reply.value), ((Map<?, ?>) reply.value).containsKey("error"));
    }
}
