package com.sina.weibo.net.httpclient;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public abstract class ResponseBody implements Closeable {

    /**
     * Returns the content type of this body.
     */
    public abstract String contentType();

    /**
     * Returns the content length of this body.
     */
    public abstract long contentLength();

    /**
     * Returns a byte stream of this response
     */
    public abstract InputStream byteStream();

    /**
     * @return the charset used to decode this body
     */
    private Charset charset() {
        return Utils.charset();
    }

    private String readStream(boolean rewind) throws IOException {
        final InputStream stream = byteStream();
        boolean handleReset = stream.markSupported();
        if (rewind) {
            if (!handleReset) {
                // Without mark support nothing is read and the stream is left untouched, so peek()
                // returns an empty string.
                return "";
            }
            // A limit of Integer.MAX_VALUE keeps every byte so reset() can return to the start.
            stream.mark(Integer.MAX_VALUE);
        }
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buf = new byte[1024 * 4];
        int len;
        try {
            while ((len = stream.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            // Decoded with Utils.charset(), not with a charset taken from contentType().
            return os.toString(charset().name());
        } catch (IOException e) {
            throw e;
        } finally {
            // Peeking resets and leaves the stream open for a later read; otherwise the stream is
            // closed even when reading fails.
            if (rewind) {
                stream.reset();
            } else {
                Utils.closeQuietly(stream);
            }
        }
    }

    @Override
    public void close() {
        Utils.closeQuietly(byteStream());
    }

    /**
     * Returns the response as a string without consuming it.
     *
     * The stream is reset afterwards; if it does not support
     * mark/reset, an empty string is returned.
     */
    public final String peek() throws IOException {
        return readStream(true);
    }

    /**
     * Returns the response as a string and closes the stream.
     */
    public final String string() throws IOException {
        return readStream(false);
    }
}
