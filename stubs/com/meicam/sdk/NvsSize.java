// Stand-in for the Meishe streaming SDK (com.meicam.sdk; a native renderer, not served): keeps the timeline model in memory.
package com.meicam.sdk;

public class NvsSize {
    public int width, height;

    public NvsSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
