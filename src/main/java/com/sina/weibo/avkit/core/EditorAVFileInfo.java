/*
 * Abstract accessors for a media file's facts: its type, total duration and data rate, and
 * per-stream details. Each per-stream getter takes a stream index, alongside getAudioStreamCount
 * and getVideoStreamCount; frame rate and pixel aspect ratio come back as EditorRational and the
 * dimension as EditorSize.
 */
package com.sina.weibo.avkit.core;

/** What the engine reads from a media file. */
public abstract class EditorAVFileInfo {

    public abstract int getAVFileType();

    public abstract int getAudioStreamChannelCount(int streamIndex);

    public abstract int getAudioStreamCount();

    public abstract long getAudioStreamDuration(int streamIndex);

    public abstract int getAudioStreamSampleRate(int streamIndex);

    public abstract long getDataRate();

    public abstract long getDuration();

    public abstract int getVideoStreamComponentBitCount(int streamIndex);

    public abstract int getVideoStreamCount();

    public abstract EditorSize getVideoStreamDimension(int streamIndex);

    public abstract long getVideoStreamDuration(int streamIndex);

    public abstract EditorRational getVideoStreamFrameRate(int streamIndex);

    public abstract EditorRational getVideoStreamPixelAspectRatio(int streamIndex);

    public abstract int getVideoStreamRotation(int streamIndex);
}
