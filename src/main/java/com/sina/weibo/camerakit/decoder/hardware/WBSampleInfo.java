/*
 * Pairs a sample's type with its MediaCodec.BufferInfo and its data buffer. Length, presentation
 * time and end-of-stream are all read from the BufferInfo, not from the buffer. With no BufferInfo
 * they give 0, 0 and false.
 */
package com.sina.weibo.camerakit.decoder.hardware;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * One compressed or decoded sample with its buffer info. Packed data is a compressed sample
 * copied from the source without decoding.
 */
public class WBSampleInfo {

    public enum SampleType {
        VIDEO, AUDIO
    }

    private final SampleType mType;
    private MediaCodec.BufferInfo mBufferInfo;
    private ByteBuffer mBuffer;
    private boolean mPackedData;

    public WBSampleInfo(SampleType type, MediaCodec.BufferInfo bufferInfo) {
        mType = type;
        mBufferInfo = bufferInfo;
    }

    public SampleType getType() {
        return mType;
    }

    public MediaCodec.BufferInfo getBufferInfo() {
        return mBufferInfo;
    }

    public void setBufferInfo(MediaCodec.BufferInfo bufferInfo) {
        mBufferInfo = bufferInfo;
    }

    public ByteBuffer getBuffer() {
        return mBuffer;
    }

    public void setBuffer(ByteBuffer buffer) {
        mBuffer = buffer;
    }

    /**
     * Taken from the BufferInfo size, not from the buffer's remaining bytes, so the two must be
     * kept in step when either is replaced.
     */
    public int getBufferLength() {
        return mBufferInfo != null ? mBufferInfo.size : 0;
    }

    public boolean isPackedData() {
        return mPackedData;
    }

    public void setPackedData(boolean packedData) {
        mPackedData = packedData;
    }

    /** The presentation time in microseconds. */
    public long getRealPtsTime() {
        return mBufferInfo != null ? mBufferInfo.presentationTimeUs : 0;
    }

    public boolean isEOS() {
        // Tests only the END_OF_STREAM bit, so an end sample can still carry data.
        return mBufferInfo != null && (mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
    }
}
