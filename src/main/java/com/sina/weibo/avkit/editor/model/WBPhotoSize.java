/*
 * Holds a photo path with its width and height; the one-argument constructor leaves both sizes at
 * zero.
 */
package com.sina.weibo.avkit.editor.model;

public class WBPhotoSize {
    public String inputPath; // 照片地址
    public float inputWidth; // 照片宽
    public float inputHeight;

    public WBPhotoSize(String inputPath) {
        this.inputPath = inputPath;
    }

    public WBPhotoSize(String inputPath, float width, float height) {
        this.inputPath = inputPath;
        this.inputWidth = width;
        this.inputHeight = height;
    }
}
