// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): one decoded remote video frame.
package cn.rongcloud.rtc.base;

import java.nio.ByteBuffer;

import cn.rongcloud.rtc.core.VideoFrame;

public class RCRTCRemoteVideoFrame {
    public enum RCRTCVideoFrameType { NV12, I420, TEXTURE_OES, TEXTURE_2D }

    private final RCRTCVideoFrameType frameType;
    private final Object buffer;
    private final int rotation;
    private final long timestampNs;

    public RCRTCRemoteVideoFrame(RCRTCVideoFrameType frameType, Object buffer, int rotation, long timestampNs) {
        this.frameType = frameType;
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    public RCRTCVideoFrameType getFrameType() {
        return frameType;
    }

    public Object getBuffer() {
        return buffer;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestampNs() {
        return timestampNs;
    }

    public static class RTCBufferNV12 {
        private final ByteBuffer data;
        private final int width;
        private final int height;

        public RTCBufferNV12(ByteBuffer data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }

        public ByteBuffer getData() {
            return data;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class RTCBufferI420 {
        private final ByteBuffer dataY;
        private final ByteBuffer dataU;
        private final ByteBuffer dataV;
        private final int strideY;
        private final int strideU;
        private final int strideV;
        private final int width;
        private final int height;

        public RTCBufferI420(ByteBuffer dataY, ByteBuffer dataU, ByteBuffer dataV, int strideY, int strideU, int strideV,
                             int width, int height) {
            this.dataY = dataY;
            this.dataU = dataU;
            this.dataV = dataV;
            this.strideY = strideY;
            this.strideU = strideU;
            this.strideV = strideV;
            this.width = width;
            this.height = height;
        }

        public ByteBuffer getDataY() {
            return dataY;
        }

        public ByteBuffer getDataU() {
            return dataU;
        }

        public ByteBuffer getDataV() {
            return dataV;
        }

        public int getStrideY() {
            return strideY;
        }

        public int getStrideU() {
            return strideU;
        }

        public int getStrideV() {
            return strideV;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class RTCOESTextureBuffer {
        private final VideoFrame.TextureBuffer.Type type;
        private final int textureId;
        private final float[] originalMatrix;
        private final int width;
        private final int height;

        public RTCOESTextureBuffer(VideoFrame.TextureBuffer.Type type, int textureId, float[] originalMatrix, int width, int height) {
            this.type = type;
            this.textureId = textureId;
            this.originalMatrix = originalMatrix;
            this.width = width;
            this.height = height;
        }

        public VideoFrame.TextureBuffer.Type getType() {
            return type;
        }

        public int getTextureId() {
            return textureId;
        }

        public float[] getOriginalMatrix() {
            return originalMatrix;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
