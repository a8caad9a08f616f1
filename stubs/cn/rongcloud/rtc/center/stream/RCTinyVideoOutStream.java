// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): the tiny video stream; TINY is its stream-id suffix.
package cn.rongcloud.rtc.center.stream;

public class RCTinyVideoOutStream {
    public static final String TINY = "tiny";
}
