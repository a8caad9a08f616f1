package cn.rongcloud.rtc.wrapper.platform.flutter;

import cn.rongcloud.rtc.api.stream.view.RCRTCRendererEventsListener;

/**
 * Told when the frames drawn into a Flutter texture change size.
 */
public interface RCRTCIWFlutterRenderEventsListener extends RCRTCRendererEventsListener {
    void onFrameSizeChanged(int width, int height);
}
