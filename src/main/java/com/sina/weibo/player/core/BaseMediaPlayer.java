/*
 * Defines the common base that concrete players extend: it owns a listener dispatcher, the current
 * source and view, a shared task executor, and two small key-value stores (int attributions and
 * typed extra info). Each lifecycle call (start, pause, stop, prepareSeek, setDataSource,
 * setSurface, setVolume, release) logs and then forwards a matching event to every registered
 * listener on the calling thread. The constructor wires logging listeners and subclass listeners
 * before announcing onInitialize. After release the dispatcher is gone, so later events and
 * listener additions are silently dropped.
 */
package com.sina.weibo.player.core;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Surface;

import com.sina.weibo.player.WBPlayerSDK;
import com.sina.weibo.player.logger2.PlayerLogProxy;
import com.sina.weibo.player.logger2.util.ValidPlayDurationCalculatorV2;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.utils.ThreadPoolManager;
import com.sina.weibo.player.utils.VLogger;
import com.sina.weibo.player.view.VideoPlayerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * 播放器基类
 */
public abstract class BaseMediaPlayer implements WBMediaPlayer {

    /**
     * Created lazily by makeExecutor and then reused by every instance, so all players submit
     * their tasks to the same executor.
     */
    private static Executor sPlayerSharedExecutor;
    protected PlaybackListenerDispatcher mListenerDispatcher;
    private Executor mOperationExecutor;
    protected VideoSource mSource;
    protected VideoPlayerView mPlayerView;
    protected int mSeekAnchor;

    /**
     * Allocated on the first setAttribution; while it is null, reads return the caller's default
     * and removals return -1.
     */
    private SparseIntArray mAttributions;
    /**
     * Created on the first saveExtraInfo; until then every lookup or removal yields null.
     */
    protected Map<String, Object> mExtraInfo;

    /**
     * The order matters: the dispatcher must exist before attachLogger, because
     * addPlaybackListener ignores listeners while mListenerDispatcher is null, and onInitialize
     * goes out last so the loggers and internal listeners receive it. Listeners added after
     * construction never see onInitialize.
     */
    protected BaseMediaPlayer() {
        VLogger.v(this, "initialize");
        this.mOperationExecutor = makeExecutor();
        this.mListenerDispatcher = new PlaybackListenerDispatcher();
        attachLogger();
        attachInternalListeners();
        mListenerDispatcher.dispatch(l -> l.onInitialize(BaseMediaPlayer.this));
    }

    /**
     * All of these are added at priority 0, and equal priorities keep insertion order, so the
     * duration calculator is notified first, then the log proxy, then the configured loggers. A
     * configured logger equal to one already present is skipped.
     */
    private void attachLogger() {
        addPlaybackListener(new ValidPlayDurationCalculatorV2());
        addPlaybackListener(new PlayerLogProxy());
        List<PlaybackListener> loggers = WBPlayerSDK.loggerConfig().getPlayerLoggers();
        if (loggers != null) {
            for (PlaybackListener logger : loggers) {
                addPlaybackListener(logger);
            }
        }
    }

    private Executor makeExecutor() {
        if (sPlayerSharedExecutor == null) {
            sPlayerSharedExecutor =
                    ThreadPoolManager.newSingleThreadPool("player", false);
        }
        return sPlayerSharedExecutor;
    }

    /**
     * Empty hook for subclasses, run after the loggers are attached and before onInitialize is
     * dispatched.
     */
    protected void attachInternalListeners() {

    }

    @Override
    public final void addPlaybackListener(PlaybackListener listener) {
        if (mListenerDispatcher != null && listener != null) {
            mListenerDispatcher.add(listener, 0);
        }
    }

    @Override
    public final void addPlaybackListener(PlaybackListener listener, int priority) {
        if (mListenerDispatcher != null && listener != null) {
            // Negative priorities are clamped, so a priority of -5 is stored as 0 and ranks with
            // the default listeners.
            mListenerDispatcher.add(listener, Math.max(priority, 0));
        }
    }

    @Override
    public int getAttribution(int key, int defValue) {
        if (mAttributions != null) {
            return mAttributions.get(key, defValue);
        } else {
            return defValue;
        }
    }

    @Override
    public final VideoSource getDataSource() {
        return mSource;
    }

    @Override
    public <T> T getExtraInfo(String key, Class<T> tClass) {
        // Returns null when the key is missing, tClass is null, or the stored value has another
        // type; for example, an Integer asked for as String.class gives null.
        Object obj = mExtraInfo != null ? mExtraInfo.get(key) : null;
        return (tClass != null && tClass.isInstance(obj)) ? (T) obj : null;
    }

    @Override
    public VideoPlayerView getPlayerView() {
        return mPlayerView;
    }

    @Override
    public void pause() {
        VLogger.v(this, "pause");
        if (mListenerDispatcher != null) {
            mListenerDispatcher.dispatch(l -> l.onPause(BaseMediaPlayer.this));
        }
    }

