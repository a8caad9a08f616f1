/*
 * Builds a Flutter engine, has a Robolectric activity take it up, and wraps the VideoEditorApi
 * channel messages for tests. The constructor must run before any send, because it creates the
 * engine and attaches the activity. send asserts that the channel reply succeeded and returns the
 * wrapped map. result also asserts that the map holds no "error" and then unwraps its "result".
 */
package com.elroro.videoeditor;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import host.DartSide;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

/** The Dart side of the videoeditor plugin's channels, on a new engine (which registers the plugins) that an activity takes up. */
final class VideoEditorChannels {
    private static final String API = "arab.flutter.VideoEditorApi.";

    public static class Host extends FlutterActivity {
        /**
         * provideFlutterEngine reads this field, so it is set before the activity is built. Each
         * new VideoEditorChannels replaces it.
         */
        static FlutterEngine engine;

        @Override
        public FlutterEngine provideFlutterEngine(Context context) {
            return engine;
        }
    }

    final DartSide dart;

    VideoEditorChannels() {
        Host.engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        dart = DartSide.of(Host.engine);
        // Comes after the engine is assigned, because setup() brings the activity up and it asks
        // provideFlutterEngine for the engine.
        Robolectric.buildActivity(Host.class).setup();
    }

    static HashMap<String, Object> map(Object... keysAndValues) {
        HashMap<String, Object> m = new HashMap<>();
        // Pairs each even-index key with the value after it, so map("width", 720, "height", 1280)
        // gives {width=720, height=1280}. An odd-length array throws on its last key.
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    /** The wrapped reply of a VideoEditorApi method: its result or its error. */
    Map<?, ?> send(String method, Object message) {
        DartSide.Reply reply = dart.send(API + method, message);
        assertTrue(reply.toString(), reply.isSuccess());
        return (Map<?, ?>) reply.value;
    }

    Object result(String method, Object message) {
        Map<?, ?> wrapped = send(method, message);
        // Uses the error's text as the assertion message, so a failing call shows what the plugin
        // answered.
        assertNull(String.valueOf(wrapped.get("error")), wrapped.get("error"));
        return wrapped.get("result");
    }

    List<Object> listen(String channel) {
        return dart.listen(channel, null);
    }
}
