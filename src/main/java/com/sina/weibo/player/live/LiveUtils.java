/*
 * Reads device and app details through the SDK's global context: the SIM operator code, and the
 * app's version name, which is cached in a static field.
 */
package com.sina.weibo.player.live;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sina.weibo.player.WBPlayerSDK;

public class LiveUtils {

    /**
     * An empty value counts as not cached. After a lookup failure stores "", the next call queries
     * the package manager again.
     */
    private static String currentVersionCode;

    public static String getSimOperater() {
        return ((TelephonyManager) WBPlayerSDK.globalConfig().context()
                .getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
    }

    /**
     * Returns the package's versionName. A null versionName also leaves the cache empty, so the
     * next call looks it up again.
     */
    public static String getVersionCode() {
        if (!TextUtils.isEmpty(currentVersionCode)) {
            return currentVersionCode;
        }
        try {
            currentVersionCode = WBPlayerSDK.globalConfig().context().getPackageManager().getPackageInfo(
                    WBPlayerSDK.globalConfig().context().getPackageName(),
                    PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            currentVersionCode = "";
        }
        return currentVersionCode;
    }
}
