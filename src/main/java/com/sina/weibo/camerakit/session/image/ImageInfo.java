/*
 * Finds an image's pixel size and EXIF rotation, either from a file path or from an in-memory
 * bitmap. For a file, EXIF tags give the stored (natural) size and turn the orientation tag into
 * 0, 90, 180 or 270 degrees; width and height are the natural size with the two swapped for 90 or
 * 270. If the path is empty or the file does not exist, every size and the rotation stay 0.
 */
package com.sina.weibo.camerakit.session.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.File;

public class ImageInfo {

    /**
     * Kept even when it is empty or names a missing file.
     */
    private String path;

    /**
     * Size as stored in the file, before rotation is applied.
     */
    private int natural_height;
    private int natural_width;

    /**
     * Only 0, 90, 180 or 270; any other orientation value, such as a mirrored one, leaves it at 0.
     */
    private int rotation;

    /**
     * Display size after rotation, which is what WBImageEditor reads for render and output sizes.
     */
    private int height;
    private int width;

    /**
     * Set only by the bitmap constructor; null for an image read from a path.
     */
    private Bitmap bitmap;

    public ImageInfo(String filePath) {
        this.path = filePath;
        if (TextUtils.isEmpty(filePath))
            return;
        if (!new File(filePath).exists())
            return;

        // Any exception while reading EXIF is swallowed, keeping whatever values were read before
        // it.
        try {
            ExifInterface exif = new ExifInterface(filePath);

            // A missing tag reads as zero, which leaves the natural size at zero so the bounds
            // fallback below runs.
            natural_height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
            natural_width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);

            int rot = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (rot) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    break;
            }

            // Example: stored 4000x3000 with ROTATE_90 gives width 3000 and height 4000.
            if (rotation % 180 == 0) {
                width = natural_width;
                height = natural_height;
            } else {
                width = natural_height;
                height = natural_width;
            }
        } catch (Exception e) {

        }

        // Fall back to decoding only the bounds when EXIF gave no size
        if (natural_height == 0
                || natural_width == 0) {
            // This fallback swaps the raw bounds for 90 or 270, as above.
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds, decodeFile fills outWidth and outHeight without
                // allocating pixels; Android sets both to -1 when decoding fails.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);

                natural_width = options.outWidth;
                natural_height = options.outHeight;
                width = rotation % 180 == 0 ? natural_width : natural_height;
                height = rotation % 180 == 0 ? natural_height : natural_width;

            } catch (Exception e) {

            }
        }
    }

    /**
     * bitmap must be non-null; rotation stays 0 and path stays null.
     */
    public ImageInfo(Bitmap bitmap) {
        this.bitmap = bitmap;
        natural_height = bitmap.getHeight();
        natural_width = bitmap.getWidth();

        height = natural_height;
        width = natural_width;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getHeight() {
        return height;
    }

    public int getNatural_height() {
        return natural_height;
    }

    public int getNatural_width() {
        return natural_width;
    }

    public String getPath() {
        return path;
    }

    public int getRotation() {
        return rotation;
    }

    public int getWidth() {
        return width;
    }


}
