/*
 * Compresses and decompresses whole byte arrays in memory with gzip, using java.util.zip streams
 * over byte-array streams.
 */
package com.sina.wbim.util.pbutils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZip compress and uncompress.
 */
public class GZipUtil {
    private GZipUtil() {
    }

    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(data);
        // Closing the gzip stream writes its trailer, so it must happen before out.toByteArray or
        // the output would be truncated.
        gzip.close();
        byte[] output = out.toByteArray();
        out.close();
        return output;
    }


    public static byte[] uncompress(byte[] in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream bi = new ByteArrayInputStream(in);
        GZIPInputStream gunzip = new GZIPInputStream(bi);
        byte[] buffer = new byte[256];
        int n;
        try {
            // Copies up to 256 bytes per pass until read returns -1. Input that is not valid gzip
            // throws an IOException, either here or from the constructor.
            while ((n = gunzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            gunzip.close();
        }


        byte[] toByteArray = out.toByteArray();
        // Closing the byte-array streams has no effect on the result, so any error from it is
        // ignored.
        try {
            bi.close();
        } catch (Exception e) {
        }
        try {
            out.close();
        } catch (Exception e) {
        }

        return toByteArray;
    }

}
