/*
 * Builds a duet frame from the live camera texture and a reference video that a separate player
 * renders. initDuet stores the path, start time and config, and config creates a
 * WBCameraDuetPlayer that starts preparing the video. The first update gives the player the
 * current EGL context and the camera size so it can set up its render handler. Each update reads
 * the player's latest frame, picks layout and fill modes from the video's aspect ratio, passes
 * both textures and sizes to the GPU filter, and returns its output. onInfo, seekTo and release
 * forward playback control to the player.
 */
package com.sina.weibo.camerakit.effectfilter.commonfilter;

import com.sina.weibo.camerakit.effectfilter.WBGPUImageAssetsType;
import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.view.Surface;

import com.sina.weibo.camerakit.capture.CameraConfig;
import com.sina.weibo.camerakit.decoder.WBTrackInfo;
import com.sina.weibo.camerakit.effect.WBGPUImageResult;
import com.sina.weibo.camerakit.effectfilter.WBEffect;
import com.sina.weibo.camerakit.effectfilter.WBEffectFrame;
import com.sina.weibo.camerakit.effectfilter.WBGLRenderer;
import com.sina.weibo.camerakit.effectfilter.WBRenderCallBack;
import com.sina.weibo.camerakit.effectfilter.effectsource.WBEffectSurfaceTextureSource;
import com.sina.weibo.camerakit.encoder.WBVideoEncoderRenderHandler;
import com.sina.weibo.camerakit.player.IPlayer;
import com.sina.weibo.camerakit.utils.WBSize;

import java.util.List;

public class WBDuetEffect extends WBGPUImageEffect implements IWBDuetEffect {
    /**
     * Width/height thresholds that update compares against the video's ratio to choose a layout.
     */
    private static final float RATIO_9_16 = 9.0f / 16;// 9 : 16
    private static final float RATIO_9_8 = 9.0f / 8;// 9 : 8
    private static final float RATIO_1_1 = 1.0f;// 1 : 1
    /**
     * Integer codes written to the filter's duetMode, cameraMode and videoMode values.
     */
    private static final int DUET_MODE_HORIZONTAL = 0;
    private static final int DUET_MODE_VERTICAL = 1;
    private static final int CONTENT_MODE_FILL = 0;
    private static final int CONTENT_MODE_BLACK = 1;
    private static final int CONTENT_MODE_CROP = 2;
    private CameraConfig mConfig;
    private String mPath;
    private WBCameraDuetPlayer mPlayer;
    private long mStartTime;
    /**
     * Set once the player has been given the GL context on the first update; release clears it so
     * a new player is set up again.
     */
    private boolean mHasInit = false;

    public WBDuetEffect() {
        super(WBGPUImageAssetsType.filterTypeMode.WBGPUImageEffectDuet.getFilterId());
    }

    @Override
    protected void config() {
        // mConfig is null when initDuet was never called, so a default CameraConfig then supplies
        // the player.
        if (mPlayer == null) {
            mPlayer = new WBCameraDuetPlayer();
            // The start time is copied before initVideoPlayer, which passes it to setStartTime
            // multiplied by 1000.
            mPlayer.mStartTime = mStartTime;
            if (mConfig != null) {
                mPlayer.initVideoPlayer(mPath, mConfig);
            } else {
                mPlayer.initVideoPlayer(mPath, new CameraConfig());
            }
        }
    }

    @Override
    public EffectType getEffectType() {
        return EffectType.DUET;
    }

    @Override
    public void initDuet(String path, long startTime, CameraConfig config) {
        this.mStartTime = startTime;
        this.mConfig = config;
        this.mPath = path;
    }

    @Override
    public void onInfo(int what) {
        // 0: 开始播放, 1: 暂停
        if (what == 0) {
            if (mPlayer != null) {
                mPlayer.start();
            }
        } else if (what == 1) {
            if (mPlayer != null) {
                mPlayer.pause();
            }
        }
    }

    @Override
    public void release() {
        super.release();
        if (mPlayer != null) {
            mPlayer.release();
            // Dropping the player lets a later config create a fresh one.
            mPlayer = null;
        }
        mHasInit = false;
    }

    @Override
    public void seekTo(long startTime) {
        if (mPlayer != null) {
            mPlayer.seekTo(startTime);
        }
    }

