/*
 * Wraps a native face-effect manager as a WBEffect that renders beauty, makeup and material
 * effects onto camera frames. detect() stores the latest frame bytes, size, orientation and
 * accelerometer direction, and update() passes them with the input texture to the native manager.
 * update() returns a frame with the rendered texture. Settings that arrive before config() creates
 * the manager are kept in fields and applied on creation. Face counts, logs and makeup defaults
 * are posted to the session callback on the main thread. The public methods are synchronized on
 * the instance, so detect() writes never interleave with update() reads.
 */
package com.sina.weibo.camerakit.sensear;

import android.text.TextUtils;

import com.sina.weibo.camerakit.capture.WBCameraManager;
import com.sina.weibo.camerakit.effect.WBFaceEffectMangerNative;
import com.sina.weibo.camerakit.effectfilter.WBEffect;
import com.sina.weibo.camerakit.effectfilter.WBEffectFrame;
import com.sina.weibo.camerakit.effectfilter.materialeffect.WBCameraMaterial;
import com.sina.weibo.camerakit.effectfilter.utils.WBMaterialUtils;
import com.sina.weibo.camerakit.utils.Accelerometer;
import com.sina.weibo.camerakit.utils.WBMessage;
import com.sina.weibo.camerakit.utils.WBSize;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class WBSenseAREffect extends WBEffect {
    /**
     * Null until config() creates it and again after release(); setters check it and either keep
     * their value for config() to apply or do nothing.
     */
    private WBFaceEffectMangerNative mFaceEffectManager;
    private final WBCameraManager.WBCameraSessionCallBack mCallBack;
    /**
     * Set by onInfo() and passed to the native update call on every frame.
     */
    private boolean isRecording = false;
    private int mImageWidth;
    private int mImageHeight;
    /**
     * Latest frame bytes from detect(); the array reference is kept, not copied, and update()
     * passes frames through unchanged while this is null.
     */
    private byte[] mData;
    private int mOrientation;
    private boolean mFrontCamera;
    /**
     * Custom params received before the manager exists; update() applies them once and then clears
     * them.
     */
    private HashMap<String, Object> mCustomParams = new HashMap<>();
    private final HashMap<String, Object> mABConfig = new HashMap<>();
    /**
     * Makes addSubModel() register the resource model at most once per manager; release() resets
     * it.
     */
    private boolean mHasAddSubModel = false;
    /**
     * Beauty settings kept so that config() can hand them to a newly created manager.
     */
    private final HashMap<String, Object> mBeautyParams = new HashMap<>();
    private Accelerometer mAccelerometer;
    private int mDirection;
    /**
     * Last material set; config() and onInfo() apply it again, and makeup callbacks are tagged
     * with its id.
     */
    private WBCameraMaterial mCurrentMaterial;

    public WBSenseAREffect(WBCameraManager.WBCameraSessionCallBack callBack, HashMap<String, Object> abConfig) {
        this.mCallBack = callBack;
        // Only a non-empty config is copied; the field map is never replaced, so later changes to
        // the caller's map are not seen.
        if (abConfig != null && abConfig.size() > 0) {
            mABConfig.putAll(abConfig);
        }
    }

    @Override
    protected synchronized void config() {
        // The manager is built once, and only when the context's external cache dir is available;
        // otherwise a later config() call tries again. The model, beauty params and material are
        // pushed to it right after creation.
        if (mFaceEffectManager == null && mReference.get().getExternalCacheDir() != null) {
            mFaceEffectManager = new WBFaceEffectMangerNative(mABConfig, WBFaceEffectMangerNative.VIDEO_TYPE);
            addSubModel();
            mFaceEffectManager.setBeautyParams(mBeautyParams);
            setMaterial(mCurrentMaterial, false);
            // Reports the native default makeup params as MakeUpParams tagged with the current
            // material id; the effect flag is true only for a non-null, non-empty map.
            mFaceEffectManager.setOnGetDefaultParams((name, params) -> {
                MakeUpParams makeUpParams = new MakeUpParams();
                makeUpParams.setMaterialId(mCurrentMaterial.resource_id);
                makeUpParams.setCurrentParams(params);
                if (params != null && params.size() > 0) {
                    makeUpParams.setHasMakeUpEffect(true);
                } else {
                    makeUpParams.setHasMakeUpEffect(false);
                }
                new WBMessage(10010)
                        .setObj1(makeUpParams).postOnMainThread(mCallBack);
            });
        }
        // The accelerometer is created once and started on every config(); release() stops it but
        // keeps the instance.
        if (mAccelerometer == null) {
            mAccelerometer = new Accelerometer(mReference.get());
        }
        mAccelerometer.start();
    }

    public synchronized String getDebugInfo() {
        if (mFaceEffectManager != null) {
            return mFaceEffectManager.getDebugInfo();
        }
        return "";
    }

    @Override
    public String getEffectName() {
        return "sensear2";
    }

    public synchronized void detect(byte[] data, int orientation, boolean isFrontCamera, WBSize readSize) {
        mImageWidth = readSize.getWidth();
        mImageHeight = readSize.getHeight();
        mData = data;
        mOrientation = orientation;
        // 加速度传感器的信息用于优化效果,不需要提供的可直接设置为1。
        mDirection = mAccelerometer == null ? 1 : mAccelerometer.getDirection();
        mFrontCamera = isFrontCamera;
    }


    @Override
    public synchronized WBEffectFrame update(WBEffectFrame oesBuffer) {
        // Pass-through cases are no manager, no frame from detect(), or nothing to draw. For
        // example, after setExtraData(null) and setMaterial(null) the input frame is returned
        // unchanged.
        if (mFaceEffectManager == null || mData == null
                || (mBeautyParams.isEmpty() && mCurrentMaterial == null)) {
            return oesBuffer;
        }
        // Retried on every frame so the resource model is added as soon as its path exists on
        // disk.
        addSubModel();
        int resultTexture = mFaceEffectManager.update(oesBuffer.getTextureId(), mData, mOrientation,
                mFrontCamera, mDirection, mImageWidth, mImageHeight, isRecording);
        // Buffered custom params are applied after the frame is rendered, then cleared so they are
        // sent only once.
        if (!mCustomParams.isEmpty()) {
            mFaceEffectManager.setMaterialParams(mCustomParams);
            mCustomParams.clear();
        }
        // Face and animal counts are posted only while a material is set.
        if (mCurrentMaterial != null) {
            int faceCount = mFaceEffectManager.getFaceCount();
            int animalCount = mFaceEffectManager.getAnimalCount();
            new WBMessage(10008)
                    .setObj1(faceCount).setObj2(animalCount).postOnMainThread(mCallBack);
        }

        // The result keeps the input frame's width and height; only the texture id changes.
        return new WBEffectFrame(resultTexture, oesBuffer.getWidth(), oesBuffer.getHeight());
    }

    @Override
    public WBEffect.EffectType getEffectType() {
        return WBEffect.EffectType.SENSEAR;
    }


    private void setMaterial(WBCameraMaterial material, boolean isRecording) {
        if (mFaceEffectManager != null) {
            // With no material, the manager gets the resource path with an empty id and type -1.
            if (material == null) {
                mFaceEffectManager.setMaterial(WBMaterialUtils.getWutaResourcePath(), "", "", -1, isRecording);
            } else {
                mFaceEffectManager.setMaterial(material.preModelPath, material.resource_path,
                        material.resource_id, material.resource_type, isRecording);
            }
        }
    }

    public synchronized void setMaterial(WBCameraMaterial material) {
        // Logs are flushed before the material object changes (compared by reference), so they
        // cover the previous material.
        if (mCurrentMaterial != material) {
            getAndUpLoadLogs();
        }
        mCurrentMaterial = material;
        setMaterial(material, false);
        // Clearing the material posts a MakeUpParams with an empty id and no makeup effect to the
        // callback.
        if (material == null) {
            MakeUpParams makeUpParams = new MakeUpParams();
            makeUpParams.setMaterialId("");
            makeUpParams.setHasMakeUpEffect(false);
            new WBMessage(10010)
                    .setObj1(makeUpParams).postOnMainThread(mCallBack);
        }
    }

    public synchronized void setCustomParams(HashMap<String, Object> customParams) {
        if (customParams != null && customParams.size() > 0) {
            // Null or empty maps are ignored. Without a manager, the map replaces any earlier
            // buffered one rather than merging with it.
            if (mFaceEffectManager != null) {
                mFaceEffectManager.setMaterialParams(customParams);
            } else {
                mCustomParams.clear();
                mCustomParams.putAll(customParams);
            }
        }
    }


    public synchronized void setExtraData(HashMap<String, Object> extraData) {
        // The beauty map is replaced as a whole; null or empty input clears it.
        mBeautyParams.clear();
        if (extraData != null && extraData.size() > 0) {
            mBeautyParams.putAll(extraData);
        }
        if (mFaceEffectManager != null) {
            mFaceEffectManager.setBeautyParams(mBeautyParams);
        }
    }

    public synchronized void setMakeupParams(HashMap<String, Object> makeupParams) {
        // Unlike custom params, makeup params are not buffered: they are dropped when no manager
        // exists.
        if (makeupParams != null && makeupParams.size() > 0) {
            if (mFaceEffectManager != null) {
                mFaceEffectManager.setMakeupParams(makeupParams);
            }
        }
    }

    public synchronized void setCustomEvent(int event, float x, float y) {
        if (mFaceEffectManager != null) {
            mFaceEffectManager.setCustomEvent(event, x, y);
        }
    }

    public synchronized void setWTCosmeticPath(String cosmeticPath) {
        if (mFaceEffectManager != null) {
            mFaceEffectManager.setCosmeticPath(cosmeticPath, 0.75f);
        }
    }

    private void addSubModel() {
        // Callers must ensure mFaceEffectManager is non-null; config() and update() both do.
        if (!mHasAddSubModel && !TextUtils.isEmpty(WBMaterialUtils.getWutaResourcePath())
                && new File(WBMaterialUtils.getWutaResourcePath()).exists()) {
            mFaceEffectManager.addMaterialModel(WBMaterialUtils.getWutaResourcePath());
            mHasAddSubModel = true;
        }
    }

    @Override
    public synchronized void release() {
        super.release();
        // Logs are gathered before the manager is released, because getAndUpLoadLogs() does
        // nothing once it is null.
        getAndUpLoadLogs();
        if (mFaceEffectManager != null) {
            mFaceEffectManager.release();
            mFaceEffectManager = null;
        }
        if (mAccelerometer != null) {
            mAccelerometer.stop();
        }
        // Reset so that the next manager created by config() gets the model again.
        mHasAddSubModel = false;
    }


    @Override
    public synchronized void onInfo(int info) {
        // Info 0 flushes logs, sets the recording flag and applies the current material again with
        // that flag. Info 1 flushes logs and clears the flag. Other values are ignored.
        if (info == 0) {
            getAndUpLoadLogs();
            isRecording = true;
            setMaterial(mCurrentMaterial, true);
        } else if (info == 1) {
            getAndUpLoadLogs();
            isRecording = false;
        }
    }

    private void getAndUpLoadLogs() {
        if (mFaceEffectManager == null) {
            return;
        }
        try {
            Map<String, Object> logData = new HashMap<>();
            // The native log is parsed as a JSON object and its top-level keys are copied into a
            // map; nested values stay as JSON types. Any failure, including malformed JSON, is
            // printed and nothing is posted.
            String s = mFaceEffectManager.getLog();
            JSONObject object = new JSONObject(s);
            for (Iterator it = object.keys(); it.hasNext(); ) {
                String key = (String) it.next();
                logData.put(key, object.get(key));
            }
            new WBMessage(10009)
                    .setObj1(logData).postOnMainThread(mCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
