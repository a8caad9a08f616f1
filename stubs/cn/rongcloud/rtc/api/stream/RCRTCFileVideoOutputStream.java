// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): a local stream played from a video file: once published it reports onStart, or onFailed when the file can't be opened.
package cn.rongcloud.rtc.api.stream;

import java.io.File;

import cn.rongcloud.rtc.api.callback.IRCRTCOnStreamSendListener;

public class RCRTCFileVideoOutputStream extends RCRTCVideoOutputStream {
    private final String path;
    private IRCRTCOnStreamSendListener onSendListener;

    public RCRTCFileVideoOutputStream(String userId, String tag, String path) {
        super(userId, tag, RCRTCType.FILE);
        this.path = path;
    }

    public void setOnSendListener(IRCRTCOnStreamSendListener listener) {
        onSendListener = listener;
    }

    /** Called by the local user once the stream is published. */
    public void startSending() {
        if (onSendListener == null) {
            return;
        }
        if (new File(path).isFile()) {
            onSendListener.onStart(this);
        } else {
            onSendListener.onFailed();
        }
    }
}
