/*
 * Static checks that either return quietly or throw at once. checkNotNull returns its argument, so
 * it can wrap an expression inline, as the BinaryProcessor constructor does with
 * Looper.myLooper().
 */
package com.sina.weibo.uploadkit.upload.utils;

import android.os.Looper;

import java.util.Arrays;

/**
 * Precondition checks that throw at once: NullPointerException, IllegalArgumentException or
 * IllegalStateException.
 */
public final class Asserts {

    private Asserts() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /**
     * The state must be one of the allowed ones.
     */
    public static void checkState(int state, int... allowed) {
        // An empty allowed list always throws. The first match returns.
        for (int value : allowed) {
            if (state == value) {
                return;
            }
        }
        throw new IllegalStateException("state " + state + " not in " + Arrays.toString(allowed));
    }

    public static String checkOneOf(String value, String[] allowed) {
        // The match uses equals, so a null value passes only if allowed itself holds null.
        if (!Arrays.asList(allowed).contains(value)) {
            throw new IllegalArgumentException(value + " not in " + Arrays.toString(allowed));
        }
        return value;
    }

    /**
     * The caller must run on this looper's thread.
     */
    public static void checkThread(Looper looper) {
        // Compares looper identity. On a thread with no looper, myLooper() is null, so passing
        // null passes there.
        if (Looper.myLooper() != looper) {
            throw new IllegalStateException("not on the thread of " + looper);
        }
    }
}
