/*
 * Exercises the editor API on the engine path chosen by `SDK_TYPE_MEISHE_MF`, and also on the path
 * `init` selects when no type is given. The first test covers editing, playing, exporting and
 * frame grabbing on one editor. Playback, export and frame results arrive through listeners that
 * `DartSide.runFor` lets run. The second test saves a timeline to JSON and resumes it, then
 * compares clip, speed, effect and caption values. The third test checks how the factory rounds
 * frame sizes and how it refuses a photo album.
 */
package com.sina.weibo.avkit.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.DartSide;

/** The editor API on its second engine path (sdkType 1: the media-editor framework over Meishe). */
@RunWith(RobolectricTestRunner.class)
public class VideoEditSdkTest {

    /**
     * Returns the absolute path of a test resource under /editor/, so the editor is given a real
     * file path.
     */
    static String resource(String name) {
        return new File(VideoEditSdkTest.class.getResource("/editor/" + name).getPath()).getAbsolutePath();
    }

    @Test
    public void theSecondEngineEditsPlaysExportsAndGrabsFrames() throws Exception {
        VideoEditSdk.init(RuntimeEnvironment.getApplication(), "key", false, VideoEditSdk.SDK_TYPE_MEISHE_MF);
        VideoEditor editor = VideoEditSdk.videoEditorFactory().create(720, 1280);
        assertEquals("WBVideoEditor", editor.getClass().getSimpleName());
        // `appendVideoClip` returns the new clip's index: 0, then 1. Two 2,000,000 µs clips give
        // 4,000,000 µs.
        assertEquals(0, editor.appendVideoClip(resource("clip.mp4")));
        assertEquals(1, editor.appendVideoClip(resource("clip.mp4")));
        assertEquals(4_000_000L, editor.getDuration());
        assertTrue(editor.setVideoClipRotation(1, 180));
        // The rotation is compared by its absolute value, so either 180 or -180 passes.
        assertEquals(180, Math.abs(editor.getVideoClipRotation(1)), 0);

        List<String> played = new ArrayList<>();
        VideoEditPlayer player = editor.player();
        // Gives the player a surface to render into before playback starts.
        player.setSurfaceTexture(new SurfaceTexture(0));
        player.setPlaybackListener(new VideoEditPlayer.PlaybackListener() {
            public void onPlaybackStateChanged(VideoEditPlayer p, boolean isPlaying) { }
            public void onPlaybackPosition(VideoEditPlayer p, long position) { played.add("position"); }
            public void onPlaybackError(VideoEditPlayer p, int error, String message) { played.add("error"); }
            public void onPlaybackStopped(VideoEditPlayer p) { }
            public void onPlaybackComplete(VideoEditPlayer p) { played.add("complete"); }
            public void onVideoFirstFrameRendered(VideoEditPlayer p) { played.add("first"); }
        });
        player.startPlayback();
        // 4,500 ms covers the 4 s timeline plus some margin, so the completion event has arrived.
        // The first event must be the first-frame event and the last one completion, with more
        // than 50 events in between.
        DartSide.runFor(4500);
        assertEquals("first", played.get(0));
        assertEquals("complete", played.get(played.size() - 1));
        assertTrue(played.size() > 50);

        // Adding the custom effect returns a non-empty id.
        String filter = editor.fxManager().addTimelineCustomVideoFx(0, editor.getDuration(), "fx/splitScreen");
        assertFalse(filter.isEmpty());

        File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mf.mp4");
        List<String> exported = new ArrayList<>();
        editor.newExport().export(new VideoExport.ExportParam.Builder().size(720, 1280).bitrate(2_000_000)
                .outputPath(output.getAbsolutePath()).build(), new VideoExport.Callback() {
            public void onExportCanceled() { exported.add("canceled"); }
            public void onExportComplete(String path) { exported.add(path); }
            public void onExportError(WBEditException e) { exported.add("error " + e); }
            public void onExportProgress(float progress) { }
        });
        DartSide.runFor(500);
        // Only the output path was recorded, so export finished without an error or a cancel.
        assertEquals(List.of(output.getAbsolutePath()), exported);
        assertTrue(output.length() > 0);

        List<Bitmap> frames = new ArrayList<>();
        VideoEditFrameRetriever retriever = editor.newFrameRetriever();
        retriever.setCallback((timeUs, bitmap) -> frames.add(bitmap));
        // 3,000,000 µs lies inside the 4 s timeline, and exactly one bitmap comes back.
        retriever.retrieveFrameAtTime(3_000_000L, 0);
        DartSide.runFor(200);
        assertEquals(1, frames.size());
        assertNotNull(frames.get(0));
        // a cancelled retriever has released its generator and takes no more requests
        retriever.cancel();
        retriever.retrieveFrameAtTime(1_000_000L, 0);
        assertTrue(retriever.isCanceled());
    }

