// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): a video render target.
package cn.rongcloud.rtc.api.stream.view;

import cn.rongcloud.rtc.api.RCRTCVideoStream;
import cn.rongcloud.rtc.core.EglBase;
import cn.rongcloud.rtc.core.RendererCommon;
import cn.rongcloud.rtc.core.VideoFrame;

public interface RCRTCBaseView {
    void init(EglBase.Context context, RCRTCVideoStream renderStream);

    void onFrame(VideoFrame videoFrame);

    void release();

    void setMirror(boolean mirror);

    void setRendererEventsListener(RCRTCRendererEventsListener listener);

    void setScalingType(RendererCommon.ScalingType scalingType);
}
