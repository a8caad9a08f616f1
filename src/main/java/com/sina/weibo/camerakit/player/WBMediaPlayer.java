/*
 * Adapts the platform MediaPlayer to IPlayer, keeping its own prepared flag, data path and pending
 * speed. isPrepared becomes true only in the prepared callback and false in release, reset and
 * stop. start and setStartTime do nothing until it is true. A speed requested while playback is
 * not running is stored and reapplied after prepare and after start. Most other methods
 * dereference the MediaPlayer created by init, so init must come first.
 */
package com.sina.weibo.camerakit.player;

import android.media.MediaPlayer;
import android.os.Build;
import android.view.Surface;

import java.io.IOException;

public class WBMediaPlayer extends IPlayer {
    private MediaPlayer mediaPlayer;
    /**
     * True from the prepared callback until the next release, reset or stop.
     */
    private boolean isPrepared;
    /**
     * Returned by getDataSource; it is stored before the MediaPlayer call, so it is kept even if
     * that call throws.
     */
    private String path;
    /**
     * Pending speed; zero means nothing is stored, and start and the prepared callback skip
     * reapplying it when zero. It is never cleared once set.
     */
    private float speed;

    @Override
    public void configAudio() {

    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public String getDataSource() {
        return path;
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public void init() {
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void prepareAsync() {
        mediaPlayer.prepareAsync();
    }

    @Override
    public void release() {
        mediaPlayer.release();
        isPrepared = false;
    }

    @Override
    public void reset() {
        mediaPlayer.reset();
        isPrepared = false;
    }

    @Override
    public void seekTo(long position) {
        // On API O and later this seeks to the closest frame; earlier versions take an int
        // millisecond position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mediaPlayer.seekTo(position, MediaPlayer.SEEK_CLOSEST);
        } else {
            mediaPlayer.seekTo((int) position);
        }
    }

    @Override
    public void setDataSource(String path) {
        this.path = path;
        try {
            mediaPlayer.setDataSource(path);
        } catch (IOException e) {
        }
    }

    @Override
    public void setMediaCodecDecoder(boolean isDecoder) {

    }

    @Override
    public void setLooping(boolean isLooping) {
        mediaPlayer.setLooping(isLooping);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mediaPlayer.setOnCompletionListener(p -> listener.onCompletion());
    }

    /**
     * The listener is called immediately on the caller's thread and is not stored.
     */
    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        //MediaPlayer 不发送 AudioRenderingStart 消息，直接回调
        listener.onAudioRenderingStart();
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mediaPlayer.setOnPreparedListener(mp -> {
            // isPrepared is set before listener.onPrepared, so start or setStartTime called
            // inside it take effect.
            isPrepared = true;
            listener.onPrepared();
            // Applied after the listener, so if the listener called start, playback is already
            // running when setSpeed checks isPlaying.
            if (speed != 0) {
                setSpeed(speed);
            }
        });
    }

    @Override
    public void setSpeed(float speed) {
        // Below API M the request is dropped and not stored. For example, setSpeed(2f) before
        // prepare stores 2. The prepared callback then calls setSpeed(2f) again, which applies it
        // only if playback has started by then; otherwise it stays stored for start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
            } else {
                this.speed = speed;
            }
        }
    }

    @Override
    public void setStartTime(long startTime) {
        //如果没有prepare就不能seekTo
        if (isPrepared) {
            // Uses the int overload with the default seek mode, unlike seekTo, which uses
            // SEEK_CLOSEST on O and later.
            mediaPlayer.seekTo((int) startTime);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setVolume(float left, float right) {
        mediaPlayer.setVolume(left, right);
    }

    @Override
    public void start() {
        // Before prepare the call is ignored, not deferred. The stored speed is applied after
        // start because setSpeed applies a speed only while playing.
        if (isPrepared) {
            mediaPlayer.start();
            if (speed != 0) {
                setSpeed(speed);
            }
        }
    }

    @Override
    public void stop() {
        mediaPlayer.stop();
        isPrepared = false;
    }
}
