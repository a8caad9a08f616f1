/*
 * A logging facade that writes to the Android log under one fixed tag. Each method first checks
 * Uploadkit.log(), so when that returns false no message is built. Every line starts with the tag
 * derived from the given object, then " -> " and the message, then " -> " before each extra
 * argument.
 */
package com.sina.weibo.uploadkit.upload.utils;

import android.util.Log;

import com.sina.weibo.uploadkit.Uploadkit;

/**
 * 日志
 */
public class L {

    private static final String TAG = "UploadKit";

    private L() {
        // 禁止外部访问
    }

    /**
     * 创建log
     *
     * @param object  类
     * @param message 信息
     * @param args    变量
     * @return 日志串
     */
    private static String createLog(Object object, String message, Object... args) {
        // Example: createLog(fooInstance, "start", 3, null) gives "Foo@1b6d3586 -> start -> 3 ->
        // null".
        StringBuilder builder = new StringBuilder();
        builder.append(createTag(object));
        builder.append(" -> ").append(message);
        // args is null only when a caller passes an explicit null array in place of the varargs.
        if (args != null) {
            for (Object obj : args) {
                builder.append(" -> ").append(obj);
            }
        }
        return builder.toString();
    }

    /**
     * 生成标识
     *
     * @param object 对象
     * @return 标识
     */
    public static String createTag(Object object) {
        // Booleans, numbers and strings are shown as their own values, not as a class name and
        // hash.
        if (object == null) {
            return "null";
        }
        if (object instanceof Boolean) {
            return String.valueOf(object);
        }
        if (object instanceof Number) {
            return String.valueOf(object);
        }
        if (object instanceof String) {
            return (String) object;
        }

        // For anonymous classes the default toString looks like "com.x.Foo$1@6d06d69c". The
        // substring keeps the leading dot and gives ".Foo$1@6d06d69c". Without a dot, or with one
        // only at index 0, the full string is returned.
        if (object.getClass().isAnonymousClass()) {
            String name = object.toString();
            int index = name.lastIndexOf('.');
            return index > 0 ? name.substring(index) : name;
        }
        // Uses hashCode, so a class that overrides it shows that value rather than its identity
        // hash.
        return object.getClass().getSimpleName() + "@" + Integer.toHexString(object.hashCode());
    }

    public static void d(Object object, String message, Object... args) {
        if (Uploadkit.log()) {
            Log.d(TAG, createLog(object, message, args));
        }
    }

    public static void e(Object object, String message, Object... args) {
        if (Uploadkit.log()) {
            Log.e(TAG, createLog(object, message, args));
        }
    }

    public static void i(Object object, String message, Object... args) {
        if (Uploadkit.log()) {
            Log.i(TAG, createLog(object, message, args));
        }
    }

    public static void v(Object object, String message, Object... args) {
        if (Uploadkit.log()) {
            Log.v(TAG, createLog(object, message, args));
        }
    }

    public static void w(Object object, String message, Object... args) {
        if (Uploadkit.log()) {
            Log.w(TAG, createLog(object, message, args));
        }
    }

    /**
     * When the third argument is a Throwable, Java picks these overloads as more specific than the
     * plain ones. The exception then goes to Log with its stack trace instead of being appended as
     * text.
     */
    public static void d(Object object, String message, Throwable throwable, Object... args) {
        if (Uploadkit.log()) {
            Log.d(TAG, createLog(object, message, args), throwable);
        }
    }

    public static void e(Object object, String message, Throwable throwable, Object... args) {
        if (Uploadkit.log()) {
            Log.e(TAG, createLog(object, message, args), throwable);
        }
    }

    public static void i(Object object, String message, Throwable throwable, Object... args) {
        if (Uploadkit.log()) {
            Log.i(TAG, createLog(object, message, args), throwable);
        }
    }

    public static void v(Object object, String message, Throwable throwable, Object... args) {
        if (Uploadkit.log()) {
            Log.v(TAG, createLog(object, message, args), throwable);
        }
    }

    public static void w(Object object, String message, Throwable throwable, Object... args) {
        if (Uploadkit.log()) {
            Log.w(TAG, createLog(object, message, args), throwable);
        }
    }
}
