// Stand-in for the Samsung Camera SDK (a device vendor's camera service; not served): a phone without it, so
// checkAvailability answers "not supported" (-1) and the capture processor takes no pictures.
package com.samsung.android.sdk.camera;

import android.content.Context;

public class SCamera {
    private static final SCamera INSTANCE = new SCamera();

    public static SCamera getInstance() {
        return INSTANCE;
    }

    public int checkAvailability(Context context) {
        return -1;
    }
}
