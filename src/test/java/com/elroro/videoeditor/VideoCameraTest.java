package com.elroro.videoeditor;

import static com.elroro.videoeditor.VideoEditorChannels.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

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
        channels.result("setFocus", map("x", 360.0, "y", 640.0));
        // Each scale adds to the zoom, which starts from 1 after a switch: 1.6, then 2.2 (the 2x step).
        channels.result("setScale", map("scale", 0.6));
        channels.result("setScale", map("scale", 0.6));
        Camera.Parameters back = parameters(BACK);
        assertEquals(2, back.getZoom());
        assertEquals("torch", back.getFlashMode());
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, back.getFocusMode());
        assertNotNull(back.getFocusAreas());
        assertEquals(1, back.getFocusAreas().size());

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
    public void beautyFiltersAndMusicAreTakenWhileTheFaceEffectLicenceRefuses() {
        List<Object> events = createCamera();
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
