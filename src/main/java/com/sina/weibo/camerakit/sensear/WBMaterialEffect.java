/*
 * Draws a sticker over each frame through a 3D effect manager proxy. setMaterial only records the
 * next material. update notices a change by reference, loads the new sticker once through
 * resetSticker, then renders every frame using the face points carried in the frame's extras and
 * reports the face count to the callback. release drops the proxy and the current material, so the
 * next update rebuilds the proxy and reloads any material still pending.
 */
package com.sina.weibo.camerakit.sensear;

import android.opengl.GLES20;

import com.sensetime.stmobile.model.STHumanAction;
import com.sina.weibo.camerakit.effectfilter.WBEffect;
import com.sina.weibo.camerakit.effectfilter.WBEffectFrame;
import com.sina.weibo.camerakit.effectfilter.WBGPUImageAssetsType;
import com.sina.weibo.camerakit.effectfilter.materialeffect.bean.MaterialWrapper;
import com.sina.weibo.camerakit.effectfilter.materialeffect.bean.WBMaterial;
import com.sina.weibo.camerakit.effectfilter.utils.WBMaterialUtils;
import com.sina.weibo.camerakit.utils.Utils;

import weibo.sina.com.wb3dmodel.WBEffectManagerProxy;

/**
 * 贴纸处理的滤镜
 */

public class WBMaterialEffect extends WBEffect {

  private MaterialWrapper mNextMaterial;
  private MaterialWrapper mCurrentMaterial;
  private WBEffectManagerProxy wbFaceManager;
  private int[] faceFboTextureId;

  private MaterialEffectCallback mMaterialEffectCallback;

  public WBMaterialEffect() {
    super(WBGPUImageAssetsType.filterTypeMode.WBGPUImageEffectNone.getFilterId());
  }

  public void setMaterial(MaterialWrapper material) {
    mNextMaterial = material;
  }

  public void setMaterialEffectCallback(MaterialEffectCallback materialEffectCallback) {
    mMaterialEffectCallback = materialEffectCallback;
  }


  @Override protected void config() {

  }


  @Override public WBEffectFrame update(WBEffectFrame inframe) {

    // The proxy is created here on first use and created again after release.
    if (wbFaceManager == null) {
      wbFaceManager = new WBEffectManagerProxy();
    }

    boolean newSticker = false;

    //切换贴纸
    if (mNextMaterial != mCurrentMaterial) {
      newSticker = true;
      mCurrentMaterial = mNextMaterial;
    }

    //没有贴纸
    if (mCurrentMaterial == null || mCurrentMaterial.wbMaterial == null) {
      return inframe;
    }

    //第一次处理贴纸
    if (newSticker) {
      handleNewMaterial();
    }

    //渲染贴纸
    inframe = doRender(inframe);

    return inframe;

  }

  private WBEffectFrame doRender(WBEffectFrame inframe) {

    //没有素材 新素材没加载成功中的合并情况
    WBMaterial sticker = mCurrentMaterial.wbMaterial;
    // While this check fails, frames pass through unchanged, so rendering starts only once the
    // material is valid.
    if (!WBMaterialUtils.isValid(sticker)) {
      return inframe;
    }

    // Face points come from the frame's extras; a null value is still drawn, and the callback
    // reports 0 faces.
    STHumanAction detectedFaces =
        (STHumanAction) inframe.getExtra("key_face_points");
    {
      wbFaceManager.setScreenSize(inframe.getWidth(), inframe.getHeight());
      wbFaceManager.setImageSize(inframe.getWidth(), inframe.getHeight());
      int texture = wbFaceManager.drawSticker(inframe.getTextureId(), detectedFaces,
          sticker.resource_type);
      // The output frame wraps the sticker texture with the input's width and height.
      inframe = new WBEffectFrame(texture, inframe.getWidth(), inframe.getHeight());
      if (mMaterialEffectCallback != null) {
        if (detectedFaces == null) {
          mMaterialEffectCallback.onSenseAREffectRenderFrame(mCurrentMaterial, 0);
        } else {
          mMaterialEffectCallback.onSenseAREffectRenderFrame(mCurrentMaterial, detectedFaces.faceCount);
        }
      }
    }

    return inframe;

  }

  private void handleNewMaterial() {

    mCurrentMaterial.getAction();

    //处理有点的贴纸
    WBMaterial sticker = mCurrentMaterial.wbMaterial;

    // The unzip folder of an invalid sticker is deleted before the sticker path is handed to
    // resetSticker.
    if (!WBMaterialUtils.isValid(sticker)) {
      String path = WBMaterialUtils.getMaterialUnzipPath(sticker);
      Utils.deleteFile(path);
    }

    // The path is the unzip folder plus the sticker name and a trailing slash.
    String mtzPatn = WBMaterialUtils.getMaterialUnzipPath(sticker) + sticker.name + "/";
    wbFaceManager.resetSticker(mtzPatn, sticker.app_resource_id, sticker.name,
        sticker.resource_type);

  }

  @Override public void release() {
    super.release();
    if (wbFaceManager != null) {
      wbFaceManager.release();
      wbFaceManager = null;
    }
    // mNextMaterial is kept, so a non-null pending material differs from the cleared current one
    // and is reloaded on the next update.
    mCurrentMaterial = null;

    if (faceFboTextureId != null) {
      GLES20.glDeleteTextures(1, faceFboTextureId, 0);
      faceFboTextureId = null;
    }
  }

  public interface MaterialEffectCallback {
    public void onSenseAREffectRenderFrame(MaterialWrapper material, int numOfFace);
  }

}
