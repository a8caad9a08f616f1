/*
 * Wraps a native live-stream player. jniInit returns a handle that every later jni call receives.
 * Video reaches the native side either as a bare Surface through setTextureViewSurface, or through
 * a SurfaceView whose holder callbacks attach and detach the surface as it is created, changed and
 * destroyed. The customRender and useSurfaceRender flags choose the path: when either is set, a
 * detach destroys the native view and an attach sends real view sizes; otherwise the view is
 * passed null, or passed with sizes of zero. An audio-focus loss pauses playback and sets
 * pausedByFocus, and a later gain, or an isStarted() call after a gain, resumes it. release()
 * detaches the view, abandons focus and ends with jniUnInit.
 */
package com.sina.weibo.wbliveplayer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sina.weibo.wbliveplayer.decoder.AbstractDecoder;

import java.lang.ref.WeakReference;

/**
 * It implements SurfaceHolder.Callback so that setUIView can register this instance on a
 * SurfaceView's holder, and the holder then drives surfaceCreated, surfaceChanged and
 * surfaceDestroyed.
 */
public class WBLiveCorePlayer implements SurfaceHolder.Callback, AudioManager.OnAudioFocusChangeListener {

    @SuppressWarnings("JniMissingFunction")
    protected native long jniInit(Object player, Object decoder, boolean decodeAlpha);

    @SuppressWarnings("JniMissingFunction")
    private native static KeyValuePair[] jniGetOptsInfo(long nativePlayer);

    @SuppressWarnings("JniMissingFunction")
    private native int jniSetOptInt(long nativePlayer, String key, int value);

    @SuppressWarnings("JniMissingFunction")
    private native int jniSetOptInt64(long nativePlayer, String key, long value);

    @SuppressWarnings("JniMissingFunction")
    private native int jniSetOptDouble(long nativePlayer, String key, double value);

    @SuppressWarnings("JniMissingFunction")
    private native int jniSetOptFloat(long nativePlayer, String key, float value);

    @SuppressWarnings("JniMissingFunction")
    private native int jniSetOptBool(long nativePlayer, String key, boolean value);

    @SuppressWarnings("JniMissingFunction")
    private native int jniSetOptString(long nativePlayer, String key, String value);

    @SuppressWarnings("JniMissingFunction")
    private native void jniSetVolume(long nativePlayer, float volume);

    @SuppressWarnings("JniMissingFunction")
    private native void jniSetBackground(long nativePlayer, int Background);

    @SuppressWarnings("JniMissingFunction")
    private native void jniSetIsAlphaVideo(long nativePlayer, boolean isAlphaVideo);

    /**
     * A null view with width and height of 0 is how the Java code detaches the current surface
     * without destroying the native view.
     */
    protected native int jniSetUIVIew(Object View, long nativePlayer, int width, int height);

    protected native boolean jniSetUiViewShowMode(long nativePlayer, int uiViewShowMode);

    protected native int jniDestroyUIVIew(long nativePlayer);

    protected native int jniStartPlay(String remote, long nativePlayer);

    protected native int jniStopPlay(long nativePlayer);

    protected native long jniGetCurrentTimeStamp(long nativePlayer);

    protected native long jniGetDuration(long nativePlayer);

    protected native byte[] jniGetPlayerEndLog(long nativePlayer);

    protected native long jniUnInit(long nativePlayer);

    protected native int jniSetBufferTime(int bufferTime, long nativePlayer);

    protected native void jniPause(long nativePlayer);

    protected native int jniPausePlay(long nativePlayer);

    protected native boolean jniIsPause(long nativePlayer);

    protected native int jniSeek(long nativePlayer, float percent, int seconds);

    protected native void jniResume(long nativePlayer);

    @SuppressWarnings("JniMissingFunction")
    protected native boolean jniSetCustomRenderPictrue(long nativePlayer, boolean customRender);

    @SuppressWarnings("JniMissingFunction")
    protected native void jniSurfaceCreateRenderOnePicture(long nativePlayer);

    @SuppressWarnings("JniMissingFunction")
    protected native boolean jniSetVideoRenderMode(long nativePlayer, boolean renderOnePicture);

    @SuppressWarnings("JniMissingFunction")
    protected native int jniSetVideoDecodeDebug(boolean debug, long nativePlayer);

