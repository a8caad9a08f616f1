/*
 * Wraps a player created later behind WBMediaPlayer. prepareAsync starts a ResolveTask that
 * resolves the VideoSource on a worker thread. Its onPostExecute then calls onVideoResolved on the
 * UI thread, which takes a player from PlayerPool, hands it the view or surface, queued listeners,
 * start offset and extra surface, and prepares it. Until that inner player exists, setters keep
 * values in fields and getters return those values or defaults. The integer in PlayerState guards
 * the call order, and an internal listener moves it as the inner player reports prepared,
 * completion or error.
 */
package com.sina.weibo.player.view;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Surface;

import com.sina.weibo.player.core.PlaybackListener;
import com.sina.weibo.player.core.PlaybackListenerAdapter;
import com.sina.weibo.player.core.PlayerPropertyResolverCompat;
import com.sina.weibo.player.core.PlayerState;
import com.sina.weibo.player.core.WBMediaPlayer;
import com.sina.weibo.player.core.PlayerPool;
import com.sina.weibo.player.logger2.PlaybackLogger;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.model.VideoTrack;
import com.sina.weibo.player.play.PlaybackDirector;
import com.sina.weibo.player.play.VideoResolver;
import com.sina.weibo.player.utils.ThreadPoolManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * VideoPlayerV2 是个异步播放器，在调用 prepareAsync 之后，会在子线程中解析视频数据，然后回到主线程来实例化底层 WBIjkPlayer 进行播放。
 */
public class VideoPlayerV2 implements WBMediaPlayer {
    /**
     * Codes as this class sets them: 0 after reset, 1 with a source, 2 resolving and preparing, 3
     * prepared, 4 playing, 5 paused, 6 stopped, 7 completed, 8 paused after completion, -1 error.
     */
    private PlayerState state = new PlayerState();

    /**
     * The source from setDataSource; it is passed to VideoResolver in the background, then to the
     * inner player.
     */
    private VideoSource mVideo;
    /**
     * The view and surfaces are only kept here while no inner player exists; once it does, setters
     * forward to it directly.
     */
    private VideoPlayerView mPlayerView;
    private Surface mSurface;
    private Surface mSurfaceExt;
    private PlaybackDirector.EventListener mEventListener;
    /**
     * Set by a start() that arrives in state 1 or 2; onPrepared consumes it once and replays the
     * start.
     */
    private boolean mStartOnPrepared;

    /**
     * Null before onVideoResolved and after reset, which is why every delegating method checks it
     * first.
     */
    private WBMediaPlayer mPlayerImpl;
    /**
     * Listeners added before the inner player exists; onVideoResolved hands them over and clears
     * the list.
     */
    private List<PlaybackListener> mListeners;

    /**
     * The pending resolve; reset cancels it, and so does prepareAsync before it submits a new one.
     */
    private ResolveTask mResolveTask;
    /**
     * Zero means no offset; only positive values reach the inner player.
     */
    private int mStartOffset;

    // =========================================================================
    // library private methods
    // =========================================================================