    @Override
    public WBEffectFrame update(WBEffectFrame frame) {
        //处理合拍
        WBSize size = new WBSize(frame.getWidth(), frame.getHeight());
        // Setup waits for the first frame because it needs the EGL context current during update
        // and the camera size, which is halved for the player's render surface.
        if (mPlayer != null && !mHasInit) {
            mPlayer.init(mReference.get(), EGL14.eglGetCurrentContext(), mStartTime, size);
            mHasInit = true;
        }
        //合拍比例
        //先处理纹理，再合并
        WBEffectFrame videoFrame = mPlayer.getLatestFrame();
        int frameWidth = size.getWidth();
        // Default output is full camera width by half height, which the portrait-video branch
        // keeps.
        int frameHeight = size.getHeight() / 2;
        int videoWidth = size.getWidth();
        int videoHeight = size.getHeight();
        int cameraTextureId = frame.getTextureId();
        int videoTextureId = -1;
        if (videoFrame != null) {
            videoTextureId = videoFrame.getTextureId();
            videoWidth = videoFrame.getWidth();
            videoHeight = videoFrame.getHeight();
        }
        // Example: a 720x1280 video gives 0.5625, exactly 9:16, so it is not below the threshold
        // and the video gets the BLACK mode; a 540x1280 video (about 0.42) gets CROP.
        float videoRatio = (videoWidth * 1.0f) / videoHeight;
        //根据视频比例选择布局
        int duetMode, cameraMode, videoMode;
        if (videoRatio < 1f) {
            duetMode = DUET_MODE_HORIZONTAL;//横向布局 对半分
            if (videoRatio < RATIO_9_16) {// 窄屏
                cameraMode = CONTENT_MODE_FILL;
                videoMode = CONTENT_MODE_CROP;
            } else {
                cameraMode = CONTENT_MODE_FILL;
                videoMode = CONTENT_MODE_BLACK;
            }
        } else if (videoRatio < RATIO_9_8) {// 宽屏
            //充满高度
            frameHeight = size.getHeight();
            duetMode = DUET_MODE_VERTICAL;
            cameraMode = CONTENT_MODE_CROP;
            videoMode = CONTENT_MODE_FILL;
            // Width is half of height times ratio: a 1080x1920 camera with a 1280x1280 video
            // (ratio 1) gives 960 wide by 1920 high.
            frameWidth = (int) (frameHeight * videoRatio / 2);
        } else {
            //充满宽度
            frameWidth = size.getWidth();
            // At full width the height is twice the video's height: a 1080-wide camera with a
            // 1280x640 video (ratio 2) gives 1080 by 1080.
            frameHeight = (int) (frameWidth / videoRatio * 2);
            duetMode = DUET_MODE_VERTICAL;
            cameraMode = CONTENT_MODE_CROP;
            videoMode = CONTENT_MODE_FILL;
        }
        // A texture id of -1 is passed on when no video frame exists yet; the camera texture goes
        // in as the main input below.
        mWBGPUImageFilter.setIntVectorProperty("extraTextures", new int[]{videoTextureId});
        mWBGPUImageFilter.setFloatArray("cameraSize", new float[]{size.getWidth(), size.getHeight()});
        mWBGPUImageFilter.setFloatArray("videoSize", new float[]{videoWidth, videoHeight});
        mWBGPUImageFilter.setInt("duetMode", duetMode);
        mWBGPUImageFilter.setInt("cameraMode", cameraMode);
        mWBGPUImageFilter.setInt("videoMode", videoMode);
        // The output framebuffer uses the computed frameWidth by frameHeight, so the returned
        // frame's size can differ from the camera's.
        WBGPUImageResult gpuImageResult
                = mWBGPUImageFilter.processTexture2DId(cameraTextureId, frameWidth, frameHeight);
        return new WBEffectFrame(gpuImageResult.getTexture2DId(),
                gpuImageResult.getWidth(), gpuImageResult.getHeight());
    }

    /**
     * Plays the reference video through an IPlayer into a SurfaceTexture owned by its own
     * WBGLRenderer, and keeps the last rendered frame for the duet effect to read. isPlaying
     * decides whether each rendered frame requests another draw or pauses the player.
     */
    public static class WBCameraDuetPlayer {
        private Context mContext;
        private long mStartTime;
        /**
         * Written by the render callback and read by getLatestFrame, which takes only its texture
         * id and uses mVideoWidth/mVideoHeight for the size.
         */
        private WBEffectFrame mLatestFrame;
        /**
         * First taken from WBTrackInfo, then replaced by the player's own values once it is
         * prepared.
         */
        private int mVideoWidth;
        private int mVideoHeight;
        private WBVideoEncoderRenderHandler mRenderHandler = null;
        private WBEffectSurfaceTextureSource mSurfaceTextureSource;
        private IPlayer mMediaPlayer;
        private Surface mSurface;
        private boolean isPlaying = false;

