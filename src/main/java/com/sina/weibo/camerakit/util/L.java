/*
 * Logging facade whose level methods i, d, w, e and v all have empty bodies, so calls through it
 * produce no output; createTag turns any target object into a short tag string.
 */
package com.sina.weibo.camerakit.util;

public class L {

    private static final String TAG = "EffectSdk";

    private L() {
    }

    public static void i(Object target, String msg, Object... args) {
    }

    public static void i(Object target, String msg, Throwable t, Object... args) {
    }

    public static void d(Object target, String msg, Object... args) {
    }

    public static void d(Object target, String msg, Throwable t, Object... args) {
    }

    public static void w(Object target, String msg, Object... args) {
    }

    public static void w(Object target, String msg, Throwable t, Object... args) {
    }

    public static void e(Object target, String msg, Object... args) {
    }

    public static void e(Object target, String msg, Throwable t, Object... args) {
    }

    public static void v(Object target, String msg, Object... args) {
    }

    public static void v(Object target, String msg, Throwable t, Object... args) {
    }

    /**
     * Joins the target's tag, the message and each argument with " -> ". For example, target
     * "tag", message "start" and argument 5 give "tag -> start -> 5".
     */
    private static String createLog(Object target, String msg, Object... args) {
        StringBuilder sb = new StringBuilder(createTag(target));
        sb.append(" -> ").append(msg);
        if (null != args) {
            for (Object arg : args) {
                sb.append(" -> ").append(arg);
            }
        }
        return sb.toString();
    }

    public static String createTag(Object target) {
        if (null == target) {
            return "null";
        }

        if (target instanceof Boolean) {
            return String.valueOf(target);
        }

        if (target instanceof Number) {
            return String.valueOf(target);
        }

        if (target instanceof String) {
            return (String) target;
        }

        // For an anonymous class the default toString() looks like com.x.Foo$1@1b2c; keeping the
        // text from the last dot gives ".Foo$1@1b2c", leading dot included.
        if (target.getClass().isAnonymousClass()) {
            String name = target.toString();
            int index = name.lastIndexOf('.');
            return index > 0 ? name.substring(index) : name;
        }

        // Other objects give the simple class name and the hash in hex, for example Foo@1b2c.
        StringBuilder sb = new StringBuilder(32);
        sb.append(target.getClass().getSimpleName())
                .append('@').append(Integer.toHexString(target.hashCode()));
        return sb.toString();
    }
}
