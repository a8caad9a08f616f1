/*
 * Declares the player contract: typed option setters that return an int status, setters for each
 * listener type, surface and view configuration, and lifecycle calls from setDataSource through
 * prepareAsync, start, pause, stop and release. Most of the nested listener interfaces declare no
 * methods. OnMediaInfoListener, HttpCallbackListener and OnPreparedListener do, and the first and
 * last of these pass the player back to the callback.
 */
package com.sina.weibo.wbliveplayer;

import android.view.Surface;

import java.io.IOException;

/**
 * The live player as its wrapper (WBLivePlayerImpl) offers it, and the listener types it
 * takes, each named for the event it is set for.
 */
@SuppressWarnings("unused")
public interface WBLivePlayerTypes {

    int setIntOption(String name, int value);

    int setLongOption(String name, long value);

    int setStringOption(String name, String value);

    int setBooleanOption(String name, boolean value);

    int setDoubleOption(String name, double value);

    int setFloatOption(String name, float value);

    void setEnableAudio(boolean enable);

    void setHttpCallbackListener(HttpCallbackListener listener);

    void setMediaDataPutOut(boolean mediaDataPutOut);

    void setOnPreparedListener(OnPreparedListener handler);

    void setOnAudioDataListener(OnAudioDataListener listener);

    void setOnAudioInfoListener(OnAudioInfoListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnMediaInfoListener(OnMediaInfoListener listener);

    void setOnPlayerStatisticListener(OnPlayerStatisticListener listener);

    void setOnSeiListener(OnSeiListener listener);

    void setOnVideoDataListener(OnVideoDataListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    /**
     * isGpuSurface goes with the surface and its width and height in a single call, rather than
     * being set separately.
     */
    void setVideoSurface(Surface surface, int width, int height, boolean isGpuSurface);

    boolean setUiViewShowMode(int uiViewShowMode);

    void setVolume(float volume);

    void setBackground(int background);

    /**
     * setDataSource declares several exceptions that callers must be ready to handle before
     * prepareAsync.
     */
    void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void prepareAsync() throws IllegalStateException;

    void start();

    void pause();

    void stop();

    void release();

    void seek(float value);

    long getCurrentPosition();

    long getDuration();

    byte[] getEndLog();

    public interface OnErrorListener {

    }

    public interface OnSeiListener {

    }

    /**
     * The SEI data callback, taken where an OnSeiListener is.
     */
    public interface SeiCallback extends OnSeiListener {

    }

    public interface ErrorListener {

    }

    /**
     * Groups every stream callback in one interface: video info codes, log lines, player close,
     * SEI bytes, rendered textures, raw audio and audio format. Each method receives the player
     * that raised it.
     */
    public interface OnMediaInfoListener {
        void onVideoInfoCallback(WBLivePlayerTypes player, int what, int extra);

        void onLogCallback(WBLivePlayerTypes player, int level, String log);

        void onPlayerClosed(WBLivePlayerTypes player);

        void onPlayerSeiDataCallback(WBLivePlayerTypes player, byte[] data, int interval);

        /**
         * tex is an int texture id given with its size, and the timestamp arrives as a byte array
         * whose length is given by size.
         */
        void onPlayerVideoTexCallback(WBLivePlayerTypes player, int tex, int width, int height, byte[] timeStamp, int size);

        void onPlayerAudioDataCallback(WBLivePlayerTypes player, byte[] data, int size);

        void onPlayerAudioInfoCallback(WBLivePlayerTypes player, int sampleRate, int channel);
    }

    public interface OnInfoListener {

    }

    public interface OnVideoSizeChangedListener {

    }

    public interface OnAudioDataListener {

    }

    public interface OnPlayerStatisticListener {

    }

    public interface OnAudioInfoListener {

    }

    /**
     * The audio-info callback, taken where an OnAudioInfoListener is.
     */
    public interface AudioInfoCallback extends OnAudioInfoListener {

    }

    /**
     * Lets the caller provide a proxy, request details, a response hook and DNS resolution.
     * httpdnsCallback returns an array of strings for the given host. WBLiveCorePlayer and
     * WBLiveTextureController take this type in setHttpCallbackListener.
     */
    public interface HttpCallbackListener {
        String httpGetProxyCallback();

        HttpRequestInfo httpRequestCallback(String url, String method);

        void httpResponseCallback(String url, String info);

        String[] httpdnsCallback(String host);
    }

    public interface OnVideoDataListener {

    }

    public interface OnCompletionListener {

    }

    public interface OnPreparedListener {
        /**
         * Receives the same player on which the listener was set.
         */
        public void onPrepared(WBLivePlayerTypes mp);
    }
}
