/*
 * Splits each frame between two colour lookup filters: the same input texture goes through a left
 * and a right LUT filter, and an overlay filter combines the two results using divideX.
 * changeFilter only records new lookup ids and the split value, and the next update applies them
 * through changeBitmap, which reloads a lookup bitmap only for a side whose id differs from the
 * one last applied. config must run before update because it creates the three filters. Each
 * filter logs into its own WBLutModel, and getLogModel merges the three.
 */
package com.sina.weibo.camerakit.effectfilter.commonfilter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sina.weibo.camerakit.effect.WBGPUImageFilter;
import com.sina.weibo.camerakit.effect.WBGPUImageResult;
import com.sina.weibo.camerakit.effectTools.BitmapToTextureId;
import com.sina.weibo.camerakit.effectTools.WBCameraFilterStatisticModel;
import com.sina.weibo.camerakit.effectfilter.WBEffect;
import com.sina.weibo.camerakit.effectfilter.WBEffectFrame;
import com.sina.weibo.camerakit.effectfilter.WBGPUImageAssetsType;
import com.sina.weibo.camerakit.effectfilter.utils.OpenGLUtils;

import java.io.InputStream;

public class WBLutChangeFilter extends WBEffect {

  private WBGPUImageFilter mFilterLeft;
  private WBGPUImageFilter mFilterRight;
  private WBGPUImageFilter mFilterOverlay;
  /**
   * Ids passed to OpenGLUtils.getRes to name each side's lookup bitmap asset; the two mPre fields
   * hold the ids that changeBitmap last applied.
   */
  private int mLeftFilterId;
  private int mRightFilterId;
  private int mPreLeftFilterId;
  private int mPreRightFilterId;
  private float mDivideX;
  private WBLutModel mLeftLogModel = new WBLutModel();
  private WBLutModel mRightLogModel = new WBLutModel();
  private WBLutModel mOverlayLogModel = new WBLutModel();

  /**
   * Starts with left id 0, right id 1 and divideX 0; the mPre fields begin at 0, so the first
   * update reloads only the right bitmap, because 1 differs from 0.
   */
  public WBLutChangeFilter() {
    super(WBGPUImageAssetsType.filterTypeMode.WBGPUImageEffectNone.getFilterId());
    mLeftFilterId = 0;
    mRightFilterId = 1;
    mDivideX = 0;
  }

  /**
   * If loading or uploading a bitmap throws, that side keeps its previous lookup texture, and
   * because its mPre id is still updated, the load is not tried again until the id changes.
   * divideX is pushed to the overlay on every call.
   */
  private void changeBitmap() {
    if (mPreLeftFilterId != mLeftFilterId) {
      try {
        Bitmap bitmap =
            loadBitmap(mReference.get(), OpenGLUtils.getRes(mLeftFilterId));
        int textureID = BitmapToTextureId.getInstence().getTextureId(bitmap);
        mFilterLeft.setIntProperty("secondTextureId", textureID);
      } catch (Exception e) {

      }
    }
    if (mPreRightFilterId != mRightFilterId) {
      try {
        Bitmap bitmap =
            loadBitmap(mReference.get(), OpenGLUtils.getRes(mRightFilterId));
        int textureID = BitmapToTextureId.getInstence().getTextureId(bitmap);
        mFilterRight.setIntProperty("secondTextureId", textureID);
      } catch (Exception e) {

      }
    }
    mFilterOverlay.setFloat(mDivideX, "divideX");

    mPreLeftFilterId = mLeftFilterId;
    mPreRightFilterId = mRightFilterId;
  }

  /**
   * Decodes a bitmap from the app's assets; throws if the named asset cannot be opened.
   */
  public static Bitmap loadBitmap(Context context, String filterName) throws Exception {
    InputStream is;
    AssetManager am = context.getAssets();
    is = am.open(filterName);
    Bitmap bitmap = BitmapFactory.decodeStream(is);
    is.close();
    return bitmap;
  }

  public void changeFilter(int leftFilterId, int rightFilterId, float divideX) {
    mLeftFilterId = leftFilterId;
    mRightFilterId = rightFilterId;
    mDivideX = divideX;
  }

