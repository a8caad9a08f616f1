package com.weibo.ssosdk;

import android.content.Context;
import android.os.Build;

public final class DeviceModelHelper {

    /**
     * The marketing model as "brand model", e.g. "google Pixel 7".
     */
    public static String getModel(Context context) {
        return Build.BRAND + " " + Build.MODEL;
    }
}