    @SuppressWarnings("JniMissingFunction")
    protected native void jniSetEnableAudio(long nativePlayer, boolean enableaudio);

    @SuppressWarnings("JniMissingFunction")
    protected native void jniSetIsMediaDataPutOut(long nativePlayer, boolean isMediaDataPutOut);

    @SuppressWarnings("JniMissingFunction")
    protected native void jniSetLogoFlag(long nativePlayer, boolean logoflag);

    @SuppressWarnings("JniMissingFunction")
    protected native void jniSetLogLevel(long nativePlayer, int loglevel);

    /**
     * 状态回调接口
     *
     */
    public interface StateListener {
    }

    public interface DataListener{
    }


    /**
     * Set once in the constructor and passed unchanged to every native call, including after
     * release.
     */
    private long nativeHandle;

    private Surface surface = null;
    private SurfaceView surfaceView = null;

    private AudioManager audioManager = null;
    private WeakReference<Surface> surfaceRef = null;
    private WeakReference<SurfaceView> surfaceViewRef = null;
    private WeakReference<Context> contextRef = null;

    /**
     * Written only by focusListener, which stores LOSS, LOSS_TRANSIENT or GAIN. It stays 0 until
     * the first focus event, so isStarted() does not resume anything before a GAIN arrives.
     */
    private int audioFocusState;
    /**
     * Set true by startPlay before the native start, and false by stopPlay; nothing else in this
     * class changes it.
     */
    private boolean started;
    private boolean alphaEnabled = false;

    private boolean useHttpPrefix;
    /**
     * True only when a focus loss paused playback that was not already paused, so a pause made by
     * the user is never undone on focus gain.
     */
    private boolean pausedByFocus = false;

    /**
     * This is the listener registered with AudioManager, not this class's own onAudioFocusChange.
     * It records LOSS, LOSS_TRANSIENT and GAIN in audioFocusState, which isStarted() reads. A loss
     * pauses playback, and a later gain resumes it if that loss paused it.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.e("YZBMediaPlayer", "onAudioFocusChange:" + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: // 短暂丢失焦点，例如来了电话
                case AudioManager.AUDIOFOCUS_LOSS:  //长久失去焦点，
                    audioFocusState = focusChange;
                    if (!isPaused()) {
                        jniPause(nativeHandle);
                        pausedByFocus = true;
                    }
                    Log.e("YZBMediaPlayer", "onAudioFocusChange jniPause" + focusChange);
                    break;

                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT://短暂获得焦点，例如挂断电话
                    audioFocusState = AudioManager.AUDIOFOCUS_GAIN;
                    if (pausedByFocus) {
                        pausedByFocus = false;
                        jniResume(nativeHandle);
                    }
                    Log.e("YZBMediaPlayer", "onAudioFocusChange jniResume" + focusChange);
                    break;
            }
        }
    };

    /**
     * Set true by the constructor and by setUIView(null), and false by surfaceDestroyed.
     * surfaceCreated waits 100 ms first when it finds this false.
     */
    private boolean surfaceReady;
    /**
     * Together with customRender, this picks between destroying the native view and passing it
     * null, and between sending real sizes and zero. setLogoFlag writes it.
     */
    private boolean useSurfaceRender = true;
    private boolean customRender = false;
    /**
     * When false, surfaceCreated attaches the surface. When true, surfaceCreated skips the attach
     * and surfaceChanged attaches the surface and renders a single picture.
     */
    private boolean renderOnePicture = false;
    private boolean alphaVideo = false;
    /**
     * Owned by this instance. Its constructor creates it, and its release() sets it to null.
     */
    private AbstractDecoder renderHook;

    /**
     * Passes handle 0, so this works without a constructed player.
     */
    public static KeyValuePair[] getOptsInfo() {
        return jniGetOptsInfo(0);
    }

    static {
        // Runs when the class is first initialized, before any native method can be called.
        // weiboffmpeg is loaded ahead of WBLivePlayer.
        System.loadLibrary("weiboffmpeg");
        System.loadLibrary("WBLivePlayer");
    }

