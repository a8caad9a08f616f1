package com.sina.weibo.avkit.timeline;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;

/** Copies a timeline into another streaming context through its serialized form. */
class NvsTimelineCopy {

    static NvsTimeline copy(NvsTimeline timeline, NvsStreamingContext streamingContext) {
        return NvsTimelineSerializer.transformFrom(streamingContext, NvsTimelineSerializer.transformTo(timeline));
    }
}