  @Override
  protected void config() {

    mLeftLogModel.reset();
    mRightLogModel.reset();
    mOverlayLogModel.reset();
    mFilterLeft = new WBGPUImageFilter(mLeftLogModel);
    mFilterLeft.createFilterParseAssetsItem("imagefilter/" + WBGPUImageAssetsType.filterTypeMode
        .WBGPUImageEffectLut0.getFilterId(), mReference.get());
    // A failed load here is swallowed, so the left filter gets no second texture from this step.
    try {
      Bitmap bitmap =
          loadBitmap(mReference.get(), OpenGLUtils.getRes(mLeftFilterId));
      int textureID = BitmapToTextureId.getInstence().getTextureId(bitmap);
      mFilterLeft.setIntProperty("secondTextureId", textureID);
    } catch (Exception e) {

    }


    mFilterRight = new WBGPUImageFilter(mRightLogModel);
    mFilterRight.createFilterParseAssetsItem("imagefilter/" + WBGPUImageAssetsType.filterTypeMode
        .WBGPUImageEffectLut1.getFilterId(), mReference.get());
    try {
      Bitmap bitmap =
          loadBitmap(mReference.get(), OpenGLUtils.getRes(mRightFilterId));
      int textureID = BitmapToTextureId.getInstence().getTextureId(bitmap);
      mFilterRight.setIntProperty("secondTextureId", textureID);
    } catch (Exception e) {

    }

    mFilterOverlay = new WBGPUImageFilter(mOverlayLogModel);
    mFilterOverlay.createFilterParseAssetsItem("imagefilter/" + WBGPUImageAssetsType.filterTypeMode
        .WBGPUImageEffectOverlay.getFilterId(), mReference.get());
    mFilterOverlay.setFloat(mDivideX, "divideX");


    // Both lookups are applied at full strength.
    mFilterLeft.setFloat(1.0f, "intensity");
    mFilterRight.setFloat(1.0f, "intensity");

    setEffectType(EffectType.NORMAL);
  }

  @Override
  public EffectType getEffectType() {
    return EffectType.NORMAL;
  }

  /**
   * Each call wraps the three live models, so the returned object also reflects frames rendered
   * later.
   */
  @Override
  public WBCameraFilterStatisticModel getLogModel() {
    return new WBLutChangeFilterStaticModel(mLeftLogModel, mRightLogModel, mOverlayLogModel);
  }

  /**
   * Returns false in two cases: left id 0 with divideX exactly 1, or right id 0 with divideX
   * exactly 0. For example (0, 3, 1.0f) is invalid, while (0, 3, 0.5f) is valid.
   */
  public boolean isValid() {
    if (mLeftFilterId == 0 && mDivideX == 1) {
      return false;
    } else if (mRightFilterId == 0 && mDivideX == 0) {
      return false;
    }
    return true;
  }

  @Override
  public void release() {
    super.release();
    mFilterRight.removeAlltargets();
    mFilterRight.releaseFilter();
    mFilterLeft.removeAlltargets();
    mFilterLeft.releaseFilter();
    mFilterOverlay.releaseFilter();
  }

  @Override
  public WBEffectFrame update(WBEffectFrame inFrame) {

    // Pending changes are applied before drawing, so a changeFilter call takes effect on this
    // frame.
    changeBitmap();
    WBGPUImageResult outLeftFrame =
        mFilterLeft.processTexture2DId(inFrame.getTextureId(), inFrame.getWidth(), inFrame
            .getHeight());
    WBGPUImageResult outRightFrame =
        mFilterRight.processTexture2DId(inFrame.getTextureId(), inFrame.getWidth(), inFrame
            .getHeight());
    // The right result is bound as the overlay's second texture, and the left result is its main
    // input, so the output takes the left output's size.
    mFilterOverlay.setIntProperty("secondTextureId", outRightFrame.getTexture2DId());
    WBGPUImageResult out_frame =
        mFilterOverlay.processTexture2DId(outLeftFrame.getTexture2DId
            (), outLeftFrame.getWidth(), outLeftFrame.getHeight());

    return new WBEffectFrame(out_frame);

  }

  @Override
  public String getFilterName() {
    return "filter";
  }
}
