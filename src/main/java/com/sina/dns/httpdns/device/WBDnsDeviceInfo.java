/*
 * Static holder of device details: after initialize stores an application context and an extension
 * callback, the getters report the app version name, the device id, the model and OS release from
 * Build, and location and uid taken from the callback. initialize must run before the
 * context-based getters, which read the stored context.
 */
package com.sina.dns.httpdns.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.sina.dns.httpdns.WBDnsConfiguration;

public class WBDnsDeviceInfo {
    private static Context appContext;
    private static WBDnsConfiguration.ExtInfoObtainerCallback extInfoCallback;

    /**
     * Both references go into static fields shared by every getter; a later call replaces them.
     */
    public static void initialize(Context context, WBDnsConfiguration.ExtInfoObtainerCallback callback) {
        appContext = context;
        extInfoCallback = callback;
    }

    public static String getAppVersion() {
        String version = "";

        try {
            // Only NameNotFoundException is caught, in which case the empty default is returned;
            // the stored context must already be set.
            version = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    public static String getDeviceId() {
        String deviceId = "";

        try {
            // Any exception here, including one from an unset context, is swallowed and leaves the
            // empty default.
            TelephonyManager tm = (TelephonyManager) appContext.getSystemService("phone");
            int permitCheckReadPhoneState = ContextCompat.checkSelfPermission(
                    appContext, "android.permission.READ_PHONE_STATE");
            // The id is read only when READ_PHONE_STATE has been granted; otherwise the result
            // stays empty.
            if (permitCheckReadPhoneState == PackageManager.PERMISSION_GRANTED) {
                deviceId = tm.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getDeviceId can itself return null, so null is mapped to the empty string.
        return deviceId != null ? deviceId : "";
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLocationInfo() {
        String location = "";
        try {
            // A throwing or null callback leaves the empty default, but a null returned by the
            // callback is passed through unchanged.
            location = extInfoCallback.onObtainLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return location;
    }

    public static String getUid() {
        String uid = "";
        try {
            // Same handling as location: exceptions give "", and the callback's return value is
            // used as is.
            uid = extInfoCallback.onObtainUid();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return uid;
    }
}
