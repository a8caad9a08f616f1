/*
 * Plays one background-music URL in a loop through an IjkMediaPlayer that is created and prepared
 * asynchronously in the constructor. It does not start on preparation; playMusic sets the STARTED
 * state, and the prepared listener starts playback if that state was reached before preparation
 * finished. pauseMusic records the current position so that a later playMusic seeks only when the
 * requested position differs. After releaseMusicPlayer, or when the URL is empty or setting the
 * source fails, the player is null and every call becomes a no-op.
 */
package com.sina.weibo.camerakit.session;

import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class WBCameraBgmPlayer {
    /**
     * Holds the last known position in the same units as currentPositionMs, so playMusic can
     * compare the two directly.
     */
    private long mPreTimeUs;
    private IjkMediaPlayer mediaPlayer;

    private BgmPlayerState mBgmPlayerStated = BgmPlayerState.INITED;
    private CameraBgmPlayerParam mParam;

    public WBCameraBgmPlayer(CameraBgmPlayerParam param) {
        mParam = param;
        initIjkPlayer();
    }

    /**
     * Called only from the constructor, so a player that fails here is never rebuilt.
     */
    private void initIjkPlayer() {
        if (TextUtils.isEmpty(mParam.musicUrl)) {
            return;
        }
        if (mediaPlayer != null) {
            releaseMusicPlayer();
        }
        mediaPlayer = new IjkMediaPlayer();
        try {
            mediaPlayer.setDataSource(mParam.musicUrl);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "audio_filters_enable", 1);
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "audio_speedcontrol_system_disable", 1);
            }
            // With autostart off, preparation alone never plays sound; playback begins only
            // through playMusic.
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable_accurate_seek", 0);
            mediaPlayer.setExtOpt("video_audio_sonic_enable", 1);

            mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    // Covers a playMusic call made before preparation ended, where the start
                    // inside playMusic may not have taken effect.
                    if (mBgmPlayerStated == BgmPlayerState.STARTED) {
                        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                            playMusic();
                        }
                    }
                }
            });

            mediaPlayer.setSpeed(mParam.speed);
            // The start position is scaled by 1000, e.g. 2500 becomes 2500000, while mPreTimeUs
            // keeps the unscaled 2500 for later comparison.
            mediaPlayer.setStartTime(mParam.currentPositionMs * 1000);
            mPreTimeUs = mParam.currentPositionMs;
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // Leaves mediaPlayer null, so later calls return early and getDataSource returns null.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public String getDataSource() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDataSource();
        }
        return null;
    }

    /**
     * Without a player it still records PAUSED and returns 0 instead of a position.
     */
    public long pauseMusic(){
        if (mediaPlayer == null){
            mBgmPlayerStated = BgmPlayerState.PAUSED;
            return 0;
        }
        mBgmPlayerStated = BgmPlayerState.PAUSED;
        mediaPlayer.pause();
        mPreTimeUs = mediaPlayer.getCurrentPosition();
        return mPreTimeUs;
    }

    public void playMusic() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            mBgmPlayerStated = BgmPlayerState.STARTED;
            // Seeks only when the requested position changed since init or the last pause, e.g.
            // paused at 4000 and still requesting 4000 resumes without a seek.
            if (mParam.currentPositionMs != mPreTimeUs) {
                mediaPlayer.seekTo(mParam.currentPositionMs);
            }

            mediaPlayer.setSpeed(mParam.speed);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } catch (Exception e) {
        }
    }

    public void releaseMusicPlayer() {
        if (mediaPlayer == null) {
            return;
        }
        // Because initIjkPlayer is private and only called by the constructor, this object cannot
        // play again after release.
        mBgmPlayerStated = BgmPlayerState.RELEASED;
        mediaPlayer.stop();
        mediaPlayer.release();
        mPreTimeUs = 0;
        mediaPlayer = null;
    }

    public void resetParam(CameraBgmPlayerParam param) {
        // Only swaps the parameters; the data source is unchanged, and the new speed and position
        // apply at the next playMusic.
        mParam = param;
    }

    private enum BgmPlayerState {
        INITED, STARTED, PAUSED, RELEASED;
    }

    public static class CameraBgmPlayerParam {
        public String musicUrl;
        public float speed = 1;
        public long currentPositionMs;
    }

}
