/*
 * Grabs a cover frame from a video with WBMediaMetaDataRetriever and turns it upright using the
 * stored rotate metadata. One variant takes the frame from getFrameAtTime(); the other asks for a
 * scaled frame whose size keeps the video's aspect ratio. The retriever is released before any
 * rotation work. Every failure is swallowed, so the caller gets null or an unrotated frame.
 */
package com.sina.weibo.camerakit.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.sina.weibo.camerakit.decoder.WBMediaMetaDataRetriever;

public class VideoCoverUtil {

    public static Bitmap getVideoCover(String videoPath) {
        Bitmap bitmap = null;
        try {
            WBMediaMetaDataRetriever retr = new WBMediaMetaDataRetriever();
            int rotation;
            try {
                retr.setDataSource(videoPath);
                bitmap = retr.getFrameAtTime();
                // The frame is fetched before the rotation is parsed. Missing or non-numeric
                // rotate metadata therefore throws after the frame exists, and the unrotated frame
                // is returned.
                rotation = Integer.parseInt(retr.extractMetadata("rotate"));
            } finally {
                retr.release();
            }

            // A rotation such as 90 makes createBitmap return a new bitmap with width and height
            // swapped.
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        } catch (Throwable ex) {
        }
        return bitmap;
    }

    public static Bitmap getVideoCover(String videoPath, int dstWidth, int dstHeight) {
        // A zero target in either dimension falls back to the unscaled cover.
        if (dstWidth == 0 || dstHeight == 0) {
            return getVideoCover(videoPath);
        }

        Bitmap bitmap = null;
        try {
            WBMediaMetaDataRetriever retr = new WBMediaMetaDataRetriever();
            int rotation;
            try {
                retr.setDataSource(videoPath);
                // Here the rotation is parsed before the frame is fetched, so a bad rotate value
                // returns null.
                rotation = Integer.parseInt(retr.extractMetadata("rotate"));

                int width = Integer.parseInt(retr.extractMetadata("video_width"));
                int height = Integer.parseInt(retr.extractMetadata("video_height"));
                // One target side is recomputed from the video's aspect ratio. Example: 1920x1080
                // with a 320x320 target gives width (int)(1.777*320) = 568, so 568x320, and a
                // portrait 1080x1920 gives 320x568. These are the stored frame dimensions, before
                // rotation.
                if (width != 0 && height != 0) {
                    if (width > height) {
                        float scale = (float) width / height;
                        dstWidth = (int) (scale * dstHeight);
                    } else {
                        float scale = (float) height / width;
                        dstHeight = (int) (scale * dstWidth);
                    }
                }

                bitmap = retr.getScaledFrameAtTime(-1L, dstWidth, dstHeight);
            } finally {
                retr.release();
            }

            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        } catch (Throwable ex) {
        }
        return bitmap;
    }
}
