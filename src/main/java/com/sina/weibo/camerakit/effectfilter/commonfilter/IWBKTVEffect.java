package com.sina.weibo.camerakit.effectfilter.commonfilter;

import com.sina.weibo.camerakit.capture.CameraConfig;

/**
 * The KTV effect, loaded by KTVEffectLoader when present.
 */
public interface IWBKTVEffect {
    void setMaterial(String folder, CameraConfig config, boolean enableAudio);

    void setCustomEvent(int triggerType, float x, float y);
}
