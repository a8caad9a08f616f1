package com.sina.weibo.camerakit.effectfilter;

/**
 * 渲染帧的数据类
 *
 */
public class RenderFrameSize {

    /**
     * 帧宽度
     */
    private int frameWidth = 0;
    /**
     * 帧高度
     */
    private int frameHeight = 0;
    /**
     * 输出宽度
     */
    private int outputWidth = 0;
    /**
     * 输出高度
     */
    private int outputHeight = 0;

    /**
     * 获取帧高度
     * @return
     */
    public int getFrameHeight() {
        return frameHeight;
    }

    /**
     * 获取帧宽度
     *
     * @return
     */
    public int getFrameWidth() {
        return frameWidth;
    }

    /**
     * 获取输出高度
     * @return
     */
    public int getOutputHeight() {
        return outputHeight;
    }

    /**
     * 获取输出宽度
     * @return
     */
    public int getOutputWidth() {
        return outputWidth;
    }

    /**
     * 设置帧的大小
     * @param width
     * @param height
     */
    public void setFrameSize(int width, int height) {
        // Stored as given, with no check for zero or negative values; both stay 0 until set.
        frameWidth = width;
        frameHeight = height;
    }

    /**
     * 设置输出的大小
     *
     * @param width
     * @param height
     */
    public void setOutputSize(int width, int height) {
        // Independent of the frame size; nothing here derives one from the other.
        outputWidth = width;
        outputHeight = height;
    }
}