    @SuppressWarnings({"UnusedDeclaration", "JniMissingFunction"})
    public WBLiveCorePlayer(Context context, boolean decodeAlpha, boolean requestFocus) {
        contextRef = new WeakReference<Context>(context);
        renderHook = new AbstractDecoder() {};

        if(decodeAlpha){
            alphaEnabled = renderHook != null && renderHook.canDecode(1920, 960);
            alphaEnabled = alphaEnabled && decodeAlpha;
        }else{
            alphaEnabled = false;
        }
        nativeHandle = jniInit(contextRef.get(), renderHook, alphaEnabled);
        if(requestFocus){
            // The context is reachable here because the constructor's own parameter still holds
            // it.
            audioManager = (AudioManager) contextRef.get().getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(focusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }

        surfaceReady = true;
        Log.i("wzw", "jniInit-------------------" + Build.VERSION.RELEASE);

    }

    /**
     * The typed option setters return the native call's int result unchanged.
     */
    public int setOptInt(String key, int value) {
        return jniSetOptInt(nativeHandle, key, value);
    }

    public int setOptInt64(String key, long value) {
        return jniSetOptInt64(nativeHandle, key, value);
    }

    public int setOptDouble(String key, double value) {
        return jniSetOptDouble(nativeHandle, key, value);
    }

    public int setOptFloat(String key, float value) {
        return jniSetOptFloat(nativeHandle, key, value);
    }

    public int setOptBool(String key, boolean value) {
        return jniSetOptBool(nativeHandle, key, value);
    }

    public int setOptString(String key, String value) {
        return jniSetOptString(nativeHandle, key, value);
    }

    public void setVolume(float volume) {
        jniSetVolume(nativeHandle, volume);
    }

    /**
     * Swaps in a caller-supplied Surface. If one is already attached, the player first detaches it
     * and drops any SurfaceView callback and weak references. In custom or surface render mode, a
     * null surface then destroys the native view; otherwise it is attached with the given width
     * and height. Unlike setUIView, this method takes no lock.
     */
    public void setTextureViewSurface(Surface surface, int width, int height, boolean isAlphaVideo){

        Log.i("YZBMediaPlayer", "API setTextrueViewSurface surface w :" + width + " ,h: "+ height );

        alphaVideo = isAlphaVideo;
        jniSetIsAlphaVideo(nativeHandle, isAlphaVideo);

        if(this.surface != null) {
            jniSetUIVIew(null, nativeHandle, 0, 0);

            if(customRender || useSurfaceRender) {
                jniDestroyUIVIew(nativeHandle);
            }
            if (surfaceView != null) {
                surfaceView.getHolder().removeCallback(this);
            }

            surfaceView = null;
            this.surface = null;
            if(surfaceRef != null) {
                surfaceRef.clear();
            }
            surfaceRef = null;
            if(surfaceViewRef != null) {
                surfaceViewRef.clear();
            }
            surfaceViewRef = null;
        }

        // This also covers a SurfaceView that is still registered while no surface is held.
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(this);
            surfaceView = null;
        }

        surfaceRef = new WeakReference<Surface>(surface);
        this.surface = surfaceRef.get();

        if(customRender || useSurfaceRender) {
            if (this.surface == null) {
                jniDestroyUIVIew(nativeHandle);
            } else {
                jniSetUIVIew(this.surface, nativeHandle, width, height);
            }
        }else{
            // Outside custom and surface render mode, even a null surface goes straight to
            // jniSetUIVIew, which detaches it.
            jniSetUIVIew(this.surface, nativeHandle, width, height);
        }
    }



