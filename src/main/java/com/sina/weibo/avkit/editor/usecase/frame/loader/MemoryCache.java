/*
 * Keeps decoded frame bitmaps in an LruCache whose size is counted in bytes, not entries: sizeOf
 * reports each bitmap's byte size, so maxSize is a byte budget. The static helpers measure a live
 * bitmap or estimate one from its dimensions and config; the loader uses the estimate to size its
 * default cache. trimMemory cuts the retained bytes to half the budget.
 */
package com.sina.weibo.avkit.editor.usecase.frame.loader;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.LruCache;

import com.sina.weibo.avkit.editor.utils.log.ELog;

class MemoryCache {

  private LruCache<String, Bitmap> cache;

  public MemoryCache(int maxSize) {
    if (cache != null) {
      return;
    }
    cache = new LruCache<String, Bitmap>(maxSize) {

      @Override
      protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        // Only logs. The removed bitmap is not recycled here, so a view that still shows it keeps
        // drawing.
        ELog.i("entryRemoved evicted = %b, key = %s", evicted, key);
      }

      @Override
      protected int sizeOf(String key, Bitmap bitmap) {
        return getBitmapByteSize(bitmap);
      }
    };
  }

  public static int getBitmapByteSize(Bitmap bitmap) {
    // A recycled bitmap throws, so putting one into the cache fails inside sizeOf. The loader
    // skips recycled bitmaps before putting.
    if (bitmap.isRecycled()) {
      throw new IllegalStateException(
          "Cannot obtain size for recycled Bitmap: "
              + bitmap
              + "["
              + bitmap.getWidth()
              + "x"
              + bitmap.getHeight()
              + "] "
              + bitmap.getConfig());
    }

    // getAllocationByteCount may throw NPE on some KitKat builds; fall back to row bytes.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      try {
        return bitmap.getAllocationByteCount();
      } catch (NullPointerException e) {
        // Do nothing.
      }
    }
    // Fallback for older builds: for example, 1080 rows of 4320 row bytes give 4,665,600 bytes.
    return bitmap.getHeight() * bitmap.getRowBytes();
  }

  public static int getBitmapByteSize(int width, int height, Bitmap.Config config) {
    // For example, 1080 x 1920 in ARGB_8888 is 1080 * 1920 * 4 = 8,294,400 bytes.
    return width * height * getBytesPerPixel(config);
  }

  private static int getBytesPerPixel(Bitmap.Config config) {
    // A missing config is estimated at 4 bytes per pixel, like ARGB_8888.
    if (config == null) {
      config = Bitmap.Config.ARGB_8888;
    }

    int bytesPerPixel;
    switch (config) {
      case ALPHA_8:
        bytesPerPixel = 1;
        break;
      case RGB_565:
      case ARGB_4444:
        bytesPerPixel = 2;
        break;
      case RGBA_F16:
        bytesPerPixel = 8;
        break;
      case ARGB_8888:
      // Configs not listed, such as HARDWARE, are also counted at 4 bytes.
      default:
        bytesPerPixel = 4;
    }
    return bytesPerPixel;
  }

  public void clear() {
    cache.evictAll();
  }

  public Bitmap get(String key) {
    return cache.get(key);
  }

  public void put(String key, Bitmap bitmap) {
    cache.put(key, bitmap);
  }

  public Bitmap remove(String key) {
    return cache.remove(key);
  }

  public void trimMemory() {
    // With a budget of 16,588,800 bytes, entries are evicted down to 8,294,400. maxSize itself is
    // unchanged, so the cache can fill back up.
    ELog.i("trimMemory trimTo = " + cache.maxSize() / 2);
    cache.trimToSize(cache.maxSize() / 2);
  }
}
