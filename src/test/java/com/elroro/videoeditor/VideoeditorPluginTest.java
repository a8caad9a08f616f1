/*
 * Drives the video editor plugin end to end through VideoEditorChannels. Each test creates an
 * editor for clip.mp4, takes its texture id, and listens on that id's event channel. It then
 * checks the replies and events from play, filter, audio, frame, export and dispose calls. named
 * picks events out of a list by their "event" key. Work that finishes in the background is waited
 * for with DartSide.runFor, by polling when its time isn't fixed.
 */
package com.elroro.videoeditor;

import static com.elroro.videoeditor.VideoEditorChannels.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.DartSide;

/** The video editor jobs of the videoeditor plugin, as the engine registers it, through its channels. */
@RunWith(RobolectricTestRunner.class)
public class VideoeditorPluginTest {

    private VideoEditorChannels channels;
    private String clip;

    @Before
    public void setUp() {
        channels = new VideoEditorChannels();
        // Absolute path of editor/clip.mp4 among the classpath resources.
        clip = resource("clip.mp4");
        DartSide.runFor(300); // the filter assets are copied off the main thread
    }

    private static String resource(String name) {
        // getResource gives null for a missing name, so a missing resource fails here with a
        // NullPointerException.
        return new File(VideoeditorPluginTest.class.getResource("/editor/" + name).getPath()).getAbsolutePath();
    }

    private int create() {
        // The reply's result is a map whose "textureId" identifies the editor in every later call.
        Map<?, ?> texture = (Map<?, ?>) channels.result("createVideoEditor", map("width", 720, "height", 1280, "path", clip));
        return ((Number) texture.get("textureId")).intValue();
    }

    private List<Object> listen(int id) {
        // The channel name ends in the texture id, so id 3 listens on
        // "flutter.io/videoEditor/WBVideoEditorEvents3".
        return channels.listen("flutter.io/videoEditor/WBVideoEditorEvents" + id);
    }

    private static List<Map<?, ?>> named(List<Object> events, String name) {
        List<Map<?, ?>> found = new ArrayList<>();
        // Iterates a copy so that events appended while filtering don't break the loop.
        for (Object event : new ArrayList<>(events)) {
            if (event instanceof Map && name.equals(((Map<?, ?>) event).get("event"))) found.add((Map<?, ?>) event);
        }
        return found;
    }

    @Test
    public void createVideoEditorReportsTheClipDuration() {
        int first = create();
        int second = create();
        // Listening only after both creates still finds exactly one "initialized" event per
        // editor, each carrying the clip's 2_000_000 duration.
        assertTrue(first != second);
        for (int id : new int[]{first, second}) {
            List<Map<?, ?>> initialized = named(listen(id), "initialized");
            assertEquals(1, initialized.size());
            assertEquals(2_000_000L, ((Number) initialized.get(0).get("duration")).longValue());
        }
    }

    @Test
    public void playbackReportsStartProgressAndCompletionUntilStopped() {
        int id = create();
        List<Object> events = listen(id);
        channels.result("startPlay", map("textureId", id));
        DartSide.runFor(2500);
        // Starts exceed completions by exactly one and at least one completion happened, so
        // playback began again after ending and is running. For example, 3 starts against 2
        // completions.
        assertEquals(1, named(events, "onPlayStart").size() - named(events, "onPlayComplete").size());
        assertFalse(named(events, "onPlayComplete").isEmpty());
        List<Map<?, ?>> progress = named(events, "playProgress");
        assertTrue(progress.size() > 10);
        long last = ((Number) progress.get(progress.size() - 1).get("playPosition")).longValue();
        // The last position lies strictly inside the clip, not at either end.
        assertTrue(last > 0 && last < 2_000_000L);

        channels.result("stopPlay", map("textureId", id));
        // Counts progress at the stop, so any further progress event in the next 500 ms fails the
        // equality below.
        int before = named(events, "playProgress").size();
        DartSide.runFor(500);
        assertEquals(before, named(events, "playProgress").size());
    }

