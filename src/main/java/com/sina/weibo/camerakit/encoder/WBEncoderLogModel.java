/*
 * Gathers encoder statistics for one session: video and audio frame counters, the time since the
 * last pushed frame, and several private metrics marked with AutoRecord and KeepNotProguard. Those
 * metrics have setters but no getters in this class.
 */
package com.sina.weibo.camerakit.encoder;

import com.sina.weibo.camerakit.utils.AutoRecord;
import com.sina.weibo.camerakit.utils.KeepNotProguard;

import java.util.concurrent.atomic.AtomicInteger;

public class WBEncoderLogModel {

    /**
     * Wall-clock time in milliseconds of the last pushed frame; it stays 0 until onPushFrame is
     * first called.
     */
    private long lastPushStamp;

    public void onPushFrame() {
        this.lastPushStamp = System.currentTimeMillis();
    }

    /**
     * Returns 0 before any push, otherwise the milliseconds since the last push; for example, a
     * push at 1000 and a query at 1040 gives 40. Because it uses the wall clock, changes to the
     * system clock shift the result.
     */
    public long getPushInterval() {
        if (lastPushStamp > 0) {
            return System.currentTimeMillis() - lastPushStamp;
        }
        return 0;
    }

    public WBEncoderLogModel() {
    }

    @AutoRecord
    @KeepNotProguard
    private float encoder_readpixel_avg_time;
    /**
     * Codec names start as "" so an unset name is logged as empty rather than null.
     */
    @AutoRecord
    @KeepNotProguard
    private String video_codec_name = "";
    @AutoRecord
    @KeepNotProguard
    private long encoder_prepare_time_video;
    @AutoRecord
    @KeepNotProguard
    private String audio_codec_name = "";
    @AutoRecord
    @KeepNotProguard
    private long encoder_prepare_time_audio;
    @AutoRecord
    @KeepNotProguard
    private int config_trans_strategy;
    /**
     * Atomic increments keep counts from being lost when frames are counted from different
     * threads.
     */
    public AtomicInteger mVideoFrames = new AtomicInteger();
    public AtomicInteger mAudioFrames = new AtomicInteger();

    /**
     * Adds two separate reads, so the sum is not one atomic snapshot of both counters.
     */
    public int getFrames() {
        return mVideoFrames.get() + mAudioFrames.get();
    }

    public int getVideoFrames() {
        return mVideoFrames.get();
    }

    public void addVideoFrames() {
        mVideoFrames.addAndGet(1);
    }

    public int getAudioFrames() {
        return mAudioFrames.get();
    }

    public void addAudioFrames() {
        mAudioFrames.addAndGet(1);
    }

    public void setEncoder_readpixel_avg_time(float encoder_readpixel_avg_time) {
        this.encoder_readpixel_avg_time = encoder_readpixel_avg_time;
    }

    public void setVideo_codec_name(String video_codec_name) {
        this.video_codec_name = video_codec_name;
    }

    public void setEncoder_prepare_time_video(long encoder_prepare_time_video) {
        this.encoder_prepare_time_video = encoder_prepare_time_video;
    }

    public void setAudio_codec_name(String audio_codec_name) {
        this.audio_codec_name = audio_codec_name;
    }

    public void setEncoder_prepare_time_audio(long encoder_prepare_time_audio) {
        this.encoder_prepare_time_audio = encoder_prepare_time_audio;
    }

    public void setConfig_trans_strategy(int config_trans_strategy) {
        this.config_trans_strategy = config_trans_strategy;
    }

}
