/*
 * Adapts the WBLivePlayerTypes player interface to a WBLiveTextureController created in the
 * constructor, forwarding options, surface, volume and playback calls to it. The expected order is
 * setDataSource, then prepareAsync, then start. setDataSource stores the path and registers a
 * Callbacks object as the controller's state and data listener. prepareAsync applies fixed
 * settings and reports readiness through the stored prepared listener, and start hands the stored
 * path to the controller. Most forwarding methods check the controller for null and return -1,
 * false, 0 or null instead of calling it.
 */
package com.sina.weibo.wbliveplayer;

import android.content.Context;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;

public class WBLivePlayerImpl implements WBLivePlayerTypes {
    private static final String TAG = "com.sina.weibo.wbliveplayer.c";

    /**
     * Created once in the constructor and not reassigned anywhere in this class; the delegating
     * methods all read it.
     */
    private WBLiveTextureController corePlayer;
    /**
     * The only caller-supplied listener kept in a field; prepareAsync invokes it.
     */
    private OnPreparedListener preparedListener;

    // buffer time handed to the core player in prepareAsync()
    private int cacheSize           = 200;
    /**
     * Path saved by setDataSource and passed unchanged to startPlay by start; it is null until
     * setDataSource runs.
     */
    private String dataSource;
    /**
     * A new instance is made on each setDataSource call and registered as both the state and the
     * data listener.
     */
    private Callbacks callbacks;

    public WBLivePlayerImpl(Context ctx) {
        this.corePlayer = new WBLiveTextureController(ctx, false, true);
    }

    /**
     * Static, so the option list can be read before any player exists; it asks the controller
     * class directly.
     */
    public static KeyValuePair[] getOptsInfo() {
        return WBLiveTextureController.getOptsInfo();
    }

    /**
     * This and the other option setters return the controller's result, or -1 when corePlayer is
     * null.
     */
    @Override
    public int setIntOption(String name, int value) {
        if (this.corePlayer != null) {
            return this.corePlayer.setOptInt(name, value);
        }

        return -1;
    }

    @Override
    public int setLongOption(String name, long value) {
        if (this.corePlayer != null) {
            return this.corePlayer.setOptInt64(name, value);
        }

        return -1;
    }

    @Override
    public int setStringOption(String name, String value) {
        if (this.corePlayer != null) {
            return this.corePlayer.setOptString(name, value);
        }

        return -1;
    }

    @Override
    public int setBooleanOption(String name, boolean value) {
        if (this.corePlayer != null) {
            return this.corePlayer.setOptBool(name, value);
        }

        return -1;
    }

    @Override
    public int setDoubleOption(String name, double value) {
        if (this.corePlayer != null) {
            return this.corePlayer.setOptDouble(name, value);
        }

        return -1;
    }

    @Override
    public int setFloatOption(String name, float value) {
        if (this.corePlayer != null) {
            return this.corePlayer.setOptFloat(name, value);
        }

        return -1;
    }

    @Override
    public void setEnableAudio(boolean enable) {
        if (this.corePlayer != null) {
            this.corePlayer.setEnableAudio(enable);
        }
    }

    @Override
    public void setHttpCallbackListener(HttpCallbackListener listener) {
        if (this.corePlayer != null) {
            this.corePlayer.setHttpCallbackListener(listener);
        }
    }

    @Override
    public void setMediaDataPutOut(boolean mediaDataPutOut) {
        if (this.corePlayer != null) {
            this.corePlayer.setMediaDataPutOut(mediaDataPutOut);
        }
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener handler) {
        this.preparedListener = handler;
    }

    @Override
    public void setOnAudioDataListener(OnAudioDataListener listener) {
    }

