package com.sina.weibo.camerakit.decoder;

import com.sina.weibo.camerakit.decoder.hardware.WBSampleInfo;
import com.sina.weibo.camerakit.encoder.software.WBFFmpegFrame;

/**
 * What a reader pops per step: a video and/or audio sample from the hardware decoders, or a frame
 * from the FFmpeg decoder, and the end-of-stream mark.
 */
public class WBAVFrame {
    private WBSampleInfo mVideoSampleInfo;
    private WBSampleInfo mAudioSampleInfo;
    private WBFFmpegFrame mFFmpegFrame;
    private boolean mIsEOF;

    public WBSampleInfo getVideoSampleInfo() {
        return mVideoSampleInfo;
    }

    public void setVideoSampleInfo(WBSampleInfo videoSampleInfo) {
        mVideoSampleInfo = videoSampleInfo;
    }

    public WBSampleInfo getAudioSampleInfo() {
        return mAudioSampleInfo;
    }

    public void setAudioSampleInfo(WBSampleInfo audioSampleInfo) {
        mAudioSampleInfo = audioSampleInfo;
    }

    public WBFFmpegFrame getFFmpegFrame() {
        return mFFmpegFrame;
    }

    public void setFFmpegFrame(WBFFmpegFrame fFmpegFrame) {
        mFFmpegFrame = fFmpegFrame;
    }

    public boolean isIsEOF() {
        return mIsEOF;
    }

    public void setIsEOF(boolean isEOF) {
        mIsEOF = isEOF;
    }
}