    @Test
    public void videoFiltersAreAddedChangedAndRemoved() {
        int id = create();
        Map<?, ?> filter = (Map<?, ?>) channels.result("addVideoFilter", map("textureId", id, "path", "identity.png", "percent", 0.5));
        String key = (String) filter.get("filterKey");
        // The key names this filter in the change and remove calls that follow.
        assertFalse(key.isEmpty());
        assertEquals(id, ((Number) filter.get("textureId")).intValue());
        channels.result("changeVideoFilterPercent", map("textureId", id, "filterKey", key, "percent", 0.8));
        channels.result("removeVideoFilter", map("textureId", id, "filterKey", key));
        // setEffect with no message answers a null result, not an error.
        assertNull(channels.result("setEffect", null));
    }

    @Test
    public void audioIsAddedWithItsVolumesAndRemoved() {
        String music = resource("music.m4a");
        int id = create();
        Map<?, ?> added = (Map<?, ?>) channels.result("addAudio", map("textureId", id, "path", music, "audioVolume", 0.5, "videoVolume", 0.8));
        // The first audio added gets clip index 0, and the reply echoes its 0.5 volume.
        assertEquals(0, added.get("clipIndex"));
        assertEquals(0.5, ((Number) added.get("audioVolume")).doubleValue(), 1e-6);
        channels.result("setAudioVolume", map("textureId", id, "volume", 0.3));
        channels.result("setVideoVolume", map("textureId", id, "volume", 1.0));
        channels.result("removeAllAudios", map("textureId", id));
    }

    @Test
    public void aRetrievedFrameIsSavedAsAPicture() {
        int id = create();
        List<Object> events = listen(id);
        channels.result("videoFrameRetriever", map("textureId", id, "frameTime", 1_000_000));
        List<Map<?, ?>> frames = named(events, "videoFrameRetriever");
        // Polls up to 100 times at 100 ms, about 10 s, and stops as soon as the event shows up.
        for (int i = 0; i < 100 && frames.isEmpty(); i++) { // the picture is written on a worker thread
            DartSide.runFor(100);
            frames = named(events, "videoFrameRetriever");
        }
        assertEquals(1, frames.size());
        // The requested time comes back as the same int, and the saved picture has the editor's
        // 720x1280 size.
        assertEquals(1_000_000, frames.get(0).get("time"));
        Bitmap bitmap = BitmapFactory.decodeFile((String) frames.get(0).get("bitmapPath"));
        assertEquals(720, bitmap.getWidth());
        assertEquals(1280, bitmap.getHeight());
    }

    @Test
    public void exportReportsProgressAndTheOutputFile() {
        int id = create();
        List<Object> events = listen(id);
        // Asks for a 1080x1920 output, then allows 500 ms for progress and exactly one completion
        // that names a non-empty .mp4.
        channels.result("exportVideoEditor", map("textureId", id, "width", 1080, "height", 1920, "filterName", "identity.png",
                "filterPercent", 1.0, "audioVolume", 1.0, "videoVolume", 1.0));
        DartSide.runFor(500);
        assertFalse(named(events, "exportProgress").isEmpty());
        List<Map<?, ?>> complete = named(events, "exportVideoComplete");
        assertEquals(1, complete.size());
        File output = new File((String) complete.get(0).get("path"));
        assertTrue(output.getName().endsWith(".mp4"));
        assertTrue(output.length() > 0);
    }

    @Test
    public void callsOnAnEditorThatIsGoneAreAnsweredAsTheCodeAnswersThem() {
        int id = create();
        channels.result("disposeVideoEditor", map("textureId", id));
        // After dispose, startPlay on that id still answers a null result. A second dispose and a
        // filter on the unknown id 999 answer an error coded NullPointerException, so those go
        // through send, because result would fail on any error.
        assertNull(channels.result("startPlay", map("textureId", id)));
        Map<?, ?> error = (Map<?, ?>) channels.send("disposeVideoEditor", map("textureId", id)).get("error");
        assertEquals("NullPointerException", error.get("code"));
        error = (Map<?, ?>) channels.send("addVideoFilter", map("textureId", 999, "path", "identity.png", "percent", 1.0)).get("error");
        assertEquals("NullPointerException", error.get("code"));
    }
}