    @Test
    public void aTimelineSavedAsJsonIsResumedWithItsClipsEffectsAndCaptions() throws Exception {
        // `init` is called without a type here, so the editor uses the engine path that `init`
        // selects by default.
        VideoEditSdk.init(RuntimeEnvironment.getApplication(), "key", false);
        VideoEditor editor = VideoEditSdk.videoEditorFactory().create(720, 1280);
        editor.appendVideoClip(resource("clip.mp4"));
        editor.appendVideoClip(resource("clip.mp4"));
        editor.setVideoClipTrimIn(0, 500_000L);
        // Trace: clip 0 lasts 2,000,000 − 500,000 = 1,500,000 µs and clip 1 lasts 2,000,000 / 2 =
        // 1,000,000 µs, which gives the 2,500,000 µs checked below.
        editor.setVideoClipSpeed(1, 2.0, true);
        // The effect's out point reads back as 200,000 + 1,000,000 = 1,200,000 µs, so the second
        // argument acts as a length rather than an end time.
        String blur = editor.fxManager().addTimelineBuildInVideoFx(200_000L, 1_000_000L, "Gaussian Blur");
        editor.addCaption("hello", 0L, 1_000_000L);

        // Only the timeline log string is handed to `resumeFromJson`, and the new editor rebuilds
        // its clips, effects and captions from it.
        VideoEditor resumed = VideoEditSdk.resumeFromJson(editor.getVideoEditLog().getTimelineLog());
        assertEquals(2, resumed.videoClipCount());
        assertEquals(500_000L, resumed.getVideoClipTrimIn(0));
        assertEquals(2.0, resumed.getVideoClipSpeed(1), 1e-9);
        assertEquals(editor.getDuration(), resumed.getDuration());
        assertEquals(2_500_000L, resumed.getDuration());
        assertEquals(200_000L, resumed.fxManager().getTimelineVideoFxInPoint(blur));
        assertEquals(1_200_000L, resumed.fxManager().getTimelineVideoFxOutPoint(blur));
        assertEquals(1, resumed.getAllCaptions().size());
        assertEquals("hello", resumed.getAllCaptions().get(0).getText());
    }

    @Test
    public void theFactoryAlignsTheFrameAndRefusesAnUnlicensedPhotoAlbum() throws Exception {
        VideoEditSdk.init(RuntimeEnvironment.getApplication(), "key", false);
        // Trace: a width of 721 becomes 724, the next multiple of 4, and a height of 1281 becomes
        // 1282, the next even number.
        VideoEditor editor = VideoEditSdk.videoEditorFactory().create(721, 1281);
        assertEquals(724, editor.getVideoResolution()[0]);
        assertEquals(1282, editor.getVideoResolution()[1]);

        File album = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album");
        album.mkdirs();
        // Both album files are created empty.
        new File(album, "album.msphotoalbum").createNewFile();
        new File(album, "album.lic").createNewFile();
        try {
            VideoEditSdk.videoEditorFactory().createPhotoAlbum(album.getAbsolutePath(), List.of(resource("clip.mp4")));
            // This line is reached only if no exception was thrown.
            throw new AssertionError("an album was made without a licence");
        } catch (WBEditException e) {
            // The refusal is reported as a WBEditException with code 206.
            assertEquals(206, e.getCode());
        }
    }
}
