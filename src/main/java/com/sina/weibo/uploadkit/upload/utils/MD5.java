/*
 * Computes MD5 digests of whole files or of byte ranges. Both read in 8192-byte blocks and return
 * lowercase hex through bytesToString. I/O failures and a missing MD5 algorithm are logged through
 * L and surface as IOException. getMd5Safe turns any such failure into a null result.
 */
package com.sina.weibo.uploadkit.upload.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Md5摘要
 */

public class MD5 {

    /**
     * Writes two hex characters per byte, high nibble first, so a 16-byte digest gives 32
     * characters and an empty array gives "".
     */
    public static String bytesToString(byte[] bytes) {
        final char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char str[] = new char[bytes.length * 2];
        int k = 0;
        for (int i = 0; i < bytes.length; i++) {
            byte byte0 = bytes[i];
            // The byte is sign-extended to int before the shift, so the mask keeps just the four
            // high bits. For 0xA7 (-89) this yields 'a' here and '7' on the next line.
            str[k++] = hexDigits[byte0 >>> 4 & 0xf];
            str[k++] = hexDigits[byte0 & 0xf];
        }
        return new String(str);
    }

    /**
     * Chunk md5.
     *
     * @param sourceFile The source file.
     * @return The md5 string.
     * @throws IOException File not found error.
     */
    public static String getFileChunkMD5(File sourceFile, long offset, long length) throws IOException {
        FileInputStream fis = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(sourceFile);
            // A skip that returns a count other than offset is treated as an error rather than
            // retried.
            long skipped = fis.skip(offset);
            if (skipped != offset) {
                throw new IOException("Skip error!" + sourceFile.getAbsolutePath() + " length = "
                        + sourceFile.length() + " offset = " + offset + " skipped = " + skipped);
            }
            byte[] buffer = new byte[8192];
            int len = 0;
            int total = 0;
            // Stops at end of file or once length bytes are hashed. If the file ends early, the
            // digest covers only the bytes present, with no error.
            while (len != -1 && total < length) {
                // Caps each read at what remains of the range. Example: length 20000 reads 8192,
                // 8192, then 3616. A length of 0 reads nothing and hashes empty input.
                len = fis.read(buffer, 0, (int) Math.min(length - total, buffer.length));
                if (len > 0) {
                    md.update(buffer, 0, len);
                    total += len;
                }
            }
            byte[] bytes = md.digest();
            return bytesToString(bytes);
        } catch (IOException e) {
            L.e("MD5", "getMD5", e);
            throw e;
        } catch (NoSuchAlgorithmException e) {
            L.e("MD5", "getMD5", e);
            // Wraps the algorithm error so callers handle a single exception type.
            throw new IOException(e);
        } finally {
            if (fis != null) {
                try {
                    // A close failure is only logged, so a digest already computed is still
                    // returned.
                    fis.close();
                } catch (IOException e) {
                    L.e("MD5", "getMD5", e);
                }
            }
        }
    }

    /**
     * Md5 of the whole file.
     *
     * @param sourceFile The source file.
     * @return The md5 string.
     * @throws IOException File not found error.
     */
    public static String getMD5(File sourceFile) throws IOException {
        FileInputStream fis = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(sourceFile);
            byte[] buffer = new byte[8192];
            int len = 0;
            while ((len = fis.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            byte[] bytes = md.digest();
            return bytesToString(bytes);
        } catch (IOException e) {
            L.e("MD5", "getMD5", e);
            throw e;
        } catch (NoSuchAlgorithmException e) {
            L.e("MD5", "getMD5", e);
            throw new IOException(e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    L.e("MD5", "getMD5", e);
                }
            }
        }
    }

    /**
     * 获取文件md5值，安全方式
     */
    public static String getMd5Safe(File file) {
        // Returns null on any IOException, so callers must check for null instead of catching.
        try {
            return MD5.getMD5(file);
        } catch (IOException ignored) {
            ignored.printStackTrace();
        }
        return null;
    }
}