    private void onVideoResolved() {
        // Only state 2, set by prepareAsync, continues. A reset (0) or error (-1) since then ends
        // quietly, and any other state means an illegal call order.
        switch (state.get()) {
            case 0:
            case -1:
                // 播放器已回到初始状态或已出错，不再继续
                return;

            case 2:
                break;

            default:
                throw new IllegalStateException("invalid prepare when state = " + state);
        }

        // A leftover inner player is stopped and released before it is replaced, so at most one is
        // held.
        if (mPlayerImpl != null) {
            mPlayerImpl.stop();
            mPlayerImpl.release();

            mPlayerImpl = null;
        }

        // The player comes from the registered factories (live types), else it is a VOD player.
        mPlayerImpl = PlayerPool.newPlayer(mVideo);

        PlaybackLogger.recordOnPlayerInitialized(mVideo);

        mPlayerImpl.setDataSource(mVideo);

        // For example, setStartOffset(5000) before prepareAsync passes 5000 here; the default 0 is
        // skipped.
        if (mStartOffset > 0) {
            mPlayerImpl.setStartOffset(mStartOffset);
        }

        // A view wins over a plain surface if both are set; with neither, preparation stops with
        // an exception.
        if (mPlayerView != null) {
            mPlayerImpl.setPlayerView(mPlayerView);

        } else if (mSurface != null) {
            mPlayerImpl.setSurface(mSurface);

        } else {
            throw new IllegalStateException("invalid prepare without Surface or VideoPlayerView");
        }

        // Registered before the queued listeners so this player's state tracks the inner player.
        // Prepared moves it to 3, completion to 7 and an error to -1.
        mPlayerImpl.addPlaybackListener(new PlaybackListenerAdapter() {

            @Override
            public void onPrepared(WBMediaPlayer mp) {
                // onPrepared sets 3 before replaying start, so start() sees a playback state and
                // moves on to 4 instead of deferring again.
                state.set(3);
                if (mStartOnPrepared) {
                    mStartOnPrepared = false;
                    start();
                }
            }

            @Override
            public void onCompletion(WBMediaPlayer mp) {
                state.set(7);
            }

            @Override
            public void onError(WBMediaPlayer mp, int what, int extra, String msg) {
                state.set(-1);
            }
        }, 100);

        // Queued listeners are added in insertion order after the internal one, and nulls are
        // skipped. Clearing the list keeps them from being added twice; later adds go straight to
        // the inner player.
        if (mListeners != null) {
            for (PlaybackListener listener : mListeners) {
                if (listener != null) {
                    mPlayerImpl.addPlaybackListener(listener);
                }
            }

            mListeners.clear();
        }

        if (mSurfaceExt != null) {
            mPlayerImpl.setSurfaceExt(mSurfaceExt);
        }
        if (mEventListener != null) {
            mEventListener.onPlayEvent(PlaybackDirector.EventListener.VIEW_BIND_PLAYER);
        }

        // Prepare comes last, so the view, listeners and surfaces are all in place before any
        // callback can fire.
        mPlayerImpl.prepareAsync();
    }

    // =========================================================================
    // interface implements
    // =========================================================================

    @Override
    public void addPlaybackListener(PlaybackListener listener) {
        // Routes to the inner player once it exists; before that the listener waits in mListeners
        // until onVideoResolved.
        if (mPlayerImpl != null) {
            mPlayerImpl.addPlaybackListener(listener);

        } else {
            if (mListeners == null) {
                mListeners = new ArrayList<>();
            }

            mListeners.add(listener);
        }
    }

    /**
     * Queued listeners are later added to the inner player without a priority too.
     */
    @Override
    public void addPlaybackListener(PlaybackListener listener, int priority) {
        // 优先级在此处被忽略
        addPlaybackListener(listener);
    }

    @Override
    public boolean canReuse() {
        // 暂不支持复用
        return false;
    }

    @Override
    public List<VideoTrack> getAllTracks() {
        // A DASH track ("dashMediaId") gets its track list from the inner player, so it is null
        // until onVideoResolved. Other sources answer from the VideoSource itself.
        VideoTrack track = mVideo != null ? mVideo.getPlayTrack() : null;

        if (track == null) {
            return null;
        }

        if ("dashMediaId".equals(track.resourceType)) {
            return mPlayerImpl != null ? mPlayerImpl.getAllTracks() : null;
        }

        return mVideo.getTracks();
    }

    @Override
    public int getAttribution(int key, int value) {
        // With no inner player the caller's value comes back as the default.
        return mPlayerImpl != null ? mPlayerImpl.getAttribution(key, value) : value;
    }

    @Override
    public VideoTrack getAudioTrack() {
        return mPlayerImpl != null ? mPlayerImpl.getAudioTrack() : null;
    }

    @Override
    public String getCodecType() {
        return mPlayerImpl != null ? mPlayerImpl.getCodecType() : null;
    }

    @Override
    public int getCurrentPosition() {
        return mPlayerImpl != null ? mPlayerImpl.getCurrentPosition() : 0;
    }

