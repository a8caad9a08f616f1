/*
 * Declares, as abstract methods, the whole player surface the kit calls: a lifecycle (init,
 * setDataSource, prepareAsync, start, pause, stop, reset, release), playback tuning (seek,
 * looping, speed, start time, volume, output surface, decoder choice), queries of position,
 * duration and video size, and three callback setters. The class holds no state of its own, so
 * every behaviour, including call order and when callbacks fire, is left to the subclass.
 */
package com.sina.weibo.camerakit.player;

import android.view.Surface;

/**
 * The media player the camera kit drives for background music, duet and KTV videos. Which one is
 * used is set in CameraConfig.
 */
public abstract class IPlayer {

    public abstract void init();

    public abstract void configAudio();

    public abstract void setDataSource(String path);

    public abstract String getDataSource();

    /**
     * Returns nothing, so a caller has no result here and learns of readiness only through
     * whatever the subclass does with the listener set at setOnPreparedListener.
     */
    public abstract void prepareAsync();

    public abstract void start();

    public abstract void stop();

    public abstract void pause();

    public abstract void reset();

    public abstract void release();

    public abstract void seekTo(long position);

    public abstract void setLooping(boolean looping);

    public abstract void setSpeed(float speed);

    public abstract void setStartTime(long startTime);

    public abstract void setSurface(Surface surface);

    public abstract void setVolume(float left, float right);

    public abstract boolean isPlaying();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract void setMediaCodecDecoder(boolean mediaCodecDecoder);

    public abstract void setOnPreparedListener(OnPreparedListener listener);

    public abstract void setOnCompletionListener(OnCompletionListener listener);

    public abstract void setOnInfoListener(OnInfoListener listener);

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnInfoListener {
        /**
         * The only info callback declared; it takes no arguments, so a listener learns only that
         * the event happened.
         */
        void onAudioRenderingStart();
    }
}
