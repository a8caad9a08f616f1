/*
 * Plays a video for editing: an IjkMediaPlayer decodes it into a surface texture, and a GL
 * renderer draws that texture with the builder's effects onto a TextureView, while an optional
 * Android MediaPlayer plays background music. start() rebuilds the renderer, whose onRenderCreate
 * callback makes the texture source and posts startPlayer to the main looper, which opens or
 * reuses the players. A Status field gates pause, resume, stop and release, and startTime with
 * PLAY_INTERVAL ignores start or resume calls made within 500 ms of the last accepted one. Looping
 * back to the trim start is done by completion of the video and by a 20 ms polling message when a
 * trim end time is set.
 */
package com.sina.weibo.camerakit.session;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import com.sina.weibo.camerakit.effectfilter.RenderFrameSize;
import com.sina.weibo.camerakit.effectfilter.WBEffect;
import com.sina.weibo.camerakit.effectfilter.WBEffectFrame;
import com.sina.weibo.camerakit.effectfilter.WBGLRenderer;
import com.sina.weibo.camerakit.effectfilter.WBNewGLRenderer;
import com.sina.weibo.camerakit.effectfilter.WBRenderCallBack;
import com.sina.weibo.camerakit.effectfilter.effectsource.WBEffectSurfaceTextureSource;
import com.sina.weibo.camerakit.timeline.WBEditBuilder;
import com.sina.weibo.camerakit.utils.LogUtils;
import com.sina.weibo.camerakit.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频编辑
 */

public class WBVideoEditor implements WBVideoEditorInterface {

    /**
     * Frames are requested and startPlayer acts only in Start and Resume; Stop and Release make
     * stop() return at once, and Release also makes start() return at once.
     */
    private enum Status {
        Default,
        Start,
        Pause,
        Resume,
        Stop,
        Release
    }

