// Stand-in for the Meishe streaming SDK (com.meicam.sdk; a native renderer, not served): keeps the timeline model in memory.
package com.meicam.sdk;

public class NvsRational {
    public int num, den;

    public NvsRational(int num, int den) {
        this.num = num;
        this.den = den;
    }
}
