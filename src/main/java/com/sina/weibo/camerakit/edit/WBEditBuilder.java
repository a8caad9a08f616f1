/*
 * Gathers everything one video export needs: the main input opened as a media source, an optional
 * background-music source, an effect list, a render mode, video and audio encoder parameters, the
 * output path and a hardware-transcode flag. The constructor opens the input, rejects it if it has
 * no video, and derives default encoder parameters from its track info with a 720p strategy when
 * none is given. Setters change those parameters in place and return the builder for chaining.
 * Setting background music fills in audio parameters if none exist and resets the music volume to
 * 1, so call setBgmVolume afterwards. export() may turn off video decoding when nothing would
 * change the picture, then hands the builder to WBVideoExport.
 */
package com.sina.weibo.camerakit.edit;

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
import com.sina.weibo.camerakit.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class WBEditBuilder {

    /**
     * getEffects hands out a copy of this list, so callers cannot change it except through
     * addEffect, removeEffect and setEffects.
     */
    private List<WBEffect> mEffects = new ArrayList<>();
    private WBGLRenderer.Render_Mode mode = WBGLRenderer.Render_Mode.Fit_XY;
    private EditConfig mConfig = new EditConfig();
    /**
     * Set as a side effect of getVideoParam, so it holds the strategy used for the most recent
     * parameter calculation.
     */
    private BaseStrategy strategy;
    private WBMediaSource mMediaSources;// Timeline 主素材
    private WBMediaSource mBgMediaSources;//Timeline 背景音频
    private WBVideoEncoderParam mVideoEncoderParam;
    private WBAudioEncoderParam mAudioEncoderParam;
    private String mOutputPath;
    /**
     * Defaults to true; only setHardWareTranscode changes it.
     */
    private boolean mHardWareTranscode = true;

    /**
     * initEncoder runs first and throws IllegalArgumentException for an input without video, so
     * the output path is stored only for a usable input; the path itself is not checked here.
     */
    public WBEditBuilder(String inputPath, String outpath) {
        initEncoder(inputPath);
        mOutputPath = outpath;
    }

    /**
     * Called after background music is attached. If the main input had no audio, the audio
     * parameters are still null, so they are built from the music source instead. The music volume
     * is then forced to 1 each time, overwriting any earlier setBgmVolume value.
     */
    private void checkAudioParam() {
        if (mAudioEncoderParam == null && mBgMediaSources != null) {
            mAudioEncoderParam = getDefaultAudioParam(mBgMediaSources);
        }

        if (mAudioEncoderParam != null) {
            mAudioEncoderParam.setBgmVolume(1);
        }
    }

    /**
     * The audio parameters come out null when the input has no audio track. In that case, the
     * volume setters do nothing until background music supplies parameters.
     */
    private void initEncoder(String inputPath) {

        mMediaSources = new WBMediaSource(inputPath);
        if (mMediaSources.hasVideo()) {
            // At this point mVideoEncoderParam is still null, so getVideoParam gives the default
            // parameters a rotation of 0.
            WBVideoEncoderParam videoEncoderParam = getDefaultVideoParam(mMediaSources, null);
            WBAudioEncoderParam audioEncoderParam = getDefaultAudioParam(mMediaSources);
            setWBEncoderParam(videoEncoderParam, audioEncoderParam);
        } else {
            throw new IllegalArgumentException(mMediaSources.getErrorMsg());
        }
    }

    public WBEditBuilder addEffect(WBEffect effect) {
        if (effect != null) {
            mEffects.add(effect);
        }
        return this;
    }

    /**
     * Only with no effects does this mark the main source to skip video decoding. It does so only
     * when every check passes: the target bitrate is at least the source bitrate, the speed is 1,
     * and the rotation matches the track's rotation. The size must also equal the source's resize
     * size, and the time range must run from 0 to the full video duration. Any single mismatch
     * returns early and leaves decoding on. For example, a target bitrate of 2,000,000 against a
     * source of 4,000,000 returns at the first check.
     */
    public void checkNeedTransVideo() {
        if (mEffects == null || mEffects.size() <= 0) {
            if (mVideoEncoderParam.getBitrate() < mMediaSources.getTrackInfo().video_bitrate) {
                return;
            }
            if (mVideoEncoderParam.getSpeed() != 1) {
                return;
            }
            if (mVideoEncoderParam.getRotation() != mMediaSources.getTrackInfo().video_rotation) {
                return;
            }
            if (mVideoEncoderParam.getHeight() != mMediaSources.getResizeVideoHeight()) {
                return;
            }
            if (mVideoEncoderParam.getWidth() != mMediaSources.getResizeVideoWidth()) {
                return;
            }
            if (mMediaSources.getMSStartTime() != 0) {
                return;
            }
            if (mMediaSources.getMSEndTime() != mMediaSources.getTrackInfo().video_duration) {
                return;
            }
            mMediaSources.setDecodeVideo(false);
        }
    }

    /**
     * When the edit config's isFixUnknownInterruptErrorDisable flag is true, the decode-skipping
     * check is bypassed and video is always decoded.
     */
    public WBVideoExport export(Context context) {
        if (!mConfig.isFixUnknownInterruptErrorDisable()) {
            checkNeedTransVideo();
        }
        return new WBVideoExport(context, this);
    }

    public WBAudioEncoderParam getAudioEncoderParam() {
        return mAudioEncoderParam;
    }

    public WBMediaSource getBGMediaSources() {
        return mBgMediaSources;
    }

    /**
     * Returns null when source is null or has no audio. Otherwise the rates and channels are read
     * from the given source's track info.
     */
    public WBAudioEncoderParam getDefaultAudioParam(WBMediaSource source) {
        WBAudioEncoderParam audioEncoderParam = null;
        WBTrackInfo trackInfo = source != null ? source.getTrackInfo() : null;
        if (source != null && source.hasAudio()) {
            // 设置默认值
            audioEncoderParam = new WBAudioEncoderParam(trackInfo.audio_samplerate, 1024, (int) trackInfo.audio_bitrate, 25);
            audioEncoderParam.setAudioChannels(trackInfo.audio_channel);
            audioEncoderParam.setChannelMask(trackInfo.audio_channel_mask);
        }
        return audioEncoderParam;
    }

    /**
     * The output size comes from Utils.get720ResizeParam, which uses the source's resize
     * dimensions and the strategy's shorter-length limit. getStandardVideoParam differs only in
     * using Utils.getAutoFitParam for that size. The source must not be null, because its
     * dimensions are read directly.
     */
    public WBVideoEncoderParam getDefaultVideoParam(WBMediaSource source, BaseStrategy strategy) {
        BaseStrategy strategyf = strategy;
        if (strategyf == null)
            strategyf = StrategyBuildFactory.createAndroid720pStrategy();

        return getVideoParam(source, strategyf, Utils.get720ResizeParam(source.getResizeVideoWidth(), source.getResizeVideoHeight(), strategyf.getSHORTER_LENGTH()));
    }

    public EditConfig getEditConfig() {
        return mConfig;
    }

    /**
     * The copy is shallow: the list is new, but the WBEffect objects are the same ones the builder
     * holds.
     */
    public List<WBEffect> getEffects() {
        List<WBEffect> effects = new ArrayList<>();
        effects.addAll(mEffects);
        return effects;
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

    /**
     * The two rotations are summed without wrapping. For example, track 90 plus encoder 90 gives
     * 180, and 270 plus 270 gives 540.
     */
    public int getRotation() {
        int rotation = getMediaSources().getTrackInfo().video_rotation + getVideoEncoderParam().getRotation();
        return rotation;
    }

    public WBVideoEncoderParam getStandardVideoParam(WBMediaSource source, BaseStrategy strategy) {
        BaseStrategy strategyf = strategy;
        if (strategyf == null)
            strategyf = StrategyBuildFactory.createAndroid720pStrategy();
        return getVideoParam(source, strategyf, Utils.getAutoFitParam(source.getResizeVideoWidth(), source.getResizeVideoHeight(), strategyf.getSHORTER_LENGTH()));
    }

    public BaseStrategy getStrategy() {
        return strategy;
    }

    public WBVideoEncoderParam getVideoEncoderParam() {
        return mVideoEncoderParam;
    }

    /**
     * The strategy passed in, or the 720p default, is stored in the strategy field as a side
     * effect. The rotation is copied from the current encoder parameters, so recalculating keeps a
     * rotation set earlier with setRotation. Frame rate is copied from the track info when it is
     * present.
     */
    public WBVideoEncoderParam getVideoParam(WBMediaSource source, BaseStrategy strategy, Pair<Integer, Integer> size) {
        BaseStrategy strategyf = strategy;
        if (strategyf == null)
            strategyf = StrategyBuildFactory.createAndroid720pStrategy();
        this.strategy = strategyf;
        int width = source.getResizeVideoWidth();
        int height = source.getResizeVideoHeight();
        int videoEncoderRotation = getVideoEncoderParam() == null ? 0 : getVideoEncoderParam().getRotation();

        WBVideoEncoderParam videoEncoderParam = new WBVideoEncoderParam(size.first, size.second);
        if (source.getTrackInfo() != null) {
            videoEncoderParam.setFps(source.getTrackInfo().video_framerate);
        }

        // The strategy is asked for a bitrate at the smaller of its shorter-length limit and the
        // source's shorter side. A 1080x1920 source with a limit of 720 asks for 720. Unless the
        // strategy forces its own result, the lower of that value and the source bitrate wins. For
        // example, computed 3,000,000 against source 5,000,000 gives 3,000,000, and against source
        // 2,000,000 gives 2,000,000.
        double calBitrate = strategyf.getBitrate(Math.min(strategyf.getSHORTER_LENGTH(), Math.min(width, height)));
        double originBrate = source.getTrackInfo().video_bitrate;
        videoEncoderParam.setBitrate(strategyf.ismForceUseCalResult() ? calBitrate : Math.min(originBrate, calBitrate));
        videoEncoderParam.setRotation(videoEncoderRotation);

        return videoEncoderParam;
    }

    public boolean isHardWareTranscode() {
        return mHardWareTranscode;
    }

    public WBEditBuilder removeEffect(WBEffect effect) {
        if (effect != null) {
            mEffects.remove(effect);
        }
        return this;
    }

    /**
     * Passing null removes the music, turns off music decoding on the main source and mutes the
     * music volume. Unlike setBackgroundMusic, a non-null source is taken without checking that it
     * has audio and without setting its source type.
     */
    public WBEditBuilder setBGMMediaSource(WBMediaSource mediaSource) {
        if (mediaSource == null) {
            mBgMediaSources = null;
            mMediaSources.setDecodeMusic(false);
            if (mAudioEncoderParam != null) {
                mAudioEncoderParam.setBgmVolume(0);
            }
        } else {
            mBgMediaSources = mediaSource;
            mMediaSources.setDecodeMusic(true);
            checkAudioParam();
        }
        return this;
    }

    /**
     * An empty or null path clears the music, like setBGMMediaSource(null). A path whose file has
     * no audio track is ignored, and any music set earlier stays in place.
     */
    public WBEditBuilder setBackgroundMusic(String musicPath) {
        if (TextUtils.isEmpty(musicPath)) {
            mBgMediaSources = null;
            mMediaSources.setDecodeMusic(false);
            if (mAudioEncoderParam != null) {
                mAudioEncoderParam.setBgmVolume(0);
            }
        } else {
            WBMediaSource mediaSource = new WBMediaSource(musicPath);
            if (mediaSource.hasAudio()) {
                mBgMediaSources = mediaSource;
                mBgMediaSources.setSourceType(WBMediaSource.SourceType.AUDIO);
                mMediaSources.setDecodeMusic(true);
                checkAudioParam();
            }
        }
        return this;
    }


    /**
     * A negative seek is clamped to 0; for example, -500 becomes 0. The music source keeps its
     * existing end time, and the same start value goes to both the source's time range and the
     * audio parameters.
     */
    public WBEditBuilder setBgmStartSeek(long startSeek) {
        if (startSeek < 0) startSeek = 0;
        if (getBGMediaSources() != null) {
            getBGMediaSources().setTimeRange(startSeek, getBGMediaSources().getMSEndTime());
        }

        if (getAudioEncoderParam() != null) {
            getAudioEncoderParam().setBgmStartSeek(startSeek);
        }
        return this;
    }


    /**
     * This has no effect when there are no audio parameters, that is, when the input has no audio
     * and no music has been attached yet.
     */
    public WBEditBuilder setBgmVolume(double volume) {
        if (getAudioEncoderParam() != null) {
            getAudioEncoderParam().setBgmVolume(volume);
        }
        return this;
    }

    public void setEditConfig(EditConfig config) {
        this.mConfig = config;
    }

    /**
     * The list is cleared first, so passing null removes all effects. The elements are copied in,
     * so later changes to the caller's list are not seen.
     */
    public WBEditBuilder setEffects(List<WBEffect> effects) {
        mEffects.clear();
        if (effects == null) return this;
        mEffects.addAll(effects);
        return this;
    }

    /**
     * This changes the frame rate on the existing video parameters. A later call that rebuilds
     * parameters through getVideoParam resets it to the track's frame rate.
     */
    public WBEditBuilder setFPS(int fps) {
        getVideoEncoderParam().setFps(fps);
        return this;
    }

    public WBEditBuilder setHardWareTranscode(boolean hardWareTranscode) {
        mHardWareTranscode = hardWareTranscode;
        return this;
    }

    /**
     * Any volume other than 1 turns music decoding on, presumably so the original audio gets
     * mixed. Setting the volume back to 1 does not turn it off again.
     */
    public WBEditBuilder setOriginAudioVolume(double volume) {
        if (getAudioEncoderParam() != null) {
            getAudioEncoderParam().setOriginAudioVolume(volume);
            if (volume != 1) {
                mMediaSources.setDecodeMusic(true);
            }
        }
        return this;
    }

    public WBEditBuilder setRenderMode(WBGLRenderer.Render_Mode mode) {
        this.mode = mode;
        return this;
    }

    /**
     * Dimensions are swapped only when moving between a quarter turn (90 or 270) and any other
     * rotation. Both the encoder's output size and the source's resize size
     * are swapped, so they stay consistent with each other.
     */
    public WBEditBuilder setRotation(int rotation) {
        if (mVideoEncoderParam != null && rotation != mVideoEncoderParam.getRotation()) {// 旋转角度不一致
            int oldRotation = mVideoEncoderParam.getRotation();
            mVideoEncoderParam.setRotation(rotation);
            // Only a change between the quarter-turn group (90, 270) and the rest causes a swap.
            // For example, 0 to 90 turns 1280x720 into 720x1280, while 90 to 270 keeps the size.
            if ((rotation == 90 || rotation == 270) != (oldRotation == 90 || oldRotation == 270)) {
                int videoOutPutHeight = mVideoEncoderParam.getHeight();
                int videoOutPutWidth = mVideoEncoderParam.getWidth();
                mVideoEncoderParam.setHeight(videoOutPutWidth);
                mVideoEncoderParam.setWidth(videoOutPutHeight);

                int decodeVideoWidth = mMediaSources.getResizeVideoHeight();
                int decodeVideoHeight = mMediaSources.getResizeVideoWidth();
                mMediaSources.setHeight(decodeVideoHeight);
                mMediaSources.setWidth(decodeVideoWidth);
            }
        }
        return this;
    }

    /**
     * export() compares this range with 0 and the track's video duration, so any trimmed range
     * keeps video decoding on.
     */
    public WBEditBuilder setVideoTimeRange(long startMs, long endMs) {
        getMediaSources().setTimeRange(startMs, endMs);
        return this;
    }

    /**
     * Both parameters are replaced together, and the audio parameter may be null. A later
     * background-music setter then fills it from the music source.
     */
    public WBEditBuilder setWBEncoderParam(WBVideoEncoderParam videoEncoderParam, WBAudioEncoderParam audioEncoderParam) {
        this.mVideoEncoderParam = videoEncoderParam;
        this.mAudioEncoderParam = audioEncoderParam;
        return this;
    }

}