    /**
     * Binds a SurfaceView and takes its holder's surface. Passing null detaches the current view
     * and returns.
     */
    public void setUIView(SurfaceView surfaceView, boolean isAlphaVideo) {

        if(surfaceView != null) {
            Log.i("YZBMediaPlayer", "API setUIVIew SurfaceView: " + surfaceView.toString());
        } else {
            Log.i("YZBMediaPlayer", "API setUIVIew SurfaceView: uiview is null");
            // With no view left, the next surfaceCreated should not wait for a recent destroy.
            surfaceReady = true;
        }

        alphaVideo = isAlphaVideo;
        jniSetIsAlphaVideo(nativeHandle, isAlphaVideo);

        if(surfaceView != null) {
            if(alphaVideo){
                // An alpha video is drawn above the window so that its transparent pixels show
                // what lies behind.
                surfaceView.setZOrderOnTop(true);
            }
        }
        // surfaceCreated and surfaceDestroyed also lock this instance, so attaching and detaching
        // here cannot interleave with the holder callbacks.
        synchronized (this) {
            if(this.surface != null) {
                if(customRender || useSurfaceRender) {
                    jniDestroyUIVIew(nativeHandle);
                }else {
                    jniSetUIVIew(null, nativeHandle, 0, 0);
                }
                if (this.surfaceView != null) {
                    this.surfaceView.getHolder().removeCallback(this);
                }

                this.surfaceView = null;
                this.surface = null;
            }

            // A null view returns here with no callback left registered and no surface held.
            if (surfaceView == null) {
                if (this.surfaceView != null) {
                    this.surfaceView.getHolder().removeCallback(this);
                    this.surfaceView = null;
                }
                return;
            }

            if(this.surfaceViewRef != null) {
                this.surfaceViewRef.clear();
            }
            surfaceViewRef = new WeakReference<SurfaceView>(surfaceView);
            this.surfaceView = surfaceViewRef.get();

            if (this.surfaceRef != null) {
                this.surfaceRef.clear();
            }
            // The holder's surface may not be valid yet. If it is not, the callback registered
            // below attaches it later in surfaceCreated.
            surfaceRef = new WeakReference<Surface>(this.surfaceView.getHolder().getSurface());
            this.surface = surfaceRef.get();

            if(customRender || useSurfaceRender) {
                // The surface is attached now only if it is valid and the view has been laid out
                // with both sides above 0; a view of width 0 waits for the holder callbacks.
                if (this.surface.isValid() && this.surfaceView.getWidth() > 0 && this.surfaceView.getHeight() > 0) {
                    jniSetUIVIew(this.surface, nativeHandle, this.surfaceView.getWidth(), this.surfaceView.getHeight());
                    Log.i("YZBMediaPlayer", "setUIVIew isvalid: " + this.surface.isValid() + " mSurface " + this.surface.toString());
                }
            }else {
                jniSetUIVIew(this.surface, nativeHandle, 0, 0);
            }
            this.surfaceView.getHolder().setKeepScreenOn(true);
            // The callback is registered after the attach attempt, so later create, change and
            // destroy events reach this instance.
            this.surfaceView.getHolder().addCallback(this);
            jniSetVideoRenderMode(nativeHandle,false);
            // Removes any render callback from the hook, so output goes to the view that was just
            // bound.
            if(renderHook != null){
                renderHook.setRenderCallback(null);
            }
        }
    }

    public boolean setUiViewShowMode(int uiViewShowMode){
        return jniSetUiViewShowMode(nativeHandle, uiViewShowMode);
    }

    public void setDataListener(DataListener dataListener) {
        if(renderHook != null){
            renderHook.setListener(dataListener);
        }
    }


    public void startPlay(String remoteUrl) {
        if(remoteUrl.startsWith("http://") && useHttpPrefix){
            remoteUrl = "wb" + remoteUrl;
        }

        Log.i("YZBMediaPlayer", "API startPlay: " + remoteUrl );
        started = true;

        if(customRender || useSurfaceRender) {
        } else {
            if (surfaceView != null) {
                // This reuses an existing weak reference and builds one from the holder only when
                // none exists.
                if (surfaceRef == null) {
                    surfaceRef = new WeakReference<Surface>(surfaceView.getHolder().getSurface());
                }
                this.surface = surfaceRef.get();
                jniSetUIVIew(this.surface, nativeHandle, 0, 0);
            }
        }

        jniStartPlay(remoteUrl, nativeHandle);
        Log.i("YZBMediaPlayer", "API startPlay out");
    }

    public void stopPlay() {
        started = false;
        // The surface stays attached for the next start; its holder or the caller releases it.
        jniStopPlay(nativeHandle);
        Log.i("YZBMediaPlayer", "API stopPlay out");
    }

    public long getCurrentTime() {
        // Integer division by 1000, so a native value of 12999 is returned as 12.
        return jniGetCurrentTimeStamp(nativeHandle) / 1000;
    }

