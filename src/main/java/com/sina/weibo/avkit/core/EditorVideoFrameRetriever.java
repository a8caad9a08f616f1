/*
 * Declares frame extraction by time, either with a pixel format or a custom frame height, ending
 * with release().
 */
package com.sina.weibo.avkit.core;

import android.graphics.Bitmap;

/** Gives frames of a media file. */
public abstract class EditorVideoFrameRetriever {

    public abstract Bitmap getFrameAtTime(long time, int bitmapPixelFormat);

    public abstract Bitmap getFrameAtTimeWithCustomVideoFrameHeight(long time, int customVideoFrameHeight);

    public abstract void release();
}