        public WBEffectFrame getLatestFrame() {
            if (mLatestFrame == null) {
                return new WBEffectFrame(-1, mVideoWidth, mVideoHeight);
            } else {
                return new WBEffectFrame(mLatestFrame.getTextureId(), mVideoWidth, mVideoHeight);
            }
        }

        public void init(Context context, EGLContext eglContext, long startTime, WBSize size) {
            this.mContext = context;
            this.mStartTime = startTime;
            // The callback attaches the new SurfaceTexture to the media player, so initVideoPlayer
            // must have run first (config does this), or the player gets no surface.
            WBGLRenderer wbglRenderer = new WBGLRenderer(mContext, new WBRenderCallBack() {
                @Override
                public WBEffect onRenderCreate() {
                    //创建该节点的资源
                    mSurfaceTextureSource = new WBEffectSurfaceTextureSource();
                    mSurfaceTextureSource.init(mContext);
                    if (mMediaPlayer != null) {
                        mSurface = new Surface(mSurfaceTextureSource.getSurfaceTexture());
                        mMediaPlayer.setSurface(mSurface);
                    }
                    if (mRenderHandler != null) {
                        // Requests a first draw so that a frame is rendered and onRequestRender
                        // runs.
                        mRenderHandler.draw();
                    }
                    return mSurfaceTextureSource;
                }

                @Override
                public List<WBEffect> getEffects() {
                    return null;
                }

                @Override
                public void onRequestRender(WBEffectFrame frame) {
                    /**这里再才控制播放**/
                    mLatestFrame = frame;
                    // When not playing, the player is paused after every rendered frame, so a seek
                    // shows one frame and stops; only while isPlaying does each frame ask for the
                    // next draw.
                    if (!isPlaying || mRenderHandler == null) {
                        if (mMediaPlayer != null) {
                            mMediaPlayer.pause();
                        }
                    } else {
                        if (mRenderHandler != null) {
                            mRenderHandler.draw();
                        }
                    }
                }

                @Override
                public void onFinishSwap() {

                }
            });
            mRenderHandler = WBVideoEncoderRenderHandler.createHandler("duet_player");
            // The player renders at half the camera's width and height.
            mRenderHandler.setEglContext(eglContext,
                    size.getWidth() / 2, size.getHeight() / 2, false,
                    wbglRenderer);
        }

        public void initVideoPlayer(String path, CameraConfig config) {
            // Reset to false so nothing plays until start is called.
            isPlaying = false;
            WBTrackInfo info = new WBTrackInfo(path);
            mVideoWidth = info.video_width;
            mVideoHeight = info.video_height;
            if (mMediaPlayer == null) {
                // On a later call the existing player is reset and reused rather than fetched
                // again from config.
                mMediaPlayer = config.getPlayer();
            } else {
                mMediaPlayer.reset();
            }
            mMediaPlayer.init();
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.setVolume(0f, 0f);
            // mStartTime is multiplied by 1000 before being passed, so it is given in a unit 1000
            // times larger than the player's.
            mMediaPlayer.setStartTime(mStartTime * 1000L);
            mMediaPlayer.setOnPreparedListener(() -> {
                // Replaces the track-info size with the player's decoded size once preparation
                // finishes.
                mVideoWidth = mMediaPlayer.getVideoWidth();
                mVideoHeight = mMediaPlayer.getVideoHeight();
            });
            mMediaPlayer.prepareAsync();
        }

        public void pause() {
            if (mMediaPlayer != null) {
                isPlaying = false;
                mMediaPlayer.pause();
            }
        }

        public void release() {
            if (mMediaPlayer != null) {
                isPlaying = false;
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

        public void seekTo(long position) {
            if (mMediaPlayer != null) {
                isPlaying = false;
                // The player stays muted while seeking; start restores the volume to 1.
                mMediaPlayer.setVolume(0f, 0f);
                mMediaPlayer.seekTo(position);
                if (mRenderHandler != null) {
                    // The draw and start show the frame at the new position, then onRequestRender
                    // pauses again because isPlaying is false.
                    mRenderHandler.draw();
                }
                mMediaPlayer.start();
            }
        }

        public void start() {
            if (mMediaPlayer != null) {
                isPlaying = true;
                mMediaPlayer.setVolume(1f, 1f);
                mMediaPlayer.start();
            }
            if (mRenderHandler != null) {
                mRenderHandler.draw();
            }
        }
    }
}
