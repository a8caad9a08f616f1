/*
 * Nvs-backed EditingSession that creates timelines, album contexts, exporters, players and
 * thumbnail generators. The session creates one MSLogRecorder and shares it with its timelines,
 * album contexts, exporters and players. collectSessionLog returns that recorder's log under
 * export_log. Every plain timeline goes through one helper that validates and aligns the size and
 * then builds an NvsTimeline on a newly created streaming context.
 */
package com.sina.weibo.avkit.timeline;

import android.content.Context;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.sina.weibo.avkit.editor.utils.Utils;
import com.sina.weibo.media.editor.EditingSession;
import com.sina.weibo.media.editor.EditingTimeline;
import com.sina.weibo.media.editor.Exporter;
import com.sina.weibo.media.editor.Player;
import com.sina.weibo.media.editor.ThumbnailGenerator;
import com.sina.weibo.media.editor.album.AlbumConfigContext;
import com.sina.weibo.media.editor.album.AlbumContext;
import com.sina.weibo.media.editor.album.AlbumSettings;
import com.sina.weibo.media.editor.core.EditingAsset;
import com.sina.weibo.media.editor.core.Size;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MSEditingSession extends EditingSession {

    private final MSLogRecorder mMSLogRecorder;

    public MSEditingSession(Context context) {
        super(context);
        mMSLogRecorder = new MSLogRecorder();
    }

    private MSEditingTimeline getMsEditingTimeline(Size size, boolean enableAudio) {
        int width = size.width;
        int height = size.height;
        // Non-positive sizes throw before any Nvs object is made.
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("illegal width or height: " + width + ", " + height);
        }
        // Utils.align is applied with 4 to a width that is not a multiple of 4, and with 2 to an
        // odd height.
        if (width % 4 != 0) {
            width = Utils.align(width, 4);
        }
        if (height % 2 != 0) {
            height = Utils.align(height, 2);
        }
        // Square pixels, 30 fps and 44100 Hz stereo audio are fixed for every timeline this
        // session creates.
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        videoEditRes.imageWidth = width;
        videoEditRes.imageHeight = height;
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(30, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;

        // Each timeline gets its own streaming context rather than sharing one across the session.
        NvsStreamingContext streamingContext = MSEditingTimeline.newStreamingContext();
        NvsTimeline nvsTimeline = streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        // Recording here is what makes this timeline show up in collectSessionLog.
        mMSLogRecorder.recordNvsTimeline(nvsTimeline);
        return new MSEditingTimeline(streamingContext, nvsTimeline);
    }

    @Override
    public void release() {

    }

    @Override
    public Exporter createExporter(EditingAsset editingAsset, Exporter.Settings settings) {
        return new MSExporter(editingAsset, settings, mMSLogRecorder);
    }

    @Override
    public EditingTimeline createTimeline(EditingSession.Settings settings) {
        return getMsEditingTimeline(settings.size, settings.enableAudio);
    }

    @Override
    public ThumbnailGenerator createThumbnailGenerator(EditingAsset asset, ThumbnailGenerator.Settings settings) {
        return new MSThumbnailGenerator(asset, settings);
    }

    @Override
    public Player createPlayer(EditingAsset asset) {
        MSPlayer player = new MSPlayer(asset);
        player.setLogRecorder(mMSLogRecorder);
        return player;
    }

    @Override
    public EditingTimeline createTimeline(Size size) {
        return getMsEditingTimeline(size, true);
    }

    @Override
    public AlbumContext createAlbumContext(String packagePath, AlbumConfigContext configContext) {
        return new MSAlbumContext(packagePath, configContext, mMSLogRecorder);
    }

    @Override
    public Map<String, Object> collectSessionLog() {
        Map<String, Object> logs = new HashMap<>();
        logs.put("session_type", "nvs");
        logs.put("export_log", mMSLogRecorder.getLog());
        return logs;
    }

    @Override
    public EditingTimeline createAlbum(String packagePath, List<String> fullPhotoPath, AlbumSettings settings) {
        MSEditingTimeline timeline = MSEditingTimeline.createAlbum(WBVideoEditingSdk.context(), packagePath, fullPhotoPath, settings);
        // Nothing is recorded when album creation fails and returns null.
        if (timeline == null) {
            return null;
        }
        mMSLogRecorder.recordNvsTimeline(timeline.getNvsTimeline());
        return timeline;
    }

    @Override
    public AlbumContext LEGACY_createAlbumContext(String packagePath) {
        return new MSAlbumContext(packagePath, mMSLogRecorder);
    }
}
