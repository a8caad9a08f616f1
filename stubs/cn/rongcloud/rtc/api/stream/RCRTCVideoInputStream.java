// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): a remote video stream, shown in a view.
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.api.callback.IRCRTCVideoInputFrameListener;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCStreamType;

public class RCRTCVideoInputStream extends RCRTCInputStream {
    private RCRTCStreamType streamType = RCRTCStreamType.NORMAL;
    private RCRTCBaseView videoView;
    private IRCRTCVideoInputFrameListener frameListener;

    public RCRTCVideoInputStream(String userId, String tag, RCRTCType type) {
        super(userId, tag, RCRTCMediaType.VIDEO, type);
    }

    public void setStreamType(RCRTCStreamType streamType) {
        this.streamType = streamType;
    }

    public void setVideoView(RCRTCBaseView view) {
        if (videoView != null && videoView != view) {
            videoView.release();
        }
        videoView = view;
    }

    public void setVideoFrameListener(IRCRTCVideoInputFrameListener listener) {
        frameListener = listener;
    }
}
