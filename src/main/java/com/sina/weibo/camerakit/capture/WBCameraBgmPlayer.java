/*
 * Plays a looping background-music file through the IPlayer supplied by the camera config. The
 * constructor stores the param, falling back to a new CameraConfig when the config is null, and
 * starts async preparation. The prepared listener starts playback only if playMusic already set
 * the state to STARTED. pauseMusic records the player position in mPreTimeUs, and playMusic seeks
 * back to the param's start position whenever that differs. If the path is empty no player is
 * created, and the public methods return early, or null or 0.
 */
package com.sina.weibo.camerakit.capture;

import android.text.TextUtils;

import com.sina.weibo.camerakit.player.IPlayer;

import java.io.File;

/**
 * 相机的bgm播放器
 */
public class WBCameraBgmPlayer {

    public static class CameraBgmPlayerParam {
        public String musicUrl;//背景音资源路径
        public float speed = 1;//背景音倍数
        public long currentPositionMs;//背景音播放起始
        public CameraBgmPlayerParam(String musicUrl, float speed, long currentPositionMs) {
            this.musicUrl = musicUrl;
            this.speed = speed;
            this.currentPositionMs = currentPositionMs;
        }

        public long getCurrentPositionMs() {
            return currentPositionMs;
        }

        public String getMusicUrl() {
            return musicUrl;
        }

        public float getSpeed() {
            return speed;
        }

        /** 校验bgm参数：路径非空且文件存在*/
        public static boolean checkBgmParam(CameraBgmPlayerParam param) {
            if (param == null) {
                return false;
            }
            // Only existence is checked, so a directory path would also pass.
            if (TextUtils.isEmpty(param.getMusicUrl())) {
                return false;
            }
            final File file = new File(param.getMusicUrl());
            if (!file.exists()) {
                return false;
            }
            return true;
        }

    }

    /**
     * Records the last requested action rather than the player's own state; the prepared listener
     * reads it.
     */
    private enum BgmPlayerState {
        INITED,
        STARTED,
        PAUSED,
        RELEASED
    }

    private CameraConfig mConfig;
    private IPlayer mediaPlayer;
    private CameraBgmPlayerParam mParam;

    private BgmPlayerState mBgmPlayerStated = BgmPlayerState.INITED;
    /**
     * Holds a position in milliseconds, the start value or the position at the last pause, and
     * playMusic compares it with currentPositionMs.
     */
    private long mPreTimeUs;

    public WBCameraBgmPlayer(CameraBgmPlayerParam param, CameraConfig config) {
        mParam = param;
        mConfig =(config  == null ?  new CameraConfig(): config);

        initPlayer();
    }


    private void initPlayer() {
        // The param must not be null; an empty path leaves mediaPlayer null.
        if (TextUtils.isEmpty(mParam.musicUrl)) {
            return;
        }
        if (mediaPlayer != null) {
            releaseMusicPlayer();
        }

        mediaPlayer = mConfig.getPlayer();

        mediaPlayer.configAudio();
        mediaPlayer.init();
        mediaPlayer.setDataSource(mParam.musicUrl);
        mediaPlayer.setOnPreparedListener(() -> {
            // 仅在已请求播放时开始播放
            if (mBgmPlayerStated == BgmPlayerState.STARTED) {
                if (mediaPlayer == null) {
                    return;
                }
                if (!mediaPlayer.isPlaying()) {
                    playMusic();
                }
            }
        });
        mediaPlayer.setSpeed(mParam.speed);
        // The millisecond start position is passed multiplied by 1000: 3000 ms gives 3000000.
        mediaPlayer.setStartTime(mParam.currentPositionMs * 1000);
        mPreTimeUs = mParam.currentPositionMs;
        mediaPlayer.prepareAsync();//去准备

    }

    public String getDataSource() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDataSource();
        }
        return null;
    }

    public long pauseMusic() {
        if (mediaPlayer == null) {
            // The state is set even without a player, so a pending prepare will not start
            // playback.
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

            // Example: start 3000 and a pause at 5000 set mPreTimeUs to 5000, so resuming seeks
            // back to 3000; the first play after init does not seek.
            if (mParam.currentPositionMs != mPreTimeUs) {
                mediaPlayer.seekTo(mParam.currentPositionMs);
            }
            mediaPlayer.setSpeed(mParam.speed);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } catch (Exception e) {
            // 忽略播放器抛出的异常
        }
    }

    public void releaseMusicPlayer() {
        if (mediaPlayer == null) {
            return;
        }
        mBgmPlayerStated = BgmPlayerState.RELEASED;

        mediaPlayer.stop();
        mediaPlayer.release();
        // Reset so a later player does not compare against a stale position.
        mPreTimeUs = 0;

        mediaPlayer = null;
    }

    public void resetParam(CameraBgmPlayerParam param) {
        // Only the param is swapped; the player is not re-prepared, and the new speed and position
        // apply on the next playMusic.
        mParam = param;
    }


}
