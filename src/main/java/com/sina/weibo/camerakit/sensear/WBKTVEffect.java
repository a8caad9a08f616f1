/*
 * Composites the camera frame with a looping video taken from a material folder. setMaterial
 * collects the .mp4 files under the folder's video directory. On the first update after that, a
 * WBCameraKTVPlayer is built with the current EGL context; it decodes the video on its own render
 * handler and publishes the latest frame. update then draws the camera and video textures together
 * through the effect manager. Click events rotate to the next video by dropping the player, and
 * onInfo codes restart, mute or unmute it; update relies on mEffectManagerProxy, which only
 * config() creates.
 */
package com.sina.weibo.camerakit.sensear;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.text.TextUtils;
import android.view.Surface;

import com.sina.weibo.camerakit.capture.CameraConfig;
import com.sina.weibo.camerakit.capture.WBCameraConstant;
import com.sina.weibo.camerakit.effectfilter.WBEffect;
import com.sina.weibo.camerakit.effectfilter.WBEffectFrame;
import com.sina.weibo.camerakit.effectfilter.WBGLRenderer;
import com.sina.weibo.camerakit.effectfilter.WBRenderCallBack;
import com.sina.weibo.camerakit.effectfilter.commonfilter.IWBKTVEffect;
import com.sina.weibo.camerakit.effectfilter.effectsource.WBEffectSurfaceTextureSource;
import com.sina.weibo.camerakit.encoder.WBVideoEncoderRenderHandler;
import com.sina.weibo.camerakit.player.IPlayer;
import com.sina.weibo.camerakit.utils.KeepNotProguard;
import com.sina.weibo.camerakit.utils.WBSize;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import weibo.sina.com.wb3dmodel.WBEffectManagerProxy;

/*
 * * KTV 特效
 * */
@KeepNotProguard
public class WBKTVEffect extends WBEffect implements IWBKTVEffect {
    // 资源地址
    private String mFolderPath;
    // 视频文件列表
    private final List<String> mVideoList = new ArrayList<>();
    // 当前视频索引
    private int mCurrentIndex;

    // 是否开启声音
    private Boolean mEnableAudio;
    // 相机配置
    private CameraConfig mConfig;
    // 视频播放器
    private WBCameraKTVPlayer mPlayer;
    // 特效渲染 effect manager
    private WBEffectManagerProxy mEffectManagerProxy;

    /**
     * Creates the proxy once; later calls keep the existing one, and after release() a new call
     * builds a fresh one.
     */
    @Override
    protected void config() {
        if (mEffectManagerProxy == null) {
            mEffectManagerProxy = new WBEffectManagerProxy();
        }
    }

    @Override
    public EffectType getEffectType() {
        return EffectType.KTV;
    }

    /**
     * Code 0 rewinds the video, 3 mutes and 4 unmutes; any other code is ignored. The audio flag
     * is stored as well, so a player created later starts in the same audio state.
     */
    @Override
    public void onInfo(int type) {
        if (type == 0) {
            if (mPlayer != null) {
                mPlayer.restart();
            }
        } else if (type == 3) {
            mEnableAudio = false;
            if (mPlayer != null) {
                mPlayer.setAudioEnable(false);
            }
        } else if (type == 4) {
            mEnableAudio = true;
            if (mPlayer != null) {
                mPlayer.setAudioEnable(true);
            }
        }
    }

