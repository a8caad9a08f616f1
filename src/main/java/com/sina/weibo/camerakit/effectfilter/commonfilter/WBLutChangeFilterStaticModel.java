/*
 * Presents the three WBLutModel timers of a WBLutChangeFilter as one statistic. Average frame time
 * and frame count are the mean of the three, while current frame time and error count are their
 * sums. The models are held by reference, so the values follow the live filter.
 */
package com.sina.weibo.camerakit.effectfilter.commonfilter;

import com.sina.weibo.camerakit.effectTools.WBCameraFilterStatisticModel;

public class WBLutChangeFilterStaticModel extends WBCameraFilterStatisticModel {

  private WBLutModel mLeftLogModel;
  private WBLutModel mRightLogModel;
  private WBLutModel mOverlayLogModel;

  public WBLutChangeFilterStaticModel(WBLutModel leftLogModel, WBLutModel rightLogModel, WBLutModel
      overlayLogModel) {
    mLeftLogModel = leftLogModel;
    mRightLogModel = rightLogModel;
    mOverlayLogModel = overlayLogModel;
  }

  @Override
  public float getRender_avg_frame_time() {
    return (mLeftLogModel.getRender_avg_frame_time() + mRightLogModel
        .getRender_avg_frame_time() + mOverlayLogModel.getRender_avg_frame_time()) / 3;
  }

  @Override
  public float getRender_curr_frame_time() {
    return mLeftLogModel.getRender_curr_frame_time() + mRightLogModel
        .getRender_curr_frame_time() + mOverlayLogModel.getRender_curr_frame_time();
  }

  @Override
  public int getRender_error_count() {
    return mLeftLogModel.getRender_error_count() + mRightLogModel
        .getRender_error_count() + mOverlayLogModel.getRender_error_count();
  }

  @Override
  public int getRender_frame_count() {
    // Integer division truncates: counts of 10, 10 and 9 give 29 / 3 = 9.
    return (mLeftLogModel.getRender_frame_count() + mRightLogModel
        .getRender_frame_count() + mOverlayLogModel.getRender_frame_count()) / 3;
  }
}
