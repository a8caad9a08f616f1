/*
 * Plays a video through a GL effect renderer onto a TextureView, with optional looping background
 * music, and exposes start, pause, resume, stop, release and seek controls. start builds an
 * EditGLRenderer on the view's SurfaceTexture. When the renderer calls onRenderCreate, it creates
 * the surface-texture source and posts startPlayer to the main looper. startPlayer then opens an
 * IPlayer that draws into that texture, plus a MediaPlayer for background music. A Handler polls
 * the playback position to loop inside the builder's time range. A shared status field gates every
 * transition, and startTime drops start or resume calls that arrive within 500 ms of the last
 * accepted one.
 */
package com.sina.weibo.camerakit.edit;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import com.sina.weibo.camerakit.effectfilter.WBEffect;
import com.sina.weibo.camerakit.effectfilter.WBEffectFrame;
import com.sina.weibo.camerakit.effectfilter.WBGLRenderer;
import com.sina.weibo.camerakit.effectfilter.WBRenderCallBack;
import com.sina.weibo.camerakit.effectfilter.effectsource.WBEffectSurfaceTextureSource;
import com.sina.weibo.camerakit.player.IPlayer;
import com.sina.weibo.camerakit.utils.ThreadUtil;
import com.sina.weibo.camerakit.utils.WBSize;

import java.io.IOException;
import java.util.List;

public class WBVideoEditor {


    //Render
    private EditGLRenderer mEditRender;
    private final TextureView mTextureView;
    private WBEditBuilder mBuilder;
    private IPlayer mMediaPlayer;
    private MediaPlayer mMusicPlayer;
    /**
     * Assigned in onRenderCreate on the renderer's side; startPlayer does nothing while it is
     * still null.
     */
    private WBEffectSurfaceTextureSource surfaceTextureSource;
    /**
     * Wraps surfaceTextureSource's texture for the video player; released before a new one is made
     * in startVideoPlayer, and again in stop.
     */
    private Surface mVideoSurface;
    /**
     * Release is terminal: start returns at once and stop skips all teardown.
     */
    private Status status = Status.Default;
    /**
     * Wall-clock millis of the last accepted start or resume; the parameter in updateTimeRange and
     * the local in playVideo shadow it.
     */
    private long startTime;
    private long PLAY_INTERVAL = 500;
    /**
     * Reset to true for each new renderer and cleared on the first swap, so the listener fires
     * once per renderer.
     */
    private boolean firstFrame;

    private Context mContext;

    private WBVideoEditorListener mListener;

    public void setListener(WBVideoEditorListener listener) {
        mListener = listener;
    }

    private enum Status {
        Default, Start, Pause, Resume, Stop, Release
    }


    public WBVideoEditor(Context context, TextureView textureView) {
        mContext = context;
        mTextureView = textureView;
    }

    public WBEditBuilder getBuilder() {
        return mBuilder;
    }

    /**
     * initRender must run first, because initRenderMode configures the renderer it has just
     * created.
     */
    private void updateRender() {
        initRender();
        initRenderMode();
    }

