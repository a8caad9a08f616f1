/*
 * Helpers that find a timeline video effect by its key and keep an album play watcher and a
 * watermark as named attachments on an NvsTimeline, including copying the watcher from one
 * timeline to another.
 */
package com.sina.weibo.avkit.editor.nvs;

import android.text.TextUtils;

import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineVideoFx;

class NvsTimelineExt {

    /**
     * Walks the effect chain from first to next until null, skips effects whose key is null, and
     * returns the first exact key match, or null if none match.
     */
    static NvsTimelineVideoFx getNvsTimelineVideoFx(NvsTimeline timeline, String videoFxKey) {
        for (NvsTimelineVideoFx timelineVideoFx = timeline.getFirstTimelineVideoFx(); timelineVideoFx != null; timelineVideoFx = timeline.getNextTimelineVideoFx(timelineVideoFx)) {
            String fxKey = NvsTimelineVideoFxExt.getFxKey(timelineVideoFx);
            if (fxKey == null) continue;
            if (TextUtils.equals(fxKey, videoFxKey)) {
                return timelineVideoFx;
            }
        }
        return null;
    }

    private static final String ALBUM_WATCHER = "albumWatcher";

    private static final String WATER_MARK = "waterMark";

    static WBNvsAlbumPlayWatcher getAlbumPlayWatcher(NvsTimeline timeline) {
        // The cast throws ClassCastException if something of another type is attached under this
        // name.
        return (WBNvsAlbumPlayWatcher) timeline.getAttachment(ALBUM_WATCHER);
    }

    static void setAlbumPlayWatcher(NvsTimeline timeline, WBNvsAlbumPlayWatcher playWatcher) {
        timeline.setAttachment(ALBUM_WATCHER, playWatcher);
    }

    static WBNvsWatermark getWatermark(NvsTimeline timeline) {
        Object waterMark = timeline.getAttachment(WATER_MARK);
        if (waterMark != null) {
            return (WBNvsWatermark) waterMark;
        }
        return null;
    }

    static void setWaterMark(NvsTimeline timeline, WBNvsWatermark watermark) {
        timeline.setAttachment(WATER_MARK, watermark);
    }

    /**
     * Both timelines end up holding the same watcher object; if the source has none, null is
     * passed to the destination.
     */
    static void copyAlbumWatcher(NvsTimeline srcTimeLine, NvsTimeline destTimeLine) {
        WBNvsAlbumPlayWatcher playWatcher = getAlbumPlayWatcher(srcTimeLine);
        setAlbumPlayWatcher(destTimeLine, playWatcher);
    }

}
