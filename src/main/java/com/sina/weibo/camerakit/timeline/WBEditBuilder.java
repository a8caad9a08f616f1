/*
 * Collects the settings for exporting one edited video and passes the builder itself to
 * WBVideoExport. The constructor opens the input, rejects it when it has no video track, and
 * derives default video and audio encoder parameters from it. Later chained calls change that
 * shared state. Background-music calls also switch music decoding on the input source. export may
 * first turn video decoding off when the output would match the input, so call it last.
 */
package com.sina.weibo.camerakit.timeline;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.sina.weibo.camerakit.decoder.WBMediaSource;
import com.sina.weibo.camerakit.decoder.WBTrackInfo;
import com.sina.weibo.camerakit.effectfilter.WBEffect;
import com.sina.weibo.camerakit.effectfilter.WBGLRenderer;
import com.sina.weibo.camerakit.encoder.WBAudioEncoderParam;
import com.sina.weibo.camerakit.encoder.WBVideoEncoderParam;
import com.sina.weibo.camerakit.encoder.config.BaseStrategy;
import com.sina.weibo.camerakit.encoder.config.StrategyBuildFactory;
import com.sina.weibo.camerakit.session.WBConfig;
import com.sina.weibo.camerakit.session.WBVideoExport;
import com.sina.weibo.camerakit.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class WBEditBuilder {


    private String mOutputPath;
    private WBMediaSource mMediaSources;

    private List<WBEffect> mEffects = new ArrayList<>();

    private WBVideoEncoderParam mVideoEncoderParam;


    private WBGLRenderer.Render_Mode mode = WBGLRenderer.Render_Mode.Fit_XY;

    private WBAudioEncoderParam mAudioEncoderParam;
    /**
     * Null until music is set, and set back to null when music is cleared.
     */
    private WBMediaSource mBgMediaSources;

    private BaseStrategy strategy;

    private WBConfig wbConfig = new WBConfig();

    private boolean mHardWareTranscode = true;



    public WBEditBuilder(String videoPath, String mOutputPath) {
        initEncoder(videoPath);
        this.mOutputPath = mOutputPath;
    }

    /**
     * When the input has no audio, the audio parameters are still null, so they are derived from
     * the music source instead. The music volume is then reset to 1.0 on every music change, so
     * call setBgmVolume after setting music.
     */
    private void checkAudioParam() {
        if (mAudioEncoderParam == null && mBgMediaSources != null) {
            mAudioEncoderParam = getDefaultAudioParam(mBgMediaSources);
        }
        if (mAudioEncoderParam != null) {
            mAudioEncoderParam.setBgmVolume(1.0);
        }
    }

    private void initEncoder(String videoPath) {
        mMediaSources = new WBMediaSource(videoPath);

        // An input without a video track throws IllegalArgumentException carrying the source's
        // error message.
        if (!mMediaSources.hasVideo()){
            throw new IllegalArgumentException(mMediaSources.getErrorMsg());
        }

        // Rotation comes out as 0 here, because mVideoEncoderParam is still null when
        // getVideoParam reads it.
        WBVideoEncoderParam encoderParam = getDefaultVideoParam(mMediaSources, null);
        WBAudioEncoderParam audioEncoderParam = getDefaultAudioParam(mMediaSources);
        setWBEncoderParam(encoderParam, audioEncoderParam);
    }

    public WBEditBuilder addEffect(WBEffect effect) {
        if (effect != null) {
            mEffects.add(effect);
        }
        return this;
    }


    /**
     * Turns video decoding off only when every check passes. The checks are: no effects, an
     * encoder bitrate not below the source bitrate, speed 1, the same rotation and resized size as
     * the source, and a time range from 0 to the full track duration. Any single difference
     * returns early and leaves decoding as it was.
     */
    public void checkNeedTransVideo() {


        if(mEffects != null && mEffects.size() > 0){ //need effect trans

            return ;
        }
        if(mVideoEncoderParam.getBitrate() < mMediaSources.getTrackInfo().video_bitrate){ //compress video trans

            return ;
        }
        if(mVideoEncoderParam.getSpeed() != 1){// speed trans

            return ;
        }
        if(mVideoEncoderParam.getRotation() != mMediaSources.getTrackInfo().video_rotation){// rotation trans

            return ;
        }
        if(mVideoEncoderParam.getHeight() != mMediaSources.getResizeVideoHeight()){// size compress trans

            return ;
        }
        if(mVideoEncoderParam.getWidth() != mMediaSources.getResizeVideoWidth()){ // size compress trans

            return ;
        }
        if (mMediaSources.getMSStartTime() != 0){ // time trim trans

            return ;
        }

        if (mMediaSources.getMSEndTime()!= mMediaSources.getTrackInfo().video_duration){

            return ;
        }

        mMediaSources.setDecodeVideo(false);
    }


    /**
     * Export video with current Timeline.
     */
    public WBVideoExport export(Context context) {

        // The pass-through check runs only while this config flag is false.
        if(!wbConfig.isFixUnknownInterruptErrorDisbale){
            checkNeedTransVideo();
        }

        WBVideoExport wbVideoExport = new WBVideoExport(this,context);
        return wbVideoExport;
    }

    public WBAudioEncoderParam getAudioEncoderParam() {
        return mAudioEncoderParam;
    }


    public WBMediaSource getBGMediaSources() {
        return mBgMediaSources;
    }

    /**
     * Returns a new list on each call, so callers can change it without affecting the builder. The
     * effect objects themselves are shared.
     */
    public List<WBEffect> getEffects() {
        List<WBEffect> list = new ArrayList<>();
        list.addAll(mEffects);
        return list;
    }

    /**
     * Returns null for a missing source or one without audio. Otherwise it copies the sample rate,
     * channels and channel mask, narrows the bitrate to int, and uses the class's fixed frame
     * constants.
     */
    public WBAudioEncoderParam getDefaultAudioParam(WBMediaSource mediaSources) {
        if (mediaSources == null || !mediaSources.hasAudio()) {
            return null;
        }
        WBTrackInfo trackInfo = mediaSources.getTrackInfo();
        WBAudioEncoderParam param = new WBAudioEncoderParam(trackInfo.audio_samplerate, WBAudioEncoderParam.SAMPLES_PER_FRAME, (int) trackInfo.audio_bitrate, WBAudioEncoderParam.FRAMES_PER_BUFFER);
        param.setAudioChannels(trackInfo.audio_channel);
        param.setChannelMask(trackInfo.audio_channel_mask);
        return param;

    }

    /**
     * Recommend bit rate
     */
    public WBVideoEncoderParam getDefaultVideoParam(WBMediaSource videoPath, BaseStrategy strategy) {
        // A null strategy falls back to the Android 720p one. The target size comes from
        // Utils.get720ResizeParam with the strategy's shorter-side length.
        if (strategy == null) {
            strategy = StrategyBuildFactory.createAndroid720pStrategy();
        }
        Pair<Integer, Integer> videoParam = Utils.get720ResizeParam(videoPath.getResizeVideoWidth(), videoPath.getResizeVideoHeight(), strategy.getSHORTER_LENGTH());
        return getVideoParam(videoPath, strategy, videoParam);
    }

    public WBMediaSource getMediaSources() {
        return mMediaSources;
    }

    public WBGLRenderer.Render_Mode getMode() {
        return mode;
    }

    public String getOutputPath() {
        return mOutputPath;
    }

    public int getRotation() {
        // Adds the two rotations without wrapping, so 90 plus 270 gives 360 rather than 0.
        return  getMediaSources().getTrackInfo().video_rotation + getVideoEncoderParam().getRotation();
    }

    /**
     * Auto fit the best video params
     */
    public WBVideoEncoderParam getStandardVideoParam(WBMediaSource videoPath, BaseStrategy strategy) {
        if (strategy == null) {
            strategy = StrategyBuildFactory.createAndroid720pStrategy();
        }
        // Same as getDefaultVideoParam, except the target size comes from Utils.getAutoFitParam.
        return getVideoParam(videoPath, strategy, Utils.getAutoFitParam(videoPath.getResizeVideoWidth(), videoPath.getResizeVideoHeight(), strategy.getSHORTER_LENGTH()));
    }

    public BaseStrategy getStrategy() {
        return strategy;
    }

    public WBVideoEncoderParam getVideoEncoderParam() {
        return mVideoEncoderParam;
    }

    /**
     * Also stores the strategy on the builder. The rotation is carried over from the current
     * encoder parameters, or 0 when there are none yet.
     */
    public WBVideoEncoderParam getVideoParam(WBMediaSource videoPath, BaseStrategy strategy, Pair<Integer, Integer> param) {
        if (strategy == null) {
            strategy = StrategyBuildFactory.createAndroid720pStrategy();
        }
        this.strategy = strategy;
        int videoWidth = videoPath.getResizeVideoWidth();
        int videoHeight = videoPath.getResizeVideoHeight();
        int rotation = getVideoEncoderParam() == null ? 0 : getVideoEncoderParam().getRotation();

        WBVideoEncoderParam videoEncoderParam = new WBVideoEncoderParam(param.first, param.second);
        if (videoPath.getTrackInfo() != null) {

            videoEncoderParam.setFps(videoPath.getTrackInfo().video_framerate);
        }
        // The bitrate is asked of the strategy at the smaller of its shorter length and the
        // source's shorter side, then capped at the source bitrate unless the strategy forces its
        // own result. For example, a 1080x1920 source with a shorter length of 720 asks for
        // getBitrate(720). If that returns 3,000,000 and the source runs at 2,000,000, the encoder
        // gets 2,000,000.
        double shorterLenth = Math.min(strategy.getSHORTER_LENGTH(), Math.min(videoWidth, videoHeight));
        double calultor = strategy.getBitrate((int) shorterLenth);
        double videosrcBitrate = videoPath.getTrackInfo().video_bitrate;
        if (!strategy.ismForceUseCalResult()) {
            calultor = Math.min(videosrcBitrate, calultor);
        }
        videoEncoderParam.setBitrate(calultor);
        videoEncoderParam.setRotation(rotation);
        return videoEncoderParam;
    }

    public WBConfig getWbConfig() {
        return wbConfig;
    }

    public boolean isHardWareTranscode() {
        return mHardWareTranscode;
    }



    /**
     * Set background music.
     */
    public WBEditBuilder setBGMMediaSource(WBMediaSource bMediaSource) {
        // Null clears the music, turns music decoding off and mutes the music volume. Any other
        // source is taken without checking that it has audio.
        if (bMediaSource == null) {
            mBgMediaSources = null;
            mMediaSources.setDecodeMusic(false);
            if (mAudioEncoderParam != null) {
                mAudioEncoderParam.setBgmVolume(0);
            }
        } else {
            mBgMediaSources = bMediaSource;
            mMediaSources.setDecodeMusic(true);
            checkAudioParam();
        }
        return this;
    }

    /**
     * Set background music from an audio-only file path.
     */
    public WBEditBuilder setBackgroundMusic(String path) {

        // An empty path clears music, the same way setBGMMediaSource(null) does.
        if (TextUtils.isEmpty(path)) {
            mBgMediaSources = null;
            mMediaSources.setDecodeMusic(false);
            if (mAudioEncoderParam != null) {
                mAudioEncoderParam.setBgmVolume(0);
            }
            return this;
        }

        WBMediaSource bMediaSource = new WBMediaSource(path);
        // Only a file with audio and no video becomes the music. Any other file is ignored, and
        // the previous music stays in place.
        if (bMediaSource.hasAudio()) {
            if (!bMediaSource.hasVideo()) {
                mBgMediaSources = bMediaSource;
                mBgMediaSources.setSourceType(WBMediaSource.SourceType.AUDIO);
                mMediaSources.setDecodeMusic(true);
                checkAudioParam();
            }
        }

        return this;
    }


    /**
     * set Background music begin to play point.
     *
     * @param bgmStartSeek unit millisecond
     */
    public WBEditBuilder setBgmStartSeek(long bgmStartSeek) {
        // Negative offsets are clamped to 0. The music source keeps its current end time.
        if (bgmStartSeek < 0) {
            bgmStartSeek = 0;
        }
        if (getBGMediaSources() != null) {
            getBGMediaSources().setTimeRange(bgmStartSeek, getBGMediaSources().getMSEndTime());
        }
        if (getAudioEncoderParam() != null) {
            getAudioEncoderParam().setBgmStartSeek(bgmStartSeek);
        }
        return this;
    }

    /**
     * Set background music volume.
     */
    public WBEditBuilder setBgmVolume(double bgmVolume) {
        // Does nothing without audio parameters, for example when the input has no audio and no
        // music is set.
        if (getAudioEncoderParam() != null) {
            getAudioEncoderParam().setBgmVolume(bgmVolume);
        }
        return this;
    }

    public WBEditBuilder setEffects(List<WBEffect> effects) {
        // Clears first, so null leaves no effects. The given list is copied, not kept.
        mEffects.clear();
        if (effects == null) {
            return this;
        }
        mEffects.addAll(effects);
        return this;
    }

    public WBEditBuilder setFPS(int fps) {
        // Requires non-null video encoder parameters, which the constructor provides.
        getVideoEncoderParam().setFps(fps);
        return this;
    }


    public WBEditBuilder setHardWareTranscode(boolean mHardWareTranscode) {
        this.mHardWareTranscode = mHardWareTranscode;
        return this;
    }

    /**
     * set Origin audio volume
     */
    public WBEditBuilder setOriginAudioVolume(double originAudioVolume) {
        // Any volume other than 1.0 turns music decoding on, and nothing here turns it back off.
        if (getAudioEncoderParam() != null) {
            getAudioEncoderParam().setOriginAudioVolume(originAudioVolume);
            if (originAudioVolume != 1.0d) {
                mMediaSources.setDecodeMusic(true);
            }
        }
        return this;
    }

    public WBEditBuilder setRenderMode(WBGLRenderer.Render_Mode mode) {
        this.mode = mode;
        return this;
    }

    public WBEditBuilder setRotation(int value) {
        // Does nothing when the parameters are missing or the rotation is unchanged. For example,
        // going from 0 to 90 turns 1280x720 into 720x1280, while going from 90 to 270 keeps the
        // size.
        if (mVideoEncoderParam != null && value != mVideoEncoderParam.getRotation()) {
            int oldRotation = mVideoEncoderParam.getRotation();
            mVideoEncoderParam.setRotation(value);
            // When the rotation moves between 0/180 and 90/270, width and height are swapped on
            // both the encoder params and the source, keeping the two aligned.
            if ((value == 90 || value == 270) != (oldRotation == 90 || oldRotation == 270)) {
                int temp = mVideoEncoderParam.getHeight();
                mVideoEncoderParam.setHeight(mVideoEncoderParam.getWidth());
                mVideoEncoderParam.setWidth(temp);

                temp = mMediaSources.getResizeVideoHeight();
                mMediaSources.setHeight(mMediaSources.getResizeVideoWidth());
                mMediaSources.setWidth(temp);

            }
        }
        return this;
    }

    /**
     * 裁剪视频的起始点
     */
    public WBEditBuilder setVideoTimeRange(long start, long end) {
        // Start and end are passed through without checks. checkNeedTransVideo later compares them
        // with 0 and the track duration.
        getMediaSources().setTimeRange(start, end);
        return this;
    }

    /**
     * Set WBVideoEncoderParam
     */
    public WBEditBuilder setWBEncoderParam(WBVideoEncoderParam param, WBAudioEncoderParam audioEncoderParam) {
        // Replaces both parameter sets as given, nulls included. A null audio set makes the volume
        // and seek setters do nothing until music re-derives it.
        mVideoEncoderParam = param;
        mAudioEncoderParam = audioEncoderParam;
        return this;
    }

    public void setWbConfig(WBConfig wbConfig) {
        this.wbConfig = wbConfig;
    }
}