    @Override
    public void setOnAudioInfoListener(OnAudioInfoListener listener) {
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {

    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
    }

    @Override
    public void setOnMediaInfoListener(OnMediaInfoListener listener) {

    }

    @Override
    public void setOnPlayerStatisticListener(OnPlayerStatisticListener listener) {
    }

    @Override
    public void setOnSeiListener(OnSeiListener listener) {

    }

    @Override
    public void setOnVideoDataListener(OnVideoDataListener listener) {

    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {

    }

    @Override
    public void setVideoSurface(Surface surface, int width, int height, boolean isGpuSurface) {
        if (this.corePlayer != null) {
            this.corePlayer.setSurface(surface, width, height, isGpuSurface);
        }
    }

    @Override
    public boolean setUiViewShowMode(int uiViewShowMode) {
        // Returns false when there is no controller; otherwise it returns whatever the controller
        // reports.
        if (corePlayer != null) {
            return corePlayer.setUiViewShowMode(uiViewShowMode);

        }
        return false;
    }

    @Override
    public void setVolume(float volume) {
        if (this.corePlayer != null) {
            this.corePlayer.setVolume(volume);
        }
    }

    @Override
    public void setBackground(int background) {
        if (this.corePlayer != null) {
            this.corePlayer.setBackground(background);
        }
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        Log.d(TAG, "nativelog_wblive setDataSource 0819_2008");
        // Only stores the path; the path is used later, when start calls startPlay.
        this.dataSource = path;
        // Listeners are attached here rather than in the constructor, so a player that never gets
        // a data source has none registered.
        this.callbacks = new Callbacks();
        this.corePlayer.setStateListener(this.callbacks);
        this.corePlayer.setDataListener(this.callbacks);
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        Log.d(TAG, "nativelog_wblive prepareAsync ");
        /* set default config */
        corePlayer.setCustomRenderPicture(true);
        // Each prepareAsync call reapplies these fixed settings before the buffer time.
        corePlayer.setLogoFlag(true);
        corePlayer.setLogLevel(1);
        corePlayer.setVideoDecodeDebug(true);
        corePlayer.setBufferTime(this.cacheSize);

        // Despite the asynchronous name, readiness is reported synchronously on the calling thread
        // before prepareAsync returns. It is reported only if a prepared listener was set
        // beforehand; a listener set later never receives this onPrepared.
        if (preparedListener != null){
            Log.d(TAG, "wblive onPrepared ");
            preparedListener.onPrepared(this);
        }

    }

    @Override
    public void start() {
        Log.d(TAG, "nativelog_wblive start ");
        // Returns early when playback has already started, so a second start does not call
        // startPlay again.
        if (corePlayer!=null && corePlayer.isStarted()) return;

        corePlayer.startPlay(dataSource);
    }

    @Override
    public void pause() {
        Log.d(TAG, "nativelog_wblive pause ");
        if (corePlayer!=null) corePlayer.pausePlay();
    }

    @Override
    public void stop() {
        Log.d(TAG, "nativelog_wblive stop ");
        if (corePlayer != null) {
            // Turns off the same data-output flag that setMediaDataPutOut controls before stopping.
            corePlayer.setMediaDataPutOut(false);
            corePlayer.stopPlay();
        }
    }

    @Override
    public void release() {
        Log.d(TAG, "nativelog_wblive release ");
        if (corePlayer != null){
            corePlayer.release();
        }
    }

    @Override
    public void seek(float value) {
        Log.d(TAG, "wblive seek ");
        // The float position is passed straight to the controller with no range check here.
        if (corePlayer != null) corePlayer.seek(value);
    }

    @Override
    public long getCurrentPosition() {
        // Reports 0 when there is no controller; otherwise it returns the controller's
        // getCurrentTime value unchanged.
        if (corePlayer != null) return corePlayer.getCurrentTime();
        return 0;
    }

    @Override
    public long getDuration() {
        if (corePlayer != null) return corePlayer.getDuration();
        return 0;
    }

    @Override
    public byte[] getEndLog() {
        Log.d(TAG, "nativelog_wblive getEndlog ");
        // Returns null when there is no controller; otherwise it returns the controller's
        // end-of-play log bytes.
        if (corePlayer != null) return corePlayer.getPlayerEndLog();
        return null;
    }

    /** Registered with the core player as its state and data listener. */
    class Callbacks implements WBLiveCorePlayer.StateListener, WBLiveCorePlayer.DataListener {}
}
