/*
 * Holds the capture settings: which camera SDK to use, preview size, preview render mode, player
 * class, magic-effect helper, an A/B config map and two flags, with defaults of CAMERA1, 720P and
 * center render mode. Callers fill it through the setters and read the values back, and getPlayer
 * builds a fresh player from the stored class on each call. Static probes check whether the device
 * supports Camera2, a Huawei camera kit found by reflection, or the Samsung SDK, and each returns
 * false when its check throws.
 */
package com.sina.weibo.camerakit.capture;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import com.sina.weibo.camerakit.effectfilter.WBGLRenderer;
import com.sina.weibo.camerakit.effectfilter.materialeffect.IMagicEffect;
import com.sina.weibo.camerakit.player.IPlayer;
import com.sina.weibo.camerakit.player.WBMediaPlayer;

import java.lang.reflect.Method;
import java.util.HashMap;

public class CameraConfig {

  private CameraSDKType mCameraSDKType = CameraSDKType.CAMERA1;
  private PreviewSize mPreviewSize = PreviewSize.PREVIEW_720P;
  private Class<? extends IPlayer> mPlayer;
  private IMagicEffect mMagicEffectHelper;
  /**
   * Never replaced, only merged into by setABConfig, so keys pile up across calls and a later
   * value for the same key overwrites the earlier one.
   */
  private HashMap<String, Object> mABConfig = new HashMap<>();
  private WBGLRenderer.PreviewMode previewMode = WBGLRenderer.PreviewMode.PREVIEW_RENDER_CENTER_MODE;
  private boolean isCameraABDisable;

  private boolean isAutoRotation;

  public HashMap<String, Object> getABConfig() {
    return mABConfig;
  }

  public IMagicEffect getMagicEffectHelper() {
    return mMagicEffectHelper;
  }

  public IPlayer getPlayer() {
    // Uses the class's no-argument constructor; if no class was set or creating it throws, a
    // WBMediaPlayer is returned instead.
    if (mPlayer != null) {
      try {
        return mPlayer.newInstance();
      } catch (Exception e) {
        //ignore
      }
    }
    return new WBMediaPlayer();
  }

  public WBGLRenderer.PreviewMode getPreviewMode() {
    return previewMode;
  }

  public PreviewSize getPreviewSize() {
    return mPreviewSize;
  }

  public CameraSDKType getSdkType() {
    return mCameraSDKType;
  }

  public boolean isAutoRotation() {
    return isAutoRotation;
  }

  public boolean isCameraABDisable() {
    return isCameraABDisable;
  }

  public static boolean supportCamera2(Context context){
    // API 21 itself is rejected, so Camera2 is only considered from API 22 up.
    if (Build.VERSION.SDK_INT <= 21){
      return false;
    }
    CameraManager cameraManager;
    cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

    try {
      // Returns true as soon as any front or back camera with a stream configuration map reports
      // FULL or LEVEL_3 hardware; LIMITED and LEGACY cameras never qualify. Any exception,
      // including unboxing a null hardware level, falls through to false.
      for(String id : cameraManager.getCameraIdList()){
        CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(id);
        Integer integer = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
        if(integer!=null && (integer == CameraCharacteristics.LENS_FACING_FRONT || integer == CameraCharacteristics.LENS_FACING_BACK)){
          if(cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP) != null){
            int level = cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            if(level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3 || level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL){
              return true;
            }
          }
        }
      }
    } catch (Exception e) {

    }
    return false;
  }

  public static boolean supportHuaweiSDK(Context context){
    try {
      // Loaded by name so the Huawei kit is not needed at compile time; support also requires
      // getInstance to return a non-null object.
      Class<?> c= Class.forName("com.huawei.camera.camerakit.CameraKit");
      Method method = c.getMethod("getInstance", Context.class);
      Object object = method.invoke(null, context);
      if(object != null) return true;
    }catch (Exception e){
    }
    return false;
  }

  public static boolean supportSamSungSDK(Context context){
    try{
      // Only a return value of 0 counts as supported.
      return ISCamera.isSupport(context) == 0;
    }catch (Exception e){
      //ignore
    }
    return false;
  }

  public void setABConfig(HashMap<String, Object> hashMap) {
    // Null or empty maps are ignored and existing entries stay.
    if (hashMap != null && hashMap.size() > 0) {
      mABConfig.putAll(hashMap);
    }
  }

  public void setAutoRotation(boolean autoRotation) {
    isAutoRotation = autoRotation;
  }

  public void setCameraABDisable(boolean cameraABDisable) {
    isCameraABDisable = cameraABDisable;
  }

  public void setMagicEffectHelper(IMagicEffect magicEffectHelper) {
    mMagicEffectHelper = magicEffectHelper;
  }

  public void setPlayer(Class<? extends IPlayer> clazz) {
    mPlayer = clazz;
  }

  public void setPreviewMode(WBGLRenderer.PreviewMode previewMode) {
    this.previewMode = previewMode;
  }

  public void setPreviewSize(PreviewSize previewSize) {
    mPreviewSize = previewSize;
  }

  public void setSDKType(CameraSDKType sdkType) {
    mCameraSDKType = sdkType;
  }

  public enum PreviewSize {
    PREVIEW_540P,
    PREVIEW_720P,
    PREVIEW_1080P,
  }

  public enum CameraSDKType {
    CAMERA1,
    CAMERA2,
    HW,
    SAMSUNG
  }
}
