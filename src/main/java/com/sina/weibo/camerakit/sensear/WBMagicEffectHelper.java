/*
 * Adapts the IMagicEffect calls to a WBSenseAREffect, which exists only after SenseAuth reports
 * success. init stores the session callback and starts authorization, and the outcome is posted to
 * the main thread as message 10007 whether or not it succeeded. Until the effect exists, every
 * forwarding method does nothing and enableBeauty returns null. The enableBeauty flag gates
 * camera-data detection and debug info.
 */
package com.sina.weibo.camerakit.sensear;

import android.content.Context;
import android.hardware.Camera;

import com.sina.weibo.camerakit.capture.WBCameraManager;
import com.sina.weibo.camerakit.effect.SenseAuth;
import com.sina.weibo.camerakit.effect.WBEffectContext;
import com.sina.weibo.camerakit.effectfilter.WBEffect;
import com.sina.weibo.camerakit.effectfilter.materialeffect.IMagicEffect;
import com.sina.weibo.camerakit.effectfilter.materialeffect.WBCameraMaterial;
import com.sina.weibo.camerakit.utils.WBMessage;
import com.sina.weibo.camerakit.utils.WBSize;

import java.util.HashMap;

public class WBMagicEffectHelper implements IMagicEffect {
    private WBCameraManager.WBCameraSessionCallBack mCallBack;
    private boolean enableBeauty = false;
    private WBSenseAREffect senseAREffect;
    private final Context mContext;

    public WBMagicEffectHelper(Context context) {
        // WBEffectContext is initialized first because the effect classes read the app context
        // from it.
        WBEffectContext.init(context);
        mContext = context;
    }

    private void initSenseAR(HashMap<String, Object> initParams) {
        SenseAuth.auth(hasAuth -> {
            if (hasAuth) {
                // The field is set only on success, so a failed authorization leaves every later
                // call a no-op.
                senseAREffect = new WBSenseAREffect(mCallBack, initParams);
            }
            new WBMessage(10007).setResult(hasAuth)
                    .postOnMainThread(mCallBack);
        });

    }

    @Override
    public WBEffect disableBeauty() {
        enableBeauty = false;
        return senseAREffect;
    }

    @Override
    public WBEffect enableBeauty(HashMap<String, Object> initParams) {
        // The flag is set even when the effect is missing, so detection starts as soon as
        // authorization succeeds.
        enableBeauty = true;
        if (senseAREffect != null) {
            senseAREffect.setExtraData(initParams);
            return senseAREffect;
        }
        return null;
    }

    @Override
    public String getDebugInfo() {
        return (senseAREffect != null && enableBeauty) ? senseAREffect.getDebugInfo() : null;
    }

    @Override
    public void init(WBCameraManager.WBCameraSessionCallBack callBack, HashMap<String, Object> customParams) {
        mCallBack = callBack;
        initSenseAR(customParams);
    }

    @Override
    public void processCameraData(byte[] imgData, int imgFormat, int cameraPosition,
                                  WBSize imgSize) {
        if (enableBeauty && senseAREffect != null) {
            // The camera position becomes a back-facing boolean for the detector.
            senseAREffect.detect(imgData, imgFormat, cameraPosition == Camera.CameraInfo.CAMERA_FACING_BACK, imgSize);
        }
    }

    @Override
    public void setCustomEvent(int type, float x, float y) {
        if (senseAREffect != null) {
            senseAREffect.setCustomEvent(type, x, y);
        }
    }

    @Override
    public void setCustomParams(HashMap<String, Object> params) {
        if (senseAREffect != null) {
            senseAREffect.setCustomParams(params);
        }
    }

    @Override
    public void setMakeupParams(HashMap<String, Object> makeupParams) {
        if (senseAREffect != null) {
            senseAREffect.setMakeupParams(makeupParams);
        }
    }

    @Override
    public void setMaterial(WBCameraMaterial material) {
        if (senseAREffect != null) {
            senseAREffect.setMaterial(material);
        }
    }

    @Override
    public void setWTCosmeticPath(String wtCosmeticPath) {
        if (senseAREffect != null) {
            senseAREffect.setWTCosmeticPath(wtCosmeticPath);
        }
    }
}
