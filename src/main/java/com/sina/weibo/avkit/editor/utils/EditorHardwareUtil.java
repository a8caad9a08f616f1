/*
 * Reports the device brand, model, OS release and default locale language from Build and Locale.
 * getHardwareInfo joins all four into one labelled string.
 */
package com.sina.weibo.avkit.editor.utils;

import android.os.Build;

import java.util.Locale;

public class EditorHardwareUtil {

    private static String hardwareInfo;

    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    public static String getHardwareInfo() {
        // Built on the first call and cached, so later locale changes are not reflected in the
        // string.
        if (hardwareInfo == null) {
            hardwareInfo =
                    "Language = " + getSystemLanguage() + " SystemVersion = " + getSystemVersion() + " PhoneModel = "
                            + getPhoneModel()+ " DeviceBrand = " + getDeviceBrand();
        }
        return hardwareInfo;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }
}