    public long getDuration() {
        return jniGetDuration(nativeHandle);
    }

    public byte[] getPlayerEndLog() {
        return jniGetPlayerEndLog(nativeHandle);
    }

    public boolean isPaused() {
        // Asks the native side each time. The focus handlers use it so they do not pause twice.
        return jniIsPause(nativeHandle);
    }

    /**
     * 是否播放中
     */
    public boolean isStarted() {
        // This can have a side effect. While started, playback still paused by a focus loss is
        // resumed once focus has been regained, and only once.
        if (started) {
            if (audioFocusState == AudioManager.AUDIOFOCUS_GAIN && pausedByFocus) {
                pausedByFocus = false;
                jniResume(nativeHandle);
            }
        }
        return started;
    }

    /**
     * 释放播放器
     */
    public void release() {
        // Order: detach the view, abandon focus, drop the hook, then uninit outside the
        // lock.
        synchronized (this) {
            if (surface != null) {

                // The view is detached before it is destroyed, and the holder callback is removed
                // so that no later surface event reaches a released player.
                jniSetUIVIew(null, nativeHandle, 0, 0);
                if(customRender || useSurfaceRender){
                    jniDestroyUIVIew(nativeHandle);
                }

                if (surfaceView != null) {
                    surfaceView.getHolder().removeCallback(this);
                }

                surfaceView = null;
                surface = null;
            }

            if (surfaceView != null) {
                surfaceView.getHolder().removeCallback(this);
                surfaceView = null;
            }

            if (audioManager != null) {
                audioManager.abandonAudioFocus(focusListener);
            }
            // Dropping the hook here ends this instance's ownership of the decoder.
            renderHook = null;
        }
        // Called outside the lock, after all Java-side references have been cleared.
        jniUnInit(nativeHandle);
    }

    /**
     * @param time 缓冲时间区间
     */
    public void setBufferTime(int time) {
        jniSetBufferTime(time, nativeHandle);
    }

    /**
     * 暂停播放
     */
    public int pausePlay() {
        // Holds the instance lock, so the call cannot overlap seek or the surface attach and
        // detach code.
        synchronized (this) {
        Log.i("YZBMediaPlayer API", "PausePlay in");
        int result = jniPausePlay(nativeHandle);
        Log.i("YZBMediaPlayer API", "PausePlay out");
        return result;
        }
    }

    /**
     * 移动播放进度
     * @param percent 范围  0f - 1 f
     */
    public int seek(float percent) {
        synchronized (this) {
            Log.i("YZBMediaPlayer API", "Seek in pos: " + percent);

            // For example, 1.2 or -0.1 returns -1 without calling the native side, while 0 and 1
            // themselves are accepted.
            if(percent < 0 || percent >1){
                Log.e("YZBMediaPlayer", "Seek pos is invalid");
                return -1;
            }

            int result = jniSeek(nativeHandle, percent,-1);
            Log.i("YZBMediaPlayer API", "Seek out");
            return result;
        }

    }

    /***
     * 设置背景色
     * @param color 16进制R-G-B 色值
     */
    public void setBackground(int color) {
        jniSetBackground(nativeHandle, color);
    }

    /**
     * 设置为自定义渲染模式
     */
    public boolean setCustomRenderPicture(boolean customRender) {
        // The Java flag is stored even if the native call returns false, so the attach and detach
        // paths follow the requested mode.
        this.customRender = customRender;
        return jniSetCustomRenderPictrue(nativeHandle, customRender);
    }

    /**
     * 开启记录解码的帧数
     */
    public void setVideoDecodeDebug(boolean debug) {
         jniSetVideoDecodeDebug(debug, nativeHandle);
    }


    public  void setStateListener(StateListener stateListener){
        synchronized (this){
            if(stateListener != null){
                return;
            }
        }
    }

    /**
     * Not registered in this class, since focusListener is. It pauses on transient loss only if
     * playback is not already paused. This method does not clear pausedByFocus.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            if (!isPaused()) {
                jniPause(nativeHandle);
                pausedByFocus = true;
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN && pausedByFocus) {
            jniResume(nativeHandle);
        }
    }

    /***
     * 开关播放音频
     */
    public void setEnableAudio(boolean enable) {
        jniSetEnableAudio(nativeHandle, enable);
    }

