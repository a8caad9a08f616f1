// Stand-in for the Meishe streaming SDK (com.meicam.sdk; a native renderer, not served): keeps the timeline model in memory.
package com.meicam.sdk;

import android.graphics.PointF;

/** An effect over a span of the whole timeline. */
public class NvsTimelineVideoFx extends NvsSpanFx {
    public static final int TIMELINE_VIDEO_FX_TYPE_BUILTIN = 0;
    public static final int TIMELINE_VIDEO_FX_TYPE_PACKAGED = 1;
    public static final int TIMELINE_VIDEO_FX_TYPE_CUSTOM = 2;

    private final int type;
    private final String name;
    final NvsCustomVideoFx.Renderer renderer;

    NvsTimelineVideoFx(int type, String name, NvsCustomVideoFx.Renderer renderer, long inPoint, long outPoint) {
        super(inPoint, outPoint);
        this.type = type;
        this.name = name;
        this.renderer = renderer;
    }

    public int getTimelineVideoFxType() { return type; }
    public String getBuiltinTimelineVideoFxName() { return type == TIMELINE_VIDEO_FX_TYPE_BUILTIN ? name : ""; }
    public String getTimelineVideoFxPackageId() { return type == TIMELINE_VIDEO_FX_TYPE_PACKAGED ? name : ""; }

    /** Canonical coordinates (centre 0,0, y up) to the particle system's, which are the same here. */
    public PointF mapPointFromCanonicalToParticleSystem(PointF point) {
        return new PointF(point.x, point.y);
    }

    @Override
    public void movePosition(long offset) {
        if (inPoint + offset >= 0) {
            super.movePosition(offset);
        }
    }
}
