package com.sina.weibo.net.httpclient;

import java.io.OutputStream;

/**
 * Discards every byte; used to count a body's length by writing it.
 */
final class EmptyOutputStream extends OutputStream {

    @Override
    public void write(int oneByte) {
    }

    @Override
    public void write(byte[] buffer, int offset, int byteCount) {
    }
}
