/*
 * Draws decoded video frames into a Flutter SurfaceTexture through an RCRTCIWFlutterRenderer, and
 * forwards most view calls to that renderer. The main thread hands over the texture with
 * createSurface, and removes the EGL surface with destroySurface, which waits until the removal is
 * done. onFrame drops frames until a texture exists. Otherwise it resizes the texture and notifies
 * the listener when the rotated size changes, then passes the frame on.
 */
package cn.rongcloud.rtc.wrapper.platform.flutter;

import android.graphics.SurfaceTexture;

import cn.rongcloud.rtc.api.RCRTCVideoStream;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.api.stream.view.RCRTCRender;
import cn.rongcloud.rtc.api.stream.view.RCRTCRendererEventsListener;
import cn.rongcloud.rtc.core.EglBase;
import cn.rongcloud.rtc.core.RendererCommon;
import cn.rongcloud.rtc.core.ThreadUtils;
import cn.rongcloud.rtc.core.VideoFrame;

import java.util.concurrent.CountDownLatch;

public class RCRTCIWFlutterView implements RCRTCBaseView {
    /**
     * Guards texture, frameWidth and frameHeight, which onFrame and the main-thread methods both
     * touch.
     */
    private final Object layoutLock = new Object();
    private final RCRTCRender renderer;

    private boolean isInitialized;
    private int frameWidth;
    private int frameHeight;
    private SurfaceTexture texture;
    private RCRTCIWFlutterRenderEventsListener listener;

    public RCRTCIWFlutterView(String tag) {
        renderer = new RCRTCIWFlutterRenderer(tag);
    }

    /**
     * Acts only on a real change while a texture is present. If 640x480 was stored and a frame
     * rotated 90 degrees now reports 480x640, the buffer is resized and the listener is called
     * once; later frames of that size do nothing.
     */
    private void onFrameResolutionChanged(int videoWidth, int videoHeight) {
        synchronized (layoutLock) {
            if ((frameWidth != videoWidth || frameHeight != videoHeight) && texture != null) {
                frameWidth = videoWidth;
                frameHeight = videoHeight;
                texture.setDefaultBufferSize(frameWidth, frameHeight);
                if (listener != null) {
                    listener.onFrameSizeChanged(frameWidth, frameHeight);
                }
            }
        }
    }

    public void createSurface(SurfaceTexture surfaceTexture) {
        ThreadUtils.checkIsOnMainThread();
        synchronized (layoutLock) {
            texture = surfaceTexture;
        }
        renderer.createEglSurface(surfaceTexture);
    }

    public void destroySurface() {
        ThreadUtils.checkIsOnMainThread();
        // Blocks the main thread until the renderer runs the callback, so the EGL surface has been
        // released by the time this returns.
        CountDownLatch completionLatch = new CountDownLatch(1);
        renderer
                .releaseEglSurface(
                        new Runnable() {
                            @Override
                            public void run() {
                                completionLatch.countDown();
                            }
                        });
        ThreadUtils.awaitUninterruptibly(completionLatch);
    }

    @Override
    public void init(EglBase.Context context, RCRTCVideoStream renderStream) {
        // Repeat calls are ignored until release; zeroing the size makes the first frame after
        // init count as a change.
        if (!isInitialized) {
            isInitialized = true;
            synchronized (layoutLock) {
                frameWidth = 0;
                frameHeight = 0;
            }
            renderer.init(context, renderStream);
        }
    }

    @Override
    public void onFrame(VideoFrame videoFrame) {
        synchronized (layoutLock) {
            if (texture == null) {
                return;
            }
        }

        onFrameResolutionChanged(videoFrame.getRotatedWidth(), videoFrame.getRotatedHeight());
        renderer.onFrame(videoFrame);
    }

    @Override
    public void release() {
        if (isInitialized) {
            isInitialized = false;
            renderer.release();
        }
    }

    @Override
    public void setMirror(boolean mirror) {
        renderer.setMirror(mirror);
    }

    @Override
    public void setRendererEventsListener(RCRTCRendererEventsListener rendererEventsListener) {
        renderer.setRendererEventsListener(rendererEventsListener);

        // Every listener goes to the renderer, but only the Flutter subtype is kept here for size
        // callbacks; any other type leaves an earlier one stored here in place.
        if (rendererEventsListener instanceof RCRTCIWFlutterRenderEventsListener) {
            this.listener = (RCRTCIWFlutterRenderEventsListener) rendererEventsListener;
        }
    }

    @Override
    public void setScalingType(RendererCommon.ScalingType scalingType) {
        renderer.setScalingType(scalingType);
    }
}
