/*
 * Reads decoded audio and video from the builder's main media source during an edit export. The
 * builder's hardware-transcode flag chooses between a MediaCodec-based decoder and the FFmpeg
 * decoder. On the hardware path, an audio mixer can also be built, with an optional background
 * track. Each popFrame then pulls at most one audio and one video sample, keeps only samples
 * inside the source's start/end window, and mixes the audio. Callers construct the reader, call
 * init with a SurfaceTexture for hardware, then start, popFrame until EOF, stop and release.
 */
package com.sina.weibo.camerakit.edit;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;

import com.sina.weibo.camerakit.decoder.WBAVFrame;
import com.sina.weibo.camerakit.decoder.WBBaseDecoder;
import com.sina.weibo.camerakit.decoder.hardware.WBHardwareDecoder;
import com.sina.weibo.camerakit.decoder.hardware.WBSampleInfo;
import com.sina.weibo.camerakit.decoder.software.WBFFmpegDecoder;
import com.sina.weibo.camerakit.encoder.WBAudioEncoderParam;
import com.sina.weibo.camerakit.encoder.software.WBFFmpegFrame;
import com.sina.weibo.camerakit.encoder.utils.WBAudioMixUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class AVAssetReader {
    private final WBEditBuilder mBuilder;
    private WBBaseDecoder mMp4Decoder;
    private WBAudioMixUtils mAudioMixUtils = null;

    /**
     * A track the source lacks starts as already ended, so it is never pulled and end-of-stream
     * can be reached with one track.
     */
    private boolean mIsAudioEOF = false;
    private boolean mIsVideoEOF = false;

    public AVAssetReader(WBEditBuilder builder) throws Exception {

        this.mBuilder = builder;

        mIsAudioEOF = !mBuilder.getMediaSources().hasAudio();
        mIsVideoEOF = !mBuilder.getMediaSources().hasVideo();

        final WBAudioEncoderParam param = mBuilder.getAudioEncoderParam();
        if (mBuilder.isHardWareTranscode()) {//MediaCodec Decoder

            if (mBuilder.getMediaSources().hasAudio()) {

                // An original-track volume other than 1 marks the source for music decoding, and
                // isNeedDecodeAudio then decides whether a mixer is built.
                if (param != null)
                    if (param.getOriginAudioVolume() != 1)
                        mBuilder.getMediaSources().setDecodeMusic(true);

                if (mBuilder.getMediaSources().isNeedDecodeAudio()) {
                    String mixPath = null;
                    if (mBuilder.getBGMediaSources() != null) {
                        mixPath = mBuilder.getBGMediaSources().getPath();
                    }
                    // If the mixer cannot be created, the exception is swallowed and
                    // mAudioMixUtils stays null, so mixAudioFrame leaves the audio untouched.
                    try {
                        mAudioMixUtils = new WBAudioMixUtils(mBuilder.getMediaSources().getPath(), mixPath, param);
                    } catch (IOException e) {
                    }
                }
            }
            mMp4Decoder = new WBHardwareDecoder(mBuilder.getMediaSources(), mBuilder.getEditConfig());

        } else {//FFmpeg Decoder
            // The FFmpeg path never builds a mixer; trimming to the time window is handed to the
            // native decoder.
            mMp4Decoder = new WBFFmpegDecoder(mBuilder.getMediaSources());
        }
    }

    public HashMap<String, String> getFFmpegLog() {
        if (mMp4Decoder != null) {
            if (mMp4Decoder instanceof WBFFmpegDecoder) {
                return ((WBFFmpegDecoder) mMp4Decoder).getFFmpegLog();
            }
        }
        return null;
    }

    public void init(SurfaceTexture surface) throws Exception {
        if (mMp4Decoder instanceof WBHardwareDecoder) {
            ((WBHardwareDecoder) mMp4Decoder).prepare(surface);
        }
    }

    /**
     * On the hardware path, the frame is marked EOF only when both tracks have ended. On the
     * FFmpeg path, EOF is copied from the native frame.
     */
    public WBAVFrame popFrame() throws Exception {

        WBAVFrame avFrame = new WBAVFrame();

        if (mBuilder.isHardWareTranscode()) {

            if (!mIsAudioEOF) {
                // The cast matches the constructor, where the same flag chose WBHardwareDecoder.
                WBSampleInfo sampleInfo = ((WBHardwareDecoder) mMp4Decoder).popAudioFrame();
                mIsAudioEOF = internalSeek(sampleInfo, avFrame);
            }

            if (!mIsVideoEOF) {
                WBSampleInfo sampleInfo = ((WBHardwareDecoder) mMp4Decoder).popVideoFrame();
                mIsVideoEOF = internalSeek(sampleInfo, avFrame);
            }

            avFrame.setIsEOF(mIsAudioEOF && mIsVideoEOF);

        } else if (mMp4Decoder instanceof WBFFmpegDecoder) {
            WBFFmpegFrame ffFrame = ((WBFFmpegDecoder) mMp4Decoder).popFrame();
            avFrame.setIsEOF(ffFrame.isEOF());
            avFrame.setFFmpegFrame(ffFrame);
        }

        return avFrame;
    }

    public void release() {
        mMp4Decoder.release();
    }

    public void start() throws Exception {
        // Only the hardware decoder is seeked to the start time; the FFmpeg decoder received its
        // range when it was created.
        if (mBuilder.isHardWareTranscode()) {
            mMp4Decoder.seek(mBuilder.getMediaSources().getUsStartTime());
        }
        mMp4Decoder.startDecoder();

        if (mAudioMixUtils != null) {
            // If the mixer fails to start, it is stopped, released and dropped, so the export goes
            // on with unmixed audio.
            try {
                mAudioMixUtils.startMix();
            } catch (IOException e) {
                mAudioMixUtils.stopMix(true);
                mAudioMixUtils.release();
                mAudioMixUtils = null;
            }
        }
    }

    public void stop(boolean waiting_stop) throws Exception {
        mMp4Decoder.stopDecoder(waiting_stop);

        if (mAudioMixUtils != null) {
            mAudioMixUtils.stopMix(waiting_stop);
            mAudioMixUtils.release();
        }
    }

    public void updateTexImage(long textId, int index) {
        if (mMp4Decoder instanceof WBFFmpegDecoder) {
            ((WBFFmpegDecoder) mMp4Decoder).updateTexImage(textId, index);
        }
    }

    /**
     * Hands a decoded sample inside the source time range to the frame.
     *
     * @return true once the stream has ended or the sample lies past the end time.
     */
    private boolean internalSeek(WBSampleInfo sampleInfo, WBAVFrame avFrame) {

        boolean isEOF = false;

        // A null sample means nothing was ready yet; it does not count as EOF, so the track is
        // polled again on the next popFrame.
        if (sampleInfo == null) {
            return isEOF;
        }

        long ptsUs = sampleInfo.getBufferInfo().presentationTimeUs;
        long startUs = this.mBuilder.getMediaSources().getUsStartTime();
        long endUs = this.mBuilder.getMediaSources().getUsEndTime();

        // Samples before the start time are discarded unless they carry the end-of-stream flag.
        // With start 1,000,000, a sample at 500,000 is skipped.
        if (ptsUs < startUs) {

            if (sampleInfo.getBufferInfo().flags != MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                return isEOF;

        } else if (ptsUs >= startUs && ptsUs <= endUs) {

            // An in-range sample is attached to the frame, and audio is mixed first. The track
            // ends here only if the sample also carries the end-of-stream flag.
            if (sampleInfo.getType() == WBSampleInfo.SampleType.VIDEO) {

                avFrame.setVideoSampleInfo(sampleInfo);

            } else if (sampleInfo.getType() == WBSampleInfo.SampleType.AUDIO) {

                mixAudioFrame(sampleInfo);

                avFrame.setAudioSampleInfo(sampleInfo);
            }

            if (sampleInfo.getBufferInfo().flags != MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                return isEOF;

        } else if (ptsUs <= endUs) {
            return isEOF;
        }

        // Reached for a sample past the end time or an end-of-stream sample. With end 5,000,000, a
        // sample at 5,020,000 ends the track.
        isEOF = true;

        return isEOF;
    }

    private void mixAudioFrame(WBSampleInfo sampleInfo) {

        if (sampleInfo != null && mAudioMixUtils != null && sampleInfo.getBufferInfo().size > 0 && sampleInfo.getBuffer() != null) {

            MediaCodec.BufferInfo bufferInfo = sampleInfo.getBufferInfo();

            ByteBuffer buffer = sampleInfo.getBuffer();

            // Copies bufferInfo.size bytes from the buffer's current position. The mixer gets the
            // time relative to the source start, taken from the real pts, and the sample's buffer
            // is then replaced by the mixed result.
            byte[] data = new byte[bufferInfo.size];
            buffer.get(data);
            buffer = mAudioMixUtils.getFrameAudioMixBuffer(data,
                    bufferInfo.size,
                    sampleInfo.getRealPtsTime() - mBuilder.getMediaSources().getUsStartTime());
            sampleInfo.setBuffer(buffer);
        }
    }
}