    private void initRender() {
        firstFrame = true;
        mEditRender = new EditGLRenderer(mContext, mRenderCallback);
        // The null size and Fit_XY mode are overwritten by initRenderMode straight afterwards.
        mEditRender.setInputSize(null);
        mEditRender.setRenderMode(WBGLRenderer.Render_Mode.Fit_XY);
        // If the view already has a texture, GL starts now; otherwise setup waits for
        // onSurfaceTextureAvailable.
        if (mTextureView.getSurfaceTexture() != null) {
            mEditRender.initGLEnvironment(mTextureView.getSurfaceTexture());
        } else {
            mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    mEditRender.initGLEnvironment(mTextureView.getSurfaceTexture());
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Losing the view's texture stops playback and destroys the renderer.
                    stop();
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            });
        }
    }


    private void initRenderMode() {
        // Input size is the media source's resized width and height; the mode falls back to
        // FIT_CENTER when the builder gives none.
        mEditRender.setInputSize(new WBSize(mBuilder.getMediaSources().getResizeVideoWidth(), mBuilder.getMediaSources().getResizeVideoHeight()));
        if (mBuilder != null && mBuilder.getMode() != null) {
            mEditRender.setRenderMode(mBuilder.getMode());
        } else {
            mEditRender.setRenderMode(WBGLRenderer.Render_Mode.FIT_CENTER);
        }
    }


    /**
     * Playback does not begin here on the full path; it starts once the new renderer reports
     * onRenderCreate.
     */
    public void start(WBEditBuilder builder) {
        if (status == Status.Release) {
            return;
        }
        // Example: a call 300 ms after the last accepted start or resume is ignored, since 300 <
        // 500.
        if (System.currentTimeMillis() - startTime < PLAY_INTERVAL) {
            return;
        }
        // Same file as the loaded player, with a live renderer: both are reused and startPlayer
        // replays from the range start.
        if (mEditRender != null && mMediaPlayer != null && TextUtils.equals(mMediaPlayer.getDataSource(), builder.getMediaSources().getPath())) {
            startTime = System.currentTimeMillis();
            mBuilder = builder;
            status = Status.Start;
            try {
                startPlayer();
            } catch (IOException e) {
            }
            return;
        }
        // Otherwise the players and renderer are torn down. status is set to Start only after
        // stop, because stop would otherwise overwrite it with Stop.
        stop(false);
        if (mEditRender != null) {
            try {
                mEditRender.destroyRender();
            } catch (InterruptedException e) {
            }
        }
        startTime = System.currentTimeMillis();
        mBuilder = builder;
        status = Status.Start;
        updateRender();
    }


    /**
     * From Stop it rebuilds through start. From Pause it restarts the existing players, or
     * rebuilds if the view or player is gone. Other states are ignored.
     */
    public void resume() throws IOException {
        if (status == Status.Stop) {
            try {
                start(mBuilder);
            } catch (Exception e) {
            }
        } else if (status == Status.Pause) {
            if (System.currentTimeMillis() - startTime < PLAY_INTERVAL) {
                return;
            }
            status = Status.Resume;
            if (mTextureView.isAvailable() && mMediaPlayer != null) {
                startTime = System.currentTimeMillis();
                startPlayer();
            } else {
                try {
                    // Detaching the previous surface listener before teardown keeps it from
                    // reacting while a new renderer is built.
                    mTextureView.setSurfaceTextureListener(null);
                    stop();
                    start(mBuilder);
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * Acts only when the view is available, the source exists and status is Start or Resume. The
     * source is started and a render requested before the players run.
     */
    private void startPlayer() throws IOException {
        if (mTextureView.isAvailable() && surfaceTextureSource != null) {
            if (status == Status.Start || status == Status.Resume) {
                surfaceTextureSource.start();
                mEditRender.requestRender();
                // Resume continues the paused players where they stopped. Start replays an
                // already-loaded file from the range start, or creates a new player.
                if (status == Status.Resume) {
                    int endTime = (int) mBuilder.getMediaSources().getMSEndTime();
                    // An end time of zero or less means no upper bound, so no polling is started.
                    if (endTime > 0) {
                        handler.removeMessages(0);
                        handler.sendEmptyMessage(0);
                    }
                    if (mMediaPlayer != null && mBuilder.getMediaSources() != null) {
                        mMediaPlayer.start();
                    }

                    if (null != mMusicPlayer && null != mBuilder.getBGMediaSources()) {
                        mMusicPlayer.start();
                    }
                } else {
                    if (mMediaPlayer != null && TextUtils.equals(mMediaPlayer.getDataSource(), mBuilder.getMediaSources().getPath())) {
                        playVideo();
                    } else {
                        if (mBuilder.getMediaSources() != null) {
                            startVideoPlayer(mBuilder);
                        }
                    }
                    // Without a background source, any existing music player is stopped so old
                    // music does not keep playing.
                    if (null != mBuilder.getBGMediaSources()) {
                        startMusicPlayer(mBuilder);
                    } else if (null != mMusicPlayer) {
                        mMusicPlayer.stop();
                    }
                }
            }
        }
    }

    /**
     * The player comes from the builder's EditConfig, or a default EditConfig when there is none.
     * It is prepared asynchronously and playVideo runs once it is ready.
     */
    private void startVideoPlayer(final WBEditBuilder builder) throws IOException {
        EditConfig config = builder.getEditConfig();
        if (config == null ) {
            config = new EditConfig();
        }
        mMediaPlayer = config.getPlayer();
        mMediaPlayer.init();
        if (mVideoSurface != null) {
            mVideoSurface.release();
        }
        mVideoSurface = new Surface(surfaceTextureSource.getSurfaceTexture());
        mMediaPlayer.setSurface(mVideoSurface);
        mMediaPlayer.setDataSource(builder.getMediaSources().getPath());
        mMediaPlayer.prepareAsync();
        mMediaPlayer.setOnPreparedListener(() -> playVideo());
    }


    /**
     * The range is stored before start, so it is kept even when start drops the call because of
     * PLAY_INTERVAL.
     */
    public void updateTimeRange(int startTime, int endTime) throws InterruptedException {
        mBuilder.setVideoTimeRange(startTime, endTime);
        start(mBuilder);
    }


    /**
     * An existing MediaPlayer is reset back to idle, which allows setDataSource to be called
     * again.
     */
    private void startMusicPlayer(final WBEditBuilder builder) throws IOException {
        if (builder.getBGMediaSources() == null) {
            return;
        }
        if (mMusicPlayer == null) {
            mMusicPlayer = new MediaPlayer();
        } else {
            mMusicPlayer.reset();
        }
        mMusicPlayer.setDataSource(builder.getBGMediaSources().getPath());
        mMusicPlayer.prepareAsync();
        mMusicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                playMusic(builder);
            }
        });
    }

    /**
     * Seeks to the music's start time and loops it. The BGM volume is applied to both channels
     * after start.
     */
    private void playMusic(WBEditBuilder builder) {
        if (null != mMusicPlayer && null != builder.getBGMediaSources()) {
            mMusicPlayer.seekTo((int) builder.getBGMediaSources().getMSStartTime());
            mMusicPlayer.setLooping(true);
            mMusicPlayer.start();
            if (builder.getAudioEncoderParam() != null) {
                mMusicPlayer.setVolume((float) builder.getAudioEncoderParam().getBgmVolume(), (float) builder.getAudioEncoderParam().getBgmVolume());
            }
        }
    }

    /**
     * On completion the video replays from the range start and the music restarts with it, so
     * looping works even without an end time.
     */
    private void playVideo() {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.setOnCompletionListener(() -> {
            playVideo();
            playMusic(mBuilder);
        });
        int startTime = (int) mBuilder.getMediaSources().getMSStartTime();
        int endTime = (int) mBuilder.getMediaSources().getMSEndTime();
        // Playback always restarts at the range start. Any earlier position is discarded.
        mMediaPlayer.seekTo(startTime);
        mMediaPlayer.start();
        if (endTime > 0) {
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        }
        if (mBuilder.getAudioEncoderParam() != null) {
            mMediaPlayer.setVolume((float) mBuilder.getAudioEncoderParam().getOriginAudioVolume(), (float) mBuilder.getAudioEncoderParam().getOriginAudioVolume());
        }
    }


    // Polls the playback position and loops back to the start once the end of the time range is reached
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Re-posts itself every 20 ms only while the player is playing and the end time is
            // positive; otherwise polling ends. Example: end 5000 ms, poll sees 5010 ms, so
            // playVideo seeks back to the start and the music restarts.
            if (msg.what == 0) {
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    long endTime = mBuilder.getMediaSources().getMSEndTime();
                    if (endTime > 0) {
                        if (mMediaPlayer.getCurrentPosition() >= endTime) {
                            playVideo();
                            playMusic(mBuilder);
                        }
                        handler.removeMessages(0);
                        handler.sendEmptyMessageDelayed(0, 20);
                    }
                }
            }
            return false;
        }
    });

    /**
     * Only acts from Start or Resume. The players are kept for resume, but the source is stopped
     * so no new frames reach the renderer.
     */
    public void pause() {
        if (status == Status.Start || status == Status.Resume) {
            status = Status.Pause;
            handler.removeMessages(0);
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
            }
            if (null != mMusicPlayer) {
                mMusicPlayer.pause();
            }
            if (surfaceTextureSource != null) {
                surfaceTextureSource.stop();
            }
        }
    }

    /**
     * 终止渲染
     * !!! END
     */
    public void release() {
        if (status == Status.Release) {
            return;
        }
        // stop runs before status becomes Release, because stop skips everything once status is
        // Release.
        stop();
        status = Status.Release;
    }

    /**
     * 停止渲染
     * 可继续请调用 Start 方法
     */
    public void stop() {
        stop(false);
    }

    /**
     * When retainBitmap is true, clearSurface runs before destroyRender. Repeated calls are no-ops
     * until status leaves Stop.
     */
    public void stop(boolean retainBitmap) {
        if (status != Status.Stop && status != Status.Release) {
            // Stops polling, the players and the source first; pause has no effect unless status
            // is Start or Resume.
            this.pause();
            status = Status.Stop;
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            if (mVideoSurface != null) {
                mVideoSurface.release();
                mVideoSurface = null;
            }
            if (mMusicPlayer != null) {
                mMusicPlayer.stop();
                mMusicPlayer.release();
                mMusicPlayer = null;
            }
            if (mEditRender != null) {
                // Queued GL work is dropped before the renderer is destroyed.
                mEditRender.removeAllGLMessage();
                if (retainBitmap) {
                    mEditRender.clearSurface();
                }
                try {
                    mEditRender.destroyRender();
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * The left value is stored in the builder, so playVideo reapplies it on every loop. Nothing is
     * stored while no player exists.
     */
    public void setVideoVolume(float left, float right) {
        if (mMediaPlayer != null) {
            mBuilder.setOriginAudioVolume(left);
            mMediaPlayer.setVolume(left, right);
        }
    }

    public void setMusicVolume(float left, float right) {
        if (mMusicPlayer != null) {
            mBuilder.setBgmVolume(left);
            mMusicPlayer.setVolume(left, right);
        }
    }

    /**
     * A null list is ignored. The builder keeps the list so a later renderer reads it through
     * getEffects.
     */
    public void setEffects(List<WBEffect> effectList) {
        if (effectList != null) {
            mBuilder.setEffects(effectList);
            if (mEditRender != null) {
                mEditRender.setEffectList(effectList);
            }
        }
    }

    public void addEffect(WBEffect effect) {
        mBuilder.addEffect(effect);
        if (effect != null && mEditRender != null) {
            mEditRender.addEffect(effect);
        }
    }

    public List<WBEffect> getEffects() {
       return mBuilder.getEffects();
    }

    /**
     * Bridges the renderer back to the editor. Its calls read shared fields, including mBuilder,
     * status and surfaceTextureSource.
     */
    private final WBRenderCallBack mRenderCallback = new WBRenderCallBack() {
        @Override
        public List<WBEffect> getEffects() {
            return mBuilder.getEffects();
        }

        @Override
        public WBEffect onRenderCreate() {
            surfaceTextureSource = new WBEffectSurfaceTextureSource();
            surfaceTextureSource.init(mContext);
            // Rotation comes from the builder; startPlayer is posted to the main looper, where the
            // players are driven.
            surfaceTextureSource.setParam(mBuilder.getRotation());
            ThreadUtil.postToMainLooper(() -> {
                try {
                    startPlayer();
                } catch (IOException e) {
                }
            });
            return surfaceTextureSource;
        }

        @Override
        public void onRequestRender(WBEffectFrame effect) {
            // Frames are pulled only while playing. A paused view redraws only through the
            // explicit request in seek.
            if (status == Status.Start || status == Status.Resume) {
                mEditRender.requestRender();
            }
        }

        @Override
        public void onFinishSwap() {
            // The callback is posted to the main looper and fires once per renderer.
            if (mListener != null && firstFrame) {
                firstFrame = false;
                ThreadUtil.postToMainLooper(() -> {
                    mListener.onFinishFirstFrame();
                });
            }
        }
    };

    public int getPosition() {
        if (mMediaPlayer != null) {
            return (int) mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Moves only the video, not the music, and forces Pause. Unlike pause, it leaves the source
     * running, then requests one render so the new frame shows.
     */
    public void seek(int progress) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(progress);
        }
        if (status != Status.Pause) {
            status = Status.Pause;
            handler.removeMessages(0);
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
            }
            if (null != mMusicPlayer) {
                mMusicPlayer.pause();
            }
        }
        mEditRender.requestRender();
    }

    public Status getStatus() {
        return status;
    }


    /**
     * Called on the main looper after the first frame of each new renderer has been swapped to the
     * view.
     */
    public interface WBVideoEditorListener {
        void onFinishFirstFrame();
    }
}
