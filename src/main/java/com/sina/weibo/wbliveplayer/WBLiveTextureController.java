/*
 * Connects a TextureView to WBLiveCorePlayer. As a SurfaceTextureListener, it wraps each available
 * texture in a new Surface and hands it to the player through setTextureViewSurface. Playback
 * calls are forwarded to the player. surface, surfaceTexture, viewWidth and viewHeight together
 * describe the current attachment, and updateSurface resets all four before setting them again.
 * After release() sets player to null, the guarded methods return early with -1, false, null or
 * nothing.
 */
package com.sina.weibo.wbliveplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

/**
 * It implements StateListener so that the constructor can pass this instance to the player's
 * setStateListener.
 */
public class WBLiveTextureController implements android.view.TextureView.SurfaceTextureListener, WBLiveCorePlayer.StateListener {

    private static final String logTag = WBLiveTextureController.class.getSimpleName();

    /**
     * Null after release(), and that null is what isReleased() tests.
     */
    private WBLiveCorePlayer player;
    private int viewWidth;
    private int viewHeight;
    /**
     * Built here from the texture, so this class releases it in updateSurface.
     */
    private Surface surface;
    private Object lock = new Object();
    private boolean alphaEnabled = false;
    private TextureView textureView;
    private SurfaceTexture surfaceTexture;

    public static KeyValuePair[] getOptsInfo() {
        return WBLiveCorePlayer.getOptsInfo();
    }

    public WBLiveTextureController(Context context, boolean decodeAlpha, boolean requestFocus) {
        player = new WBLiveCorePlayer(context, decodeAlpha, requestFocus);
        player.setStateListener(this);
    }

    /**
     * 内部使用。验证是否已经销毁
     * @return 返回是否已经调用过release方法
     */
    private boolean isReleased() {
        return player == null;
    }

    /**
     * When the view changes or becomes null, the old view loses its listener and the destroyed
     * path runs, which releases the current Surface and zeroes the sizes. A texture and size are
     * still known only when the same view is passed again; in that case the surface is rebuilt at
     * once. Otherwise this instance waits for onSurfaceTextureAvailable.
     */
    public void setTextureView(android.view.TextureView tv, boolean alphaEnabled) {
        if (this.isReleased()) {
            return;
        }

        this.alphaEnabled = alphaEnabled;

        if (tv != null && alphaEnabled) {
            // This turns alpha on in the player and makes the view non-opaque; passing false does
            // not turn either back off.
            player.setAlphaVideo(alphaEnabled);
            tv.setOpaque(false);
        }

        if (tv == null || textureView != tv) {
            if (textureView != null) {
                textureView.setSurfaceTextureListener(null);
                this.onSurfaceTextureDestroyed(null);
            }
        }
        textureView = tv;

        if (textureView != null) {
            if (viewWidth != 0 && viewHeight != 0 && surfaceTexture != null) {
                this.updateSurface(surfaceTexture, viewWidth, viewHeight, true);
            } else {
                textureView.setSurfaceTextureListener(this);
            }
        }
    }

    public boolean setUiViewShowMode(int uiViewShowMode) {
        if (this.isReleased()) {
            return false;
        }
        return player.setUiViewShowMode(uiViewShowMode);
    }

    /**
     * 设置解码数据回调
     * @param dataListener 解码数据回调
     */
    public void setDataListener(WBLiveCorePlayer.DataListener dataListener) {
        if (this.isReleased()) {
            return;
        }
        player.setDataListener(dataListener);
    }

    /**
     * 设置音量
     * @param volume 音量
     */
    public void setVolume(float volume) {
        if (this.isReleased()) {
            return;
        }
        if (player != null) {
            player.setVolume(volume);
        }
    }

    /**
     * 开始播放
     * @param remoteUrl 播放地址
     */
    public void startPlay(String remoteUrl) {
        if (this.isReleased()) {
            Log.e(logTag, "can not " + "startPlay" + " after player destroyed!!! Please check" + "YZB" + "Version your code!!!");
            return;
        }
        // A second start while playing is ignored, so a new URL takes effect only after stopPlay.
        // stopPlay runs before startPlay so that the native side starts from a stopped state.
        // isStarted() may resume playback that a focus loss paused.
        if (!this.isStarted()) {
            player.stopPlay();
            player.startPlay(remoteUrl);
        }
    }

    /**
     * 结束播放
     */
    public void stopPlay() {
        if (this.isReleased()) {
            Log.e(logTag, "can not " + "stop" + " after player destroyed! Please check" + "YZB" + "Version your code!!!");
            return;
        }
        // stopPlay is forwarded only while the player reports it has started.
        if(player.isStarted()) {
            player.stopPlay();
        }
    }

    /**
     * refresh forces a rebuild even for the same texture; otherwise only a different texture
     * rebuilds. For example, a size change from 720x1280 to 1080x1920 arrives with refresh true,
     * so the old Surface is released and a new one is attached at 1080x1920. A null texture only
     * detaches.
     */
    protected void updateSurface(SurfaceTexture surfaceTexture, int width, int height, boolean refresh) {
        if (this.isReleased()) {
            return;
        }

        if (refresh || surfaceTexture != this.surfaceTexture) {
            // The player is told to drop the old Surface before that Surface is released.
            player.setTextureViewSurface(null, 0, 0, alphaEnabled);
            if (null != surface) {
                surface.release();
            }

            this.surfaceTexture = null;
            viewWidth = 0;
            viewHeight = 0;
            surface = null;

            if (null != surfaceTexture) {
                surface = new Surface(surfaceTexture);
                this.surfaceTexture = surfaceTexture;
                viewWidth = width;
                viewHeight = height;
                player.setTextureViewSurface(surface, width, height, alphaEnabled);
            }
        }
    }

