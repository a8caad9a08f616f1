package com.sina.weibo.net.httpclient;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Passes each call straight to the wrapped stream (write(byte[]) does not go through
 * write(byte[], int, int)), so a subclass sees each write once.
 */
class DelegateOutputStream extends OutputStream {

    private final OutputStream delegate;

    DelegateOutputStream(OutputStream delegate) {
        this.delegate = delegate;
    }

    @Override
    public void write(int oneByte) throws IOException {
        delegate.write(oneByte);
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        delegate.write(buffer);
    }

    @Override
    public void write(byte[] buffer, int offset, int byteCount) throws IOException {
        delegate.write(buffer, offset, byteCount);
    }

    @Override
    public void flush() throws IOException {
        delegate.flush();
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }
}
