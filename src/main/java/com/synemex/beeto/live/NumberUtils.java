/*
 * Parses strings into double, float, int and long values, returning zero whenever parsing throws,
 * including on null, empty or malformed input. Callers therefore cannot tell a real zero from a
 * failed parse.
 */
package com.synemex.beeto.live;

public class NumberUtils {

    public static double parseString2Double(String number) {
        double num = 0.0f;
        try {
            num = Double.parseDouble(number);
        } catch (Exception e) {
            num = 0.0f;
        }
        return num;
    }

    public static float parseString2Float(String number) {
        float num = 0.0f;
        try {
            num = Float.parseFloat(number);
        } catch (Exception e) {
            num = 0.0f;
        }
        return num;
    }

    /**
     * Values outside the int range, such as "3000000000", also throw and so also return 0.
     */
    public static int parseString2Int(String number) {
        int num = 0;
        try {
            num = Integer.parseInt(number);
        } catch (Exception e) {
            num = 0;
        }
        return num;
    }

    public static long parseString2Long(String number) {
        long num = 0;
        try {
            num = Long.parseLong(number);
        } catch (Exception e) {
            num = 0;
        }
        return num;
    }
}