    @Override
    public VideoTrack getCurrentTrack() {
        VideoTrack track = mVideo != null ? mVideo.getPlayTrack() : null;

        if (track == null) {
            return null;
        }

        // Same split as getAllTracks: for DASH the inner player knows the chosen track, otherwise
        // it is the source's play track.
        if ("dashMediaId".equals(track.resourceType)) {
            return mPlayerImpl != null ? mPlayerImpl.getCurrentTrack() : null;
        }

        return track;
    }

    @Override
    public VideoSource getDataSource() {
        // Before onVideoResolved this is the source passed to setDataSource.
        return mPlayerImpl != null ? mPlayerImpl.getDataSource() : mVideo;
    }

    @Override
    public int getDuration() {
        return mPlayerImpl != null ? mPlayerImpl.getDuration() : 0;
    }

    @Override
    public <T> T getExtraInfo(String key, Class<T> clazz) {
        return mPlayerImpl != null ? mPlayerImpl.getExtraInfo(key, clazz) : null;
    }

    @Override
    public int getLoopCount() {
        return mPlayerImpl != null ? mPlayerImpl.getLoopCount() : 0;
    }

    @Override
    public PlayerPropertyResolverCompat getPropertyResolver() {
        return mPlayerImpl != null ? mPlayerImpl.getPropertyResolver() : null;
    }

    @Override
    public VideoPlayerView getPlayerView() {
        return mPlayerImpl != null ? mPlayerImpl.getPlayerView() : mPlayerView;
    }

    @Override
    public float getSpeed() {
        return mPlayerImpl != null ? mPlayerImpl.getSpeed() : 1.0f;
    }

    @Override
    public Surface getSurface() {
        return mPlayerImpl != null ? mPlayerImpl.getSurface() : mSurface;
    }

    @Override
    public int getVideoHeight() {
        return mPlayerImpl != null ? mPlayerImpl.getVideoHeight() : 0;
    }

    @Override
    public int getVideoWidth() {
        return mPlayerImpl != null ? mPlayerImpl.getVideoWidth() : 0;
    }

    @Override
    public float getVolume() {
        return mPlayerImpl != null ? mPlayerImpl.getVolume() : 0;
    }

    @Override
    public boolean isBuffering() {
        // True from prepareAsync until the inner player reports prepared, covering both the
        // resolve and the inner preparation.
        return state.get() == 2;
    }

    @Override
    public boolean isCompleted() {
        return state.get() == 7;
    }

    @Override
    public boolean isError() {
        return state.get() == -1;
    }

    @Override
    public boolean isInPlaybackState() {
        // States 0, 1, 2, 6 and -1 are excluded, so, for example, after stop() a seek, pause or
        // start throws.
        switch (state.get()) {
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:

                return true;
        }

        return false;
    }

    @Override
    public boolean isLooping() {
        return mPlayerImpl != null ? mPlayerImpl.isLooping() : false;
    }

    @Override
    public boolean isPaused() {
        switch (state.get()) {
            case 5:
            case 8:

                return true;
        }

        return false;
    }

    @Override
    public boolean isPlaying() {
        return state.get() == 4;
    }

    @Override
    public boolean isReleased() {
        // 不支持该操作
        throw new IllegalStateException("unsupported operation");
    }

    @Override
    public boolean isSupportSpeed() {
        return mPlayerImpl != null ? mPlayerImpl.isSupportSpeed() : false;
    }

    @Override
    public void pause() {
        if (!isInPlaybackState()) {
            throw new IllegalStateException("invalid pause when state = " + state);
        }

        // Pausing a completed player moves 7 to 8, so isPaused becomes true and isCompleted false.
        if (state.get() == 7) {
            state.set(8);

        } else {
            state.set(5);
        }

        if (mPlayerImpl != null) {
            mPlayerImpl.pause();
        }
    }

    @Override
    public void prepareAsync() {
        // Only valid right after setDataSource; a stopped player needs reset and a new source
        // before it can prepare again.
        if (state.get() != 1) {
            throw new IllegalStateException("invalid prepare when state = " + state);
        }

        if (mResolveTask != null) {
            mResolveTask.cancel(true);
            mResolveTask = null;
        }

        mResolveTask = new ResolveTask(this);
        ThreadPoolManager.execute(mResolveTask, new Void[0]);

        // 异步解析期间处于缓冲状态
        state.set(2);
    }

