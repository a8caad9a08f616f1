/*
 * Adapts IjkMediaPlayer to the IPlayer interface, forwarding most calls unchanged to one player
 * object. init creates that player and sets its options from two flags. configAudio and
 * setMediaCodecDecoder must therefore be called before init, because the flags are read nowhere
 * else. Listener setters wrap the argument-free IPlayer callbacks in IjkMediaPlayer listener
 * types. Every method except setLooping and the two flag setters dereferences the player, so init
 * must run first.
 */
package com.sina.weibo.camerakit.player;

import android.os.Build;
import android.view.Surface;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IJKPlayerDelegate extends IPlayer {

    /**
     * Created in init and null until then.
     */
    private IjkMediaPlayer mIjkPLayer;
    /**
     * Read only in the video branch of init; it has no effect on audio players.
     */
    private boolean isMediaCodecDecoder = false;
    /**
     * Set by configAudio and read by init to choose between the audio and video option sets;
     * nothing clears it.
     */
    private boolean isAudio;

    @Override
    public long getCurrentPosition() {
        return mIjkPLayer.getCurrentPosition();
    }

    @Override
    public String getDataSource() {
        return mIjkPLayer.getDataSource();
    }

    @Override
    public long getDuration() {
        return mIjkPLayer.getDuration();
    }

    @Override
    public int getVideoHeight() {
        return mIjkPLayer.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return mIjkPLayer.getVideoWidth();
    }

    @Override
    public void init() {
        mIjkPLayer = new IjkMediaPlayer();
        //优化倍速
        if (isAudio) {
            // Below API level M, audio players set two extra speed-related options; on M and later
            // these stay at the library defaults.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                mIjkPLayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "audio_filters_enable", 1L);
                mIjkPLayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "audio_speedcontrol_system_disable", 1L);
            }
            //首次播放关闭
            mIjkPLayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0L);
            // Accurate seek is set explicitly in both branches: off for audio here and on for
            // video below.
            mIjkPLayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable_accurate_seek", 0L);
        } else {
            // mediacodec-hevc is 0 for every video player regardless of isMediaCodecDecoder, which
            // controls only the general mediacodec option.
            mIjkPLayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 0L);
            mIjkPLayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "drop_nonref_frame_opt", 1L);
            mIjkPLayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "open_seek_optimization", 1L);
            mIjkPLayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable_accurate_seek", 1L);
            if (isMediaCodecDecoder) {
                mIjkPLayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1L);
            }
        }
    }

    @Override
    public boolean isPlaying() {
        return mIjkPLayer.isPlaying();
    }

    @Override
    public void pause() {
        mIjkPLayer.pause();
    }

    @Override
    public void prepareAsync() {
        mIjkPLayer.prepareAsync();
    }

    @Override
    public void release() {
        mIjkPLayer.release();
    }

    @Override
    public void reset() {
        mIjkPLayer.reset();
    }

    @Override
    public void seekTo(long l) {
        mIjkPLayer.seekTo(l);
    }

    @Override
    public void setDataSource(String path) {
        try {
            mIjkPLayer.setDataSource(path);
        } catch (IOException e) {
        }
    }

    @Override
    public void setLooping(boolean isLooping) {
        // The only forwarding method that tolerates a null player, so calling it before init does
        // nothing.
        if (mIjkPLayer != null) {
            mIjkPLayer.setLooping(isLooping);
        }
    }

    @Override
    public void setMediaCodecDecoder(boolean isMediaCodecDecoder) {
        this.isMediaCodecDecoder = isMediaCodecDecoder;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        // The IjkMediaPlayer argument is dropped because the IPlayer callback takes none.
        mIjkPLayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                listener.onCompletion();
            }
        });
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mIjkPLayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                // Only info code 10002 is forwarded, as onAudioRenderingStart; every other code is
                // ignored. true is returned for every code.
                if (i == 10002) {
                    listener.onAudioRenderingStart();
                }
                return true;
            }
        });

    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mIjkPLayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                listener.onPrepared();
            }
        });
    }

    @Override
    public void setSpeed(float v) {
        mIjkPLayer.setSpeed(v);
    }

    @Override
    public void setStartTime(long startTime) {
        mIjkPLayer.setStartTime(startTime);
    }

    @Override
    public void setSurface(Surface surface) {
        mIjkPLayer.setSurface(surface);
    }

    @Override
    public void setVolume(float v, float v1) {
        mIjkPLayer.setVolume(v, v1);
    }

    @Override
    public void start() {
        mIjkPLayer.start();
    }

    @Override
    public void stop() {
        mIjkPLayer.stop();
    }

    @Override
    public void configAudio() {
        // Only sets the flag, which changes options only if this is called before init.
        isAudio = true;
    }
}
