package com.sina.weibo.camerakit.effectfilter.commonfilter;

import com.sina.weibo.camerakit.capture.CameraConfig;

/**
 * The duet effect, loaded by DuetEffectLoader when present.
 */
public interface IWBDuetEffect {
    void initDuet(String path, long startTime, CameraConfig config);

    void seekTo(long startTime);
}
