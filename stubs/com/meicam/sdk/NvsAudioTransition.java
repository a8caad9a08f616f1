// Stand-in for the Meishe streaming SDK (com.meicam.sdk; a native renderer, not served): keeps the timeline model in memory.
package com.meicam.sdk;

/** The transition after an audio clip. */
public class NvsAudioTransition extends NvsFx {
}
