/*
 * Wraps an IjkMediaPlayer behind the BaseMediaPlayer contract. The constructor creates the native
 * player and registers a set of callback objects that turn native events into changes of
 * mCurrentState and mTargetState and forward them to listeners through mListenerDispatcher.
 * Callers follow a lifecycle: setDataSource writes player options and moves to state 1,
 * prepareAsync moves to 2, onPrepared moves to 3, and then come start, pause, seekTo and stop.
 * While playing, a runnable on the main-looper Handler reposts itself to report progress. release
 * detaches the surface and listeners, then frees the native player on an AsyncTask whose
 * onPostExecute clears the remaining shared fields.
 */
package com.sina.weibo.player.ijk;

import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.sina.weibo.player.cache.VideoCacheManager;
import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.core.BaseMediaPlayer;
import com.sina.weibo.player.core.LivePlaybackListener;
import com.sina.weibo.player.core.PlayPositionRecorder;
import com.sina.weibo.player.core.PlayerPropertyResolverCompat;
import com.sina.weibo.player.dash.MpdInfo;
import com.sina.weibo.player.logger2.PlaybackLogger;
import com.sina.weibo.player.model.AudioInfo;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.model.VideoTrack;
import com.sina.weibo.player.register.DisplayHdrCapability;
import com.sina.weibo.player.strategy.VideoPlayStrategyProxy;
import com.sina.weibo.player.utils.MediaCodecABTest;
import com.sina.weibo.player.utils.P2PHelper;
import com.sina.weibo.player.utils.VLogger;

