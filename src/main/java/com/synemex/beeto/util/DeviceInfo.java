/*
 * Collects device and app details in two shapes. buildDeviceInfo returns a flat map of build
 * properties, locale language and a CPU core count read from the sysfs cpu directory.
 * buildDeviceInfoJson returns a JSON string nesting meta, app_info and native_info maps with
 * package version, ANDROID_ID and brand and model. Beyond the static Build fields, the two methods
 * share only the cpuDirFilter used for the core count.
 */
package com.synemex.beeto.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class DeviceInfo {
    /**
     * Accepts names that are "cpu" followed only by digits, such as cpu0 or cpu12, and rejects
     * cpufreq or cpuidle. A bare "cpu" has nothing after index 3 and is also accepted.
     */
    private static final FileFilter cpuDirFilter = pathname -> {
        String path = pathname.getName();
        if (path.startsWith("cpu")) {
            for (int i = 3; i < path.length(); i++) {
                if (!Character.isDigit(path.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    };

    // Gets the number of cores available in this device, across all processors.
    // Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
    private static int countCpuCores() {
        int cores;
        try {
            // listFiles returns null when the directory cannot be listed, and requireNonNull turns
            // that into a NullPointerException so the catch reports 0 cores. For example, a device
            // exposing cpu0 through cpu7 yields 8.
            cores = Objects.requireNonNull(new File("/sys/devices/system/cpu/")
                                               .listFiles(cpuDirFilter))
                        .length;
        } catch (SecurityException | NullPointerException e) {
            cores = 0;
        }
        return cores;
    }

    public static Map<String, Object> buildDeviceInfo(Context context) {
        final Map<String, Object> deviceInfo = new HashMap<>();

        deviceInfo.put("flavor", "googleProduct");
        deviceInfo.put("appVersion", "3.10.0");
        deviceInfo.put("manufacturer", android.os.Build.MANUFACTURER);
        deviceInfo.put("product", android.os.Build.PRODUCT);
        deviceInfo.put("brand", android.os.Build.BRAND);
        deviceInfo.put("model", android.os.Build.MODEL);
        deviceInfo.put("board", android.os.Build.BOARD);
        deviceInfo.put("device", android.os.Build.DEVICE);
        deviceInfo.put("hardware", android.os.Build.HARDWARE);
        deviceInfo.put("SDK", "" + android.os.Build.VERSION.RELEASE);
        deviceInfo.put("language", Locale.getDefault().getLanguage());

        deviceInfo.put("CPU_ABI", android.os.Build.CPU_ABI);
        deviceInfo.put("CPU_ABI2", android.os.Build.CPU_ABI2);
        // CPU_COUNT is stored as an Integer while the other values are strings, and 0 means the
        // count could not be read.
        deviceInfo.put("CPU_COUNT", countCpuCores());

        return deviceInfo;
    }

    @SuppressLint("HardwareIds")
    public static String buildDeviceInfoJson(Context context) {
        final Map<String, Object> jsonMap = new HashMap<>();
        final Map<String, Object> metaMap = new HashMap<>();
        final Map<String, Object> appInfoMap = new HashMap<>();
        final Map<String, Object> nativeInfoMap = new HashMap<>();

        metaMap.put("sdk_ver", "a3.0.0");
        PackageManager pm = context.getPackageManager();
        try {
            // A NameNotFoundException leaves app_ver out of meta instead of failing the whole
            // JSON.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            metaMap.put("app_ver", pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        metaMap.put("platform", "Android");

        appInfoMap.put("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        appInfoMap.put("os", "Android " + android.os.Build.VERSION.RELEASE);

        nativeInfoMap.put("product_brand", android.os.Build.BRAND);
        nativeInfoMap.put("product_model", android.os.Build.MODEL);

        jsonMap.put("meta", metaMap);
        jsonMap.put("app_info", appInfoMap);
        jsonMap.put("native_info", nativeInfoMap);
        // Output looks like
        // {"meta":{"sdk_ver":...,"app_ver":...,"platform":"Android"},"app_info":{"android_id":...,"os":"Android
        // <release>"},"native_info":{...}}. Key order is not fixed because every level is a
        // HashMap.
        return new JSONObject(jsonMap).toString();
    }
}
