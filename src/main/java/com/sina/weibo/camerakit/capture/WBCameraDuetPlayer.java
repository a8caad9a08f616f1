/*
 * Plays a muted duet video into a GL texture that is rendered on its own handler sharing the
 * camera's EGL context, so the camera side can read the latest decoded frame. The constructor
 * builds a renderer whose creation callback makes a surface-texture source and points an
 * IjkMediaPlayer at it. Its per-frame callback stores the frame and either asks for another draw
 * while playing or pauses the player. start, pause, seekTo and release drive the player and flip
 * the isPlaying flag that this callback reads. An inner log model times each start-to-pause span
 * and counts the frames drawn in it.
 */
package com.sina.weibo.camerakit.capture;

import android.content.Context;
import android.opengl.EGLContext;
import android.view.Surface;

import com.sina.weibo.camerakit.effectfilter.WBEffect;
import com.sina.weibo.camerakit.effectfilter.WBEffectFrame;
import com.sina.weibo.camerakit.effectfilter.WBGLRenderer;
import com.sina.weibo.camerakit.effectfilter.WBRenderCallBack;
import com.sina.weibo.camerakit.effectfilter.effectsource.WBEffectSurfaceTextureSource;
import com.sina.weibo.camerakit.encoder.WBVideoEncoderRenderHandler;
import com.sina.weibo.camerakit.utils.AutoRecord;
import com.sina.weibo.camerakit.utils.KeepNotProguard;
import com.sina.weibo.camerakit.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class WBCameraDuetPlayer {

    /**
     * Collects playback statistics between start and stop; the annotated fields are read by
     * LogUtils.getLogs into the map that getLogs returns.
     */
    private class WBCameraDuetPlayerLogModel {

        @AutoRecord
        @KeepNotProguard
        private String duet_video_path;

        @AutoRecord
        @KeepNotProguard
        private long duet_player_frame_rate;

        @AutoRecord
        @KeepNotProguard
        private long duet_player_start_time;

        @AutoRecord
        @KeepNotProguard
        private long duet_player_stop_time;

        @AutoRecord
        @KeepNotProguard
        private long duet_player_play_duration;

        @AutoRecord
        @KeepNotProguard
        private long duet_player_start_position;

        @AutoRecord
        @KeepNotProguard
        private long duet_player_stop_position;

        @AutoRecord
        @KeepNotProguard
        private long duet_player_frame_count;

        @AutoRecord
        @KeepNotProguard
        private int duet_video_width;

        @AutoRecord
        @KeepNotProguard
        private int duet_video_height;

        @AutoRecord
        @KeepNotProguard
        private long duet_video_duration;

        private HashMap<String, Object> mLogs = new HashMap<>();
        private AtomicInteger mFrames = new AtomicInteger();

        private HashMap<String, Object> getLogs() {
            return mLogs;
        }

        /**
         * A start time of zero means no frame has been drawn since start(), so only the first
         * frame after start stamps the clock.
         */
        private void onDrawFrame() {
            if (duet_player_start_time == 0) {
                duet_player_start_time = System.currentTimeMillis();
            }
            mFrames.addAndGet(1);
        }

        private synchronized void start(long currentPosition) {
            duet_player_start_time = 0;
            duet_player_stop_time = 0;
            duet_player_frame_rate = 0;
            duet_player_frame_count = 0;
            duet_player_play_duration = 0;
            mFrames.set(0);
            duet_player_start_position = currentPosition;
        }

        private synchronized void stop(long currentPosition) {
            // A fresh map is assigned before filling, so a map returned earlier by getLogs keeps
            // its old contents.
            mLogs = new HashMap<>();
            duet_player_stop_time = System.currentTimeMillis();
            duet_player_frame_count = mFrames.get();
            // Duration is zero when no frame was drawn after start, and the rate is computed only
            // for a positive duration, so there is no division by zero. For example, 300 frames
            // over 10000 ms gives 300 * 1000 / 10000 = 30.
            duet_player_play_duration = duet_player_start_time == 0 ? 0 : duet_player_stop_time - duet_player_start_time;
            if (duet_player_play_duration > 0) {
                duet_player_frame_rate = duet_player_frame_count * 1000 / duet_player_play_duration;
            }
            duet_player_stop_position = currentPosition;
            mLogs.putAll(LogUtils.getLogs(this));
        }

        private WBCameraDuetPlayerLogModel(String path) {
            duet_video_path = path;
        }
    }

    private WBVideoEncoderRenderHandler mRenderHandler = null;
    private IjkMediaPlayer mMediaPlayer;
    private Context mContext;
    private String mVideoPath;
    private EGLContext mShareGLContext;
    private WBEffectSurfaceTextureSource mSurfaceTextureSource;
    private int mVideoWidth, mVideoHeight;
    /**
     * Shared between the control methods and the render callback, which redraws while this is true
     * and pauses the player while it is false.
     */
    private boolean isPlaying = false;
    /**
     * The last frame passed to onRequestRender; pause clears it, so getLatestFrame returns null
     * until another frame is rendered.
     */
    private WBEffectFrame mLatestFrame;
    private long mStartTime;
    private WBCameraDuetPlayerLogModel mLogModel;
    private Surface mSurface;

    public WBCameraDuetPlayer(Context context, EGLContext sharedGLContext, String videoPath, long startTime, WBCameraSize previewSize) {
        mContext = context;
        mShareGLContext = sharedGLContext;
        mVideoPath = videoPath;
        mStartTime = startTime;
        mLogModel = new WBCameraDuetPlayerLogModel(mVideoPath);

        WBGLRenderer duetRender = new WBGLRenderer(mContext, new WBRenderCallBack() {
            @Override
            public WBEffect onRenderCreate() {
                // The player is set up here, inside renderer creation, because its output Surface
                // wraps this source's SurfaceTexture.
                mSurfaceTextureSource = new WBEffectSurfaceTextureSource();
                mSurfaceTextureSource.init(mContext);

                try {
                    initVideoPlayer();
                } catch (IOException e) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                }
                return mSurfaceTextureSource;
            }

            @Override
            public void onFinishSwap() {

            }

            @Override
            public List<WBEffect> getEffects() {
                return null;
            }

            @Override
            public void onRequestRender(WBEffectFrame frame) {
                mLatestFrame = frame;
                // While playing, each rendered frame requests the next draw, which keeps the loop
                // going; otherwise the decoder is paused at the frame just shown.
                if (isPlaying) {
                    mRenderHandler.draw();
                } else {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.pause();
                    }
                }
                mLogModel.onDrawFrame();
            }
        });

        mRenderHandler = WBVideoEncoderRenderHandler.createHandler("duet_player");
        // Renders at half the preview size in each dimension, for example a 1280x720 preview gives
        // a 640x360 target.
        mRenderHandler.setEglContext(mShareGLContext, previewSize.getWidth() / 2, previewSize.getHeight() / 2, false, duetRender);
    }

    private void initVideoPlayer() throws IOException {
        isPlaying = false;
        if (mMediaPlayer == null) {
            mMediaPlayer = new IjkMediaPlayer();
        } else {
            // An existing player is reset and reused instead of being rebuilt, so options and the
            // data source are applied again from a clean state.
            mMediaPlayer.reset();
        }

        // MediaCodec decoding on, except for HEVC; frame dropping and accurate seeking on
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 0);
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "drop_nonref_frame_opt", 1);
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "open_seek_optimization", 1);
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable_accurate_seek", 1);


        // Any earlier Surface is released before a new one wraps the texture, so a repeated init
        // does not keep the old one alive.
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = new Surface(mSurfaceTextureSource.getSurfaceTexture());
        mMediaPlayer.setSurface(mSurface);
        mMediaPlayer.setDataSource(mVideoPath);
        // Starts muted; only start() raises the volume, and seekTo mutes it again.
        mMediaPlayer.setVolume(0, 0);
        // The stored start time is multiplied by 1000 before it is handed to the player, so 2
        // becomes 2000.
        mMediaPlayer.setStartTime(mStartTime * 1000);

        mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mVideoWidth = mMediaPlayer.getVideoWidth();
                mVideoHeight = mMediaPlayer.getVideoHeight();

                // Draws once on prepare so a first frame reaches the texture before playback
                // starts.
                mRenderHandler.draw();
                mLogModel.duet_video_width = mVideoWidth;
                mLogModel.duet_video_height = mVideoHeight;
                mLogModel.duet_video_duration = mMediaPlayer.getDuration();
            }
        });
        mMediaPlayer.prepareAsync();
    }

    public WBEffectFrame getLatestFrame() {
        if (mLatestFrame == null) {
            return mLatestFrame;
        }
        // Returns a new frame that uses the current texture id but the video's own size instead of
        // the render target's size.
        return new WBEffectFrame(mLatestFrame.getTextureId(), mVideoWidth, mVideoHeight);
    }

    public HashMap<String, Object> getLogs() {
        return mLogModel.getLogs();
    }

    public long getPos() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public void pause() {
        if (mMediaPlayer != null) {
            isPlaying = false;
            mMediaPlayer.pause();
            mLatestFrame = null;
            mLogModel.stop(mMediaPlayer.getCurrentPosition());
        }
    }

    /**
     * The player, its surface and the render handler are each released once, so a second call
     * does nothing.
     */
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

    /**
     * The player is started with isPlaying false, so the next onRequestRender pauses it again; the
     * result is a silent preview of the seek target.
     */
    public void seekTo(long time) {
        if (mMediaPlayer != null) {
            isPlaying = false;
            mMediaPlayer.setVolume(0, 0);
            mMediaPlayer.seekTo(time);
            mRenderHandler.draw();
            mMediaPlayer.start();
        }
    }

    public void start() {
        if (mMediaPlayer != null) {
            // isPlaying is set before the draw so the render callback keeps requesting frames
            // instead of pausing the player.
            isPlaying = true;
            mMediaPlayer.setVolume(1, 1);
            mRenderHandler.draw();
            mMediaPlayer.start();
            // The log span begins at the player's current position; pause() closes it with the
            // position at that time.
            mLogModel.start(mMediaPlayer.getCurrentPosition());
        }
    }
}
