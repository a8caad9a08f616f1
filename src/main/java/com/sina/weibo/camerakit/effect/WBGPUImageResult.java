/*
 * Holds a texture id and its size, set field by field by a filter pass and turned into a
 * WBEffectFrame by that class's constructor.
 */
package com.sina.weibo.camerakit.effect;

/**
 * Output of one filter pass: the texture written and its size.
 */
public class WBGPUImageResult {
    private int mWidth;
    private int mHeight;
    private int mTexture2DId;

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getTexture2DId() {
        return mTexture2DId;
    }

    public void setTexture2DId(int texture2DId) {
        mTexture2DId = texture2DId;
    }
}