import app.core.fields.DataField;
import app.core.fields.FieldValues;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class WBIjkPlayer extends BaseMediaPlayer {

    /**
     * Log directory handed to the native player by the constructor, and only when
     * LOCALIZE_PLAYER_LOG is enabled.
     */
    private static final String VIDEO_LOG_PATH = "/vendor/app/player_crash_log";

    /**
     * Set when onCompletion is held back because attribution 3 reads 1. setAttribution(3, 2)
     * clears it and replays the completion. While it is set, stop does not overwrite the recorded
     * position.
     */
    private boolean mHangOnComplete;
    private boolean mLooping, mReleased;
    /**
     * Incremented by start only when it restarts from state 7 (completed), so each loop, automatic
     * or manual, counts once.
     */
    private int mLoopCount;
    /**
     * Becomes true on info 3 or 704 and is cleared by info 10003, errors, stop and normal
     * completion. onCompletion treats a completion that arrives while this is still false as an
     * early abort.
     */
    private boolean mRendered = false;
    private Surface mSurface;
    /**
     * Last volume accepted by setVolume, starting at 1. The native player receives this value
     * multiplied by audioNormal, so the user volume and the loudness gain combine.
     */
    private float mVolume = 1f;
    /**
     * Linear gain from setLoudness. It stays 1 until a nonzero loudness is applied and keeps its
     * last value when setLoudness is called with 0 or NaN.
     */
    private double audioNormal = 1;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            VLogger.v(WBIjkPlayer.this, "onPrepared");
            // Only a player that is still preparing moves to prepared. A late callback after
            // reset, stop or an error leaves the state alone.
            if ( mCurrentState == 2 ) {
                mCurrentState = 3;
            }
            // When audio filtering is allowed and the DASH wrapper reports an audio track with
            // nonzero loudness, that gain is applied before listeners hear onPrepared. It replaces
            // any gain set earlier from the play track in setPlayerOptions.
            if (!PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_PLAYER_AUDIO_FILTER) &&
                    mDashSwitcher != null && mDashSwitcher.getAudioTrack()!=null &&
                    mDashSwitcher.getAudioTrack().loudness != 0) {
                setLoudness(mDashSwitcher.getAudioTrack().loudness);
            }
            if ( mListenerDispatcher!=null ) mListenerDispatcher.dispatch(l -> l.onPrepared(WBIjkPlayer.this));
        }
    };

    private IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Native codes are mapped first. Any code that ijkMediaInfo2WBMediaInfo does not
            // recognise comes back as -1 and is dropped without dispatch, yet the callback still
            // returns true.
            final int info = ijkMediaInfo2WBMediaInfo(what, extra);
            if ( info!=-1 ) {
                boolean dispatchFirstFrame = false;
                switch (info) {
                    // The mapped codes 3 and 704 are logged as rendering start and rendering
                    // resume. Both end buffering and mark a frame as rendered, which the
                    // early-abort check in onCompletion depends on.
                    case 3:
                    case 704:
                        mBuffering = false;
                        mRendered = true;
                        break;

                    case 701:
                        mBuffering = true;
                        break;

                    case 702:
                        mBuffering = false;
                        break;

                    // The value 10003 is what native code 4 (logged as first frame prepared) maps
                    // to. A frame is ready but not yet shown, so rendered is cleared along with
                    // buffering.
                    case 10003:
                        mBuffering = false;
                        mRendered = false;
                        break;

                    default:
                        break;
                }

                // Listeners receive the generic onInfo before onFirstFrameStart for the same
                // event.
                if ( mListenerDispatcher!=null ) mListenerDispatcher.dispatch(l -> l.onInfo(WBIjkPlayer.this, info, extra));

                if ( info==3 || info==704 ) {
                    dispatchFirstFrame = true;
                }
                if ( dispatchFirstFrame && mListenerDispatcher!=null )
                    mListenerDispatcher.dispatch(l -> l.onFirstFrameStart(WBIjkPlayer.this, info, extra));
            }
            return true;
        }
    };

    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra, String extraMsg) {
            // After an error the recorded position for this source is reset to 0, so a later play
            // starts from the beginning. notifyError then moves both states to -1.
            mRendered = false;
            PlayPositionRecorder.markPosition(mSource, 0);
            VLogger.v(WBIjkPlayer.this, "mark position: 0");
            notifyError(what, extra, extraMsg);
            return true;
        }
    };

    private IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // beforeCompletion is dispatched first in every case, including a held completion and
            // one turned into an early abort.
            if ( mListenerDispatcher!=null ) mListenerDispatcher.dispatch(l -> l.beforeCompletion(WBIjkPlayer.this));
            // When attribution 3 reads 1, the completion is parked: the position is recorded as
            // the full duration and the flag is set. setAttribution(3, 2) later calls this
            // listener again. Example: on a 30000 ms clip the recorded position becomes 30000.
            if ( getAttribution(3, 2)==1 ) {
                final int duration = (int) mPlayer.getDuration();
                PlayPositionRecorder.markPosition(mSource, duration);
                VLogger.v(WBIjkPlayer.this, "mark position: "+duration);
                mHangOnComplete = true;
                VLogger.d(WBIjkPlayer.this, "Hang onComplete!");
                return;
            } else if ( !PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_CHECK_EARLY_ABORT) &&
                    !mRendered ) {
                // completed before anything was rendered: report an early abort
                if ( mPlayer!=null ) mPlayer.stop();
                // release nulls this field, hence the check. The abort is reported as code 5002
                // through the same listener as native errors, so it also resets the recorded
                // position and sets state -1.
                if ( mOnErrorListener!=null )
                    mOnErrorListener.onError(mp, 5002, 0, "player error abort");
                return;
            }

            // A normal completion clears the recorded position, so the next play of this source
            // starts at 0 and not at the end.
            PlayPositionRecorder.markPosition(mSource, 0);
            VLogger.v(WBIjkPlayer.this, "mark position: 0");
            VLogger.v(WBIjkPlayer.this, "onComplete");
            // With state 7, isCompleted returns true, stop skips position recording, and the next
            // start increments mLoopCount.
            mCurrentState = mTargetState = 7;
            mRendered = false;
            if ( mListenerDispatcher!=null ) mListenerDispatcher.dispatch(l -> l.onCompletion(WBIjkPlayer.this));
            // Looping listeners are told after onCompletion. start then sees state 7, counts the
            // loop and moves to 4.
            if ( mLooping ) {
                if ( mListenerDispatcher!=null ) mListenerDispatcher.dispatch(l -> l.onLoopPlay(WBIjkPlayer.this));
                start();
            }
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            if ( mListenerDispatcher!=null ) mListenerDispatcher.dispatch(l -> l
                    .onBufferingUpdate(WBIjkPlayer.this, percent));
        }
    };

    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        // Last size this listener reported, starting at 0 x 0. The first nonzero size is always
        // dispatched, and repeats of the same width and height are filtered. The aspect ratio
        // arguments are not compared.
        private int mWidth, mHeight;
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            if ( width!=mWidth || height!=mHeight ) {
                mWidth = width;
                mHeight = height;
                VLogger.v(WBIjkPlayer.this, "onVideoSizeChanged: "+mWidth+" * "+mHeight);
                if ( mListenerDispatcher!=null ) mListenerDispatcher
                        .dispatch(l -> l.onVideoSizeChanged(WBIjkPlayer.this, width, height));
            }
        }
    };

    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            // mSeekAnchor is the position captured by seekTo just before the native seek. A seek
            // that ends where it began is not dispatched, but saveExtraInfo is still called.
            final int start = mSeekAnchor;
            final int end = getCurrentPosition();
            VLogger.v(WBIjkPlayer.this, "onSeekComplete: "+start+" -> "+end);
            if ( start!=end && mListenerDispatcher!=null ) mListenerDispatcher
                    .dispatch(l -> l.onSeekComplete(WBIjkPlayer.this, start, end));
            saveExtraInfo("user_seek", null);
        }
    };

    private IMediaPlayer.OnFrameInfoListener mOnFrameInfoListener = new IMediaPlayer.OnFrameInfoListener() {
        @Override
        public void onFrameInfo(IMediaPlayer iMediaPlayer, int fps) {
        }
    };

    private IMediaPlayer.OnCacheInfoUpdateListener mOnCacheInfoUpdateListener = new IMediaPlayer.OnCacheInfoUpdateListener() {
        @Override
        public void onCacheInfoUpdate(IMediaPlayer iMediaPlayer, int bytes, int duration) {
            VLogger.v(WBIjkPlayer.this, "onCacheUpdate", String.valueOf(bytes), String.valueOf(duration));
            if ( mListenerDispatcher!=null ) mListenerDispatcher
                    .dispatch(l -> l.onCacheUpdate(WBIjkPlayer.this, bytes, duration));
        }
    };

    private IMediaPlayer.OnMediaCodecTypeListener mOnMediaCodecTypeListener = new IMediaPlayer.OnMediaCodecTypeListener() {
        @Override
        public void onCodecTypeSelect(IMediaPlayer iMediaPlayer) {
            VLogger.v(WBIjkPlayer.this, "onCodecTypeSelect", getCodecType());
            if ( mListenerDispatcher!=null ) mListenerDispatcher
                    .dispatch(l -> l.onCodecTypeSelect(WBIjkPlayer.this));
        }
    };

    private IMediaPlayer.OnCacheActiveUpdateListener mOnCacheActiveUpdateListener = new IMediaPlayer.OnCacheActiveUpdateListener() {
        @Override
        public void onCacheActiveUpdate(IMediaPlayer iMediaPlayer, int active) {
            // The native cache-active flag is stored as attribution 2. This class's setAttribution
            // switch has no case for 2, so only the superclass handles it.
            setAttribution(2, active);
        }
    };

    private IMediaPlayer.OnSeekCompleteAndPlayListener mOnSeekCompleteAndPlayListener = new IMediaPlayer.OnSeekCompleteAndPlayListener() {
        @Override
        public void onSeekCompleteAndPlay(IMediaPlayer iMediaPlayer, int position) {
            VLogger.v(WBIjkPlayer.this, "onSeekCompleteAndPlay, id = "+position, String.valueOf(getCurrentPosition()));
            if ( mListenerDispatcher!=null ) mListenerDispatcher
                    .dispatch(l -> l.onSeekCompleteAndPlay(WBIjkPlayer.this));
        }
    };

    /**
     * SEI payloads reach only listeners that implement LivePlaybackListener; the type check inside
     * the lambda skips the others.
     */
    private IMediaPlayer.OnSeiDataListener mOnSeiDataListener = (mp, data, length) -> {
        if ( mListenerDispatcher!=null ) mListenerDispatcher.dispatch(l -> {
            if ( l instanceof LivePlaybackListener) {
                ((LivePlaybackListener) l).onSeiData(WBIjkPlayer.this, data, length);
            }
        });
    };

    /**
     * A fresh AudioInfo is built inside the lambda for each listener. Every listener gets its own
     * object, but all of them share the same data array reference.
     */
    private IMediaPlayer.OnAudioUpdateListener mOnAudioUpdateListener =
            (mp, pts, data, length, samples, bytesPerSample, nb_channels, sample_rate) -> {
        VLogger.v(WBIjkPlayer.this, "mOnAudioUpdateListener, length = "+length);
        if ( mListenerDispatcher!=null ) mListenerDispatcher.dispatch(l -> {
            AudioInfo info = new AudioInfo();
            info.pts = pts;
            info.data = data;
            info.dataSize = length;
            info.samples = samples;
            info.bytesPerSample = bytesPerSample;
            info.channels = nb_channels;
            info.samplesPerSec = sample_rate;
            l.onAudioUpdate(WBIjkPlayer.this, info);
        });
    };

    /**
     * Sets both states to -1. After that, isError is true, and start, seekTo and pause refuse to
     * run and report a further 5001 error instead.
     */
    private void notifyError(int what, int extra, String extraMsg) {
        VLogger.w(this, "onError: "+what+" - "+extraMsg);
        mTargetState = mCurrentState = -1;
        if ( mListenerDispatcher!=null ) mListenerDispatcher.dispatch(l -> l
                .onError(WBIjkPlayer.this, what, extra, extraMsg));
    }

    /**
     * Holds the player only through a WeakReference, so a queued task does not keep it alive.
     * doInBackground frees the native player off the calling thread, and onPostExecute, which
     * AsyncTask runs on the main thread, clears the Java-side fields afterwards.
     */
    private static final class ReleaseTask extends AsyncTask {
        private WeakReference<WBIjkPlayer> wrHost;

        public ReleaseTask(WBIjkPlayer instance) {
            wrHost = new WeakReference<>(instance);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            WBIjkPlayer instance = wrHost.get();
            // If the host was collected or has no native player, nothing is freed. onPostExecute
            // still resets state as long as the host exists.
            if (instance == null || instance.mPlayer == null)
                return null;

            try {
                VLogger.v(instance, "release native ijk");
                // Exceptions from the native release are swallowed, so the cleanup in
                // onPostExecute always follows.
                instance.mPlayer.release();
            } catch (Exception e) {
                // nothing
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            WBIjkPlayer instance = wrHost.get();
            if ( instance==null ) return;
            if ( instance.mPlayer != null)
                instance.mPlayer = null;
            // The state returns to 0 and mReleased becomes true only after the background release
            // finishes. Until then, isReleased still returns false.
            instance.mCurrentState = instance.mTargetState = 0;
            instance.mReleased = true;
            if ( instance.mPropertyResolver!=null ) {
                instance.mPropertyResolver.release();
                instance.mPropertyResolver = null;
            }
            if ( instance.mDashSwitcher!=null ) {
                instance.mDashSwitcher.release();
                instance.mDashSwitcher = null;
            }
            if ( instance.mExtraInfo!=null ) {
                instance.mExtraInfo.clear();
                instance.mExtraInfo = null;
            }
        }
    }

    /**
     * Older order: the surface is released first, unless the display type is 2. It is detached
     * from the native player only when attribution 8 reads 1.
     */
    private void releaseSurfaceV1(Surface surface) {
        // release surface and set null
        final int displayType = mPlayerView!=null ? mPlayerView.getDisplayType() : -1;
        if ( displayType!=2 ) surface.release();
        if ( getAttribution(8, 1)==1 ) {
            if ( mPlayer!=null ) mPlayer.setSurface(null, 0);
        }
    }

    /**
     * Newer order: detach from the native player first, then optionally clear the surface, then
     * release it last. This way the surface is no longer bound to the player when it is cleared
     * and freed. Clearing needs both attribution 8 set to 1 and ENABLE_CLEAR_SURFACE.
     */
    private void releaseSurfaceV2(Surface surface) {
        // release surface and set null
        if ( mPlayer!=null ) {
            VLogger.v(this, "setSurface null");
            mPlayer.setSurface(null, 0);
        }
        if ( getAttribution(8, 1)==1 &&
                PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.ENABLE_CLEAR_SURFACE) ) {
            VLogger.v(this, "clear surface: "+surface);
            IjkMediaPlayer.clearSurface(surface);
        }
        final int displayType = mPlayerView!=null ? mPlayerView.getDisplayType() : -1;
        // A surface used with display type 2 is never released here. setSurface and
        // releaseSurfaceV1 apply the same rule.
        if ( displayType!=2 ) surface.release();
    }

    // IJK player
    protected IjkMediaPlayer mPlayer;

    /**
     * Created in the constructor and released and nulled by ReleaseTask.onPostExecute. getPlayLog
     * reads its log Bundle.
     */
    private IjkPropertyResolver mPropertyResolver;

    /**
     * Supplies the current video and audio tracks and performs track switches. It is built in the
     * constructor with the dispatcher and released in ReleaseTask.onPostExecute.
     */
    private IjkDashWrapper mDashSwitcher;

    /**
     * Every progress tick runs on the main looper. release removes all pending callbacks from this
     * handler.
     */
    private Handler mH = new Handler(Looper.getMainLooper());

    /**
     * A self-repeating progress tick: it reports position and duration, and notifyProgressUpdate
     * reposts it while playback continues. startProgressTracking starts it, and
     * stopProgressTracking or a non-playing state ends it.
     */
    private Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            // Negative values from the native player are clamped to 0 before being reported.
            int pos = Math.max(getCurrentPosition(), 0);
            int duration = Math.max(getDuration(), 0);
            notifyProgressUpdate(pos, duration);
        }
    };

    // the buffering state of InfoListener
    private boolean mBuffering = true;

    /**
     * The state machine: -1 error, 0 idle, 1 initialized, 2 preparing, 3 prepared,
     * 4 playing, 5 paused, 6 stopped, 7 completed, 8 paused after completion
     */
    private int mTargetState = 0;
    /**
     * Most transitions set both fields together. prepareAsync and onPrepared change only the
     * current state, so the target stays at 1 or 6 during preparing and prepared.
     */
    private int mCurrentState = 0;

    public WBIjkPlayer() {
        // The cache manager singleton is fetched before the native player exists, and the return
        // value is discarded.
        VideoCacheManager.getInstance();
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.LOCALIZE_PLAYER_LOG)) {
            // 开启本地日志输出 ， 异常日志输出
            mPlayer = new IjkMediaPlayer(true/*open local log*/, VIDEO_LOG_PATH);
        } else {
            mPlayer = new IjkMediaPlayer();
        }
        // The resolver and the DASH wrapper are created before the callbacks are registered. The
        // wrapper receives whatever mListenerDispatcher holds at this point.
        mPropertyResolver = new IjkPropertyResolver(this);
        mDashSwitcher = new IjkDashWrapper(this, mListenerDispatcher);

        // Each callback field declared above is registered here. release undoes this with
        // resetListeners and nulls most of the fields.
        mPlayer.setOnPreparedListener(mOnPreparedListener);
        mPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
        mPlayer.setOnCompletionListener(mOnCompletionListener);
        mPlayer.setOnErrorListener(mOnErrorListener);
        mPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mPlayer.setOnInfoListener(mOnInfoListener);
        mPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
        mPlayer.setOnFrameInfoListener(mOnFrameInfoListener);
        mPlayer.setOnCacheInfoUpdateListener(mOnCacheInfoUpdateListener);
        mPlayer.setOnMediaCodecTypeListener(mOnMediaCodecTypeListener);
        mPlayer.setOnCacheActiveUpdateListener(mOnCacheActiveUpdateListener);
        mPlayer.setOnSeekCompleteAndPlayListener(mOnSeekCompleteAndPlayListener);
        mPlayer.setOnSeiDataListener(mOnSeiDataListener);
        mPlayer.setOnAudioUpdateListener(mOnAudioUpdateListener);
        // The music stream is set here and set again in setPlayerOptions on every data source.
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void attachInternalListeners() {
        // The strategy proxy is added unconditionally. The P2P proxy is added only when
        // VIDEO_P2P_SDK_ENABLE is on.
        addPlaybackListener(new VideoPlayStrategyProxy());
        if ( PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.VIDEO_P2P_SDK_ENABLE) )
            addPlaybackListener(P2PHelper.ensureProxy());
    }

    @Override
    public boolean canReuse() {
        // A player is not reusable while idle, in error, initialized or preparing. Every state
        // from prepared onward counts, including stopped, completed and paused.
        if ( mCurrentState==0 || mCurrentState==-1 || mCurrentState==1
                || mCurrentState==2 ) {
            VLogger.w(this, "player is NOT ready for recycle, state = "+mCurrentState);
            return false;
        }
        return true;
    }

    @Override
    public List<VideoTrack> getAllTracks() {
        VideoSource source = getDataSource();
        return source!=null ? source.getTracks() : null;
    }

    @Override
    public VideoTrack getAudioTrack() {
        return mDashSwitcher!=null ? mDashSwitcher.getAudioTrack() : null;
    }

    @Override
    public String getCodecType() {
        // The decoder property is read with a default of -1, and a thrown exception also leaves
        // -1. Values outside 0 to 2 return an empty string.
        int type = -1;
        if ( mPlayer!=null ) {
            try {
                type = (int) mPlayer.getPropertyLong(IjkMediaPlayer.FFP_PROP_INT64_VIDEO_DECODER, -1);
            } catch (Exception e) {
                // nothing
            }
        }
        switch ( type ) {
            case 0:
                return "unknown";
            case 1:
                return "AVCodec";
            case 2:
                return "MediaCodec";
            default:
                return "";
        }
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 while idle or preparing. In every other state, including error, it queries the
        // native player.
        if (mPlayer != null && mCurrentState != 0
                && mCurrentState != 2) {
            return (int) mPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public VideoTrack getCurrentTrack() {
        return mDashSwitcher!=null ? mDashSwitcher.getCurrentTrack() : null;
    }

    @Override
    public int getDuration() {
        if (mPlayer != null && mCurrentState != 0
                && mCurrentState != 2) {
            int result = (int) mPlayer.getDuration();
            // When the native duration is not positive, the play track's declared duration is
            // used. Example: native 0 and track duration 15000 gives 15000.
            if ( result<=0 && mSource!=null ) {
                VideoTrack vt = mSource.getPlayTrack();
                if ( vt!=null ) result = vt.duration;
            }
            return result;
        }
        return 0;
    }

    /**
     * Package-private access to the native player for classes in this package.
     */
    IjkMediaPlayer getIjkPlayer() {
        return mPlayer;
    }

    @Override
    public int getLoopCount() {
        return mLoopCount;
    }

    @Override
    public Map<String, Object> getPlayLog() {
        // Copies the resolver's Bundle into a HashMap, skipping empty keys and null values. It
        // returns null when there is no resolver or the bundle is empty, and can return an empty
        // map if every entry is skipped.
        if ( mPropertyResolver!=null ) {
            Bundle bundle = mPropertyResolver.getPlayerLog();
            if ( bundle!=null && !bundle.isEmpty() ) {
                Map<String, Object> map = new HashMap<>();
                for (final String key : bundle.keySet()) {
                    final Object value = bundle.get(key);
                    if (key != null && !TextUtils.isEmpty(key) && value != null) {
                        map.put(key, value);
                    }
                }
                return map;
            }
        }
        return null;
    }

    @Override
    public PlayerPropertyResolverCompat getPropertyResolver() {
        return mPropertyResolver;
    }

    @Override
    public float getSpeed() {
        // Falls back to normal speed 1 when no native player exists. The argument 1 is passed
        // through to the native getter.
        return mPlayer!=null ? mPlayer.getSpeed(1) : 1;
    }

    @Override
    public Surface getSurface() {
        return mSurface;
    }

    @Override
    public int getVideoHeight() {
        return (mPlayer!=null) ? mPlayer.getVideoHeight() : 0;
    }

    @Override
    public int getVideoWidth() {
        return (mPlayer!=null) ? mPlayer.getVideoWidth() : 0;
    }

    @Override
    public float getVolume() {
        // Returns -1 when no native player exists, a value a real volume never takes.
        return (mPlayer!=null) ? mPlayer.getVolume() : -1f;
    }

    /**
     * Codes 3, 704, 701, 702 and 10002 pass through unchanged, native 4 becomes 10003, and every
     * other code becomes -1, which onInfo ignores. Example: native (4, 0) becomes 10003, so onInfo
     * clears both buffering and rendered.
     */
    public int ijkMediaInfo2WBMediaInfo(int what, int extra) {
        switch (what) {
            case 3:
                VLogger.v(this, "onInfo", "RENDERING_START("+what+")", String.valueOf(extra));
                return 3;
            case 704:
                VLogger.v(this, "onInfo", "RENDERING_RESUME("+what+")", String.valueOf(extra));
                return 704;
            case 701:
                VLogger.v(this, "onInfo", "BUFFER_START("+what+")", String.valueOf(extra));
                return 701;
            case 702:
                VLogger.v(this, "onInfo", "BUFFER_END("+what+")", String.valueOf(extra));
                return 702;
            case 4:
                VLogger.v(this, "onInfo", "FIRST_FRAME_PREPARED("+what+")", String.valueOf(extra));
                return 10003;
            case 10002:
                VLogger.v(this, "onInfo", "AUDIO_START("+what+")", String.valueOf(extra));
                return 10002;
            default:
                return -1;
        }
    }

    @Override
    public boolean isBuffering() {
        // Starts as true and is updated only by onInfo codes 3, 704, 701, 702 and 10003.
        return mBuffering;
    }

    @Override
    public boolean isCompleted() {
        // State 8, paused after completion, counts both as completed here and as paused in
        // isPaused.
        return mCurrentState == 7
                || mCurrentState == 8;
    }

    @Override
    public boolean isError() {
        return mCurrentState == -1;
    }

    @Override
    public boolean isInPlaybackState() {
        // Initialized (1) counts as a playback state. syncStartPosition therefore checks state 1
        // before falling back to this method.
        return (mPlayer != null && mCurrentState != -1
                && mCurrentState != 0 && mCurrentState != 2);
    }

    @Override
    public boolean isLooping() {
        return mLooping;
    }

    @Override
    public boolean isPaused() {
        return mCurrentState == 5
                || mCurrentState == 8;
    }

    @Override
    public boolean isPlaying() {
        // The option chooses between asking the native player and reading the state. In the
        // state-based form, prepared (3) counts as playing, which also means switchTrack does not
        // call start in state 3.
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_NEW_PLAYING_STATUS))
            return isInPlaybackState() && mPlayer.isPlaying();
        else return (mCurrentState == 3 || mCurrentState == 4);
    }

    @Override
    public boolean isReleased() {
        return mReleased;
    }

    @Override
    public boolean isSupportSpeed() {
        return (mPlayer!=null) ? mPlayer.isSupportSpeedFeature() : false;
    }

    protected void notifyProgressUpdate(int pos, int duration) {
        if ( mListenerDispatcher!=null ) mListenerDispatcher
                .dispatch(l -> l.onProgressUpdate(WBIjkPlayer.this, pos, duration));

        // The tick reposts itself every 500 ms when the duration exceeds 3000 ms, and every 100 ms
        // otherwise. Example: a 2000 ms clip ticks every 100 ms, a 60000 ms clip every 500 ms. The
        // loop ends once playback stops or the duration is 0.
        if ( isPlaying() && duration>0 ) {
            int delay = duration>3000 ? 500 : 100;
            mH.postDelayed(mShowProgress, delay);
        }
    }

    @Override
    public void pause() {
        if ( mPlayer==null ) return;
        // Pausing acts only when the native player reports playing; otherwise the state is
        // unchanged. Pausing from completed (7) gives 8, and any other state gives 5.
        if (mCurrentState != -1 && mCurrentState != 0) {
            try {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    mTargetState = mCurrentState = mCurrentState==7 ? 8 : 5;
                    stopProgressTracking();
                    super.pause();
                }
            } catch (IllegalStateException e) {
                notifyError(5001, 0, e.getMessage());
            }
        } else {
            notifyError(5001, 0, "Cannot pause when error!");
        }
    }

    @Override
    public void prepareAsync() {
        try {
            // Preparing starts only from initialized or stopped, and calls in any other state are
            // ignored silently. An OutOfMemoryError is swallowed and leaves the state unchanged.
            if (mPlayer != null && (mCurrentState==1 || mCurrentState==6)) {
                VLogger.v(this, "prepareAsync");
                mPlayer.prepareAsync();
                mCurrentState = 2;
            }
        } catch(IllegalStateException e) {
            notifyError(5001, 0, e.getMessage());
        } catch (OutOfMemoryError e) {
            // nothing
        }
    }

    @Override
    public void prepareSeek() {
        // Progress ticks stop before the superclass prepares the seek. seekTo restarts them.
        stopProgressTracking();
        super.prepareSeek();
    }

    @Override
    public void release() {
        // Pending progress ticks are removed first, so none runs during or after teardown. The
        // surface goes next, then the native listeners, and the native release is queued last.
        mH.removeCallbacksAndMessages(null);
        if (mSurface!=null) {
            // DISABLE_CLEAR_SURFACE_V2 selects the older order in releaseSurfaceV1; otherwise the
            // newer order in releaseSurfaceV2 is used.
            if ( PlayerOptionConstantHelper
                    .isEnable(PlayerOptionConstant.DISABLE_CLEAR_SURFACE_V2) ) {
                releaseSurfaceV1(mSurface);
            } else {
                releaseSurfaceV2(mSurface);
            }
            mSurface = null;
        }

        // reset listeners
        if (mPlayer != null) {
            // Native callbacks are detached before the Java listener fields are nulled. The
            // ReleaseTask then frees the native player in the background while super.release runs
            // right away.
            mPlayer.resetListeners();

            mOnPreparedListener = null;
            mOnVideoSizeChangedListener = null;
            mOnCompletionListener = null;
            mOnErrorListener = null;
            mOnBufferingUpdateListener = null;
            mOnInfoListener = null;
            mOnSeekCompleteListener = null;
            mOnFrameInfoListener = null;
            mOnCacheInfoUpdateListener = null;
            mOnMediaCodecTypeListener = null;
            mOnCacheActiveUpdateListener = null;
            // release the native player in the background
            submitTask(new ReleaseTask(this));
        }
        super.release();
    }

    @Override
    public void reset() {
        if (mPlayer != null) {
            VLogger.v(this, "reset");
            // After a native reset both states return to 0 and listeners get onReset. mRendered
            // and mLoopCount are not touched here.
            mPlayer.reset();
            mTargetState = mCurrentState = 0;
            if ( mListenerDispatcher!=null ) mListenerDispatcher.dispatch(l -> l.onReset(WBIjkPlayer.this));
        }
    }

    @Override
    public void seekTo(int time) {
        if ( mPlayer==null ) return;
        // Seeking is allowed in every state except idle and error, including initialized and
        // preparing.
        if (mCurrentState != 0 && mCurrentState != -1) {
            try {
                mSeekAnchor = (int) mPlayer.getCurrentPosition();
                int duration = (int) mPlayer.getDuration();
                // The target is clamped to the native duration, but negative targets are passed on
                // unchanged. Example: duration 10000 and request 12000 gives 10000. When the
                // target equals the current position, no onSeeking is sent and no native seek
                // happens.
                time = time<duration ? time : duration;
                if ( mSeekAnchor!=time ) {
                    final int anchor = mSeekAnchor;
                    final int target = time;
                    if ( mListenerDispatcher!=null ) mListenerDispatcher.dispatch(l -> l
                            .onSeeking(WBIjkPlayer.this, anchor, target));
                    mPlayer.seekTo(time);
                    super.seekTo(time);
                    // Progress ticks restart after every seek. If playback is paused, the first
                    // tick reports once and does not repost.
                    startProgressTracking();
                }
            } catch (IllegalStateException e) {
                notifyError(5001, 0, e.getMessage());
            }
        } else {
            notifyError(5001, 0, "Cannot seek when error!");
        }
    }

    @Override
    public void setAttribution(int type, int value) {
        // The superclass stores the value first. The cases below then add the native side effects.
        super.setAttribution(type, value);

        switch ( type ) {
            case 3 :
                // resume a completion held back in onCompletion
                if ( value==2 && mHangOnComplete ) {
                    mHangOnComplete = false;
                    mOnCompletionListener.onCompletion(mPlayer);
                }
                break;

            case 12 :
                if ( mPlayer!=null ) {
                    mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                            "live_hls_play_from_first_enable", value);
                }
                break;

            case 11 :
                if ( mPlayer!=null ) {
                    mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                            "audio_update_enable", value);
                }
                break;

            case 5:
                if ( mPlayer!=null ) {
                    mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                            "global_background_pause_enabled", value);
                }
                break;

            case 9:
                if ( mPlayer!=null ) {
                    VLogger.v(this, "setAccurateSeekSyncThreshold", String.valueOf(value));
                    // Milliseconds become seconds, and -1 is passed through as -1f. Example: 500
                    // becomes 0.5f.
                    float seconds = (value==-1) ? -1f : value/1000f;
                    mPlayer.setAccurateSeekSyncThreshold(seconds);
                }
                break;

            case 4:
                if (mPlayer != null) {
                    // The int value is widened to long for the native setter. An
                    // IllegalStateException is swallowed, leaving the previous limit in place.
                    long duration = value;
                    try {
                        mPlayer.setMaxCacheDurationMs(duration);
                    } catch (IllegalStateException e) {
                        // nothing
                    }
                }
                break;
        }
    }

    /**
     * 设置数据源
     */
    @Override
    public void setDataSource(VideoSource data) {
        // A null source or an empty path reports error 9002 and returns before any option is set.
        if ( mPlayer==null ) return;
        final String filePath = data!=null ? data.getPath() : null;
        if ( TextUtils.isEmpty(filePath) ) {
            notifyError(9002, 0, "Media path is null!");
            return;
        }

        // With scene-change reuse enabled and the player already past idle or error, only mSource
        // is swapped. The native player keeps its current media and options.
        if ( PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.VIDEO_SCENE_CHANGE_REUSE_PLAYER) ) {
            if ( mCurrentState!=0 && mCurrentState!=-1 ) {
                mSource = data;
                return;
            }
        }

        // A failure while writing options is reported as 5001, but the block below still hands the
        // path to the native player.
        try {
            super.setDataSource(data);
            setPlayerOptions(data);
            setExtOptions();
            // setP2pFlag runs before setHeaders, so the header it adds is included in the header
            // string sent to the native player.
            setP2pFlag(data);
            setHeaders(data.getHeaders());
        } catch (Exception e) {
            notifyError(5001, 0, e.getMessage());
        }

        try {
            if ( mPlayer!=null ) {
                // The callback key joins the source's unique id and httpCallbackKey with a comma.
                // Example: id "abc" with the default key gives "abc,video".
                final String httpCallbackKey = data.getUniqueId()+","+httpCallbackKey();
                mPlayer.setDataSource(filePath, data.getCacheKey(), httpCallbackKey);
            }
            mTargetState = mCurrentState = 1;
        } catch (IOException e) {
            notifyError(5001, 0, e.getMessage());
        }
        // This runs after the state becomes 1, so a recorded position is applied as a start offset
        // rather than a seek.
        syncStartPosition();
    }

    @Override
    public void setLooping(boolean isLooping) {
        this.mLooping = isLooping;
    }

    /**
     * Converts loudness to a linear gain with the decibel-to-amplitude formula, 10^(loudness/20).
     * Example: -6 gives about 0.501, so a volume of 1 reaches the native player as about 0.501.
     * Zero and NaN are ignored.
     */
    public void setLoudness(double loudness) {
        if ( mPlayer==null || loudness==0 || Double.isNaN(loudness) ) return;
        audioNormal = Math.pow(10, loudness*0.05);
        PlaybackLogger.setAudioNormal(getDataSource(), audioNormal);
        mPlayer.setVolume((float) (mVolume*audioNormal), (float) (mVolume*audioNormal));
    }

    /**
     * setDataSource calls this before the native setDataSource, so every option below applies to
     * the new media.
     */
    protected void setPlayerOptions(VideoSource data) {
        if ( mPlayer==null || data==null ) return;
        final VideoTrack playTrack = data.getPlayTrack();

        // 禁止prepare后，播放流程自动启动
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

        // Attribution 6 set to -1 (unset) defers to DISABLE_CACHE_MODULE, and 2 forces the cache
        // module off. Any other value leaves the native default.
        final int setting = getAttribution(6, -1);
        if ( setting==-1 ) {
            if ( PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_CACHE_MODULE) ) {
                mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "disables_cache_module", 1);
            }
        } else if ( setting==2 ) {
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "disables_cache_module", 1);
        }

        int cacheStrategySwitch = 1;
        if ( PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_PLAYER_CACHE_STRATEGY) )
            cacheStrategySwitch = 0;
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "cache-strategy-switch", cacheStrategySwitch);

        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "buffering_check_by_bytes", 1);

        // framedrop
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1 | 4 | 8);

        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 5000000l);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http_open_retry_times", 3L);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http_read_retry_times", 3L);

        // The codec hint comes from the track's codec string prefix: "avc1" maps to h264 and
        // "hev1" to hevc. Other strings, including a null codec, set no hint.
        if ( playTrack!=null && playTrack.videoCodecs!=null ) {
            if (playTrack.videoCodecs.startsWith("avc1")) {
                mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "video_codec_name", "h264");
            } else if (playTrack.videoCodecs.startsWith("hev1")) {
                mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "video_codec_name", "hevc");
            }
        }

        // 解码方式:
        final String decoder = playTrack!=null ? playTrack.videoDecoder : null;
        // Attribution 1 set to 1 skips decoder selection entirely, leaving the native defaults.
        // The default argument 2 means an unset attribution takes the branch below.
        final boolean abTest = getAttribution(1, 2)==1;
        if ( !abTest ) {
            // With the A/B option off and a decoder named on the track, only "hard" turns on
            // MediaCodec; any other name keeps software decoding. With the option on, or no
            // decoder named, the MediaCodecABTest flags decide instead.
            if ( !PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.VIDEO_IS_AB_HARDWARE_DECODE_ENABLE) &&
                    !TextUtils.isEmpty(decoder)) {
                if ("hard".equals(decoder)) {
                    mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1L);
                    mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 1L);
                    mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable_accurate_seek", 1L);
                    mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec_set_outputsurface",
                            MediaCodecABTest.isOutputSurfaceEnable() ? 1L : 0L);
                    mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate",
                            1L);
                    if ( !PlayerOptionConstantHelper.isEnable(
                            PlayerOptionConstant.DISABLE_ASYNC_INIT_ON_HARDWARE_DECODE) ) {
                        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "async_init_mediacodec", 1L); // 异步初始化
                    }
                }
            } else {
                boolean isAvcEnabled = MediaCodecABTest.isHardwareAVCDecodeEnable();
                if ( isAvcEnabled ) {
                    mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1L);
                }
                if ( MediaCodecABTest.isHardwareHEVCDecodeEnable() ) {
                    mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 1L);
                }
                // Accurate seek, the output-surface choice and asynchronous init are set only when
                // at least one hardware decoder flag is on.
                if ( isAvcEnabled || MediaCodecABTest.isHardwareHEVCDecodeEnable() ) {
                    mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable_accurate_seek", 1L);
                    mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec_set_outputsurface",
                            MediaCodecABTest.isOutputSurfaceEnable() ? 1L : 0L);
                    if (MediaCodecABTest.isAsyncInitMeidaCodec()) {
                        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "async_init_mediacodec", 1L); // 异步初始化
                    }
                }
                // In this branch auto-rotate is set whether or not any hardware decoder was
                // enabled.
                mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1L);
            }
        }

        // 开启SEEK优化
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "open_seek_optimization", 1L);
        // 开启HLS准帧Seek
        if ( PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.ACCURATE_SEEK_ON_HLS) )
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "hls_accurate_seek_enable", 1L);
        // 开启openGL渲染
        if ( !PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_OPENGL_RENDER) ) {
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                    "overlay-format", 844318047L);
        }

        // 开启快速播放第一帧
        if ( PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DELAY_BUFFER_CHECK) ) {
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable_fast_show_video", 1L);
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable_delay_check_buffer", 1L);
        }

        // 开启跟踪第一帧关键点log
        if ( !PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_FIRST_FRAME_TRACE) )
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "open_trace_info", 1L);

        if ( !PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_VIDEO_BUFFER) ) {
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable_video_buffering", 1L);
        }

        if ( PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.SKIP_FMT_PROBE) ) {
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "vod_skip_fmt_probe_and_stream_finding", 1);
        }

        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "drop_nonref_frame_opt", 1L);
        if ( PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_EARLY_ABORT_RETRY) )
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "early_abort_retry_times", 0L);

        if ( !PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_OPTIMIZE_DECODER) ) {
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "decoder_optimization_enabled", 1L);
        }

        // 启用网速测速
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable_bandwidth_measure", 1L);

        // 后台停止加载
        if ( !IjkGlobalConfig.sPreventInitBkgLoading &&
                PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_LOADING_ON_BACKGROUND) )
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "global_background_pause_enabled", 1L);

        if ( PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_FIX_DASH_BUGS) )
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "dash_debug_disabled", 1L);

        // DASH media is recognised by the resourceType prefix. DASH_EXT_ENABLE then picks which of
        // the two input format names is forced.
        if ( data.getPlayTrack()!=null && data.getPlayTrack().resourceType!=null &&
                data.getPlayTrack().resourceType.startsWith("dashMediaId") ) {
            final String fmt = PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DASH_EXT_ENABLE)
                    ? "wbdash3" : "wbdash2";
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "iformat", fmt);
        }

        // The native clear flag is set only on the older surface path (DISABLE_CLEAR_SURFACE_V2).
        // The newer path clears from Java in releaseSurfaceV2 instead.
        if ( PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.ENABLE_CLEAR_SURFACE) &&
                PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_CLEAR_SURFACE_V2) ) {
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "clear_surface_enable", 1);
        }

        if ( PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.OPTIMIZE_BUFFER_LEVEL) )
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "water_mark_update_opt_enable", 1);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "frame_info_disable", 1);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "dash_selector_enable", 1);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "dash_start_cache_rule_enable", 1);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "ab_test_log_upload_enable", 0);

        final VideoTrack track = data.getPlayTrack();
        // The receive buffer defaults to 262144 when there is no track or the value is not
        // positive. Values above 5242880 skip the option, leaving the native default. Example: 0
        // becomes 262144, and 8388608 sets nothing.
        int tcpRcvBuf = track!=null ? track.tcpReceiveBuffer : 262144;
        if ( tcpRcvBuf<=0 ) tcpRcvBuf = 262144;
        if ( tcpRcvBuf>0 && tcpRcvBuf<=5242880 )
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "recv_buffer_size", tcpRcvBuf);

        // The file hints are sent only when a play track exists. The prefetch hint falls back to
        // 524288 when the track's prefetch size is not positive.
        if ( PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.ENABLE_CRONET) ) {
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "media_downloader_enabled", 1);
            if ( track!=null ) {
                mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "file_contentlength_hint", track.size);
                mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "file_bitrate_hint", track.bitrate);
                mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "file_duration_hint", track.duration);
                final int prefetchSize = playTrack!=null ? playTrack.prefetchSize : 0;
                mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "file_prefetch_size_hint",
                        prefetchSize>0 ? prefetchSize : 524288L);
            }
        }


        if ( PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.PLAYER_NATIVE_LOG) )
            IjkMediaPlayer.enableNativeLog();

        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // Alpha display is enabled only when attribution 10 reads 1; unset reads 2, so the default
        // is off.
        final boolean enableAlpha = getAttribution(10, 2)==1;
        if ( enableAlpha )
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "display-as-alpha-video", 1);

        if ( DisplayHdrCapability.isHdrSupported() )
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "hdr_display_enable", 1);

        if ( PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_PLAYER_AUDIO_FILTER) )
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "audio_filters_enable", 0);

        // 从dash中解析出音量
        if ( !PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_PLAYER_AUDIO_FILTER) &&
                playTrack!=null && playTrack.loudness!=0 ) {
            setLoudness(playTrack.loudness);
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (mPlayer != null) mPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setSpeed(float speed) {
        if (mPlayer!=null) {
            // The old speed comes from the native player. Listeners are told only when the value
            // actually changes, and they receive both the old and the new speed.
            float oldSpeed = getSpeed();
            if (oldSpeed != speed) {
                mPlayer.setSpeed(speed);
                if ( mListenerDispatcher!=null ) mListenerDispatcher
                        .dispatch(l -> l.onSpeedChanged(WBIjkPlayer.this, oldSpeed, speed));
            }
        }
    }

    /**
     * The offset uses milliseconds
     */
    @Override
    public void setStartOffset(int offset) {
        if ( mPlayer!=null ) {
            VLogger.v(this, "setStartOffset", String.valueOf(offset));
            // Milliseconds are multiplied by 1000L, so the product is a long and cannot overflow
            // an int. Example: 2500 ms gives 2500000.
            mPlayer.setStartTime(offset * 1000L);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        VLogger.v(this, "setSurface: "+surface);
        // On the newer path a null surface detaches and forgets the current one without releasing
        // it. On the older path a null falls through to the validity check and is ignored.
        if ( surface==null && !PlayerOptionConstantHelper
                .isEnable(PlayerOptionConstant.DISABLE_CLEAR_SURFACE_V2) ) {
            mSurface = null;
            if ( mPlayer!=null ) mPlayer.setSurface(null, 0);
            return;
        }

        if ( surface==null || !surface.isValid() ) {
            VLogger.w(this, "surface is invalid");
            return;
        }

        // rchp ends up true when a hardware decoder is in use and output-surface switching is off.
        // With DISABLE_SET_SURFACE_OPT the decoder is predicted from the A/B flags and the track;
        // otherwise it is read from the native decoder property.
        int type = -1;
        boolean rchp = false;
        if ( mPlayer!=null ) {
            if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_SET_SURFACE_OPT)) {
                VideoSource source = getDataSource();
                final VideoTrack track = source != null ? source.getPlayTrack() : null;
                final String decoder = track != null ? track.videoDecoder : null;
                rchp = MediaCodecABTest.isHardwareAVCDecodeEnable() ||
                        MediaCodecABTest.isHardwareHEVCDecodeEnable() || "hard".equals(decoder);
                rchp = rchp && !MediaCodecABTest.isOutputSurfaceEnable();
            } else {
                try {
                    type = (int) mPlayer.getPropertyLong(IjkMediaPlayer.FFP_PROP_INT64_VIDEO_DECODER, -1);
                } catch (Exception e) {
                    // nothing
                }
                rchp = type == IjkMediaPlayer.FFP_PROPV_DECODER_MEDIACODEC;
                rchp = rchp && !MediaCodecABTest.isOutputSurfaceEnable();
            }

            // When rchp is true and playback is running, the surface is swapped between a pause
            // and a start; otherwise it is set directly.
            if ( mPlayer.isPlaying() && rchp ) {
                mPlayer.pause();
                mPlayer.setSurface(surface, surfaceFlag());
                mPlayer.start();
            } else {
                mPlayer.setSurface(surface, surfaceFlag());
            }
            // The previous surface is released unless the display type is 2, and listeners get
            // onSurfaceChanged. The first surface produces onSurfaceSet instead.
            if ( mSurface!=null ) {
                int displayType = mPlayerView!=null ? mPlayerView.getDisplayType(): -1;
                if ( displayType!=2 ) {
                    mSurface.release();
                    VLogger.v(this, "releaseOldSurface", mSurface.toString());
                }
                if ( mListenerDispatcher!=null ) mListenerDispatcher.dispatch(l -> l.onSurfaceChanged(WBIjkPlayer.this));
            } else {
                if ( mListenerDispatcher!=null ) mListenerDispatcher.dispatch(l -> l.onSurfaceSet(WBIjkPlayer.this));
            }
            // mSurface is updated only when a native player exists. Without one the call does
            // nothing after the validity check.
            mSurface = surface;
        }
    }

    @Override
    public void setSurfaceExt(Surface surface) {
        // The superclass records the extra surface first, then it is forwarded to the native
        // player when one exists.
        super.setSurfaceExt(surface);
        if ( mPlayer!=null ) mPlayer.setSurfaceExt(surface);
    }

    @Override
    public void setVideoScalingMode(int mode) {
        // The mode is mapped even when no native player exists. Unknown modes become 0.
        int vsMode = scalingMode2IjkDisplayMode(mode);
        if ( mPlayer!=null ) {
            mPlayer.setDisplayMode(vsMode);
        }
    }

    @Override
    public void setVolume(float volume) {
        // Changes smaller than 1e-4 are ignored. Because mVolume starts at 1, an initial
        // setVolume(1) sends nothing to the native player.
        if ( mPlayer!=null && Math.abs(volume-mVolume)>1e-4f ) {
            VLogger.v(this, "setVolume", String.valueOf(volume));
            if ( PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_PLAYER_AUDIO_FILTER) ) {
                mPlayer.setVolume(volume, volume);
            } else {
                // The loudness gain scales the user volume. Example: volume 0.8 with audioNormal
                // 0.5 sends 0.4 to both channels.
                mPlayer.setVolume((float) (volume * audioNormal), (float) (volume * audioNormal));
            }
            super.setVolume(volume);
            mVolume = volume;
        }
    }

    @Override
    public void start() {
        if ( mPlayer==null ) return;
        if (mCurrentState != 0 && mCurrentState != -1) {
            // A surface that is set but no longer valid is reported as 5001 and playback does not
            // start. A null surface is allowed.
            if ( mSurface!=null && !mSurface.isValid() ) {
                notifyError(5001, 0, "Surface is invalid!");
                return;
            }
            // A restart from completed counts one loop before the native start.
            if ( mCurrentState==7 ) ++mLoopCount;
            try {
                mPlayer.start();
                // Progress ticks begin only after the state is 4, so the first tick's isPlaying
                // check succeeds in the state-based mode.
                mTargetState = mCurrentState = 4;
                startProgressTracking();
                super.start();
            } catch ( IllegalStateException e ) {
                notifyError(5001, 0, e.getMessage());
            }
        } else {
            notifyError(5001, 0, "Cannot start when error!");
        }
    }

    @Override
    public void stop() {
        if ( mPlayer!=null ) {
            try {
                // The position is recorded only when no completion is parked, the player is not
                // completed or in error, and either the option is on or the player is not already
                // stopped. A repeated stop therefore does not overwrite the first recorded
                // position.
                if ( !mHangOnComplete && !isCompleted() && !isError() &&
                        (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_STOP_NOT_REPEAT_RECORD) ||
                                mCurrentState!=6) ) {
                    final int currentPosition = (int) mPlayer.getCurrentPosition();
                    PlayPositionRecorder.markPosition(mSource, currentPosition);
                    VLogger.v(WBIjkPlayer.this, "mark position: " + currentPosition);
                }
                mPlayer.stop();
                mTargetState = mCurrentState = 6;
                mRendered = false;
                stopProgressTracking();
                super.stop();
            } catch (IllegalStateException e) {
                notifyError(5001, 0, e.getMessage());
            }
        }
    }

    @Override
    public void switchTrack(VideoTrack track) {
        // On the merged path, a null track resets the switcher. With no current track nothing
        // happens. Equal quality labels only notify listeners. A different label makes sure
        // playback is running and then switches, with label 0 passed as null.
        if ( !PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_DEFINITION_API_MERGE) ) {
            if ( track==null ) {
                if ( mDashSwitcher!=null ) mDashSwitcher.switchTrack(null);
                return;
            }
            final VideoTrack targetTrack = track;
            final VideoTrack plainTrack = getCurrentTrack();
            if ( plainTrack==null ) return;

            if ( targetTrack.qualityLabelInt == plainTrack.qualityLabelInt ) {
                if ( mListenerDispatcher!=null ) mListenerDispatcher
                        .dispatch(l -> l.onTrackChanged(WBIjkPlayer.this, plainTrack, targetTrack));
            } else {
                if ( !isPlaying() ) start(); // start it, if it is not play
                if ( mDashSwitcher!=null ) mDashSwitcher.switchTrack(
                        targetTrack.qualityLabelInt==0 ? null : targetTrack);
            }
        } else {
            if ( mDashSwitcher!=null ) mDashSwitcher.switchTrack(track);
        }
    }

    /**
     * Synchronize the playback position with the recorded one, in milliseconds
     */
    protected void syncStartPosition() {
        // The integer division means the gap must reach 2000 ms before a sync happens. Example:
        // expected 5000 and actual 0 gives 5 > 1, so it syncs; expected 1999 and actual 0 gives 1,
        // so it does not. A negative expected position means nothing was recorded.
        final int expect = PlayPositionRecorder.getMarkedPosition(mSource);
        final int fact = getCurrentPosition();
        if ( expect>=0 && Math.abs(expect-fact)/1000>1 ) {
            VLogger.d(this, "syncStartPosition: "+fact, String.valueOf(expect));
            // In state 1 the position becomes a start offset. In any other playback state it is a
            // seek, which fires onSeeking.
            if ( mCurrentState==1 ) setStartOffset(expect);
            else if ( isInPlaybackState() ) seekTo(expect);
        }
    }

    private void setExtOptions() {
        if ( mPlayer==null ) return;

        // ijk定义字段
        final FieldValues fieldValues = IjkNativeOptions.ensureRegistered();
        final List<DataField> ijkValues = fieldValues!=null ? fieldValues.getFields() : null;
        if ( ijkValues==null ) return;

        for (DataField item : ijkValues) {
            if ( item==null ) continue;
            final Class valueType = item.valueType;
            final String category = item.category;
            final int index = item.getIndex();
            if (valueType == Integer.class || valueType == long.class) {
                int value = fieldValues.getInt(index, -1);
                if (value != -1) mPlayer.setExtOpt(category, value);
            } else if (valueType == Float.class || valueType == Double.class) {
                float value = fieldValues.getFloat(index, -1f);
                if (value != -1f) mPlayer.setExtOpt(category, value);
            } else if (valueType == String.class) {
                String value = fieldValues.getString(index);
                if (value != null) mPlayer.setExtOpt(category, value);
            }
        }
    }

    private void setHeaders(Map<String, String> headers) {
        // Builds a string of "key: value\r\n" lines and skips entries with an empty key or value.
        // Example: {A=1, B=2} gives "A: 1\r\nB: 2\r\n" in the map's iteration order. If nothing
        // remains, no option is set.
        if ( headers==null || headers.isEmpty() ) return;
        StringBuilder options = new StringBuilder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if ( entry==null ) continue;
            String k = entry.getKey(), v = entry.getValue();
            if ( TextUtils.isEmpty(k) || TextUtils.isEmpty(v) ) continue;
            options.append(k);
            options.append(": ");
            options.append(v);
            options.append("\r\n");
        }
        if ( !TextUtils.isEmpty(options) )
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "headers", options.toString());
    }

    private void setP2pFlag(VideoSource data) {
        if ( data==null ) return;
        // Only sources with a manifest entry are touched. The P2P flag is written into the
        // source's own header map as "true" or "false", and the map is created when it is absent.
        MpdInfo mpdInfo = data.getBusinessInfo("video_manifest", MpdInfo.class);
        if ( mpdInfo==null ) return;
        if ( data.getHeaders()==null ) {
            data.setHeaders(new HashMap<>());
        }
        data.getHeaders().put("video_use_wx_sdk_to_play", String.valueOf(mpdInfo.isEnableP2P()));
    }

    private void startProgressTracking() {
        // Any pending tick is removed before a new one is posted, so repeated starts never run two
        // progress loops at once.
        mH.removeCallbacks(mShowProgress);
        mH.post(mShowProgress);
    }

    private void stopProgressTracking() {
        mH.removeCallbacks(mShowProgress);
    }

    private int surfaceFlag() {
        // Display type 2 gets flag 0, and every other type, including a missing player view, gets
        // 1.
        final int displayType = mPlayerView!=null ? mPlayerView.getDisplayType() : -1;
        return displayType==2 ? 0 : 1;
    }

    /**
     * Maps a scaling mode to an IJK display mode; modes 1 to 4 map to themselves,
     * any other mode maps to 0.
     */
    private int scalingMode2IjkDisplayMode(int mode) {
        switch (mode) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Second half of the HTTP callback key built in setDataSource. A subclass can override it to
     * change the suffix.
     */
    protected String httpCallbackKey() {
        return "video";
    }
}
