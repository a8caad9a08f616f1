/*
 * Owns a WBGLEnv built on a Surface that wraps a SurfaceTexture, and forwards render, clear and
 * message-removal requests to it while it exists. Teardown runs either on the caller thread in
 * destroyRender or on the async thread through destroyRenderAsync. The releasing flag and the
 * latch coordinate the two: a synchronous destroy that arrives during an async one waits up to 3
 * seconds instead of destroying the environment itself.
 */
package com.sina.weibo.camerakit.edit;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.sina.weibo.camerakit.effectfilter.WBGLRenderer;
import com.sina.weibo.camerakit.effectfilter.WBRenderCallBack;
import com.sina.weibo.camerakit.encoder.WBGLEnv;
import com.sina.weibo.camerakit.utils.ThreadUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class EditGLRenderer extends WBGLRenderer {

    private WBGLEnv mGLEnvironment;
    /**
     * Replaced for each async release and counted down when that release's runnable finishes.
     */
    private CountDownLatch mEnd = new CountDownLatch(1);
    private AtomicBoolean releasing = new AtomicBoolean(false);

    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {

            if (mGLEnvironment != null) {
                mGLEnvironment.destroy();
                mGLEnvironment = null;
            }

            // releasing is cleared before the countdown, so a waiter that wakes sees no release in
            // progress.
            releasing.set(false);
            mEnd.countDown();
        }
    };

    public EditGLRenderer(Context context, WBRenderCallBack callBack) {
        super(context, callBack);
    }

    public void clearSurface(){
        if(mGLEnvironment != null){
            mGLEnvironment.clearSurface();
        }
    }

    public void destroyRender() throws InterruptedException {
        if (mGLEnvironment != null) {

            if (!releasing.get()) {
                mGLEnvironment.destroy();
                mGLEnvironment = null;
            } else {
                // an async release is in progress, wait for it to finish
                mEnd.await(3000, TimeUnit.MILLISECONDS);
            }
        }
    }

    public void destroyRenderAsync() {
        releasing.set(true);
        // A fresh latch is made before posting, so waiters on this release are not woken by an
        // earlier countdown. Removing before posting keeps at most one queued copy of the
        // runnable.
        mEnd = new CountDownLatch(1);
        ThreadUtil.removeFromAsyncThread(runnable);
        ThreadUtil.postToAsyncThread(runnable);
    }

    public void initGLEnvironment(SurfaceTexture surfaceTexture) {

        // Only the first call creates the environment; later calls with another SurfaceTexture are
        // ignored until it has been destroyed.
        if (mGLEnvironment == null)
            mGLEnvironment = new WBGLEnv(new Surface(surfaceTexture), this);
    }

    public void removeAllGLMessage(){
        // Skipped while an async release may be destroying the environment on another thread.
        if(mGLEnvironment != null && !releasing.get()){
            mGLEnvironment.removeAllMessage();
        }
    }

    public void requestRender() {

        if (mGLEnvironment != null) {
            mGLEnvironment.requestRender();
        }
    }

}
