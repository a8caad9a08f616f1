// Stand-in for the Meishe streaming SDK (com.meicam.sdk; a native renderer, not served): keeps the timeline model in memory.
package com.meicam.sdk;

public class NvsPosition2D {
    public float x, y;

    public NvsPosition2D(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
