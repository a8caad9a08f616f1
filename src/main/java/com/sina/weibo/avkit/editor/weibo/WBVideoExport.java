/*
 * Exports an editing timeline to a file. export() deletes any existing output and builds Exporter
 * settings from ExportParam plus a fixed audio format. It then creates an exporter from the
 * session, routes the exporter's callbacks to the caller's Callback and starts it. cancel() stops
 * the exporter made by the latest export() call, and log() returns the session's collected log as
 * text.
 */
package com.sina.weibo.avkit.editor.weibo;

import com.sina.weibo.avkit.editor.VideoExport;
import com.sina.weibo.avkit.editor.WBEditException;
import com.sina.weibo.avkit.editor.utils.Utils;
import com.sina.weibo.avkit.editor.utils.log.ELog;
import com.sina.weibo.media.editor.EditingSession;
import com.sina.weibo.media.editor.EditingTimeline;
import com.sina.weibo.media.editor.Exporter;
import com.sina.weibo.media.editor.core.MediaContent;

import java.io.File;

class WBVideoExport extends VideoExport {

    private final EditingSession mEditingSession;
    private boolean mCanceled;

    private final EditingTimeline mEditingTimeline;
    private Exporter mExporter;

    public WBVideoExport(EditingSession editingSession, EditingTimeline timeline) {
        mEditingSession = editingSession;
        mEditingTimeline = timeline;
    }

    @Override
    public void cancel() {
        // Stops the exporter made by the most recent export() call, then records the cancellation
        // for isCanceled().
        mExporter.stop();
        mCanceled = true;
    }

    @Override
    public void pauseExport() {

    }

    @Override
    public void resumeExport() {

    }

    @Override
    public VideoExport export(ExportParam param, Callback callback) {
        File outputPath = new File(param.outputPath());
        // Clears any previous file at the output path before the exporter writes to it.
        Utils.delete(outputPath);

        ELog.d("输出画幅大小为：width = " + param.width() + " height = " + param.height());
        final Exporter.Settings settings = new Exporter.Settings();
        settings.outputPath = outputPath.getAbsolutePath();
        final Exporter.Settings.Video videoSettings = new Exporter.Settings.Video();
        videoSettings.width = param.width();
        videoSettings.height = param.height();
        int fps = param.fps();
        // A frame rate of zero or less falls back to 30 fps.
        if (fps > 0) {
            videoSettings.frameRate = fps;
        } else {
            videoSettings.frameRate = 30;
        }
        videoSettings.averageBitrate = (int) param.bitrate();
        // The content gravity is fixed and does not depend on ExportParam.
        videoSettings.contentGravity = MediaContent.Visual.ContentGravity.ASPECT_FIT;
        settings.video = videoSettings;
        final Exporter.Settings.Audio audioSettings = new Exporter.Settings.Audio();
        // Audio is always 2 channels, 16 bits per channel, at 44100 Hz; ExportParam has no say
        // here.
        audioSettings.channels = 2;
        audioSettings.bitsPerChannel = 16;
        audioSettings.sampleRate = 44100;
        settings.audio = audioSettings;
        mExporter = mEditingSession.createExporter(mEditingTimeline, settings);

        mExporter.setCallback(new Exporter.Callback() {
            @Override
            public void onFailed(int errorCode, String errorMessage) {
                if (callback != null) {
                    // The exporter's own errorCode is not passed on; every failure arrives as code
                    // 1001 with the exporter's message.
                    callback.onExportError(new WBEditException(1001, errorMessage));
                }
            }

            @Override
            public void onProgressUpdate(long current, long total) {
                if (callback != null) {
                    // The cast makes the division floating-point, so 250 of 1000 gives 25.0 rather
                    // than 0.
                    callback.onExportProgress((float) current / total * 100f);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    // Reports the absolute path of the same file that was deleted before the
                    // export.
                    callback.onExportComplete(outputPath.getAbsolutePath());
                }
            }
        });
        mExporter.start();
        // Returns this export object so the caller can later call cancel() or isCanceled() on it.
        return this;
    }

    @Override
    public boolean isCanceled() {
        return mCanceled;
    }

    @Override
    public String log() {
        return mEditingSession.collectSessionLog().toString();
    }
}
