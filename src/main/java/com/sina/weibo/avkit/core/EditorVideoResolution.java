package com.sina.weibo.avkit.core;

/** A timeline's picture size and pixel aspect ratio. */
public class EditorVideoResolution {
    public int imageWidth;
    public int imageHeight;
    public EditorRational imagePAR;
}
