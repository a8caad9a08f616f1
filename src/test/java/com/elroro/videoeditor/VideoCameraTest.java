package com.elroro.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import host.DartSide;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * The camera jobs of the videoeditor plugin through its channels, on Robolectric's cameras (back 0, front 1). The
 * camera kit's GL engine is a native stand-in that draws no frame, so no preview, recording or rendered picture
 * comes out of it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCameraTest {
    private static final String API = "arab.flutter.VideoEditorApi.";
    private static final int BACK = 0;
    private static final int FRONT = 1;

    public static class Host extends FlutterActivity {
        static FlutterEngine engine;

        @Override
        public FlutterEngine provideFlutterEngine(Context context) {
            return engine;
        }
    }

    private DartSide dart;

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

        Host.engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        dart = DartSide.of(Host.engine);
        Robolectric.buildActivity(Host.class).setup();
    }

    @After
    public void tearDown() {
        ShadowCamera.clearCameraInfo();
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

    private Object textureId;

    /** createCamera, listening to its events. */
    private List<Object> createCamera() {
        textureId = ((Map<?, ?>) result("createCamera", null)).get("textureId");
        List<Object> events = dart.listen("flutter.io/videoEditor/WBVideoCameraEvents" + textureId, null);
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

    @Test
    public void opensTheFrontCameraThenSwitchesFocusesLightsClosesAndDisposes() {
        createCamera();
        result("openCamera", null);
        DartSide.runFor(200);
        assertEquals(FRONT, ShadowCamera.getLastOpenedCameraId());

        // The torch is for the back camera only.
        result("setFlash", map("flash", true));
        assertEquals("auto", parameters(FRONT).getFlashMode());
        result("switchCamera", null);
        DartSide.runFor(200);
        assertEquals(BACK, ShadowCamera.getLastOpenedCameraId());

        result("setFlash", map("flash", true));
        result("setFocus", map("x", 360.0, "y", 640.0));
        // Each scale adds to the zoom, which starts from 1 after a switch: 1.6, then 2.2 (the 2x step).
        result("setScale", map("scale", 0.6));
        result("setScale", map("scale", 0.6));
        Camera.Parameters back = parameters(BACK);
        assertEquals(2, back.getZoom());
        assertEquals("torch", back.getFlashMode());
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, back.getFocusMode());
        assertNotNull(back.getFocusAreas());
        assertEquals(1, back.getFocusAreas().size());

        result("closeCamera", null);
        DartSide.runFor(200);
        result("dispose", map("textureId", textureId));
        assertEquals("NullPointerException", ((Map<?, ?>) send("openCamera", null).get("error")).get("code"));
    }

    @Test
    public void aPictureBeforeTheCameraOpensFails() {
        List<Object> events = createCamera();
        result("takePicture", null);
        DartSide.runFor(200);
        assertEquals(List.of("failureWithImage"), names(events));
    }

    @Test
    public void recordingReportsStartAndStopButNoVideoWithoutDrawnFrames() {
        List<Object> events = createCamera();
        result("openCamera", null);
        DartSide.runFor(200);
        result("startRecord", null);
        DartSide.runFor(200);
        result("stopRecord", null);
        DartSide.runFor(300);
        assertEquals(List.of("start", "stop"), names(events));
    }

    @Test
    public void beautyFiltersAndMusicAreTakenWhileTheFaceEffectLicenceRefuses() {
        List<Object> events = createCamera();
        result("setBeauty", map("whiten", 0.5, "smooth", 0.8));
        result("addCameraFilter", map("style", "identity.png", "intensity", 0.7));
        result("setCameraFilterPercent", map("resources", "identity.png", "intensity", 0.3));
        result("removeCameraFilter", null);
        result("addCameraAudio", map("musicPath", "/nonexistent/music.m4a"));
        result("removeCameraAudio", null);
        DartSide.runFor(200);
        assertTrue(events.isEmpty());
    }

    @Test
    public void aFilterPercentWithoutAFilterFails() {
        createCamera();
        Map<?, ?> wrapped = send("setCameraFilterPercent", map("resources", "identity.png", "intensity", 0.3));
        assertEquals("NullPointerException", ((Map<?, ?>) wrapped.get("error")).get("code"));
    }
}
