package cn.rongcloud.rtc.wrapper.module;

/**
 * Holds one video frame in one of three layouts: a single data buffer, separate I420 planes with
 * strides, or a GL texture id. Which fields matter depends on type. Unused fields keep their
 * defaults: null arrays, zero strides and texture id -1.
 */
public class RCRTCIWVideoFrame {

    /**
     * create a BufferFrame
     */
    public RCRTCIWVideoFrame(int width, int height, int orientation, long timestamp, int yStride, byte[] y, int uStride, byte[] u, int vStride, byte[] v) {
        // The type is fixed to BUFFER_I420 here. data stays null and the frame bytes live only in
        // y, u and v.
        this.type = Type.BUFFER_I420;
        this.width=width;
        this.height=height;
        // The orientation argument is stored as rotation, since there is no separate orientation
        // field.
        this.rotation=orientation;
        this.timestamp=timestamp;
        // A stride is the bytes per row including padding, so a plane's size is stride times rows.
        // Example: a 640x480 I420 frame with yStride 640 has a 307,200-byte Y plane. U and V have
        // half the rows, so with uStride 320 each is 320 x 240 = 76,800 bytes.
        this.yStride=yStride;
        this.y=y;
        this.uStride=uStride;
        this.u=u;
        this.vStride=vStride;
        this.v=v;
    }


    /**
     * create a Buffer frame
     *
     * @param width            width
     * @param height           height
     * @param rotation         orientation
     * @param timestamp        timestamp
     * @param data             data
     */
    public RCRTCIWVideoFrame(Type type, int width, int height, int rotation, long timestamp, byte[] data) {
        // type is taken as given and not checked against the buffer layout. Passing a TEXTURE_
        // type here leaves textureId at -1.
        this.type = type;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.timestamp = timestamp;
        this.data = data;
    }

    /**
     * create a video texture frame
     *
     * @param width             width
     * @param height            height
     * @param rotation          orientation
     * @param timestamp         timestamp
     * @param textureId         textureId
     */
    public RCRTCIWVideoFrame(Type type, int width, int height, int rotation, long timestamp, int textureId) {
        // type is not checked here either. Passing a BUFFER_ type leaves data and the planes null.
        this.type = type;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.timestamp = timestamp;
        this.textureId = textureId;
    }

    /**
     * frame type
     */
    public enum Type {
        /**
         * NV21 and NV12 frames go through the single-buffer constructor. Only I420 has a per-plane
         * constructor.
         */
        TEXTURE_OES, TEXTURE_2D, BUFFER_NV21, BUFFER_NV12, BUFFER_I420
    }

    /**
     * frame type
     */
    private Type type;
    /**
     * frame width
     */
    private int width;
    /**
     * frame height
     */
    private int height;

    /**
     * video orientation
     */
    private int rotation;
    /**
     * video timestamp
     */
    private long timestamp;
    /**
     * video data
     */
    private byte[] data = null;

    /**
     * video I-Y
     */
    private byte[] y = null;
    /**
     * video I-U
     */
    private byte[] u = null;
    /**
     * video i-v
     */
    private byte[] v = null;

    /**
     * video I-Y stride
     */
    private int yStride = 0;
    /**
     * video i-u stride
     */
    private int uStride = 0;
    /**
     * video i-v stride
     */
    private int vStride = 0;

    /**
     * video open gl texture id
     */
    private int textureId = -1;
    /**
     * transform matrix
     */
    private float[] transformMatrix;

    /**
     * get frame type
     *
     * @return frame type
     */
    public Type getType() {
        return type;
    }

    /**
     * get video width
     *
     * @return video width
     */
    public int getWidth() {
        return width;
    }

    /**
     * get video height
     *
     * @return video height
     */
    public int getHeight() {
        return height;
    }

    /**
     * get video rotation
     *
     * @return video rotation
     */
    public int getRotation() {
        return rotation;
    }

    /**
     * get video timestamp
     *
     * @return video timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * get video data
     *
     * @return video data
     */
    public byte[] getData() {
        // Null for frames built with the I420 or texture constructors unless setData is called.
        return data;
    }

    /**
     * set frame type
     *
     * @param type frame
     */
    public void setType(Type type) {
        // Changing type does not move or clear data, planes or texture id, so the caller must keep
        // them matching.
        this.type = type;
    }

    /**
     * set video frame width
     *
     * @param width video frame width
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * set height
     *
     * @param height height
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * set video rotation
     *
     * @param rotation video rotation
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * set timestamp
     *
     * @param timestamp timestamp
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * set video data
     *
     * @param data video data
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * set video open gl texture id
     *
     * @param textureId texture
     */
    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    /**
     * set texture matrix
     *  @param transformMatrix texture matrix
     */
    public void setTransformMatrix(float[] transformMatrix) {
        // No constructor sets the matrix. It stays null until this setter runs and is stored by
        // reference.
        this.transformMatrix = transformMatrix;
    }

    /**
     * get texture id
     *
     * @return texture
     */
    public int getTextureId() {
        // Stays -1 unless set by the texture constructor or setTextureId.
        return textureId;
    }

    /**
     * get texture matrix
     *
     * @return texture matrix
     */
    public float[] getTransformMatrix() {
        return transformMatrix;
    }


    /**
     * The plane getters return the stored arrays directly. They are null unless the I420
     * constructor or a setter filled them.
     */
    public byte[] getY() {
        return y;
    }

    public void setY(byte[] y) {
        this.y = y;
    }

    public byte[] getU() {
        return u;
    }

    public void setU(byte[] u) {
        this.u = u;
    }

    public byte[] getV() {
        return v;
    }

    public void setV(byte[] v) {
        this.v = v;
    }

    /**
     * The strides stay 0 for frames not built through the I420 constructor or the stride setters.
     */
    public int getYStride() {
        return yStride;
    }

    public void setYStride(int yStride) {
        this.yStride = yStride;
    }

    public int getUStride() {
        return uStride;
    }

    public void setUStride(int uStride) {
        this.uStride = uStride;
    }

    public int getVStride() {
        return vStride;
    }

    public void setVStride(int vStride) {
        this.vStride = vStride;
    }
}
