// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): state of the audio mixer.
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.api.RCRTCAudioMixer;

public interface RCRTCAudioMixingStateChangeListener {
    void onReportPlayingProgress(float progress);

    void onStateChanged(RCRTCAudioMixer.MixingState state, RCRTCAudioMixer.MixingStateReason reason);
}
