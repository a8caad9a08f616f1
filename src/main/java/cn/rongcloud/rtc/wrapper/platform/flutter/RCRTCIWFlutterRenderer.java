package cn.rongcloud.rtc.wrapper.platform.flutter;

import cn.rongcloud.rtc.api.stream.view.RCRTCRender;

/**
 * The renderer behind a Flutter texture view, named by its stream tag.
 */
class RCRTCIWFlutterRenderer extends RCRTCRender {
    RCRTCIWFlutterRenderer(String tag) {
        super(tag);
    }
}
