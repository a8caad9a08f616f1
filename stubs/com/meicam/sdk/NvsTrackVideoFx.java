// Stand-in for the Meishe streaming SDK (com.meicam.sdk; a native renderer, not served): keeps the timeline model in memory.
package com.meicam.sdk;

/** A custom effect over a span of one track. */
public class NvsTrackVideoFx extends NvsTimelineVideoFx {

    NvsTrackVideoFx(long inPoint, long outPoint, NvsCustomVideoFx.Renderer renderer) {
        super(TIMELINE_VIDEO_FX_TYPE_CUSTOM, null, renderer, inPoint, outPoint);
    }
}
