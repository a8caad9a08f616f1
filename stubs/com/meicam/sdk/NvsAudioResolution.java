// Stand-in for the Meishe streaming SDK (com.meicam.sdk; a native renderer, not served): keeps the timeline model in memory.
package com.meicam.sdk;

public class NvsAudioResolution {
    public int sampleRate, channelCount;
}
