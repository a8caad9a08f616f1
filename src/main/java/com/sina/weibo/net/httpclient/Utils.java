/*
 * Provides the UTF-8 charset used to turn strings into body bytes, and a close for cleanup that
 * ignores any exception. The redirect loop and file bodies use it so cleanup never hides the real
 * error.
 */
package com.sina.weibo.net.httpclient;

import java.io.Closeable;
import java.nio.charset.Charset;

final class Utils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private Utils() {
    }

    static Charset charset() {
        return UTF_8;
    }

    /**
     * Does nothing for null, and swallows runtime exceptions as well as IOExceptions.
     */
    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
