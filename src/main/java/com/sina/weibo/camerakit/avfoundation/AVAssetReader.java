/*
 * Reads a media source's audio and video through one of two decoders, chosen once from the
 * builder: a hardware decoder or an FFmpeg decoder. Each popFrame call returns one WBAVFrame. In
 * hardware mode it pulls one audio and one video sample per call and keeps only samples inside the
 * source's start/end window, optionally mixing audio through WBAudioMixUtils; the frame reports
 * EOF once both tracks have ended. FFmpeg frames pass through and are only counted. Frame counts
 * and caught exceptions collect in a shared WBDecoderLogModel.
 */
package com.sina.weibo.camerakit.avfoundation;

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
import com.sina.weibo.camerakit.timeline.WBEditBuilder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * AVAsset 视频/音频读取器
 */

public class AVAssetReader {

    /**
     * Supplies the decode mode, the sources and the microsecond time window, and is read again on
     * every popFrame.
     */
    private final WBEditBuilder mBuilder;

    /**
     * Hardware and FFmpeg paths cast this field, so its type must match the builder's
     * isHardWareTranscode flag, as set in the constructor.
     */
    private WBBaseDecoder mMp4Decoder;

    /**
     * Stays null when no mixing is needed or when creating or starting the mixer fails; audio
     * samples then pass through unchanged.
     */
    private WBAudioMixUtils mAudioMixUtils = null;

    private WBDecoderLogModel mLogModel = new WBDecoderLogModel();

    public AVAssetReader(WBEditBuilder builder) throws Exception {
		mBuilder = builder;

        // A track missing from the source starts as already ended, so popFrame never polls it and
        // EOF can be reached from the other track alone.
        mIsAudioEOF = !builder.getMediaSources().hasAudio();
        mIsVideoEOF = !builder.getMediaSources().hasVideo();

        WBAudioEncoderParam audioEncoderParam = builder.getAudioEncoderParam();

        if (builder.isHardWareTranscode()) {

            if (builder.getMediaSources().hasAudio()) {

                // Any original-track volume other than 1.0 forces audio decoding so the volume can
                // be applied by the mixer.
                if (audioEncoderParam != null && audioEncoderParam.getOriginAudioVolume() != 1.0f) {
                    builder.getMediaSources().setDecodeMusic(true);
                }

                if (builder.getMediaSources().isNeedDecodeAudio()) {

                    String mediaMusicPath = null;
                    if (builder.getBGMediaSources() != null) {
                        mediaMusicPath = builder.getBGMediaSources().getPath();
                    }

                    // A mixer that fails to open is logged rather than thrown, and reading
                    // continues without mixing.
                    try {
                        mAudioMixUtils = new WBAudioMixUtils(builder.getMediaSources().getPath(), mediaMusicPath, audioEncoderParam);
                    } catch (IOException e) {
                        mLogModel.addException(e);
                    }
                }
            }

            mMp4Decoder = new WBHardwareDecoder(builder.getMediaSources(), builder.getWbConfig());
        } else {
            mMp4Decoder = new WBFFmpegDecoder(builder.getMediaSources());
        }
    }

    /**
     * Field initializers run before the constructor body, so the values assigned in the
     * constructor are the ones that stay.
     */
    private boolean mIsAudioEOF = false;

    private boolean mIsVideoEOF = false;

    /**
     * Returns true once the track has ended. With a window of 1,000,000–3,000,000 us, a sample at
     * 500,000 is dropped, one at 2,000,000 is attached, and one at 3,500,000 is dropped and ends
     * the track. A null sample returns false, so the track is polled again.
     */
    private boolean internalSeek(WBSampleInfo sampleInfo, WBAVFrame avFrame) {
        boolean isEOF = false;
        if (sampleInfo != null) {
            long presentationTimeUs = sampleInfo.getBufferInfo().presentationTimeUs;
            long usStartTime = mBuilder.getMediaSources().getUsStartTime();
            long usEndTime = mBuilder.getMediaSources().getUsEndTime();

            if (presentationTimeUs < usStartTime) {
                if (sampleInfo.getBufferInfo().flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                    isEOF = true;
                }
            } else if (presentationTimeUs >= usStartTime && presentationTimeUs <= usEndTime) {

                if (sampleInfo.getType() == WBSampleInfo.SampleType.VIDEO) {
                    mLogModel.addVideoFrames();
                    avFrame.setVideoSampleInfo(sampleInfo);

                } else if (sampleInfo.getType() == WBSampleInfo.SampleType.AUDIO) {
                    mLogModel.addAudioFrames();
                    mixAudioFrame(sampleInfo);
                    avFrame.setAudioSampleInfo(sampleInfo);
                }

                // The end-of-stream sample inside the window is still attached before the track is
                // marked ended.
                if (sampleInfo.getBufferInfo().flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                    isEOF = true;
                }
            } else if (presentationTimeUs > usEndTime) {
                isEOF = true;
            }
        }
        return isEOF;
    }

