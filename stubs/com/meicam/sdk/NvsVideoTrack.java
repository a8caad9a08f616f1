// Stand-in for the Meishe streaming SDK (com.meicam.sdk; a native renderer, not served): keeps the timeline model in memory.
package com.meicam.sdk;

/** A video track; a transition may sit after each clip. */
public class NvsVideoTrack extends NvsTrack {

    NvsVideoTrack(NvsTimeline timeline) {
        super(timeline, TRACK_TYPE_VIDEO);
    }

    @Override
    NvsClip newClip(String path, long fileDuration, long trimIn, long trimOut) {
        return new NvsVideoClip(this, path, fileDuration, trimIn, trimOut);
    }

    public NvsVideoClip appendClip(String path) { return (NvsVideoClip) appendClipAt(path, 0, 0); }
    public NvsVideoClip appendClip(String path, long trimIn, long trimOut) { return (NvsVideoClip) appendClipAt(path, trimIn, trimOut); }
    public NvsVideoClip insertClip(String path, int index) { return (NvsVideoClip) insertClipAt(path, 0, 0, index); }
    public NvsVideoClip insertClip(String path, long trimIn, long trimOut, int index) { return (NvsVideoClip) insertClipAt(path, trimIn, trimOut, index); }
    public NvsVideoClip addClip(String path, long position) { return (NvsVideoClip) addClipAt(path, position, 0, 0); }
    public NvsVideoClip addClip(String path, long position, long trimIn, long trimOut) { return (NvsVideoClip) addClipAt(path, position, trimIn, trimOut); }
    public NvsVideoClip getClipByIndex(int index) { return (NvsVideoClip) clipAt(index); }
    public NvsVideoClip getClipByTimelinePosition(long position) { return (NvsVideoClip) clipAtPosition(position); }

    /** Moves a clip to start at a timeline position; the clips after it make room. */
    public boolean moveClip(int index, long position) {
        return moveClip(index, position, false, false);
    }

    public boolean moveClip(int index, long position, boolean changeInOutPoint, boolean keepVideoClipStartTime) {
        NvsClip clip = clipAt(index);
        if (clip == null || position < 0) {
            return false;
        }
        clips.remove(index);
        clip.inPoint = position;
        int dest = 0;
        while (dest < clips.size() && clips.get(dest).inPoint < position) {
            dest++;
        }
        clips.add(dest, clip);
        ripple(dest);
        return true;
    }

    private NvsVideoTransition transition(int srcClipIndex, int type, String name, Object renderer) {
        NvsClip clip = clipAt(srcClipIndex);
        if (clip == null || srcClipIndex == clips.size() - 1) {
            return null;
        }
        if (name == null || name.isEmpty()) {
            transitions.remove(clip);
            return null;
        }
        NvsVideoTransition transition = new NvsVideoTransition(type, name, renderer);
        transitions.put(clip, transition);
        return transition;
    }

    public NvsVideoTransition setBuiltinTransition(int srcClipIndex, String name) {
        return transition(srcClipIndex, NvsVideoTransition.VIDEO_TRANSITION_TYPE_BUILTIN, name, null);
    }

    public NvsVideoTransition setPackagedTransition(int srcClipIndex, String packageId) {
        return transition(srcClipIndex, NvsVideoTransition.VIDEO_TRANSITION_TYPE_PACKAGED, packageId, null);
    }

    public NvsVideoTransition setCustomVideoTransition(int srcClipIndex, NvsCustomVideoFx.Renderer renderer) {
        return transition(srcClipIndex, NvsVideoTransition.VIDEO_TRANSITION_TYPE_CUSTOM, renderer == null ? null : "custom", renderer);
    }

    public NvsVideoTransition getTransitionBySourceClipIndex(int srcClipIndex) {
        NvsClip clip = clipAt(srcClipIndex);
        return clip == null ? null : (NvsVideoTransition) transitions.get(clip);
    }

    /**
     * The effect is only created and returned; the track keeps no reference to it, unlike the SDK,
     * where adding it attaches it to the track.
     */
    public NvsTrackVideoFx addCustomTrackVideoFx(long inPoint, long duration, NvsCustomVideoFx.Renderer renderer) {
        return new NvsTrackVideoFx(inPoint, inPoint + duration, renderer);
    }
}