    /**
     * Fields are nulled after release, so a second release() call skips them.
     */
    @Override
    public void release() {
        super.release();
        if (mEffectManagerProxy != null) {
            mEffectManagerProxy.release();
            mEffectManagerProxy = null;
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Only click triggers count, and the coordinates are ignored. With zero or one video there is
     * nothing to switch to, so the current player keeps running.
     */
    @Override
    public void setCustomEvent(int triggerType, float x, float y) {
        if (triggerType != WBCameraConstant.TriggerType.TRIGGER_TYPE_CLICK.id) {
            return;
        }
        if (mVideoList.size() <= 1) {
            return;
        }
        // Dropping the player makes the next update() build a new one for the new index.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // Wraps around the list, e.g. with 3 videos index 2 becomes 3 % 3 = 0.
        mCurrentIndex = (++mCurrentIndex) % mVideoList.size();
    }

    @Override
    public void setMaterial(String folder, CameraConfig config, boolean enableAudio) {
        // The same folder returns early and keeps the running player, even if config or
        // enableAudio differ from the earlier call.
        if (TextUtils.equals(mFolderPath, folder)) {
            return;
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mFolderPath = folder;
        mConfig = config;
        mEnableAudio = enableAudio;
        mVideoList.clear();
        File file = new File(mFolderPath + "/video");
        File[] files = file.listFiles();
        // listFiles() returns null when the path is not a readable directory; the empty array
        // leaves the list empty, so update() passes frames through.
        if (files == null) {
            files = new File[0];
        }
        for (File videoFile : files) {
            String absolutePath = videoFile.getAbsolutePath();
            // The match is case-sensitive, and the order follows listFiles(), which is not sorted.
            if (absolutePath.endsWith(".mp4")) {
                mVideoList.add(absolutePath);
            }
        }
        mCurrentIndex = 0;
    }

    @Override
    public WBEffectFrame update(WBEffectFrame frame) {
        // With no videos, or before setMaterial, the camera frame is returned untouched.
        if (mVideoList.isEmpty()) {
            return frame;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        // The player is built lazily on the rendering thread because it needs the EGL context
        // current there, and it is sized to the camera frame.
        if (mPlayer == null) {
            mPlayer = new WBCameraKTVPlayer();
            String path = mVideoList.get(mCurrentIndex);
            mPlayer.init(mReference.get(), EGL14.eglGetCurrentContext(), path, new WBSize(width, height), mConfig, mEnableAudio);
            mEffectManagerProxy.resetSticker(mFolderPath + "/", "0", "ktv", 6, true);
        }
        WBEffectFrame latestFrame = mPlayer.getLatestFrame();
        // Stays null until the player's render handler has delivered its first frame; until then
        // the camera frame passes through.
        if (latestFrame == null) {
            return frame;
        }
        int cameraTexture = frame.getTextureId();
        int videoTexture = latestFrame.getTextureId();
        // Both sizes follow the camera frame each call, so the composited output keeps the input
        // dimensions.
        mEffectManagerProxy.setScreenSize(width, height);
        mEffectManagerProxy.setImageSize(width, height);
        int newTexture = mEffectManagerProxy.drawMultiTexture(new int[]{cameraTexture, videoTexture});
        return new WBEffectFrame(newTexture, width, height);
    }

    /**
     * Plays one video into a surface texture on its own render handler. init() creates the
     * handler, whose onRenderCreate callback builds the texture source and starts the player. The
     * prepared listener triggers the first draw, and each rendered frame is stored as mLatestFrame
     * for update() to read.
     */
    private static class WBCameraKTVPlayer {

        private Context mContext;
        private String mVideoPath;
        private CameraConfig mConfig;
        private int mVideoWidth;
        private int mVideoHeight;
        private boolean mEnableAudio;

        private IPlayer mMediaPlayer;
        private WBVideoEncoderRenderHandler mRenderHandler = null;
        private WBEffectSurfaceTextureSource mSurfaceTextureSource;
        private Surface mSurface;

        private WBEffectFrame mLatestFrame;

        /**
         * Reuses an existing player through reset(), or takes one from the config. It replaces the
         * Surface so the player always targets the current surface texture.
         */
        private void initVideoPlayer() {
            if (mMediaPlayer == null) {
                mMediaPlayer = mConfig.getPlayer();
            } else {
                mMediaPlayer.reset();
            }
            mMediaPlayer.init();
            if (mSurface != null) {
                mSurface.release();
            }
            mSurface = new Surface(mSurfaceTextureSource.getSurfaceTexture());
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setDataSource(mVideoPath);
            mMediaPlayer.setStartTime(0);
            // Records the video size and draws once, so the first decoded frame is rendered
            // without waiting for another trigger.
            mMediaPlayer.setOnPreparedListener(() -> {
                mVideoWidth = mMediaPlayer.getVideoWidth();
                mVideoHeight = mMediaPlayer.getVideoHeight();
                mRenderHandler.draw();
            });

            mMediaPlayer.setLooping(true);
            mMediaPlayer.prepareAsync();
            // Reapplies the stored audio flag, so muting survives a player re-init.
            setAudioEnable(mEnableAudio);
        }

        /**
         * Wraps the same texture id but reports the video's size, which stays 0 by 0 until the
         * prepared listener has run.
         */
        public WBEffectFrame getLatestFrame() {
            if (mLatestFrame == null) {
                return null;
            }
            return new WBEffectFrame(mLatestFrame.getTextureId(), mVideoWidth, mVideoHeight);
        }

        public void init(Context context, EGLContext eglContext, String videoPath, WBSize videoSize, CameraConfig config, Boolean enableAudio) {
            mContext = context;
            mVideoPath = videoPath;
            mEnableAudio = enableAudio;
            // A null config falls back to a default CameraConfig, so initVideoPlayer can still ask
            // it for a player.
            mConfig = config == null ? new CameraConfig() : config;
            WBGLRenderer renderer = new WBGLRenderer(mContext, new WBRenderCallBack() {
                @Override
                public WBEffect onRenderCreate() {
                    mSurfaceTextureSource = new WBEffectSurfaceTextureSource();
                    mSurfaceTextureSource.init(mContext);
                    initVideoPlayer();
                    return mSurfaceTextureSource;
                }

                @Override
                public List<WBEffect> getEffects() {
                    return null;
                }

                @Override
                public void onRequestRender(WBEffectFrame frame) {
                    // Keeps the newest frame for getLatestFrame and requests another draw, keeping
                    // the render loop running.
                    mLatestFrame = frame;
                    if (mRenderHandler != null) {
                        mRenderHandler.draw();
                    }
                }

                @Override
                public void onFinishSwap() {

                }
            });

            mRenderHandler = WBVideoEncoderRenderHandler.createHandler("ktv_player");
            mRenderHandler.setEglContext(eglContext, videoSize.getWidth(), videoSize.getHeight(), false, renderer);
        }

        /**
         * Stops and releases the player before its Surface and the render handler it draws into.
         */
        public void release() {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
            if (mRenderHandler != null) {
                mRenderHandler.release();
                mRenderHandler = null;
            }
        }

        public void restart() {
            if (mMediaPlayer != null) {
                // Rewinds only; the player keeps its looping and volume settings, and the draw
                // call pushes a frame right away.
                mMediaPlayer.seekTo(0);
            }
            if (mRenderHandler != null) {
                mRenderHandler.draw();
            }
        }

        public void setAudioEnable(boolean enable) {
            // Stored even without a player, so initVideoPlayer applies it once one exists; volume
            // is 0 or 1 on both channels.
            mEnableAudio = enable;
            if (mMediaPlayer != null) {
                if (!mEnableAudio) {
                    mMediaPlayer.setVolume(0, 0);
                } else {
                    mMediaPlayer.setVolume(1, 1);
                }
            }
        }
    }
}
