// Stand-in for the Flutter embedding (the host framework): io.flutter.Log, which hands on to android.util.Log.
package io.flutter;

public final class Log {
    public static void d(String tag, String message) { android.util.Log.d(tag, message); }
    public static void e(String tag, String message) { android.util.Log.e(tag, message); }
    public static void e(String tag, String message, Throwable tr) { android.util.Log.e(tag, message, tr); }
}
