// Stand-in for the Meishe streaming SDK (com.meicam.sdk; a native renderer, not served): keeps the timeline model in memory.
package com.meicam.sdk;

/** The transition after a video clip. */
public class NvsVideoTransition extends NvsFx {
    public static final int VIDEO_TRANSITION_TYPE_BUILTIN = 0;
    public static final int VIDEO_TRANSITION_TYPE_PACKAGED = 1;
    public static final int VIDEO_TRANSITION_TYPE_CUSTOM = 2;
    public static final int VIDEO_TRANSITION_DURATION_MATCH_MODE_NONE = 0;

    private final int type;
    private final String name;
    final Object renderer;
    private long duration = 1_000_000L;
    private float durationScaleFactor = 1;

    NvsVideoTransition(int type, String name, Object renderer) {
        this.type = type;
        this.name = name;
        this.renderer = renderer;
    }

    public int getVideoTransitionType() { return type; }
    public String getBuiltinVideoTransitionName() { return type == VIDEO_TRANSITION_TYPE_BUILTIN ? name : ""; }
    public String getVideoTransitionPackageId() { return type == VIDEO_TRANSITION_TYPE_PACKAGED ? name : ""; }
    public long getVideoTransitionDuration() { return duration; }
    public void setVideoTransitionDuration(long duration, int matchMode) { this.duration = duration; }
    public float getVideoTransitionDurationScaleFactor() { return durationScaleFactor; }
    public void setVideoTransitionDurationScaleFactor(float factor) { durationScaleFactor = factor; }
}
