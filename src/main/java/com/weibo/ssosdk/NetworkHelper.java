/*
 * Reads Wi-Fi, carrier and connection details from Android system services for the device
 * fingerprint. getBssid, getSsid, getCarrier and getConnectionType each catch any exception and
 * return "", so a failed read never reaches the caller. getBssid and getSsid share getWifiInfo,
 * while getCharset reads only the JVM default.
 */
package com.weibo.ssosdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Network values of the device fingerprint. Each returns "" when the value can't be read.
 */
public final class NetworkHelper {

    @SuppressLint("MissingPermission")
    private static WifiInfo getWifiInfo(Context context) {
        // Goes through the application context for the Wi-Fi service. A null manager gives null,
        // which the callers turn into "".
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    public static String getBssid(Context context) {
        try {
            WifiInfo info = getWifiInfo(context);
            // Both missing connection info and a null BSSID give "".
            return info == null || info.getBSSID() == null ? "" : info.getBSSID();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSsid(Context context) {
        try {
            WifiInfo info = getWifiInfo(context);
            return info == null || info.getSSID() == null ? "" : info.getSSID();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCarrier(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null telephony manager throws on this call and ends in the catch, which returns
            // "".
            return telephonyManager.getNetworkOperatorName();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "wifi", "mobile", another type name in lower case, or "none" without a connection.
     */
    @SuppressLint("MissingPermission")
    public static String getConnectionType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // No active network, or one that is not connected, gives "none", which is distinct
            // from the "" of a failure.
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // A type name "WIFI" becomes "wifi"; Locale.ROOT keeps the lowering the same whatever
            // the device language.
            return info.getTypeName().toLowerCase(Locale.ROOT);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCharset() {
        // Returns the JVM's default charset name, "UTF-8" on Android.
        return Charset.defaultCharset().name();
    }
}
