/*
 * Runs the upload processor built by WBVideoProcessor.Factory on an input file that does not
 * exist, and checks the listener's callbacks and the output directory. The listener records each
 * callback in order, and the test polls until "failed" appears. The expected sequence is only
 * "start" then "failed", with no segment, progress or finish, and no output directory created. A
 * second test checks that metadata extraction reports failure for a missing input.
 */
package com.sina.weibo.uploadkit.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.sina.weibo.uploadkit.Uploadkit;
import com.sina.weibo.uploadkit.upload.uploader.Uploader;
import com.sina.weibo.uploadkit.upload.log.UploadLog;
import com.sina.weibo.uploadkit.upload.processor.Processor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The camera kit's transcode and segment step of an upload, as the upload client runs its processor. */
@RunWith(RobolectricTestRunner.class)
public class WBVideoProcessorTest {

    @Test
    public void aVideoThatIsNotThereFailsTheSegmentExportAndLeavesNoOutput() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // The processor depends on Uploadkit being initialised with the application context before
        // it is created.
        Uploadkit.init(new Uploadkit.Builder().context(context));
        File out = new File(context.getCacheDir(), "segments");
        Processor.Config config = new Processor.Config.Builder()
                .sve(new Processor.Config.CompressStrategy.Builder().quality("720p").build(), 2000)
                .inputPath(new File(context.getCacheDir(), "missing.mp4").getPath())
                .outputDir(out.getPath())
                .build();
        // The factory receives the config and an UploadLog; the listener must be set before start
        // so that "start" is recorded.
        Processor processor = new WBVideoProcessor.Factory().create(config, new UploadLog("test"));
        List<String> events = new ArrayList<>();
        processor.setOnProcessListener(new Processor.OnProcessListener() {
            @Override
            public void onProcessStart() {
                events.add("start");
            }

            @Override
            public void onProcessSegmentResult(Uploader.Segment segment) {
                events.add("segment");
            }

            @Override
            public void onProcessProgressChanged(float current, float total) {
                events.add("progress");
            }

            @Override
            public void onProcessFailed(Exception e) {
                events.add("failed");
            }

            @Override
            public void onProcessFinished() {
                events.add("finished");
            }

            @Override
            public void onProcessCanceled(String msg) {
                events.add("canceled");
            }
        });
        processor.start();
        // Polls for up to 500 × 10 ms, about 5 s, idling the main looper each time so callbacks
        // posted there are delivered.
        for (int i = 0; i < 500 && !events.contains("failed"); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(List.of("start", "failed"), events);
        // A failed export must not leave the segments directory behind.
        assertFalse(out.exists());
    }

    @Test
    public void metadataExtractionFailsWithoutAnOutputFile() {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        // extractMeta returns false when the input is missing and no moov output can be written.
        assertFalse(new WBVideoMetaExtractor().extractMeta(new File(cache, "in.mp4").getPath(), new File(cache, "moov").getPath()));
    }
}