    @Override
    public void prepareSeek() {
        VLogger.v(this, "prepareSeek");
        if (mListenerDispatcher != null) {
            mListenerDispatcher.dispatch(l -> l.onSeekStart(BaseMediaPlayer.this));
        }
    }

    /**
     * onRelease is dispatched before the list is cleared so listeners get a final callback;
     * afterwards every dispatching method, add and remove does nothing. The shared executor is not
     * touched.
     */
    @Override
    public void release() {
        VLogger.v(this, "release");
        mPlayerView = null;
        if (mListenerDispatcher != null) {
            mListenerDispatcher.dispatch(l -> l.onRelease(BaseMediaPlayer.this));
            mListenerDispatcher.clear();
            mListenerDispatcher = null;
        }
    }

    @Override
    public int removeAttribution(int key) {
        if (mAttributions != null) {
            // Returns -1 when the key is absent, which a caller cannot tell apart from a stored
            // value of -1.
            int i = mAttributions.indexOfKey(key);
            if (i >= 0) {
                int v = mAttributions.valueAt(i);
                mAttributions.removeAt(i);
                return v;
            }
        }
        return -1;
    }

    @Override
    public <T> T removeExtraInfo(String key, Class<T> tClass) {
        // The entry is removed even when its type does not match tClass; in that case the value is
        // dropped and null is returned.
        Object obj = mExtraInfo != null ? mExtraInfo.remove(key) : null;
        return (tClass != null && tClass.isInstance(obj)) ? (T) obj : null;
    }

    @Override
    public final void removePlaybackListener(PlaybackListener listener) {
        if (mListenerDispatcher != null) {
            mListenerDispatcher.remove(listener);
        }
    }

    @Override
    public void saveExtraInfo(String key, Object object) {
        // Empty keys and null values are ignored, so passing null cannot clear a key;
        // removeExtraInfo is the way to do that.
        if (!TextUtils.isEmpty(key) && object != null) {
            if (mExtraInfo == null) {
                mExtraInfo = new HashMap<>();
            }
            mExtraInfo.put(key, object);
        }
    }

    @Override
    public void seekTo(int msec) {
        // Only logs here; onSeekStart comes from prepareSeek, not from this method.
        VLogger.v(this, "seekTo: " + msec);
    }

    @Override
    public void setAttribution(int key, int value) {
        if (mAttributions == null) {
            mAttributions = new SparseIntArray(2);
        }
        mAttributions.put(key, value);
    }


    @Override
    public void setDataSource(VideoSource source) {
        VLogger.v(this, "setDataSource: " + source);
        // Stored before dispatching, so a listener that calls getDataSource inside onSourceSet
        // sees the new source.
        mSource = source;
        if (mListenerDispatcher != null) {
            mListenerDispatcher.dispatch(l -> l.onSourceSet(BaseMediaPlayer.this, source));
        }
    }

    @Override
    public void setPlayerView(VideoPlayerView videoPlayerView) {
        VLogger.v(this, "setPlayerView: " + videoPlayerView);
        this.mPlayerView = videoPlayerView;
        // A null view clears the field without calling setSurface, so no onSurfaceSet is sent.
        if (mPlayerView != null) {
            setSurface(mPlayerView.getSurface());
        }
    }

    @Override
    public void setSurface(Surface surface) {
        VLogger.v(this, "setSurface: " + surface);
        // onSurfaceSet goes out for every call, including a null surface.
        if (mListenerDispatcher != null) {
            mListenerDispatcher.dispatch(l -> l.onSurfaceSet(BaseMediaPlayer.this));
        }
    }

    @Override
    public void setSurfaceExt(Surface surface) {
        VLogger.v(this, "surfaceExt: " + surface);
    }

    @Override
    public void setVolume(float volume) {
        if (mListenerDispatcher != null) {
            // Not logged, and the event carries no player reference.
            mListenerDispatcher.dispatch(l -> l.onVolumeChanged(volume));
        }
    }

    @Override
    public void start() {
        VLogger.v(this, "start");
        if (mListenerDispatcher != null) {
            mListenerDispatcher.dispatch(l -> l.onStart(BaseMediaPlayer.this));
        }
    }

    @Override
    public void stop() {
        VLogger.v(this, "stop");
        if (mListenerDispatcher != null) {
            mListenerDispatcher.dispatch(l -> l.onStop(BaseMediaPlayer.this));
        }
    }

    @Override
    public final void submitTask(AsyncTask task, Object... params) {
        // A null task is ignored; otherwise it runs on the shared executor rather than the default
        // AsyncTask executor.
        if (task != null && mOperationExecutor != null) {
            task.executeOnExecutor(mOperationExecutor, params);
        }
    }

    @Override
    public final void submitTask(Runnable r) {
        if (r != null && mOperationExecutor != null) {
            mOperationExecutor.execute(r);
        }
    }

}
