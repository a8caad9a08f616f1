/*
 * Produces the bytes of a request body on demand. Each factory keeps only what it needs, and
 * writeTo writes it to the stream it is given without closing that stream. The byte-array body
 * holds the caller's array, not a copy. The file body reopens the file on each writeTo and reads
 * only its range.
 */
package com.sina.weibo.net.httpclient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 请求体
 */
public abstract class RequestBody {

    /**
     * May be null, and then no Content-Type is sent for this body.
     */
    public abstract String contentType();

    /**
     * -1 when unknown.
     */
    public long contentLength() throws IOException {
        // Subclasses that know their size override this. The byte-array and file bodies below
        // return their exact byte count.
        return -1;
    }

    public abstract void writeTo(OutputStream outputStream) throws IOException;

    public static RequestBody create(String contentType, String content) {
        // Encodes the string as UTF-8. A null content fails here, before the byte-array check.
        return create(contentType, content.getBytes(Utils.charset()));
    }

    /**
     * The array is kept, not copied, so changes to it before the body is written change what is
     * sent.
     */
    public static RequestBody create(final String contentType, final byte[] content) {
        if (content == null) throw new NullPointerException("content == null");
        return new RequestBody() {
            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return content.length;
            }

            @Override
            public void writeTo(OutputStream outputStream) throws IOException {
                outputStream.write(content);
            }
        };
    }

    public static RequestBody create(String contentType, File file) {
        // The length is read once, here. A missing file has length 0, and writeTo then fails when
        // it opens the file.
        return create(contentType, file, 0, file.length());
    }

    /**
     * The byteCount bytes of file that start at offset; the file is read when the body is
     * written, so a chunk is never held in memory whole.
     */
    public static RequestBody create(final String contentType, final File file, final long offset, final long byteCount) {
        if (file == null) throw new NullPointerException("file == null");
        // A zero byteCount is allowed and writes nothing after the skip.
        if (offset < 0 || byteCount < 0) throw new IllegalArgumentException("offset " + offset + ", byteCount " + byteCount);
        return new RequestBody() {
            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return byteCount;
            }

            @Override
            public void writeTo(OutputStream outputStream) throws IOException {
                InputStream input = new FileInputStream(file);
                try {
                    long skipped = 0;
                    // skip may move fewer bytes than asked, so it loops until the offset is
                    // reached. A result of 0 or less is taken to mean the file ends before the
                    // offset.
                    while (skipped < offset) {
                        long n = input.skip(offset - skipped);
                        if (n <= 0) throw new IOException("offset " + offset + " past the end of " + file);
                        skipped += n;
                    }
                    byte[] buffer = new byte[8 * 1024];
                    long remaining = byteCount;
                    while (remaining > 0) {
                        // Reads at most what is left. For byteCount 20000 that is 8192, 8192 and
                        // then 3616 bytes. The int cast cannot overflow because the value never
                        // exceeds 8192.
                        int read = input.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                        // The file became shorter than offset + byteCount after the body was
                        // created.
                        if (read == -1) throw new IOException("unexpected end of " + file);
                        outputStream.write(buffer, 0, read);
                        remaining -= read;
                    }
                } finally {
                    // Only the file stream is closed here; the output stream belongs to the
                    // caller.
                    Utils.closeQuietly(input);
                }
            }
        };
    }
}
