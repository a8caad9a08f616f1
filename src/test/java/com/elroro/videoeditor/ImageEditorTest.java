package com.elroro.videoeditor;

import static com.elroro.videoeditor.VideoEditorChannels.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.DartSide;

/**
 * The image editor and image export jobs of the videoeditor plugin through its channels. An export first probes the
 * GPU's texture limit through EGL 1.0, which Robolectric can't load (its javax.microedition classes stay outside the
 * sandbox and meet their real native methods), so only the steps before it run here.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageEditorTest {

    private VideoEditorChannels channels;
    private String image;

    @Before
    public void setUp() throws IOException {
        channels = new VideoEditorChannels();
        DartSide.runFor(300); // the filter assets are copied off the main thread
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        image = file.getAbsolutePath();
    }

    private Object createImageEditor() {
        return ((Map<?, ?>) channels.result("createImageEditor", map("path", image, "width", 64, "height", 48))).get("textureId");
    }

    @Test
    public void filtersAndDisposesAnImage() {
        Object id = createImageEditor();
        List<Object> events = channels.listen("flutter.io/videoEditor/WBImageEditorEvents" + id);
        channels.result("removeImageFilter", map("textureId", id));
        channels.result("addImageFilter", map("path", "identity.png", "textureId", id, "percent", 0.5));
        channels.result("changeImageFilterPercent", map("path", "identity.png", "textureId", id, "percent", 0.8));
        // A filter that isn't among the filter assets is not taken.
        channels.result("changeImageFilterPercent", map("path", "missing.png", "textureId", id, "percent", 0.2));
        channels.result("disposeImageEditor", map("textureId", id));
        DartSide.runFor(200);
        assertTrue(events.isEmpty());
    }

    @Test
    public void aFilterPercentBeforeAnyFilterFails() {
        Object id = createImageEditor();
        Map<?, ?> wrapped = channels.send("changeImageFilterPercent", map("path", "identity.png", "textureId", id, "percent", 0.8));
        assertEquals("NullPointerException", ((Map<?, ?>) wrapped.get("error")).get("code"));
    }

    @Test
    public void anEmptyImageListExportsNothing() {
        channels.result("exportImageList", List.of());
        List<Object> events = channels.listen("flutter.io/imageExport/WBImageExportEvents");
        DartSide.runFor(200);
        assertTrue(events.isEmpty());
        File folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("null"), "camera");
        assertEquals(0, folder.exists() ? folder.listFiles().length : 0);
    }
}
