/*
 * Turns a string into gzip bytes entirely in memory.
 */
package com.sina.weibo.mediatools.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    /**
     * The UTF-8 bytes of text, gzip-compressed; null if compressing fails.
     */
    public static byte[] compress(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Read only after the try block has closed the gzip stream, because closing writes the
        // final compressed data and trailer.
        return out.toByteArray();
    }
}
