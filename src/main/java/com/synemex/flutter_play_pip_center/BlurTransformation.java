/*
 * Glide bitmap transformation that shrinks the source by the sampling factor onto a pooled
 * ARGB_8888 bitmap, drawing it with bitmap filtering, and then stack-blurs that bitmap in place
 * with FastBlur.blur. Radius and sampling together drive the disk cache key, equals and hashCode,
 * so instances with the same pair share cached results and instances with different pairs get
 * different keys.
 */
package com.synemex.flutter_play_pip_center;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {

    private static int DEFAULT_RADIUS = 25;
    private static int DEFAULT_SAMPLING = 1;

    private int radius;
    private int sampling;

    public BlurTransformation() {
        this(DEFAULT_RADIUS, DEFAULT_SAMPLING);
    }

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }


    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

        messageDigest.update(("BlurTransformation.1" + radius + "," + sampling).getBytes(Key.CHARSET));

    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {

        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Integer division drops the remainder, e.g. 1001x600 with sampling 4 gives 250x150;
        // sampling must be at least 1, since zero throws ArithmeticException here. outWidth and
        // outHeight play no part in the size.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        Bitmap bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // Scaling by 1/sampling makes the whole source, drawn at the origin, exactly cover the
        // smaller bitmap.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);


        // Passing true lets FastBlur overwrite and return the pooled bitmap instead of copying it.
        return FastBlur.blur(bitmap, radius, true);
    }

    @Override
    public boolean equals(Object o) {

        if (o instanceof BlurTransformation) {
            final BlurTransformation other = (BlurTransformation) o;
            return other.radius == radius && other.sampling == sampling;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 589067571 + radius * 1000 + sampling * 10;
    }

    @Override
    public String toString() {

        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
