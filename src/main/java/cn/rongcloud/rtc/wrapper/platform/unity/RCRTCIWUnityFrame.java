/*
 * Holds one video frame as separate Y, U and V byte arrays, together with its rotation and pixel
 * size, for the Unity side to read.
 */
package cn.rongcloud.rtc.wrapper.platform.unity;

class RCRTCIWUnityFrame {
    /**
     * Not final so that release can clear them; width, height and rotation stay readable
     * afterwards.
     */
    private byte[] y;
    private byte[] u;
    private byte[] v;
    private final int width;
    private final int height;
    private final int rotation;

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public byte[] getU() {
        return u;
    }

    public int getULength() {
        return u.length;
    }

    public byte[] getV() {
        return v;
    }

    public int getVLength() {
        return v.length;
    }

    public int getWidth() {
        return width;
    }

    public byte[] getY() {
        return y;
    }

    public int getYLength() {
        return y.length;
    }

    RCRTCIWUnityFrame(
            int rotation, int width, int height, byte[] bufferY, byte[] bufferU, byte[] bufferV) {
        this.rotation = rotation;
        this.width = width;
        this.height = height;
        this.y = bufferY;
        this.u = bufferU;
        this.v = bufferV;
    }

    /**
     * Drops the plane arrays; afterwards the plane getters return null and the length getters
     * throw NullPointerException.
     */
    public void release() {
        y = null;
        u = null;
        v = null;
    }
}
