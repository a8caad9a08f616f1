/*
 * The texture id and size are fixed at construction; the other fields are flags that effects can
 * read or change. A frame counts as available unless an effect clears it. It becomes a camera
 * frame only through setCameraFrame, which also stores the index and timestamp, and it cannot be
 * switched back. Effects can also attach any values under string keys.
 */
package com.sina.weibo.camerakit.effectfilter;

import com.sina.weibo.camerakit.effect.WBGPUImageResult;

import java.util.HashMap;

/**
 * A 2D texture with its size, handed from one effect to the next.
 */
public class WBEffectFrame {
    private final int mTextureId;
    private final int mWidth;
    private final int mHeight;
    /**
     * True by default, so a new frame is treated as available unless an effect clears it.
     */
    private boolean mAvailableFrame = true;
    private boolean mCameraFrame;
    private int mIndex;
    private long mAvailableTimestamp;
    private final HashMap<String, Object> mExtra = new HashMap<>();

    public WBEffectFrame(int textureId, int width, int height) {
        mTextureId = textureId;
        mWidth = width;
        mHeight = height;
    }

    public WBEffectFrame(WBGPUImageResult result) {
        this(result.getTexture2DId(), result.getWidth(), result.getHeight());
    }

    public int getTextureId() {
        return mTextureId;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public boolean isAvailableFrame() {
        return mAvailableFrame;
    }

    public void setAvailableFrame(boolean availableFrame) {
        mAvailableFrame = availableFrame;
    }

    public boolean isCameraFrame() {
        return mCameraFrame;
    }

    /**
     * Sets the camera flag, the index and the timestamp together, and there is no way to clear the
     * flag.
     */
    public void setCameraFrame(int index, long availableTimestamp) {
        mCameraFrame = true;
        mIndex = index;
        mAvailableTimestamp = availableTimestamp;
    }

    public int getIndex() {
        return mIndex;
    }

    public long getAvailableTimestamp() {
        return mAvailableTimestamp;
    }

    public Object getExtra(String key) {
        return mExtra.get(key);
    }

    public void putExtra(String key, Object value) {
        mExtra.put(key, value);
    }
}
