/*
 * Wraps a native media decoder behind the WBBaseDecoder interface. The constructor checks that the
 * source file exists and creates the native decoder with the start time and play range converted
 * to seconds. After that, startDecoder, popFrame or updateTexImage, stopDecoder and release each
 * delegate to a matching native method. A nonzero native start code is turned into an IOException
 * that carries the code.
 */
package com.sina.weibo.camerakit.decoder.software;

import com.sina.weibo.camerakit.decoder.WBBaseDecoder;
import com.sina.weibo.camerakit.decoder.WBMediaSource;
import com.sina.weibo.camerakit.encoder.software.WBFFmpegFrame;
import com.sina.weibo.camerakit.utils.KeepNotProguard;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class WBFFmpegDecoder implements WBBaseDecoder {

    @KeepNotProguard
    private long mNativeContext;

    public WBFFmpegDecoder(WBMediaSource mediaSource) throws IOException {

        File file = new File(mediaSource.getPath());
        if (!file.exists()) {
            throw new IOException();
        }

        // Microseconds become seconds, but the first division by 1000 is integer division, so
        // sub-millisecond digits are dropped: 1,234,567 us becomes 1234, then 1.234 s.
        double us_start_time = mediaSource.getUsStartTime() / 1000 / 1000.0;
        double us_end_time = 0;
        // A Long.MAX_VALUE end time means the source has no end bound, and the range passed to
        // native code stays 0. Otherwise the range is end minus start: 2,000,000 to 5,500,000 us
        // gives 3.5 s.
        if (mediaSource.getUsEndTime() != Long.MAX_VALUE) {
            us_end_time = (mediaSource.getUsEndTime() - mediaSource.getUsStartTime()) / 1000 / 1000.0;
        }

        if (!createDecoder(mediaSource.getPath(), us_start_time, us_end_time)) {
            throw new IOException("native create failed");
        }
    }

    @Override
    public void seek(long us) {

    }

    @Override
    public boolean startDecoder() throws Exception {
        int error_no = startNativeDecoder();
        if (error_no != 0) {
            throw new IOException("File is Not A Valid Media File Error No: " + error_no);
        }
        return true;
    }

    @Override
    public boolean stopDecoder(boolean waiting_stop) throws Exception {
        return stopNativeDecoder(waiting_stop);
    }

    @Override
    public boolean release() {
        return releaseNative();
    }

    public void updateTexImage(long textureId, int index) {
        updateTexture(textureId, index);
    }

    /**
     * A new frame object is allocated on each call, and the native method fills it in place.
     */
    public WBFFmpegFrame popFrame() {
        WBFFmpegFrame ffmpegFrame = new WBFFmpegFrame();
        popFrame(ffmpegFrame);
        return ffmpegFrame;
    }

    public HashMap<String, String> getFFmpegLog() {
        // Unchecked cast: if the native object is not a HashMap, a ClassCastException is thrown
        // here.
        return (HashMap<String, String>) getNativeLog();
    }

    private native Object getNativeLog();

    private native boolean createDecoder(String inputPath, double timeStart, double timeRange);

    private native void updateTexture(long textId, int index);

    private native void popFrame(WBFFmpegFrame frame);

    private native boolean releaseNative();

    private native int startNativeDecoder();

    private native boolean stopNativeDecoder(boolean waiting_stop);

}