    @Override
    public void prepareSeek() {
        if (!isInPlaybackState()) {
            throw new IllegalStateException("invalid prepare seek when state = " + state);
        }

        if (mPlayerImpl != null) {
            mPlayerImpl.prepareSeek();
        }
    }

    @Override
    public void release() {
        // After release state is null, so any later call that reads it fails; the object must not
        // be used again.
        reset();
        state = null;
    }

    @Override
    public int removeAttribution(int key) {
        return mPlayerImpl != null ? mPlayerImpl.removeAttribution(key) : -1;
    }

    @Override
    public <T> T removeExtraInfo(String key, Class<T> clazz) {
        return mPlayerImpl != null ? mPlayerImpl.removeExtraInfo(key, clazz) : null;
    }

    @Override
    public void removePlaybackListener(PlaybackListener listener) {
        if (mPlayerImpl != null) {
            mPlayerImpl.removePlaybackListener(listener);

        } else {
            if (mListeners != null) {
                mListeners.remove(listener);
            }
        }
    }

    @Override
    public void reset() {
        // Cancelling first stops a queued resolve from building a new inner player after this
        // reset, because a cancelled AsyncTask runs onCancelled instead of onPostExecute.
        if (mResolveTask != null) {
            mResolveTask.cancel(true);
            mResolveTask = null;
        }

        if (mPlayerImpl != null) {
            mPlayerImpl.stop();
            mPlayerImpl.release();
            mPlayerImpl = null;
        }

        // Queued listeners are dropped, so callers must add them again after the next
        // setDataSource.
        if (mListeners != null) {
            mListeners.clear();
            mListeners = null;
        }

        mPlayerView = null;
        mSurface = null;
        mSurfaceExt = null;
        mVideo = null;
        mStartOffset = 0;
        mStartOnPrepared = false;

        // Back to 0, the only state in which setDataSource is accepted.
        state.set(0);
    }

    @Override
    public void saveExtraInfo(String key, Object value) {
        if (mPlayerImpl != null) {
            mPlayerImpl.saveExtraInfo(key, value);
        }
    }

    @Override
    public void seekTo(int msec) {
        if (!isInPlaybackState()) {
            throw new IllegalStateException("invalid seek when state = " + state);
        }

        if (mPlayerImpl != null) {
            mPlayerImpl.seekTo(msec);
        }
    }

    @Override
    public void setAttribution(int key, int value) {
        if (mPlayerImpl != null) {
            mPlayerImpl.setAttribution(key, value);
        }
    }

    @Override
    public void setDataSource(VideoSource video) {
        // A second source needs a reset first.
        if (state.get() != 0) {
            throw new IllegalStateException("invalid setDataSource when state = " + state);
        }

        mVideo = video;
        state.set(1);
        if (mEventListener != null) {
            mEventListener.onPlayEvent(PlaybackDirector.EventListener.VIEW_BIND_SOURCE);
        }
    }

    @Override
    public void setLooping(boolean able) {
        if (mPlayerImpl != null) {
            mPlayerImpl.setLooping(able);
        }
    }

