// Stand-in for the Meishe streaming SDK (com.meicam.sdk; a native renderer, not served): keeps the timeline model in memory.
package com.meicam.sdk;

import java.util.ArrayList;

/** An audio clip with its effects and fades. */
public class NvsAudioClip extends NvsClip {
    private final ArrayList<NvsAudioFx> fxList = new ArrayList<>();
    private long fadeIn, fadeOut;
    private boolean loopAudio;

    NvsAudioClip(NvsTrack track, String path, long fileDuration, long trimIn, long trimOut) {
        super(track, path, fileDuration, trimIn, trimOut);
    }

    public NvsAudioFx appendFx(String name) { return insertFx(name, fxList.size()); }

    public NvsAudioFx insertFx(String name, int index) {
        NvsAudioFx fx = new NvsAudioFx(name);
        fx.owner = fxList;
        fxList.add(Math.max(0, Math.min(index, fxList.size())), fx);
        return fx;
    }

    @Override
    public int getFxCount() { return fxList.size(); }

    public NvsAudioFx getFxByIndex(int index) { return index >= 0 && index < fxList.size() ? fxList.get(index) : null; }

    public boolean removeFx(int index) {
        if (index < 0 || index >= fxList.size()) {
            return false;
        }
        fxList.remove(index);
        return true;
    }

    /**
     * Fades and looping are only stored; no audio is rendered here, so they change nothing, and
     * the loop flag has no getter.
     */
    public void setFadeInDuration(long duration) { fadeIn = duration; }
    public long getFadeInDuration() { return fadeIn; }
    public void setFadeOutDuration(long duration) { fadeOut = duration; }
    public long getFadeOutDuration() { return fadeOut; }
    public void setLoopAudio(boolean loop) { loopAudio = loop; }
}
