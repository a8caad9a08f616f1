/*
 * Guards that turn a false condition into an unchecked exception at once: IllegalArgumentException
 * for arguments, IllegalStateException for state and thread, and NullPointerException for null
 * references.
 */
package com.sina.weibo.avkit.editor.utils;

import android.os.Looper;

import java.util.Arrays;

/** Argument and state checks that throw when they fail. */
public class Asserts {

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

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /** Returns the value when it is one of the allowed ones. */
    public static String checkOneOf(String value, String[] allowed) {
        // Matching uses equals, so an empty allowed array rejects every value; for example, "b"
        // checked against {"a"} throws "b is not one of [a]".
        if (!Arrays.asList(allowed).contains(value)) {
            throw new IllegalArgumentException(value + " is not one of " + Arrays.toString(allowed));
        }
        return value;
    }

    public static void checkThread(Looper looper) {
        // Compares by identity with the calling thread's looper; on a thread without a looper
        // myLooper() is null, which fails unless looper is null too.
        if (Looper.myLooper() != looper) {
            throw new IllegalStateException("called on the wrong thread: " + Thread.currentThread().getName());
        }
    }
}