    /**
     * 设置是否透明
     */
    public void setAlphaVideo(boolean alphaVideo) {
        this.alphaVideo = alphaVideo;
        jniSetIsAlphaVideo(nativeHandle, alphaVideo);

    }



    /**
     * 设置是否输出媒体数据
     */
    public void setMediaDataPutOut(boolean alphaVideo) {
        jniSetIsMediaDataPutOut(nativeHandle, alphaVideo);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, final int width, final int height) {
        Log.i("YZBMediaPlayer", "setview surfaceChanged width =" + width + ",height=" + height);

        if(surfaceRef != null) {
            surfaceRef.clear();
        }
        surfaceRef = new WeakReference<Surface>(holder.getSurface());
        this.surface = surfaceRef.get();

        if(customRender || useSurfaceRender) {
            if(renderOnePicture){
                if (this.surfaceView != null && this.surface.isValid() &&  this.surfaceView.getWidth() > 0 && this.surfaceView.getHeight() > 0) {
                    jniSetUIVIew(this.surface, nativeHandle, this.surfaceView.getWidth(), this.surfaceView.getHeight());
                    jniSurfaceCreateRenderOnePicture(nativeHandle);
                }else {
                    Log.e("YZBMediaPlayer" , "surfaceCreated this.mSurface.isValid()" +  this.surface.isValid());
                }
            }

        }else {
            jniSetUIVIew(this.surface, nativeHandle, 0, 0);
        }
    }


    /**
     * surfaceview中新建surface的回调
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i("YZBMediaPlayer", "setview surfaceCreated in");

        if(alphaVideo){
            holder.setFormat(PixelFormat.TRANSPARENT);
        }

        if(!surfaceReady){// surface 刚被销毁时稍作等待
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if(!renderOnePicture) {
            synchronized (this){
                // A reference kept from setUIView is reused. surfaceDestroyed nulls surfaceRef, so
                // the reference is rebuilt from the holder after a destroy.
                if(surfaceRef == null ) {
                    surfaceRef = new WeakReference<Surface>(holder.getSurface());
                }
                this.surface = surfaceRef.get();

                if (customRender || useSurfaceRender) {
                    // Same rule as in setUIView: the surface is attached only if it is valid and
                    // the view has a nonzero size, and is otherwise only logged.
                    if (this.surfaceView != null && this.surface.isValid() &&  this.surfaceView.getWidth() > 0 && this.surfaceView.getHeight() > 0) {
                        Log.e("YZBMediaPlayer" , "surfaceCreated this.mSurface.isValid() 000" +  this.surface.isValid());
                        jniSetUIVIew(this.surface, nativeHandle, this.surfaceView.getWidth(), this.surfaceView.getHeight());
                        jniSurfaceCreateRenderOnePicture(nativeHandle);
                    }else {
                        Log.e("YZBMediaPlayer" , "surfaceCreated this.mSurface.isValid()" +  this.surface.isValid());
                    }
                } else {
                    jniSetUIVIew(this.surface, nativeHandle, 0, 0);
                }
            }
        }

        Log.i("YZBMediaPlayer", "setview surfaceCreated out");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (this){
            Log.i("YZBMediaPlayer", "setview surfaceDestroyed in");
            if(customRender || useSurfaceRender) {
                jniDestroyUIVIew(nativeHandle);
            }else {
                jniSetUIVIew(null, nativeHandle, 0, 0);
            }
            surfaceViewRef = null;
            surfaceRef = null;
            surface = null;

            Log.i("YZBMediaPlayer", "setview surfaceDestroyed out");
        }
        // Set after the lock is released. The next surfaceCreated sees false and waits 100 ms.
        surfaceReady = false;

    }

    public void setLogoFlag(boolean useSurface) {
        // Writes useSurfaceRender, which also decides how later attaches and detaches behave.
        this.useSurfaceRender = useSurface;
        jniSetLogoFlag(nativeHandle, useSurface);
    }

    /*
    *  设置打印的log级别
    * */
    public void setLogLevel(int loglevel) {
        jniSetLogLevel(nativeHandle, loglevel);
    }

    public void setHttpCallbackListener(WBLivePlayerTypes.HttpCallbackListener listener) {
    }
}
