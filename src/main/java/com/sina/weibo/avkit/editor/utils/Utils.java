package com.sina.weibo.avkit.editor.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/** Small helpers of the editor. */
public class Utils {

    /** The value rounded up to a multiple of step. */
    public static int align(int value, int step) {
        return (value + step - 1) / step * step;
    }

    /** A standard size stays as it is; any other value is rounded up to a multiple of step. */
    public static int align(int value, int step, int[] standardSizes) {
        for (int size : standardSizes) {
            if (size == value) {
                return value;
            }
        }
        return align(value, step);
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static File findFileWithSuffix(File[] files, String suffix) {
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(suffix)) {
                    return file;
                }
            }
        }
        return null;
    }

    public static String parseThrowable(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /** Writes the bitmap as a PNG (or JPEG when the path ends in .jpg or .jpeg). */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        String lower = path.toLowerCase();
        Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
