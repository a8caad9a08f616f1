package com.elroro.videoeditor;

import static com.elroro.videoeditor.VideoEditorChannels.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.hardware.Camera;

import com.sina.weibo.camerakit.capture.WBICamera;
import com.sina.weibo.camerakit.sensear.WBKTVEffect;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import host.DartSide;

/**
 * The camera jobs of the videoeditor plugin through its channels, on Robolectric's cameras (back 0, front 1). The
 * camera kit's GL engine is a native stand-in that draws no frame, so no preview, recording or rendered picture
 * comes out of it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCameraTest {
    private static final int BACK = 0;
    private static final int FRONT = 1;

    private VideoEditorChannels channels;

    @Before
    public void setUp() {
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(BACK, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(FRONT, front);
        // The back camera has a torch and zooms.
        Camera camera = Camera.open(BACK);
        Camera.Parameters parameters = camera.getParameters();
        shadowOf(parameters).setSupportedFlashModes("off", "torch");
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "4");
        parameters.set("zoom-ratios", "100,150,200,300,400");
        camera.release();

        channels = new VideoEditorChannels();
    }

    @After
    public void tearDown() {
        ShadowCamera.clearCameraInfo();
    }

    private Object textureId;

    /** createCamera, listening to its events. */
    private List<Object> createCamera() {
        textureId = ((Map<?, ?>) channels.result("createCamera", null)).get("textureId");
        List<Object> events = channels.listen("flutter.io/videoEditor/WBVideoCameraEvents" + textureId);
        DartSide.runFor(100);
        return events;
    }

    private static List<String> names(List<Object> events) {
        List<String> found = new ArrayList<>();
        for (Object event : new ArrayList<>(events)) found.add(String.valueOf(((Map<?, ?>) event).get("event")));
        return found;
    }

    private static Camera.Parameters parameters(int id) {
        Camera camera = Camera.open(id);
        Camera.Parameters parameters = camera.getParameters();
        camera.release();
        return parameters;
    }

    /** Whether the camera's effects hold a KTV effect (what a material with a ktv folder adds). */
    private static boolean hasKtvEffect() {
        VideoeditorPlugin plugin = (VideoeditorPlugin) VideoEditorChannels.Host.engine.getPlugins().get(VideoeditorPlugin.class);
        VideoCamera camera = ReflectionHelpers.getField(plugin, "videoCamera");
        WBICamera wbCamera = ReflectionHelpers.getField(camera.getCameraManager(), "mCamera");
        return wbCamera.getEffects().stream().anyMatch(effect -> effect instanceof WBKTVEffect);
    }

    @Test
    public void opensTheFrontCameraThenSwitchesFocusesLightsClosesAndDisposes() {
        createCamera();
        channels.result("openCamera", null);
        DartSide.runFor(200);
        assertEquals(FRONT, ShadowCamera.getLastOpenedCameraId());

        // The torch is for the back camera only.
        channels.result("setFlash", map("flash", true));
        assertEquals("auto", parameters(FRONT).getFlashMode());
        channels.result("switchCamera", null);
        DartSide.runFor(200);
        assertEquals(BACK, ShadowCamera.getLastOpenedCameraId());

        channels.result("setFlash", map("flash", true));
        // Each scale adds to the zoom, which starts from 1 after a switch: 1.6, then 2.2 (the 2x step).
        channels.result("setScale", map("scale", 0.6));
        channels.result("setScale", map("scale", 0.6));
        Camera.Parameters back = parameters(BACK);
        assertEquals(2, back.getZoom());
        assertEquals("torch", back.getFlashMode());
        // A tap (fractions of the preview) gets the tree's 200-unit focus box around it, turned with the picture by 90
        // degrees (areas run from -1000 to 1000): the area's x follows the tap's y, its y runs against the tap's x.
        double[][] tapsAndCentres = {{0.1, 0.9, 800, 800}, {0.5, 0.5, 0, 0}, {0.9, 0.1, -800, -800}};
        for (double[] tap : tapsAndCentres) {
            channels.result("setFocus", map("x", tap[0], "y", tap[1]));
            Camera.Parameters focused = parameters(BACK);
            assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, focused.getFocusMode());
            assertEquals(1, focused.getFocusAreas().size());
            Rect area = focused.getFocusAreas().get(0).rect;
            int x = (int) tap[2], y = (int) tap[3];
            assertEquals(new Rect(x - 100, y - 100, x + 100, y + 100), area);
        }

        channels.result("closeCamera", null);
        DartSide.runFor(200);
        channels.result("dispose", map("textureId", textureId));
        assertEquals("NullPointerException", ((Map<?, ?>) channels.send("openCamera", null).get("error")).get("code"));
    }

    @Test
    public void aPictureBeforeTheCameraOpensFails() {
        List<Object> events = createCamera();
        channels.result("takePicture", null);
        DartSide.runFor(200);
        assertEquals(List.of("failureWithImage"), names(events));
    }

    @Test
    public void recordingReportsStartAndStopButNoVideoWithoutDrawnFrames() {
        List<Object> events = createCamera();
        channels.result("openCamera", null);
        DartSide.runFor(200);
        channels.result("startRecord", null);
        DartSide.runFor(200);
        channels.result("stopRecord", null);
        DartSide.runFor(300);
        assertEquals(List.of("start", "stop"), names(events));
    }

    @Test
    public void beautyFiltersEffectsAndMusicAreTakenWhileTheFaceEffectLicenceRefuses() throws IOException {
        List<Object> events = createCamera();
        // An effect is the material under its id: one with a ktv folder adds the KTV effect. Dart sends a small id as
        // an Int, a large one as a Long.
        for (Object id : new Object[] {12, 5_000_000_000L}) {
            File materials = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "materials");
            File clip = new File(materials, id + "/song/ktv/video/clip.mp4");
            assertTrue(clip.getParentFile().mkdirs() && clip.createNewFile());
            channels.result("setEffect", map("app_resource_id", id, "name", "song", "resource_type", 1,
                    "thumbnail_url", "", "file_url", "", "file_md5", "", "description", ""));
            assertTrue(hasKtvEffect());
            channels.result("setEffect", null);
            assertFalse(hasKtvEffect());
        }
        channels.result("setBeauty", map("whiten", 0.5, "smooth", 0.8));
        channels.result("addCameraFilter", map("style", "identity.png", "intensity", 0.7));
        channels.result("setCameraFilterPercent", map("resources", "identity.png", "intensity", 0.3));
        channels.result("removeCameraFilter", null);
        channels.result("addCameraAudio", map("musicPath", "/nonexistent/music.m4a"));
        channels.result("removeCameraAudio", null);
        DartSide.runFor(200);
        assertTrue(events.isEmpty());
    }

    @Test
    public void aFilterPercentWithoutAFilterFails() {
        createCamera();
        Map<?, ?> wrapped = channels.send("setCameraFilterPercent", map("resources", "identity.png", "intensity", 0.3));
        assertEquals("NullPointerException", ((Map<?, ?>) wrapped.get("error")).get("code"));
    }
}
