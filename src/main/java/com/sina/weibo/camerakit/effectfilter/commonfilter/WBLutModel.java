/*
 * Times filter frames in wall-clock milliseconds between beginFrame and endFrame, keeping the last
 * duration, a running total and a frame count; reset sets them all back to zero.
 */
package com.sina.weibo.camerakit.effectfilter.commonfilter;

import com.sina.weibo.camerakit.effectTools.WBCameraFilterStatisticModel;

public class WBLutModel extends WBCameraFilterStatisticModel {

  private int mFrameCount;
  private float mRenderDuration;
  private long mBeginFrame;
  private double mTotalRenderDuration;
  private long mSenseTime;

  @Override
  public void beginFrame(int width, int height) {
    super.beginFrame(width, height);
    mBeginFrame = System.currentTimeMillis();
  }

  @Override
  public void endFrame() {
    // A begin time of 0 means beginFrame has not run since reset, so the frame is neither counted
    // nor timed. Example: a begin at 1000 and an end at 1016 record 16 ms.
    if (mBeginFrame == 0) {
      return;
    }
    mFrameCount++;
    mRenderDuration = (System.currentTimeMillis() - mBeginFrame);
    mTotalRenderDuration += mRenderDuration;
    super.endFrame();
  }

  @Override
  public float getRender_avg_frame_time() {
    // With no frames counted this is 0.0 / 0, which gives NaN.
    return (float) (mTotalRenderDuration / mFrameCount);
  }


  @Override
  public float getRender_curr_frame_time() {
    return mRenderDuration;
  }

  public long getRender_curr_sense_time() {
    return mSenseTime;
  }

  @Override
  public int getRender_frame_count() {
    return mFrameCount;
  }

  public void reset() {
    mFrameCount = 0;
    mRenderDuration = 0;
    mBeginFrame = 0;
    mTotalRenderDuration = 0;
    mSenseTime = 0;
  }

  public void setRender_curr_sense_time(long senseTime) {
    mSenseTime = senseTime;
  }

}