    private WBEditBuilder mBuilder;
    private MediaPlayer mMusicPlayer;
    private Context mContext;
    private WBNewGLRenderer mEditRender;
    private final TextureView mTextureView;
    private Status status = Status.Default;
    private IjkMediaPlayer mMediaPlayer;
    private WBVideoEditorListener mListener;
    private boolean firstFrame;
    private long PLAY_INTERVAL = 500;
    /**
     * Time in ms of the last accepted start or resume; it begins at 0, so the first call always
     * passes the PLAY_INTERVAL check.
     */
    private long startTime;
    /**
     * Message 0 polls playback while the player is playing and the trim end time is positive: once
     * the position reaches the end, video and music restart from their start times, and the
     * message reschedules itself every 20 ms. For example, end 5000 and position 5010 makes
     * playVideo seek back to the start time. Polling ends once the player is not playing or the
     * end time is 0, since no new message is sent.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    long endTime = mBuilder.getMediaSources().getMSEndTime();
                    if (endTime > 0) {
                        if ((mMediaPlayer.getCurrentPosition() >= endTime)) {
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
    private WBEffectSurfaceTextureSource surfaceTextureSource;
    private Surface mSurface;
    private final WBRenderCallBack mRenderCallback = new WBRenderCallBack() {
        @Override
        public List<WBEffect> getEffects() {
            // Effects are read from the builder on each call, so changes made through addEffect or
            // setEffects reach the renderer here too.
            return mBuilder.getEffects();
        }

        @Override
        public void onFinishSwap() {
            // firstFrame is set true in initRender, so the listener hears onFinishFirstFrame once
            // for each rebuilt renderer.
            if (mListener != null && firstFrame) {
                firstFrame = false;
                Utils.postToMainLooper(mContext, new Runnable() {
                    @Override
                    public void run() {
                        mListener.onFinishFirstFrame();
                    }
                });
            }
        }

        @Override
        public WBEffect onRenderCreate() {
            // startPlayer returns early until this source exists, so playback begins here, after
            // the renderer is created, or on a later start or resume.
            surfaceTextureSource = new WBEffectSurfaceTextureSource();
            surfaceTextureSource.init(mContext);
            surfaceTextureSource.setParam(mBuilder.getRotation());
            Utils.postToMainLooper(mContext, new Runnable() {
                @Override
                public void run() {
                    // An IOException from opening a player is dropped here.
                    try {
                        startPlayer();
                    } catch (IOException e) {
                    }
                }
            });
            return surfaceTextureSource;
        }

        @Override
        public void onRequestRender(WBEffectFrame frame) {
            // Only Start and Resume draw new frames; seek calls requestRender itself so the sought
            // frame shows while paused.
            if (status == Status.Start || status == Status.Resume)
                mEditRender.requestRender();
        }
    };

    private final IMediaPlayer.OnCompletionListener mIjkMediaPlayer = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // On completion, both players restart from their trim start times, which makes
            // playback loop when no end time is set.
            playVideo();
            playMusic(mBuilder);
        }
    };

    public WBVideoEditor(Context context, final TextureView textureView) {
        mContext = context;
        mTextureView = textureView;
    }

    /**
     * The renderer starts with no input size and Fit_XY, which initRenderMode may override; GL is
     * bound to the TextureView's surface texture now if it exists, otherwise when it becomes
     * available.
     */
    private void initRender() {
        firstFrame = true;
        mEditRender = new WBNewGLRenderer(mContext, mRenderCallback);
        mEditRender.setInputSize(null);
        mEditRender.setRenderMode(WBGLRenderer.Render_Mode.Fit_XY);
        if (mTextureView.getSurfaceTexture() != null) {
            mEditRender.initGLEnvironment(mTextureView.getSurfaceTexture());
        } else {
            mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
                    mEditRender.initGLEnvironment(mTextureView.getSurfaceTexture());
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                    // Losing the surface stops playback and releases the players.
                    stop();
                    // Returning false tells TextureView not to release the SurfaceTexture itself.
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

                }
            });
        }
    }

    private void initRenderMode() {
        // Only Center_Crop needs an input size, taken from the resized video width and height;
        // other modes keep the Fit_XY set in initRender.
        if (mBuilder.getMode() == WBGLRenderer.Render_Mode.Center_Crop) {
            RenderFrameSize size = new RenderFrameSize();
            size.setFrameSize(mBuilder.getMediaSources().getResizeVideoWidth(), mBuilder.getMediaSources().getResizeVideoHeight());
            mEditRender.setInputSize(size);
            mEditRender.setRenderMode(WBGLRenderer.Render_Mode.Center_Crop);
        }
    }

    /**
     * Seeks the prepared music player to the BGM start time, loops it and applies the stored BGM
     * volume; it also runs on every video loop, so music restarts together with the video.
     */
    private void playMusic(final WBEditBuilder builder) {
        if (mMusicPlayer != null && (builder.getBGMediaSources() != null)) {
            mMusicPlayer.seekTo((int) builder.getBGMediaSources().getMSStartTime());
            mMusicPlayer.setLooping(true);
            mMusicPlayer.start();
            if (builder.getAudioEncoderParam() != null) {
                mMusicPlayer.setVolume((float) builder.getAudioEncoderParam().getBgmVolume(), (float) builder.getAudioEncoderParam().getBgmVolume());
            }
        }
    }

    private void playVideo() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnCompletionListener(mIjkMediaPlayer);
            // Trim times are in ms, cast from long to int.
            int startTime = (int) mBuilder.getMediaSources().getMSStartTime();
            int endTime = (int) mBuilder.getMediaSources().getMSEndTime();
            mMediaPlayer.seekTo(startTime);
            mMediaPlayer.start();
            // An end time of 0 means no trim end, so no polling is started and only completion
            // loops the video.
            if (endTime > 0) {
                handler.removeMessages(0);
                handler.sendEmptyMessage(0);
            }
            if (mBuilder.getAudioEncoderParam() != null) {
                mMediaPlayer.setVolume((float) mBuilder.getAudioEncoderParam().getOriginAudioVolume(), (float) mBuilder.getAudioEncoderParam().getOriginAudioVolume());
            }
        }
    }

    /**
     * Reuses the music player after reset or creates one; playback begins only once asynchronous
     * preparation calls playMusic.
     */
    private void startMusicPlayer(final WBEditBuilder builder) throws IOException {
        if (builder.getBGMediaSources() == null) return;
        if (mMusicPlayer == null) {
            mMusicPlayer = new MediaPlayer();
        } else {
            mMusicPlayer.reset();
        }
        mMusicPlayer.setDataSource(builder.getBGMediaSources().getPath());
        mMusicPlayer.prepareAsync();
        mMusicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                playMusic(builder);
            }
        });
    }

    private void startPlayer() throws IOException {
        // Both the TextureView and the texture source must exist; since this runs from
        // onRenderCreate and from start and resume, whichever comes last actually starts playback.
        if (!mTextureView.isAvailable() || (surfaceTextureSource == null)) return;
        if ((status == Status.Start) || (status == Status.Resume)) {
            surfaceTextureSource.start();
            mEditRender.requestRender();
            // On Resume the players are already prepared, so they and the polling are simply
            // restarted.
            if (status == Status.Resume) {
                if (((int) mBuilder.getMediaSources().getMSEndTime()) > 0) {
                    handler.removeMessages(0);
                    handler.sendEmptyMessage(0);
                }
                if ((mMediaPlayer != null) && (mBuilder.getMediaSources() != null)) {
                    mMediaPlayer.start();
                }
                if ((mMusicPlayer != null) && (mBuilder.getBGMediaSources() != null)) {
                    mMusicPlayer.start();
                }
            } else {
                // With the same source already loaded, the video replays from the trim start
                // without reopening; otherwise a new player is built.
                if ((mMediaPlayer != null) && TextUtils.equals(mMediaPlayer.getDataSource(), mBuilder.getMediaSources().getPath())) {
                    playVideo();
                } else {
                    if (mBuilder.getMediaSources() != null) {
                        startVideoPlayer(mBuilder);
                    }
                }
                // Music is reopened on every Start; without a BGM source, an existing music player
                // is stopped.
                if (mBuilder.getBGMediaSources() != null) {
                    startMusicPlayer(mBuilder);
                } else if (mMusicPlayer != null) {
                    mMusicPlayer.stop();
                }
            }
        }
    }

    private void startVideoPlayer(final WBEditBuilder builder) throws IOException {
        // Any previous player is stopped and released before a new one is made.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        mMediaPlayer = new IjkMediaPlayer();
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 0);
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "drop_nonref_frame_opt", 1);
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "open_seek_optimization", 1);
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable_accurate_seek", 1);
        // Hardware decoding via the "mediacodec" option is set only when the builder's config
        // enables it.
        if ((mBuilder.getWbConfig() != null) && mBuilder.getWbConfig().isMediacodecDecoderEnable) {
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
        }
        if (mSurface != null) {
            mSurface.release();
        }
        // The Surface wraps the texture source's SurfaceTexture, so decoded frames become the
        // renderer's input; any old Surface is released first.
        mSurface = new Surface(surfaceTextureSource.getSurfaceTexture());
        mMediaPlayer.setSurface(mSurface);
        mMediaPlayer.setDataSource(builder.getMediaSources().getPath());
        mMediaPlayer.prepareAsync();
        mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mediaPlayer) {
                playVideo();
            }
        });
    }

    private void updateRender() {
        // initRenderMode reads mEditRender, so initRender must run first.
        initRender();
        initRenderMode();
        mEditRender.startLog();
    }

    @Override
    public void addEffect(WBEffect effect) {
        if (effect != null) {
            mBuilder.addEffect(effect);
            if (mEditRender != null) {
                mEditRender.addEffect(effect);
            }
        }
    }

    public List<WBEffect> getEffects() {
        return mBuilder.getEffects();
    }

    public HashMap<String, Object> getLog() {
        HashMap<String, Object> map = new HashMap<>();
        // Collects the input path under the "input_" prefix plus the renderer's log; stopLog is
        // called before reading, ending log collection for this renderer.
        map.putAll(LogUtils.getAppendLogModel("input_", mBuilder.getMediaSources().getPath()));
        mEditRender.stopLog();
        map.putAll(mEditRender.getLog());
        return map;
    }

    public int getPosition() {
        if (mMediaPlayer != null) {
            return (int) mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public void pause() {
        // Only a playing editor pauses: the log goes to the listener, polling stops, both players
        // pause and the texture source stops, while players stay prepared for resume.
        if ((status == Status.Start) || (status == Status.Resume)) {
            status = Status.Pause;
            if ((mEditRender != null) && (mListener != null)) {
                mListener.onHandleLog(getLog());
            }
            handler.removeMessages(0);
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
            }
            if (mMusicPlayer != null) {
                mMusicPlayer.pause();
            }
            if (surfaceTextureSource != null) {
                surfaceTextureSource.stop();
            }
        }
    }

    public void release() {
        // Repeated calls do nothing; after Release, start and stop return at once.
        if (status == Status.Release) {
            return;
        }
        stop();
        status = Status.Release;
    }

    public void resume() throws IOException {
        // Resume needs Pause and at least PLAY_INTERVAL since the last accepted start; for
        // example, a start at 1000 ms makes a resume at 1300 ms ignored.
        if ((status == Status.Pause) && ((System.currentTimeMillis() - startTime) >= PLAY_INTERVAL)) {
            status = Status.Resume;
            // If the view or player is gone, the editor restarts fully; the listener is cleared
            // first so the old surface callback cannot call stop again.
            if (!mTextureView.isAvailable() || (mMediaPlayer == null)) {
                try {
                    mTextureView.setSurfaceTextureListener(null);
                    stop();
                    start(mBuilder, 0);
                } catch (Exception e) {

                }
            } else {
                startTime = System.currentTimeMillis();
                startPlayer();
            }
        } else if (status == Status.Stop) {
            try {
                start(mBuilder, 0);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Seeking always leaves the editor in Pause, even from Stop or Default, pausing players and
     * polling but not the texture source; the render request is made directly because
     * onRequestRender draws nothing while paused.
     */
    public void seek(int position) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(position);
        }
        if (status != Status.Pause) {
            status = Status.Pause;
            handler.removeMessages(0);
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
            }
            if (mMusicPlayer != null) {
                mMusicPlayer.pause();
            }
        }
        mEditRender.requestRender();
    }

    @Override
    public void setEffects(List<WBEffect> effects) {
        if (effects != null) {
            mBuilder.setEffects(effects);
            if (mEditRender != null) {
                mEditRender.setEffectList(effects);
            }
        }
    }

    @Override
    public void setListener(WBVideoEditorListener listener) {
        mListener = listener;
    }

    @Override
    public void setMusicVolume(float leftVolume, float rightVolume) {
        // Only the left volume is stored in the builder, and playMusic reapplies it on each loop.
        if (mMusicPlayer != null) {
            mBuilder.setBgmVolume(leftVolume);
            mMusicPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void setVideoVolume(float leftVolume, float rightVolume) {
        if (mMediaPlayer != null) {
            // Only the left volume is stored in the builder, and playVideo reapplies it on each
            // loop.
            mBuilder.setOriginAudioVolume(leftVolume);
            mMediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void start(WBEditBuilder builder, int width) {
        // Ignored after release, and also within PLAY_INTERVAL of the last accepted start or
        // resume.
        if (status == Status.Release) {
            return;
        }
        if ((System.currentTimeMillis() - startTime) >= PLAY_INTERVAL) {
            // Same renderer and same video path: the builder is swapped and playback restarts from
            // the trim start without rebuilding the renderer.
            if ((mEditRender != null) && (mMediaPlayer != null)
                    && TextUtils.equals(mMediaPlayer.getDataSource(), builder.getMediaSources().getPath())) {
                startTime = System.currentTimeMillis();
                mBuilder = builder;
                status = Status.Start;
                try {
                    startPlayer();
                } catch (IOException e) {
                }
                return;
            }
            // Otherwise the old players are released, the renderer is destroyed synchronously and
            // rebuilt; playback then begins from onRenderCreate.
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
    }

    @Override
    public void stop() {
        stop(false);
    }

    public void updateTimeRange(int startTime, int endTime) throws InterruptedException {
        // The new range is stored first; start then usually takes the same-source path and replays
        // from the new start, unless it falls within PLAY_INTERVAL.
        mBuilder.setVideoTimeRange(startTime, endTime);
        start(mBuilder, 0);
    }

    @Override
    public void stop(boolean isPause) {
        if ((status == Status.Stop) || (status == Status.Release)) {
            return;
        }
        // pause runs first, so a playing editor reports its log before teardown.
        pause();
        status = Status.Stop;
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            // Players and the Surface are nulled, so the next start builds new ones and cannot
            // reuse the released player.
            mMediaPlayer = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mMusicPlayer != null) {
            mMusicPlayer.stop();
            mMusicPlayer.release();
            mMusicPlayer = null;
        }
        if (mEditRender != null) {
            // Pending GL messages are dropped before asynchronous destruction; with isPause the
            // surface is cleared first.
            mEditRender.removeAllGLMessage();
            if (isPause) {
                mEditRender.clearSurface();
            }
            mEditRender.destroyRenderAsync();
        }
    }
}
