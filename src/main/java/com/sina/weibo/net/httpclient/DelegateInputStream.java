/*
 * Wraps an InputStream and forwards every method to it unchanged, so a subclass overrides only the
 * reads it wants to observe and inherits the rest.
 */
package com.sina.weibo.net.httpclient;

import java.io.IOException;
import java.io.InputStream;

/**
 * Passes each call straight to the wrapped stream (read(byte[]) does not go through
 * read(byte[], int, int)), so a subclass sees each read once.
 */
class DelegateInputStream extends InputStream {

    /**
     * Not null-checked; a null delegate fails on the first forwarded call.
     */
    private final InputStream delegate;

    DelegateInputStream(InputStream delegate) {
        this.delegate = delegate;
    }

    @Override
    public int read() throws IOException {
        return delegate.read();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return delegate.read(buffer);
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        return delegate.read(buffer, byteOffset, byteCount);
    }

    @Override
    public int available() throws IOException {
        return delegate.available();
    }

    @Override
    public boolean markSupported() {
        // Mark support, mark and reset all come from the delegate, so a subclass that counts reads
        // counts replayed bytes again after reset.
        return delegate.markSupported();
    }

    @Override
    public synchronized void mark(int readLimit) {
        delegate.mark(readLimit);
    }

    @Override
    public synchronized void reset() throws IOException {
        delegate.reset();
    }

    @Override
    public void close() throws IOException {
        // Closing this stream closes the wrapped one.
        delegate.close();
    }
}