    /**
     * 获取播放位置
     *
     * @return    播放位置
     */
    public long getCurrentTime() {
        if (this.isReleased()) {
            return -1;
        }
        return player.getCurrentTime();
    }

    /**
     * 获取视频的总时长
     */
    public long getDuration() {
        if (this.isReleased()) {
            return -1;
        }
        return player.getDuration();
    }

    /**
     * 获取播放器数据统计
     */
    public byte[] getPlayerEndLog() {
        if (this.isReleased()) {
            return null;
        }
        return player.getPlayerEndLog();
    }

    /**
     * 是否播放中
     */
    public boolean isStarted() {
        if (this.isReleased()) {
            return false;
        }
        return player.isStarted();
    }

    /**
     * 释放播放器
     */
    public void release() {
        if (this.isReleased()) {
            return;
        }
        // setTextureView(null) removes the listener and releases the Surface. The player then
        // detaches any SurfaceView, stops and releases. Nulling player last makes later calls
        // no-ops.
        setTextureView(null, false);
        player.setUIView(null, false);
        if (player != null) {
            player.stopPlay();
            player.release();
        }
        player.setStateListener(null);
        player = null;
    }

    /**
     * 暂停播放
     */
    public int pausePlay() {
        if (this.isReleased()) {
            return -1;
        }
        return player.pausePlay();
    }

    /**
     * 移动播放进度
     * @param percent 范围  0f - 1 f
     * @return 跳转结果
     */
    public int seek(float percent) {
        if (this.isReleased()) {
            return -1;
        }
        return player.seek(percent);
    }

    /***
     * 设置背景色
     * @param color 16进制R-G-B 色值
     */
    public void setBackground(int color) {
        if (this.isReleased()) {
            return;
        }
        if (player != null) {
            player.setBackground(color);
        }
    }

    /**
     * 设置缓冲时间
     *@param time 缓冲时间区间
     */
    public void setBufferTime(int time) {
        if (this.isReleased()) {
            return;
        }
        player.setBufferTime(time);
    }

    /**
     * 设置为自定义渲染模式
     * @param customRender 是否自定义渲染
     */
    public boolean setCustomRenderPicture(boolean customRender) {
        if (this.isReleased()) {
            return false;
        }
        return player.setCustomRenderPicture(customRender);
    }

    /**
     * 开启记录解码的帧数
     * @param debug 是否开启记录
     */
    public void setVideoDecodeDebug(boolean debug) {
        if (this.isReleased()) {
            return;
        }
        player.setVideoDecodeDebug(debug);
    }

    /**
     * 设置状态监听器，用于监听底层状态
     */
    public  void setStateListener(WBLiveCorePlayer.StateListener stateListener){
        if (this.isReleased()) {
            return;
        }
        synchronized (lock){

        }
    }

    /**
     * 是否有音频
     */
    public void setEnableAudio(boolean enable) {
        if (this.isReleased()) {
            return;
        }
        player.setEnableAudio(enable);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // refresh is false, so a texture that is already attached is not rebuilt.
        updateSurface(surface, width, height, false);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // A null texture detaches the player and releases the wrapping Surface.
        updateSurface(null, 0, 0, false);
        // Returning true tells the TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // refresh is true, so the Surface is rebuilt with the new size.
        updateSurface(surface, width, height, true);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public void setHttpCallbackListener(WBLivePlayerTypes.HttpCallbackListener listener) {
        if (player != null) {
            player.setHttpCallbackListener(listener);
        }
    }

    /**
     * 设置是否输出媒体数据
     *@param mediaDataPutOut 是否输出媒体数据
     */
    public void setMediaDataPutOut(boolean mediaDataPutOut) {
        if (this.isReleased()) {
            return;
        }
        player.setMediaDataPutOut(mediaDataPutOut);
    }


    /*
    *  设置打印的log级别
    * @param loglevel 打印的log级别
    */
    public void setLogLevel(int loglevel) {
        if (this.isReleased()) {
            return;
        }
        player.setLogLevel(loglevel);
    }

    public void setLogoFlag(boolean useSurface) {
        if (this.isReleased()) {
            return;
        }
        player.setLogoFlag(useSurface);
    }

    /**
     * The setOpt* methods test player directly and return -1 once it has been released.
     */
    public int setOptDouble(String key, double value) {
        int ret = -1;
        if (player != null) {
            ret = player.setOptDouble(key, value);
        }
        return ret;
    }

    public int setOptFloat(String key, float value) {
        int ret = -1;
        if (player != null) {
            ret = player.setOptFloat(key, value);
        }
        return ret;
    }

    public int setOptInt(String key, int value) {
        int ret = -1;
        if (player != null) {
            ret = player.setOptInt(key, value);
        }
        return ret;
    }

    public int setOptInt64(String key, long value) {
        int ret = -1;
        if (player != null) {
            ret = player.setOptInt64(key, value);
        }
        return ret;
    }

    public int setOptString(String key, String value) {
        int ret = -1;
        if (player != null) {
            ret = player.setOptString(key, value);
        }
        return ret;
    }

    public int setOptBool(String key, boolean value) {
        int ret = -1;
        if (player != null) {
            ret = player.setOptBool(key, value);
        }
        return ret;
    }

    /**
     * The caller's Surface goes straight to the player and is not stored, so updateSurface never
     * releases it and the caller keeps it.
     */
    public void setSurface(Surface surface, int viewWidth, int viewHeight, boolean alphaEnabled) {
        if (this.isReleased()) {
            return;
        }
        player.setTextureViewSurface(surface, viewWidth, viewHeight, alphaEnabled);
    }

}
