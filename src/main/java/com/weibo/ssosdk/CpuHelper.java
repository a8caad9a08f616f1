package com.weibo.ssosdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * CPU values of the device fingerprint, read from /proc and /sys.
 */
public final class CpuHelper {

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * cpu0's highest frequency in kHz, or 0 when it can't be read.
     */
    public static double getCpu0MaxFreq() {
        String line = readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        try {
            return line == null ? 0 : Double.parseDouble(line.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The "Hardware" or "model name" line of /proc/cpuinfo, or "".
     */
    public static String getCpuModel() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    private static String readFirstLine(String path) {
        if (!new File(path).canRead()) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return reader.readLine();
        } catch (Exception e) {
            return null;
        }
    }
}
