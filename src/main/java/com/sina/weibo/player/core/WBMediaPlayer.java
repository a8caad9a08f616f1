/*
 * Declares what a player of the SDK offers its callers: playback listeners with optional priority,
 * track listing and switching, integer attributions and keyed extra objects, the data source,
 * view, surface, speed and volume, state queries, and the lifecycle calls prepareAsync, start,
 * pause, stop, reset and release.
 */
package com.sina.weibo.player.core;

import android.os.AsyncTask;
import android.view.Surface;

import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.model.VideoTrack;
import com.sina.weibo.player.view.VideoPlayerView;

import java.util.List;
import java.util.Map;

/**
 * A player of the SDK: VOD (WBIjkPlayer), live (WBIjkLivePlayer, WBLivePlayerWrapper).
 * Attributions are integer settings by key (PlayerAttribution).
 */
public interface WBMediaPlayer {
    void addPlaybackListener(PlaybackListener listener);

    /**
     * Overload that adds a priority; the signature alone does not fix how priorities order the
     * listeners.
     */
    void addPlaybackListener(PlaybackListener listener, int priority);

    void removePlaybackListener(PlaybackListener listener);

    boolean canReuse();

    List<VideoTrack> getAllTracks();

    VideoTrack getAudioTrack();

    VideoTrack getCurrentTrack();

    void switchTrack(VideoTrack track);

    /**
     * Attributions are ints keyed by ints, and the caller passes the value to fall back on, since
     * an int return cannot signal that a key is absent.
     */
    int getAttribution(int key, int defValue);

    void setAttribution(int key, int value);

    int removeAttribution(int key);

    String getCodecType();

    int getCurrentPosition();

    int getDuration();

    VideoSource getDataSource();

    void setDataSource(VideoSource source);

    <T> T getExtraInfo(String key, Class<T> tClass);

    <T> T removeExtraInfo(String key, Class<T> tClass);

    void saveExtraInfo(String key, Object object);

    int getLoopCount();

    Map<String, Object> getPlayLog();

    VideoPlayerView getPlayerView();

    void setPlayerView(VideoPlayerView playerView);

    /**
     * The resolver returned here declares its own release(), apart from the player's release().
     */
    PlayerPropertyResolverCompat getPropertyResolver();

    float getSpeed();

    void setSpeed(float speed);

    boolean isSupportSpeed();

    Surface getSurface();

    void setSurface(Surface surface);

    void setSurfaceExt(Surface surface);

    int getVideoWidth();

    int getVideoHeight();

    float getVolume();

    void setVolume(float volume);

    boolean isBuffering();

    boolean isCompleted();

    boolean isError();

    boolean isInPlaybackState();

    boolean isLooping();

    void setLooping(boolean looping);

    boolean isPaused();

    boolean isPlaying();

    boolean isReleased();

    void prepareAsync();

    void prepareSeek();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void seekTo(int msec);

    void setScreenOnWhilePlaying(boolean screenOn);

    void setStartOffset(int offset);

    void setVideoScalingMode(int mode);

    /**
     * Two ways to run background work: an AsyncTask started with the given params, or a plain
     * Runnable.
     */
    void submitTask(AsyncTask task, Object... params);

    void submitTask(Runnable r);
}
