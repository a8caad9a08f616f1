/*
 * Holds the settings for one watermark image: its file, display size, opacity, position code and
 * margins.
 */
package com.sina.weibo.avkit.editor.nvs;

class WBNvsWatermark {

    String watermarkFilePath;
    int displayWidth;
    int displayHeight;

    /**
     * The fields are package-visible and mutable; the constructor only copies its arguments.
     */
    float opacity;
    int position;
    int marginX;
    int marginY;

    public WBNvsWatermark(String watermarkFilePath, int displayWidth, int displayHeight, float opacity, int position, int marginX, int marginY) {
        this.watermarkFilePath = watermarkFilePath;
        this.displayWidth = displayWidth;
        this.displayHeight = displayHeight;
        this.opacity = opacity;
        this.position = position;
        this.marginX = marginX;
        this.marginY = marginY;
    }
}
