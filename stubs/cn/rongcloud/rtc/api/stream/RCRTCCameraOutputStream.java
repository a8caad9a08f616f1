// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): the local camera stream.
package cn.rongcloud.rtc.api.stream;

public class RCRTCCameraOutputStream extends RCRTCVideoOutputStream {
    private boolean tinyStream = true;

    public RCRTCCameraOutputStream(String userId, String tag) {
        super(userId, tag, RCRTCType.DEFAULT);
    }

    public void enableTinyStream(boolean enable) {
        tinyStream = enable;
    }
}
