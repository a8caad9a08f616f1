package com.elroro.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.DartSide;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * The image editor and image export jobs of the videoeditor plugin through its channels. An export first probes the
 * GPU's texture limit through EGL 1.0, which Robolectric can't load (its javax.microedition classes stay outside the
 * sandbox and meet their real native methods), so only the steps before it run here.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageEditorTest {
    private static final String API = "arab.flutter.VideoEditorApi.";

    public static class Host extends FlutterActivity {
        static FlutterEngine engine;

        @Override
        public FlutterEngine provideFlutterEngine(Context context) {
            return engine;
        }
    }

    private DartSide dart;
    private String image;

    @Before
    public void setUp() throws IOException {
        Host.engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        dart = DartSide.of(Host.engine);
        Robolectric.buildActivity(Host.class).setup();
        DartSide.runFor(300); // the filter assets are copied off the main thread
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        image = file.getAbsolutePath();
    }

    private static HashMap<String, Object> map(Object... keysAndValues) {
        HashMap<String, Object> m = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private Map<?, ?> send(String method, Object message) {
        DartSide.Reply reply = dart.send(API + method, message);
        assertTrue(reply.toString(), reply.isSuccess());
        return (Map<?, ?>) reply.value;
    }

    private Object result(String method, Object message) {
        Map<?, ?> wrapped = send(method, message);
        assertNull(String.valueOf(wrapped.get("error")), wrapped.get("error"));
        return wrapped.get("result");
    }

    private Object createImageEditor() {
        return ((Map<?, ?>) result("createImageEditor", map("path", image, "width", 64, "height", 48))).get("textureId");
    }

    @Test
    public void filtersAndDisposesAnImage() {
        Object id = createImageEditor();
        List<Object> events = dart.listen("flutter.io/videoEditor/WBImageEditorEvents" + id, null);
        result("removeImageFilter", map("textureId", id));
        result("addImageFilter", map("path", "identity.png", "textureId", id, "percent", 0.5));
        result("changeImageFilterPercent", map("path", "identity.png", "textureId", id, "percent", 0.8));
        // A filter that isn't among the filter assets is not taken.
        result("changeImageFilterPercent", map("path", "missing.png", "textureId", id, "percent", 0.2));
        result("disposeImageEditor", map("textureId", id));
        DartSide.runFor(200);
        assertTrue(events.isEmpty());
    }

    @Test
    public void aFilterPercentBeforeAnyFilterFails() {
        Object id = createImageEditor();
        Map<?, ?> wrapped = send("changeImageFilterPercent", map("path", "identity.png", "textureId", id, "percent", 0.8));
        assertEquals("NullPointerException", ((Map<?, ?>) wrapped.get("error")).get("code"));
    }

    @Test
    public void anEmptyImageListExportsNothing() {
        result("exportImageList", List.of());
        List<Object> events = dart.listen("flutter.io/imageExport/WBImageExportEvents", null);
        DartSide.runFor(200);
        assertTrue(events.isEmpty());
        File folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("null"), "camera");
        assertEquals(0, folder.exists() ? folder.listFiles().length : 0);
    }
}
