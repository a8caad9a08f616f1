// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): one local video frame, NV21 bytes or a texture.
package cn.rongcloud.rtc.base;

public class RCRTCVideoFrame {
    public enum CaptureType { NV21, TEXTURE }

    public enum Type { OES, RGB }

    private final int width;
    private final int height;
    private final int rotation;
    private final long timestamp;
    private final byte[] data;
    private final int textureId;
    private final Type textureType;
    private float[] transformMatrix;

    public RCRTCVideoFrame(int width, int height, int rotation, long timestamp, byte[] data) {
        this(width, height, rotation, timestamp, data, 0, null);
    }

    public RCRTCVideoFrame(int width, int height, int rotation, long timestamp, int textureId, Type textureType) {
        this(width, height, rotation, timestamp, null, textureId, textureType);
    }

    private RCRTCVideoFrame(int width, int height, int rotation, long timestamp, byte[] data, int textureId, Type textureType) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.timestamp = timestamp;
        this.data = data;
        this.textureId = textureId;
        this.textureType = textureType;
    }

    public CaptureType getCaptureType() {
        return data != null ? CaptureType.NV21 : CaptureType.TEXTURE;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Type getTextureType() {
        return textureType;
    }

    public int getTextureId() {
        return textureId;
    }

    public float[] getTransformMatrix() {
        return transformMatrix;
    }

    public void setTransformMatrix(float[] transformMatrix) {
        this.transformMatrix = transformMatrix;
    }
}
