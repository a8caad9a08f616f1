package com.sina.weibo.camerakit.encoder.software;

import com.sina.weibo.camerakit.utils.KeepNotProguard;

/**
 * A decoded frame that the native FFmpeg decoder fills through popFrame. The frame data stays in
 * native memory under nativeFrameClassId.
 */
@KeepNotProguard
public class WBFFmpegFrame {
    public static final int MEDIA_TYPE_VIDEO = 1;
    public static final int MEDIA_TYPE_AUDIO = 2;

    @KeepNotProguard
    private int mediaType;
    @KeepNotProguard
    private boolean eof;
    @KeepNotProguard
    private long nativeFrameClassId;
    @KeepNotProguard
    private long pts;

    /** 1 for video, 2 for audio, 0 when nothing was read. */
    public int getMediaType() {
        return mediaType;
    }

    public boolean isEOF() {
        return eof;
    }

    public long getNativeFrameClassId() {
        return nativeFrameClassId;
    }

    public long getPts() {
        return pts;
    }
}
