// Stand-in for the Zego Express Flutter plugin's logger (zego_express_engine; not served): formats and logs.
package im.zego.zego_express_engine.internal;

import android.util.Log;

public class ZegoLog {
    public static void log(String format, Object... args) {
        Log.i("ZEGO", String.format(format, args));
    }
}
