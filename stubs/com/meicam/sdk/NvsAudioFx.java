// Stand-in for the Meishe streaming SDK (com.meicam.sdk; a native renderer, not served): keeps the timeline model in memory.
package com.meicam.sdk;

import java.util.List;

/** A built-in effect on an audio clip. */
public class NvsAudioFx extends NvsFx {
    private final String name;
    List<NvsAudioFx> owner;

    NvsAudioFx(String name) {
        this.name = name;
    }

    public String getBuiltinAudioFxName() { return name; }
    public int getIndex() { return owner == null ? -1 : owner.indexOf(this); }
}
