// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): the GL renderer (a renderer; not rebuilt): keeps the surface and settings it is given and counts the frames handed to it, drawing nothing.
package cn.rongcloud.rtc.api.stream.view;

import android.graphics.SurfaceTexture;

import cn.rongcloud.rtc.api.RCRTCVideoStream;
import cn.rongcloud.rtc.core.EglBase;
import cn.rongcloud.rtc.core.RendererCommon;
import cn.rongcloud.rtc.core.VideoFrame;

public class RCRTCRender {
    protected final String name;
    private SurfaceTexture surface;
    private RCRTCRendererEventsListener listener;
    private RendererCommon.ScalingType scalingType;
    private boolean mirror;
    private boolean initialized;
    private int frames;

    public RCRTCRender(String name) {
        this.name = name;
    }

    public void init(EglBase.Context context, RCRTCVideoStream stream) {
        initialized = true;
    }

    public void createEglSurface(SurfaceTexture surface) {
        this.surface = surface;
    }

    public void releaseEglSurface(Runnable completionCallback) {
        surface = null;
        completionCallback.run();
    }

    public void onFrame(VideoFrame frame) {
        if (initialized && surface != null) {
            frames++;
        }
    }

    public void release() {
        initialized = false;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setRendererEventsListener(RCRTCRendererEventsListener listener) {
        this.listener = listener;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }
}