    private void mixAudioFrame(WBSampleInfo sampleInfo) {
        if (sampleInfo != null) {
            if (mAudioMixUtils != null) {
                if (sampleInfo.getBufferInfo().size > 0 && sampleInfo.getBuffer() != null) {
                    MediaCodec.BufferInfo info = sampleInfo.getBufferInfo();
                    ByteBuffer byteBuffer = sampleInfo.getBuffer();

                    // Copying the bytes out advances the buffer's position, which is why the
                    // buffer is replaced by the mixed result.
                    byte[] tmpBuf = new byte[info.size];
                    byteBuffer.get(tmpBuf);
                    // The mix offset is relative to the window start: real time 1,200,000 minus
                    // start 1,000,000 gives 200,000 us.
                    ByteBuffer mixAudioBuf = mAudioMixUtils.getFrameAudioMixBuffer(tmpBuf, info.size, sampleInfo.getRealPtsTime() - mBuilder.getMediaSources().getUsStartTime());
                    sampleInfo.setBuffer(mixAudioBuf);
                }
            }
        }

    }

    public int getAudioFrames() { return mLogModel.getAudioFrames(); }

    /**
     * Returns null in hardware mode.
     */
    public HashMap<String, String> getFFmpegLog() {
        if (mMp4Decoder != null && mMp4Decoder instanceof WBFFmpegDecoder) {
            return ((WBFFmpegDecoder)mMp4Decoder).getFFmpegLog();
        }
        return null;
    }

    public int getFrames() {
        return getAudioFrames() + getVideoFrames();
    }

    public WBDecoderLogModel getLogModel() { return mLogModel; }

    public int getVideoFrames() { return mLogModel.getVideoFrames(); }

    /**
     * Only the hardware decoder takes the texture; in FFmpeg mode this does nothing.
     */
    public void init(SurfaceTexture surfaceTexture) throws Exception {
        if (mMp4Decoder instanceof WBHardwareDecoder) {
            ((WBHardwareDecoder) mMp4Decoder).prepare(surfaceTexture);
        }
    }

    /**
     * A returned frame may hold audio, video, both or neither, and a caller keeps polling until
     * isEOF is set.
     */
    public WBAVFrame popFrame() throws Exception {

        WBAVFrame avFrame = new WBAVFrame();

        if (mBuilder.isHardWareTranscode()) {

            if (!mIsAudioEOF) {
                mIsAudioEOF = internalSeek(((WBHardwareDecoder)mMp4Decoder).popAudioFrame(), avFrame);
            }

            if (!mIsVideoEOF) {
                mIsVideoEOF = internalSeek(((WBHardwareDecoder)mMp4Decoder).popVideoFrame(), avFrame);
            }

            // Once a track has ended it is no longer polled, so the flags only move from false to
            // true.
            avFrame.setIsEOF(mIsAudioEOF && mIsVideoEOF);

        } else if (mMp4Decoder instanceof WBFFmpegDecoder) {
            WBFFmpegFrame ffmpegFrame = ((WBFFmpegDecoder)mMp4Decoder).popFrame();
            avFrame.setIsEOF(ffmpegFrame.isEOF());
            avFrame.setFFmpegFrame(ffmpegFrame);

            // End-of-stream frames are not counted.
            if (!ffmpegFrame.isEOF()) {
                if (ffmpegFrame.getMediaType() == WBFFmpegFrame.MEDIA_TYPE_AUDIO) {
                    mLogModel.addAudioFrames();
                } else if (ffmpegFrame.getMediaType() == WBFFmpegFrame.MEDIA_TYPE_VIDEO) {
                    mLogModel.addVideoFrames();
                }
            }
        }
        return avFrame;
    }

    public void release() {
        mMp4Decoder.release();
    }

    public void start() throws Exception {

        // Only the hardware decoder is moved to the window start here.
        if (mBuilder.isHardWareTranscode()) mMp4Decoder.seek(mBuilder.getMediaSources().getUsStartTime());
        mMp4Decoder.startDecoder();

        if (mAudioMixUtils != null) {
            try {
                mAudioMixUtils.startMix();
            } catch (IOException e) {
                mLogModel.addException(e);
                // After a failed start the mixer is stopped, released and dropped, so later audio
                // is left unmixed.
                mAudioMixUtils.stopMix(true);
                mAudioMixUtils.release();
                mAudioMixUtils = null;
            }
        }
    }

    /**
     * isEnd is passed to both the decoder and the mixer.
     */
    public void stop(boolean isEnd) throws Exception {
        mMp4Decoder.stopDecoder(isEnd);
        if (mAudioMixUtils != null) {
            mAudioMixUtils.stopMix(isEnd);
            mAudioMixUtils.release();
        }
    }

    public void updateTexImage(long timestamp, int index) {
        if (mMp4Decoder instanceof WBFFmpegDecoder) {
            ((WBFFmpegDecoder)mMp4Decoder).updateTexImage(timestamp, index);
        }
    }
}
