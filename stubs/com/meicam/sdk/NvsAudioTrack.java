// Stand-in for the Meishe streaming SDK (com.meicam.sdk; a native renderer, not served): keeps the timeline model in memory.
package com.meicam.sdk;

/** An audio track. */
public class NvsAudioTrack extends NvsTrack {

    NvsAudioTrack(NvsTimeline timeline) {
        super(timeline, TRACK_TYPE_AUDIO);
    }

    @Override
    NvsClip newClip(String path, long fileDuration, long trimIn, long trimOut) {
        return new NvsAudioClip(this, path, fileDuration, trimIn, trimOut);
    }

    public NvsAudioClip appendClip(String path) { return (NvsAudioClip) appendClipAt(path, 0, 0); }
    public NvsAudioClip appendClip(String path, long trimIn, long trimOut) { return (NvsAudioClip) appendClipAt(path, trimIn, trimOut); }
    public NvsAudioClip insertClip(String path, int index) { return (NvsAudioClip) insertClipAt(path, 0, 0, index); }
    public NvsAudioClip insertClip(String path, long trimIn, long trimOut, int index) { return (NvsAudioClip) insertClipAt(path, trimIn, trimOut, index); }
    public NvsAudioClip addClip(String path, long position) { return (NvsAudioClip) addClipAt(path, position, 0, 0); }
    public NvsAudioClip addClip(String path, long position, long trimIn, long trimOut) { return (NvsAudioClip) addClipAt(path, position, trimIn, trimOut); }
    public NvsAudioClip getClipByIndex(int index) { return (NvsAudioClip) clipAt(index); }
    public NvsAudioClip getClipByTimelinePosition(long position) { return (NvsAudioClip) clipAtPosition(position); }

    /**
     * Only the name's presence is checked: the transition made keeps no name, and a second call
     * for the same clip replaces the first.
     */
    public NvsAudioTransition setBuiltinTransition(int srcClipIndex, String name) {
        NvsClip clip = clipAt(srcClipIndex);
        if (clip == null || name == null || name.isEmpty()) {
            return null;
        }
        NvsAudioTransition transition = new NvsAudioTransition();
        transitions.put(clip, transition);
        return transition;
    }

    public NvsAudioTransition getTransitionWithSourceClipIndex(int srcClipIndex) {
        NvsClip clip = clipAt(srcClipIndex);
        return clip == null ? null : (NvsAudioTransition) transitions.get(clip);
    }
}
