/*
 * Decoder contract: start, stop with an optional wait, seek and release.
 */
package com.sina.weibo.camerakit.decoder;

public interface WBBaseDecoder {

    boolean startDecoder()throws Exception;

    boolean stopDecoder(boolean wait) throws Exception;

    void seek(long pos);

    boolean release();
}
