// Stand-in for the media editing framework com.sina.weibo.media.editor (an editing engine, not served): the API that avkit's timeline package implements on Meishe.
package com.sina.weibo.media.editor;

import java.util.List;
import java.util.Map;
import com.sina.weibo.media.editor.core.*;
import com.sina.weibo.media.editor.album.*;
import android.content.Context;

public abstract class EditingSession {
    public static class Settings {
        public Size size;
        public boolean enableAudio;
    }

    public interface LogCallback {
    }

    private LogCallback logCallback;

    public void setLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    /**
     * A configuration kept for the package outside it; this framework keeps none, so the album
     * context reads the package itself.
     */
    public static AlbumConfigContext createAlbumConfigContextByPackage(String packagePath) {
        return null;
    }

    public EditingSession(Context context) {
    }

    public abstract void release();
    public abstract Exporter createExporter(EditingAsset editingAsset, Exporter.Settings settings);
    public abstract EditingTimeline createTimeline(EditingSession.Settings settings);
    public abstract ThumbnailGenerator createThumbnailGenerator(EditingAsset asset, ThumbnailGenerator.Settings settings);
    public abstract Player createPlayer(EditingAsset asset);
    public abstract EditingTimeline createTimeline(Size size);
    public abstract AlbumContext createAlbumContext(String packagePath, AlbumConfigContext configContext);
    public abstract Map<String, Object> collectSessionLog();
    public abstract EditingTimeline createAlbum(String packagePath, List<String> fullPhotoPath, AlbumSettings settings);
    public abstract AlbumContext LEGACY_createAlbumContext(String packagePath);
}
