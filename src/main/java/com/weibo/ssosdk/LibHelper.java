package com.weibo.ssosdk;

import android.util.Log;

/**
 * Helper class which wraps methods from library calls
 */
public class LibHelper {


    static {
        // Load failures are only logged, so the class still loads. Calling deal without the
        // library then throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("wind");
        } catch (UnsatisfiedLinkError e) {
            Log.e("LibHelper", "Nativie library not found! Please copy libwind.so into your project");
        } catch (Throwable e) {
            Log.d("LibHelper", "Failed to load library: " + e.getMessage());
        }
    }

    /**
     * Implemented in the native library "wind".
     */
    public native String deal(String first, String second, String third, String fourth, String fifth, String sixth);
}
