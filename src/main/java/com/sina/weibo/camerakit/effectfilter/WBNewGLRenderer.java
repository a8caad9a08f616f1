/*
 * Owns one WBGLEnv built on a Surface that wraps a SurfaceTexture, and forwards clear, render and
 * message-removal requests to it while it exists. Teardown runs either directly in destroyRender
 * or on a background thread through destroyRenderAsync. While a posted teardown is pending, the
 * releasing flag and the mEnd latch make destroyRender wait up to three seconds for it instead of
 * destroying the environment itself.
 */
package com.sina.weibo.camerakit.effectfilter;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.sina.weibo.camerakit.encoder.WBGLEnv;
import com.sina.weibo.camerakit.utils.Utils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class WBNewGLRenderer extends WBGLRenderer {

  private WBGLEnv mGLEnvironment;

  private CountDownLatch mEnd = new CountDownLatch(1);
  private AtomicBoolean releasing = new AtomicBoolean(false);

  /**
   * Background teardown; clearing the flag and counting down the latch let a destroyRender that is
   * waiting return.
   */
  private final Runnable runnable = new Runnable() {
    @Override
    public void run() {
      if (mGLEnvironment != null) {
        mGLEnvironment.destroy();
        mGLEnvironment = null;
      }
      releasing.set(false);
      mEnd.countDown();
    }
  };

  public WBNewGLRenderer(Context context, WBRenderCallBack callBack) {
    super(context, callBack);
  }

  public void clearSurface() {
    // Reading the field once into a local keeps the null check and the call on the same object if
    // another thread nulls the field in between.
    WBGLEnv glEnvironment = mGLEnvironment;
    if (glEnvironment != null) {
      glEnvironment.clearSurface();
    }
  }

  public void destroyRender() throws InterruptedException {
    if (mGLEnvironment == null) return;
    if (releasing.get()) {
      mEnd.await(3000, TimeUnit.MILLISECONDS);
    } else {
      mGLEnvironment.destroy();
      mGLEnvironment = null;
    }
  }

  /**
   * Removing before posting leaves at most one queued teardown; the latch is replaced because the
   * previous one may already be at zero.
   */
  public void destroyRenderAsync() {
    releasing.set(true);
    mEnd = new CountDownLatch(1);
    Utils.removeAysnThread(runnable);
    Utils.postToAysnThread(runnable);
  }

  public void initGLEnvironment(SurfaceTexture surfaceTexture) {
    if (mGLEnvironment == null) {
      mGLEnvironment = new WBGLEnv(new Surface(surfaceTexture), this);
    }
  }

  public void removeAllGLMessage() {
    if (mGLEnvironment == null || releasing.get()) return;
    mGLEnvironment.removeAllMessage();
  }

  public void requestRender() {
    WBGLEnv glEnvironment = mGLEnvironment;
    if (glEnvironment != null) {
      glEnvironment.requestRender();
    }
  }

}
