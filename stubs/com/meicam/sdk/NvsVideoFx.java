// Stand-in for the Meishe streaming SDK (com.meicam.sdk; a native renderer, not served): keeps the timeline model in memory.
package com.meicam.sdk;

import android.graphics.PointF;

import java.util.List;

/** An effect on a video clip: built in (by name), from a package (by id) or custom (a renderer). */
public class NvsVideoFx extends NvsFx {
    public static final int VIDEO_FX_TYPE_BUILTIN = 0;
    public static final int VIDEO_FX_TYPE_PACKAGED = 1;
    public static final int VIDEO_FX_TYPE_CUSTOM = 2;

    private final int type;
    private final String name;
    final NvsCustomVideoFx.Renderer renderer;
    List<NvsVideoFx> owner;

    NvsVideoFx(int type, String name, NvsCustomVideoFx.Renderer renderer) {
        this.type = type;
        this.name = name;
        this.renderer = renderer;
    }

    public int getVideoFxType() { return type; }
    public String getBuiltinVideoFxName() { return type == VIDEO_FX_TYPE_BUILTIN ? name : ""; }
    public String getVideoFxPackageId() { return type == VIDEO_FX_TYPE_PACKAGED ? name : ""; }
    public int getIndex() { return owner == null ? -1 : owner.indexOf(this); }

    /** Canonical coordinates (centre 0,0, y up) to the particle system's, which are the same here. */
    public PointF mapPointFromCanonicalToParticleSystem(PointF point) {
        return new PointF(point.x, point.y);
    }
}
