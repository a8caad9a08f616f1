/*
 * Classifies the current network as unknown, Wi-Fi-like or mobile, each with an int code, and maps
 * the SDK's network type string onto it.
 */
package cn.rongcloud.rtc.wrapper.constants;

import android.text.TextUtils;

public enum RCRTCIWNetworkType {
    /**
     * 未知网络类型
     */
    UNKNOWN(0),

    /**
     * wifi、以太网等
     */
    WIFI(1),

    /**
     * 2G、3G、4G
     */
    MOBILE(2);

    private final int type;

    RCRTCIWNetworkType(int type) {
        this.type = type;
    }

    public static RCRTCIWNetworkType toNetworkType(String networkType) {
        // TextUtils.isEmpty also covers null, so the switch never sees null. Matching is exact, so
        // "WLAN" gives UNKNOWN.
        if (TextUtils.isEmpty(networkType)) {
            return UNKNOWN;
        }
        switch (networkType) {
            case "wlan":
                return WIFI;
            case "wwan":
                return MOBILE;
            default:
                return UNKNOWN;
        }
    }

    public int getType() {
        return type;
    }
}
