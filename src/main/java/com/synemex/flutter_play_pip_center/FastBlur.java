/*
 * Stack blur for bitmaps: blur reads all pixels into one ARGB int array and runs a horizontal pass
 * per row, which writes blurred red, green and blue into separate arrays. A vertical pass per
 * column then reads those arrays and writes the result back into the pixel array with each pixel's
 * original alpha. Each pass slides a window of 2*radius+1 samples with triangular weights,
 * updating running sums at each step instead of re-summing the window, and clamps samples past an
 * edge to the edge pixel.
 */
package com.synemex.flutter_play_pip_center;

import android.graphics.Bitmap;

public class FastBlur {
    public FastBlur() {
    }

    // Stack blur: a horizontal pass into r/g/b, then a vertical pass back into the pixels.
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        // With reuse, the caller's bitmap is changed in place and must be mutable; otherwise a
        // mutable copy in the same config is blurred.
        if (canReuseInBitmap) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
        }

        if (radius < 1) {
            return null;
        } else {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int wh = w * h;
            int[] pix = new int[wh];
            bitmap.getPixels(pix, 0, w, 0, 0, w, h);
            int wm = w - 1;
            int hm = h - 1;
            int div = 2 * radius + 1;
            int[] r = new int[wh];
            int[] g = new int[wh];
            int[] b = new int[wh];
            int[] vmin = new int[Math.max(w, h)];
            // halfDiv equals radius+1, so divsum = (radius+1)^2 is the total of the weights
            // 1,2,...,radius+1,...,2,1; e.g. radius 1 gives weights 1,2,1, summing to 4.
            int halfDiv = div + 1 >> 1;
            int divsum = halfDiv * halfDiv;
            // dv turns a weighted sum into its average by dividing by divsum; its size covers the
            // largest sum, 255*divsum, and grows with radius squared, e.g. 173,056 entries at
            // radius 25.
            int[] dv = new int[divsum * 256];

            for (int i = 0; i < dv.length; ++i) {
                dv[i] = i / divsum;
            }

            // Circular buffer of the window's samples; the entry at (stackPointer - radius + div)
            // % div is the oldest, and each step overwrites it with the incoming sample.
            int[][] stack = new int[div][3];
            int r1 = radius + 1;
            int yi = 0;
            int yw = 0;

            for (int y = 0; y < h; ++y) {
                int rsum = 0;
                int gsum = 0;
                int bsum = 0;
                int routsum = 0;
                int goutsum = 0;
                int boutsum = 0;
                int rinsum = 0;
                int ginsum = 0;
                int binsum = 0;

                for (int i = -radius; i <= radius; ++i) {
                    // Indices before column 0 or past wm are clamped, so edge pixels repeat to
                    // fill the window.
                    int pixel = pix[yi + Math.min(wm, Math.max(i, 0))];
                    int[] stackEntry = stack[i + radius];
                    stackEntry[0] = (pixel & 0xff0000) >> 16;
                    stackEntry[1] = (pixel & 0xff00) >> 8;
                    stackEntry[2] = pixel & 0xff;
                    // The center gets weight radius+1 and each step outward one less; samples at i
                    // <= 0 go into the out sums, and those at i > 0 go into the in sums.
                    int weight = r1 - Math.abs(i);
                    rsum += stackEntry[0] * weight;
                    gsum += stackEntry[1] * weight;
                    bsum += stackEntry[2] * weight;
                    if (i > 0) {
                        rinsum += stackEntry[0];
                        ginsum += stackEntry[1];
                        binsum += stackEntry[2];
                    } else {
                        routsum += stackEntry[0];
                        goutsum += stackEntry[1];
                        boutsum += stackEntry[2];
                    }
                }

                int stackPointer = radius;

                for (int x = 0; x < w; ++x) {
                    r[yi] = dv[rsum];
                    g[yi] = dv[gsum];
                    b[yi] = dv[bsum];
                    // Subtracting the out sum lowers each left-half weight by one, which drops the
                    // oldest sample to weight zero, so it is then removed and replaced.
                    rsum -= routsum;
                    gsum -= goutsum;
                    bsum -= boutsum;
                    int[] stackEntry = stack[(stackPointer - radius + div) % div];
                    routsum -= stackEntry[0];
                    goutsum -= stackEntry[1];
                    boutsum -= stackEntry[2];
                    // vmin depends only on x, so it is filled on the first row and reused; its
                    // max(w, h) size lets the vertical pass reuse it.
                    if (y == 0) {
                        vmin[x] = Math.min(x + radius + 1, wm);
                    }

                    int pixel = pix[yw + vmin[x]];
                    stackEntry[0] = (pixel & 0xff0000) >> 16;
                    stackEntry[1] = (pixel & 0xff00) >> 8;
                    stackEntry[2] = pixel & 0xff;
                    rinsum += stackEntry[0];
                    ginsum += stackEntry[1];
                    binsum += stackEntry[2];
                    // Adding the in sum raises each right-half weight by one, giving the new
                    // sample weight 1; after the pointer advances, the new center moves from the
                    // in sums to the out sums.
                    rsum += rinsum;
                    gsum += ginsum;
                    bsum += binsum;
                    stackPointer = (stackPointer + 1) % div;
                    stackEntry = stack[stackPointer % div];
                    routsum += stackEntry[0];
                    goutsum += stackEntry[1];
                    boutsum += stackEntry[2];
                    rinsum -= stackEntry[0];
                    ginsum -= stackEntry[1];
                    binsum -= stackEntry[2];
                    ++yi;
                }
                yw += w;
            }

            for (int x = 0; x < w; ++x) {
                int rsum = 0;
                int gsum = 0;
                int bsum = 0;
                int routsum = 0;
                int goutsum = 0;
                int boutsum = 0;
                int rinsum = 0;
                int ginsum = 0;
                int binsum = 0;
                // At step i, yp holds row i's offset; Math.max clamps it to row 0, and skipping
                // the step once i reaches hm holds it at the last row.
                int yp = -radius * w;

                for (int i = -radius; i <= radius; ++i) {
                    yi = Math.max(0, yp) + x;
                    int[] stackEntry = stack[i + radius];
                    stackEntry[0] = r[yi];
                    stackEntry[1] = g[yi];
                    stackEntry[2] = b[yi];
                    int weight = r1 - Math.abs(i);
                    rsum += r[yi] * weight;
                    gsum += g[yi] * weight;
                    bsum += b[yi] * weight;
                    if (i > 0) {
                        rinsum += stackEntry[0];
                        ginsum += stackEntry[1];
                        binsum += stackEntry[2];
                    } else {
                        routsum += stackEntry[0];
                        goutsum += stackEntry[1];
                        boutsum += stackEntry[2];
                    }

                    if (i < hm) {
                        yp += w;
                    }
                }

                yi = x;
                int stackPointer = radius;

                for (int y = 0; y < h; ++y) {
                    pix[yi] = pix[yi] & 0xff000000 | dv[rsum] << 16 | dv[gsum] << 8 | dv[bsum];
                    rsum -= routsum;
                    gsum -= goutsum;
                    bsum -= boutsum;
                    int[] stackEntry = stack[(stackPointer - radius + div) % div];
                    routsum -= stackEntry[0];
                    goutsum -= stackEntry[1];
                    boutsum -= stackEntry[2];
                    if (x == 0) {
                        // Row offset of the incoming sample, clamped to the last row; it is
                        // computed in column 0 and reused by the later columns.
                        vmin[y] = Math.min(y + r1, hm) * w;
                    }

                    int p = x + vmin[y];
                    stackEntry[0] = r[p];
                    stackEntry[1] = g[p];
                    stackEntry[2] = b[p];
                    rinsum += stackEntry[0];
                    ginsum += stackEntry[1];
                    binsum += stackEntry[2];
                    rsum += rinsum;
                    gsum += ginsum;
                    bsum += binsum;
                    stackPointer = (stackPointer + 1) % div;
                    stackEntry = stack[stackPointer];
                    routsum += stackEntry[0];
                    goutsum += stackEntry[1];
                    boutsum += stackEntry[2];
                    rinsum -= stackEntry[0];
                    ginsum -= stackEntry[1];
                    binsum -= stackEntry[2];
                    yi += w;
                }
            }

            bitmap.setPixels(pix, 0, w, 0, 0, w, h);
            return bitmap;
        }
    }
}
