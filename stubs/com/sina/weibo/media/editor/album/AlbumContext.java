// Stand-in for the media editing framework com.sina.weibo.media.editor (an editing engine, not served): the API that avkit's timeline package implements on Meishe.
package com.sina.weibo.media.editor.album;

import java.util.List;
import com.sina.weibo.media.editor.core.*;
import com.sina.weibo.media.editor.*;

public abstract class AlbumContext {
    public interface Callback {
        void onCompleted(EditingTimeline timeline, EditingError error);
    }

    /** A running task; cancel() stops it. */
    public interface TaskHandler {
        void cancel();
    }

    public abstract EditingTimeline LEGACY_createTimeline(AlbumSettings settings);
    public abstract boolean LEGACY_supportsVideoAsset();
    public abstract void prefetchResources();
    public abstract AlbumType albumType();
    public abstract List<AlbumContentParam> contentParams();
    public abstract long duration();
    public abstract TaskHandler createTimeline(AlbumSettings settings, Callback callback);
    public abstract Exporter.Settings preferredPreprocessSettings(EditingAsset asset);
    public abstract void release();
}