    @Override
    public void setPlayerView(VideoPlayerView view) {
        if (mPlayerImpl != null) {
            mPlayerImpl.setPlayerView(view);

        } else {
            mPlayerView = view;
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean on) {
        if (mPlayerImpl != null) {
            mPlayerImpl.setScreenOnWhilePlaying(on);
        }
    }

    @Override
    public void setSpeed(float speed) {
        if (mPlayerImpl != null) {
            mPlayerImpl.setSpeed(speed);
        }
    }

    @Override
    public void setStartOffset(int msec) {
        // Only stored; onVideoResolved reads it, and a change after the inner player exists is not
        // forwarded.
        mStartOffset = msec;
    }

    @Override
    public void setSurface(Surface surface) {
        if (mPlayerImpl != null) {
            mPlayerImpl.setSurface(surface);

        } else {
            mSurface = surface;
        }
    }

    @Override
    public void setSurfaceExt(Surface surface) {
        if (mPlayerImpl != null) {
            mPlayerImpl.setSurfaceExt(surface);
        } else {
            mSurfaceExt = surface;
        }
    }

    /**
     * Told when the source is taken (VIEW_BIND_SOURCE) and when the resolved player is bound
     * (VIEW_BIND_PLAYER).
     */
    public void setEventListener(PlaybackDirector.EventListener listener) {
        mEventListener = listener;
    }

    @Override
    public Map<String, Object> getPlayLog() {
        return mPlayerImpl != null ? mPlayerImpl.getPlayLog() : null;
    }

    @Override
    public void setVideoScalingMode(int scalingMode) {
        // getPlayerView works before and after the inner player exists, so a player set up with
        // only a surface always throws here.
        VideoPlayerView view = getPlayerView();

        if (view == null) {
            throw new IllegalStateException("VideoScalingMode only support for VideoPlayerView");
        }

        view.setVideoScalingMode(scalingMode);
    }

    @Override
    public void setVolume(float volume) {
        if (mPlayerImpl != null) {
            mPlayerImpl.setVolume(volume);
        }
    }

    @Override
    public void start() {
        // Before prepareAsync, while the source resolves or the player prepares, the start waits
        // for prepared.
        if (state.get() == 1 || state.get() == 2) {
            mStartOnPrepared = true;
            return;
        }
        // For example, state 6 after stop, or 0 after reset, reaches the throw below.
        if (!isInPlaybackState()) {
            throw new IllegalStateException("invalid start when state = " + state);
        }

        // The state changes even if no inner player is present to forward to.
        state.set(4);

        if (mPlayerImpl != null) {
            mPlayerImpl.start();
        }
    }

    @Override
    public void stop() {
        if (!isInPlaybackState()) {
            throw new IllegalStateException("invalid stop when state = " + state);
        }

        // State 6 is not a playback state and neither setDataSource nor prepareAsync accepts it,
        // so only reset leads out of it.
        state.set(6);

        if (mPlayerImpl != null) {
            mPlayerImpl.stop();
        }
    }

    @Override
    public void submitTask(AsyncTask task, Object... params) {
        if (mPlayerImpl != null) {
            mPlayerImpl.submitTask(task, params);
        }
    }

    @Override
    public void submitTask(Runnable runnable) {
        if (mPlayerImpl != null) {
            mPlayerImpl.submitTask(runnable);
        }
    }

    @Override
    public void switchTrack(VideoTrack track) {
        if (mPlayerImpl != null) {
            mPlayerImpl.switchTrack(track);
        }
    }

    // =========================================================================
    // ResolveTask
    // =========================================================================

    private static class ResolveTask extends AsyncTask<Void, Void, Void> {

        /**
         * A weak reference keeps a pending task from holding the player reachable; each callback
         * does nothing for its host once it has been collected.
         */
        private WeakReference<VideoPlayerV2> wrHost;

        public ResolveTask(VideoPlayerV2 host) {
            wrHost = new WeakReference<>(host);
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs before the background work; with only a surface and no view, the
            // context logged is null.
            VideoPlayerV2 host = wrHost.get();

            if (host != null) {
                VideoPlayerView playerView = host.getPlayerView();
                Context context = (playerView != null) ? playerView.getContext() : null;

                PlaybackLogger.recordOnOpenVideo(host.mVideo, context);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            VideoPlayerV2 host = wrHost.get();

            if (host != null) {
                // Runs on a worker thread and reads host.mVideo there, so the source should not be
                // swapped while a resolve is pending.
                VideoResolver.resolveVideoSource(host.mVideo);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            VideoPlayerV2 host = wrHost.get();

            if (host != null) {
                // onPostExecute runs on the UI thread, so the inner player is created and bound
                // there.
                host.onVideoResolved();
            }
        }

        @Override
        protected void onCancelled() {
            VideoPlayerV2 host = wrHost.get();

            // Logs the cancellation even when the host is gone, passing a null video in that case.
            PlaybackLogger.recordOnResolveCanceled(host != null ? host.mVideo : null);
        }
    }

}
