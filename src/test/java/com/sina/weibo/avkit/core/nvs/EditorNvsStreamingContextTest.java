/*
 * Builds a timeline through the core editor wrappers and then compiles it to an MP4 file. The
 * streaming context creates a 720×1280, 30 fps, stereo timeline. One video track gets the full
 * test clip and then its first second, and a blur effect and a caption are added. The compile
 * callback records each event into a list; `DartSide.runFor` lets the asynchronous compile finish.
 * The test then checks that completion was reported exactly once, with no failure, and that the
 * output file's duration matches the timeline.
 */
package com.sina.weibo.avkit.core.nvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sina.weibo.avkit.core.EditorAudioResolution;
import com.sina.weibo.avkit.core.EditorRational;
import com.sina.weibo.avkit.core.EditorStreamingContext;
import com.sina.weibo.avkit.core.EditorTimeline;
import com.sina.weibo.avkit.core.EditorVideoResolution;
import com.sina.weibo.avkit.core.EditorVideoTrack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.DartSide;

/** The core editor API over Meishe: a timeline built through the wrappers and compiled to a file. */
@RunWith(RobolectricTestRunner.class)
public class EditorNvsStreamingContextTest {

    @Test
    public void aTimelineBuiltThroughTheWrappersIsCompiledToAFile() {
        // The context is created from the application with a key string and the value 1.
        EditorStreamingContext context = EditorNvsStreamingContext.initContext(RuntimeEnvironment.getApplication(), "key", 1);
        EditorVideoResolution video = new EditorVideoResolution();
        video.imageWidth = 720;
        video.imageHeight = 1280;
        video.imagePAR = new EditorRational(1, 1);
        EditorAudioResolution audio = new EditorAudioResolution();
        audio.sampleRate = 44100;
        audio.channelCount = 2;
        EditorTimeline timeline = context.createTimeline(video, new EditorRational(30, 1), audio);

        String clip = new File(getClass().getResource("/editor/clip.mp4").getPath()).getAbsolutePath();
        EditorVideoTrack track = timeline.appendVideoTrack();
        track.appendClip(clip);
        // The second append is limited to 0–1,000,000 µs. A total of 3,000,000 µs therefore means
        // the full clip lasts 2,000,000 µs.
        track.appendClip(clip, 0, 1_000_000L);
        assertEquals(2, track.getClipCount());
        assertEquals(3_000_000L, timeline.getDuration());
        // The blur spans the first second. Its radius is read back from the first timeline effect.
        timeline.addBuiltinTimelineVideoFx(0, 1_000_000L, "Gaussian Blur").setFloatVal("Radius", 8);
        assertEquals(8, timeline.getFirstTimelineVideoFx().getFloatVal("Radius"), 1e-6);
        timeline.addCaption("title", 0, 2_000_000L, null);
        assertEquals("title", timeline.getFirstCaption().getText());

        List<String> compiled = new ArrayList<>();
        context.setCompileCallback(new EditorStreamingContext.CompileCallback() {
            public void onCompileProgress(EditorTimeline t, int progress) { compiled.add("progress"); }
            // Records "completed" only when the callback's timeline is the one compiled here and
            // the compile was not canceled; anything else records "wrong".
            public void onCompileCompleted(EditorTimeline t, boolean canceled) { compiled.add(t == timeline && !canceled ? "completed" : "wrong"); }
            public void onCompileFailed(EditorTimeline t) { compiled.add("failed"); }
        });
        File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "core.mp4");
        // `compileTimeline` returns true when the compile starts, before it finishes. Completion
        // arrives later through the callback.
        assertTrue(context.compileTimeline(timeline, 0, timeline.getDuration(), output.getAbsolutePath(), 256, 2, 0));
        // Advances scheduled time so the compile's callbacks are delivered.
        DartSide.runFor(500);
        assertFalse(compiled.isEmpty());
        assertEquals("completed", compiled.get(compiled.size() - 1));
        // a finished compile is reported once
        assertEquals(1, Collections.frequency(compiled, "completed"));
        assertFalse(compiled.contains("failed"));
        // The compiled file reports the timeline's full 3,000,000 µs.
        assertEquals(3_000_000L, context.getAVFileInfo(output.getAbsolutePath()).getDuration());
    }
}
