/*
 * Holds an image's pixel size, EXIF rotation and, on request, its decoded Bitmap, built either
 * from an existing Bitmap or from a file path. Natural width and height are the stored pixel
 * dimensions. Width and height are the upright display size, swapped when the rotation is 90 or
 * 270. For a path, the constructor reads sizes and rotation without decoding pixels, and getBitmap
 * decodes the file lazily, downsampling large images, and caches the result.
 */
package com.sina.weibo.camerakit.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.File;

public class ImageInfo {
    /**
     * Target for the longer side when getBitmapFromPath picks its first downsample factor.
     */
    private static final int DECODE_MAX_SIZE = 2048;
    private Bitmap mBitmap;
    private int mHeight;
    private String mPath;
    private int mWidth;
    private int mNaturalWidth;
    private int mNaturalHeight;
    /**
     * Clockwise degrees taken from the EXIF orientation tag: 0, 90, 180 or 270. Mirrored
     * orientations and the Bitmap constructor leave it at 0.
     */
    private int mRotation;

    /**
     * The bitmap must be non-null. It is kept as is, with rotation 0 and no path, so the display
     * and natural sizes match.
     */
    public ImageInfo(Bitmap bitmap) {
        mBitmap = bitmap;
        mNaturalWidth = bitmap.getWidth();
        mNaturalHeight = bitmap.getHeight();
        mWidth = mNaturalWidth;
        mHeight = mNaturalHeight;
    }

    /**
     * An empty path or a missing file returns early with every size at 0, but mPath is still kept.
     */
    public ImageInfo(String filePath) {
        mPath = filePath;
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if(!file.exists()){
            return;
        }

        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            // A missing EXIF tag leaves its size at 0, and the bounds decode below fills the
            // sizes.
            mNaturalHeight = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
            mNaturalWidth = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
            int orientation =
                    exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations are mapped; flipped or transposed orientations keep
            // rotation 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    mRotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    mRotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    mRotation = 270;
                    break;
            }
            // Example: EXIF 4000x3000 with ROTATE_90 gives natural 4000x3000 and display
            // 3000x4000.
            if(mRotation % 180 == 0){
                mWidth = mNaturalWidth;
                mHeight = mNaturalHeight;
            }else{
                mWidth = mNaturalHeight;
                mHeight = mNaturalWidth;
            }
        } catch (Exception e) {
        }

        // This fallback reads only the header. Width and height are swapped for the EXIF rotation.
        if(mWidth == 0 || mHeight == 0){
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                mNaturalWidth = options.outWidth;
                mNaturalHeight = options.outHeight;
                mWidth = mRotation % 180 == 0 ? mNaturalWidth : mNaturalHeight;
                mHeight = mRotation % 180 == 0 ? mNaturalHeight : mNaturalWidth;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Decodes the file with a first sample factor of longer side / 2048, truncated: 5000x3000
     * gives 2, 4000x3000 gives 1, and anything up to 2048 gives 0, and both 0 and 1 decode at full
     * size. Each OutOfMemoryError doubles the factor (0 becomes 2) and retries. It gives up with
     * null once either side divided by the factor drops under 100.
     */
    private static Bitmap getBitmapFromPath(String filePath) {


        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        int outHeight = options.outHeight;
        int outWidth = options.outWidth;

        int inSampleSize = 0;
        if (outHeight > DECODE_MAX_SIZE || outWidth > DECODE_MAX_SIZE) {
            inSampleSize = (int) ((outHeight > outWidth ? outHeight : outWidth) / (float) DECODE_MAX_SIZE);
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        while (true) {
            try {
                return BitmapFactory.decodeFile(filePath, options);
            } catch (OutOfMemoryError error) {
                if (options.inSampleSize == 0) {
                    options.inSampleSize = 2;
                } else {
                    options.inSampleSize *= 2;
                }
                if (outHeight / options.inSampleSize < 100 || outWidth / options.inSampleSize < 100) {
                    return null;
                }
            }
        }
    }

    /**
     * Returns the bitmap passed in or decoded earlier; otherwise it decodes mPath and caches the
     * result. A null decode is not cached, so later calls try again.
     */
    public Bitmap getBitmap() {
        if (mBitmap != null) {
            return mBitmap;
        }
        if (!TextUtils.isEmpty(mPath))
            mBitmap = getBitmapFromPath(mPath);
        return mBitmap;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getNaturalHeight() {
        return mNaturalHeight;
    }

    public int getNaturalWidth() {
        return mNaturalWidth;
    }

    public String getPath() {
        return mPath;
    }

    public int getRotation() {
        return mRotation;
    }

    public int getWidth() {
        return mWidth;
    }
}
