// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): the media layer log.
package cn.rongcloud.rtc.core;

import android.util.Log;

public class Logging {
    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
