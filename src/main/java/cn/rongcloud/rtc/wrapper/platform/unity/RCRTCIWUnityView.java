/*
 * Turns each incoming video frame into tightly packed I420 byte arrays and queues them for a
 * consumer that polls getCurrentFrame. onFrame converts the frame to I420 and repacks any plane
 * whose stride differs from its visible width. It then copies the planes into a RCRTCIWUnityFrame
 * and offers it to a queue capped at four. The init, mirror, scaling and listener calls do
 * nothing.
 */
package cn.rongcloud.rtc.wrapper.platform.unity;

import cn.rongcloud.rtc.api.RCRTCVideoStream;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.api.stream.view.RCRTCRendererEventsListener;
import cn.rongcloud.rtc.core.EglBase;
import cn.rongcloud.rtc.core.RendererCommon;
import cn.rongcloud.rtc.core.VideoFrame;
import cn.rongcloud.rtc.core.YuvHelper;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

class RCRTCIWUnityView implements RCRTCBaseView {
    /**
     * When four frames are already waiting, offer fails and the newest frame is discarded rather
     * than an older one.
     */
    private final LinkedBlockingQueue<RCRTCIWUnityFrame> buffer = new LinkedBlockingQueue<>(4);

    public RCRTCIWUnityView() {}

    /**
     * Returns null when no frame is queued.
     */
    public RCRTCIWUnityFrame getCurrentFrame() {
        return buffer.poll();
    }

    public int getFrameBufferCount() {
        return buffer.size();
    }

    @Override
    public void init(EglBase.Context context, RCRTCVideoStream renderStream) {}

    @Override
    public void onFrame(VideoFrame videoFrame) {
        int rotation = videoFrame.getRotation();
        VideoFrame.I420Buffer i420Buffer = videoFrame.getBuffer().toI420();
        int width = i420Buffer.getWidth();
        int height = i420Buffer.getHeight();
        ByteBuffer[] dataBuffers = new ByteBuffer[] {i420Buffer.getDataY(), i420Buffer.getDataU(), i420Buffer.getDataV()};
        int[] strideBuffers = new int[] {i420Buffer.getStrideY(), i420Buffer.getStrideU(), i420Buffer.getStrideV()};
        // Chroma planes are half size in each direction: a 640x480 frame gives Y at 640x480 and U
        // and V at 320x240, that is 307200 and 76800 bytes.
        int[] rawWidths = new int[] {width, width / 2, width / 2};
        int[] rawHeights = new int[] {height, height / 2, height / 2};

        ByteBuffer[] copyBuffers = new ByteBuffer[dataBuffers.length];
        for (int i = 0; i < copyBuffers.length; i++) {
            ByteBuffer buffer;
            // A plane whose stride already equals its width is used as it is; otherwise its rows
            // are copied without padding into a new buffer of width times height bytes.
            if (strideBuffers[i] == rawWidths[i]) {
                buffer = dataBuffers[i];
            } else {
                buffer = ByteBuffer.allocateDirect(rawWidths[i] * rawHeights[i]);
                YuvHelper.copyPlane(
                        dataBuffers[i],
                        strideBuffers[i],
                        buffer,
                        rawWidths[i],
                        rawWidths[i],
                        rawHeights[i]);
            }
            copyBuffers[i] = buffer;
        }

        byte[] bufferY = new byte[copyBuffers[0].limit()];
        byte[] bufferU = new byte[copyBuffers[1].limit()];
        byte[] bufferV = new byte[copyBuffers[2].limit()];
        copyBuffers[0].get(bufferY, copyBuffers[0].position(), bufferY.length);
        copyBuffers[1].get(bufferU, copyBuffers[1].position(), bufferU.length);
        copyBuffers[2].get(bufferV, copyBuffers[2].position(), bufferV.length);

        RCRTCIWUnityFrame frame =
                new RCRTCIWUnityFrame(rotation, width, height, bufferY, bufferU, bufferV);
        buffer.offer(frame);
        // The I420 buffer is released only after its planes have been copied into the arrays.
        i420Buffer.release();
    }

    @Override
    public void release() {
        buffer.clear();
    }

    @Override
    public void setMirror(boolean mirror) {}

    @Override
    public void setRendererEventsListener(
            RCRTCRendererEventsListener rendererEventsListener) {}

    @Override
    public void setScalingType(RendererCommon.ScalingType scalingType) {}
}
