package com.sina.weibo.avkit.editor.nvs;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;

/** Copies a timeline into another streaming context through its serialized form. */
class NvsTimelineCopy {

    static NvsTimeline copy(NvsTimeline timeline, NvsStreamingContext streamingContext) {
        NvsTimeline copy = NvsTimelineSerializer.transformFrom(streamingContext, NvsTimelineSerializer.transformTo(timeline));
        if (copy != null) {
            NvsTimelineExt.copyAlbumWatcher(timeline, copy);
        }
        return copy;
    }
}
