/*
 * Adapts a media-file info object from the com.meicam.sdk library to the EditorAVFileInfo API used
 * by the editor core. Every override forwards its call to the single wrapped NvsAVFileInfo and
 * passes the stream index through unchanged. Int and long results are returned as they are. Size
 * and rational results are copied field by field into new EditorSize and EditorRational objects,
 * so no getter returns an SDK type to the caller.
 */
package com.sina.weibo.avkit.core.nvs;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsSize;
import com.sina.weibo.avkit.core.EditorAVFileInfo;
import com.sina.weibo.avkit.core.EditorRational;
import com.sina.weibo.avkit.core.EditorSize;

class EditorNvsAVFileInfo extends EditorAVFileInfo {

    /**
     * Wrapped SDK object, set once by the constructor and read by every getter; a null passed to
     * the constructor only fails, with a NullPointerException, on the first getter call.
     */
    private NvsAVFileInfo mNvsInstance;

    EditorNvsAVFileInfo(NvsAVFileInfo avFileInfo) {
        mNvsInstance = avFileInfo;
    }

    @Override
    public int getAVFileType() {
        return mNvsInstance.getAVFileType();
    }

    @Override
    public int getAudioStreamChannelCount(int streamIndex) {
        return mNvsInstance.getAudioStreamChannelCount(streamIndex);
    }

    @Override
    public int getAudioStreamCount() {
        return mNvsInstance.getAudioStreamCount();
    }

    @Override
    public long getAudioStreamDuration(int streamIndex) {
        return mNvsInstance.getAudioStreamDuration(streamIndex);
    }

    @Override
    public int getAudioStreamSampleRate(int streamIndex) {
        return mNvsInstance.getAudioStreamSampleRate(streamIndex);
    }

    @Override
    public long getDataRate() {
        return mNvsInstance.getDataRate();
    }

    @Override
    public long getDuration() {
        return mNvsInstance.getDuration();
    }

    @Override
    public int getVideoStreamComponentBitCount(int streamIndex) {
        return mNvsInstance.getVideoStreamComponentBitCount(streamIndex);
    }

    @Override
    public int getVideoStreamCount() {
        return mNvsInstance.getVideoStreamCount();
    }

    @Override
    public EditorSize getVideoStreamDimension(int streamIndex) {
        // The SDK result is dereferenced directly, so a null from the SDK throws here; width and
        // height are copied into a fresh EditorSize, detached from the SDK object.
        NvsSize videoStreamDimension = mNvsInstance.getVideoStreamDimension(streamIndex);
        return new EditorSize(videoStreamDimension.width, videoStreamDimension.height);
    }

    @Override
    public long getVideoStreamDuration(int streamIndex) {
        return mNvsInstance.getVideoStreamDuration(streamIndex);
    }

    @Override
    public EditorRational getVideoStreamFrameRate(int streamIndex) {
        // Numerator and denominator are copied as they are, without reducing the fraction; for
        // example, an SDK value of 30000/1001 becomes EditorRational(30000, 1001).
        NvsRational nvsRational = mNvsInstance.getVideoStreamFrameRate(streamIndex);
        return new EditorRational(nvsRational.num, nvsRational.den);
    }

    @Override
    public EditorRational getVideoStreamPixelAspectRatio(int streamIndex) {
        // Same copy as the frame rate: the fraction keeps the SDK's numerator and denominator
        // unchanged.
        NvsRational nvsRational = mNvsInstance.getVideoStreamPixelAspectRatio(streamIndex);
        return new EditorRational(nvsRational.num, nvsRational.den);
    }

    @Override
    public int getVideoStreamRotation(int streamIndex) {
        return mNvsInstance.getVideoStreamRotation(streamIndex);
    }

}
