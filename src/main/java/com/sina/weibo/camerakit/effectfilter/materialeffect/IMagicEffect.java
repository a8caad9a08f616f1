/*
 * Declares the calls a camera material effect must support: setup with a session callback and a
 * parameter map, feeding raw camera frames, turning beauty on or off (each returning a WBEffect),
 * material, makeup and custom-parameter setters, custom events at a point, and a debug string.
 */
package com.sina.weibo.camerakit.effectfilter.materialeffect;

import com.sina.weibo.camerakit.capture.WBCameraManager;
import com.sina.weibo.camerakit.effectfilter.WBEffect;
import com.sina.weibo.camerakit.utils.WBSize;

import java.util.HashMap;

public interface IMagicEffect {

    WBEffect disableBeauty();

    WBEffect enableBeauty(HashMap<String, Object> map);

    String getDebugInfo();

    void init(WBCameraManager.WBCameraSessionCallBack sessionCallBack, HashMap<String, Object> map);

    void processCameraData(byte[] data, int width, int height, WBSize size);

    void setCustomEvent(int type, float x, float y);

    void setCustomParams(HashMap<String, Object> map);

    void setMakeupParams(HashMap<String, Object> map);

    void setMaterial(WBCameraMaterial material);

    void setWTCosmeticPath(String path);
}
