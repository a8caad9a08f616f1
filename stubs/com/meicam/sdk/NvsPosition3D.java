// Stand-in for the Meishe streaming SDK (com.meicam.sdk; a native renderer, not served): keeps the timeline model in memory.
package com.meicam.sdk;

public class NvsPosition3D {
    public float x, y, z;

    public NvsPosition3D(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
