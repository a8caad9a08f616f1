package com.sina.weibo.wbliveplayer;

import android.view.Surface;

import java.io.IOException;

/**
 * The live player as its wrapper (WBLivePlayerWrapper2) offers it, and the listener types it
 * takes. The listener names do not tell the event: each is named where it is set, e.g.
 * setOnTimedTextListener takes the SEI callback and setOnCompletionListener the audio-info one.
 */
@SuppressWarnings("unused")
public interface WBLivePlayerTypes {

    int setIntOption(String name, int value);

    int setLongOption(String name, long value);

    int setStringOption(String name, String value);

    int setBooleanOption(String name, boolean value);

    int setDoubleOption(String name, double value);

    int setFloatOption(String name, float value);

    void setMuted(boolean muted);

    void setOnErrorListener(RenderListener listener);

    void setPlayWhenReady(boolean playWhenReady);

    void setOnPreparedListener(FrameHandler handler);

    void setOnVideoSizeChangedListener(EventListener2 listener);

    void setOnCompletionListener(StateListener listener);

    void setOnBufferingUpdateListener(CodecListener listener);

    void setOnSeekListener(OptionInfo listener);

    void setOnInfoListener(BufferListener listener);

    void setOnProgressListener(SeekListener listener);

    void setOnSeekCompleteListener(ProgressListener listener);

    void setOnTimedTextListener(InfoListener listener);

    void setOnSubtitleListener(SubtitleListener listener);

    void setOnStateListener(LogListener log);

    void setVideoSurface(Surface surface, int width, int height, boolean isGpuSurface);

    boolean hasTrack(int trackType);

    void setVolume(float volume);

    void setTrack(int track);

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

    public interface OptionInfo {

    }

    public interface InfoListener {

    }

    /**
     * The SEI data callback, taken where an InfoListener is.
     */
    public interface SeiCallback extends InfoListener {

    }

    public interface ErrorListener {

    }

    public interface SeekListener {
        void onVideoInfoCallback(WBLivePlayerTypes player, int what, int extra);

        void onLogCallback(WBLivePlayerTypes player, int level, String log);

        void onPlayerClosed(WBLivePlayerTypes player);

        void onPlayerSeiDataCallback(WBLivePlayerTypes player, byte[] data, int interval);

        void onPlayerVideoTexCallback(WBLivePlayerTypes player, int tex, int width, int height, byte[] timeStamp, int size);

        void onPlayerAudioDataCallback(WBLivePlayerTypes player, byte[] data, int size);

        void onPlayerAudioInfoCallback(WBLivePlayerTypes player, int sampleRate, int channel);
    }

    public interface BufferListener {

    }

    public interface LogListener {

    }

    public interface EventListener2 {

    }

    public interface ProgressListener {

    }

    public interface StateListener {

    }

    /**
     * The audio-info callback, taken where a StateListener is.
     */
    public interface AudioInfoCallback extends StateListener {

    }

    public interface RenderListener {
        String httpGetProxyCallback();

        HttpRequestInfo httpRequestCallback(String url, String method);

        void httpResponseCallback(String url, String info);

        String[] httpdnsCallback(String host);
    }

    public interface SubtitleListener {

    }

    public interface CodecListener {

    }

    public interface FrameHandler {
        public void onPrepared(WBLivePlayerTypes mp);
    }
}
