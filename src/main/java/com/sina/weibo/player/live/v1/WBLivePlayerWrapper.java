/*
 * Adapts the native live engine WBLivePlayerImpl to the BaseMediaPlayer contract. The constructor
 * builds the engine, applies the registered live options, wires the engine's callbacks and an HTTP
 * callback client, and subscribes a background-status receiver on PlayerBus. Callers move the
 * integer state forward through setDataSource, prepareAsync and the prepared callback, then use
 * start, pause and seekTo, which throw IllegalStateException outside a playback state. Errors go
 * through dispatchError, and every outward event goes through dispatchEvent to the base class's
 * listener dispatcher. release drops the listener fields and the bus registration at once, but
 * hands the native release to ReleaseTask, which nulls the engine reference only after it
 * finishes.
 */
package com.sina.weibo.player.live.v1;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.sina.weibo.player.WBPlayerSDK;
import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.core.BaseMediaPlayer;
import com.sina.weibo.player.core.PlaybackListenerAction;
import com.sina.weibo.player.core.PlayerPropertyResolverCompat;
import com.sina.weibo.player.core.PlayerState;
import com.sina.weibo.player.ijk.IjkGlobalConfig;
import com.sina.weibo.player.logger2.PlaybackLogger;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.model.VideoTrack;
import com.sina.weibo.player.utils.PlayerBus;
import com.sina.weibo.player.utils.VLogger;
import com.sina.weibo.player.view.VideoPlayerView;
import com.sina.weibo.wbliveplayer.WBLivePlayerTypes;
import com.sina.weibo.wbliveplayer.WBLivePlayerImpl;

import app.core.fields.DataField;
import app.core.fields.FieldValues;
import app.util.bus.Subscribe;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapts the WBLivePlayerImpl engine to BaseMediaPlayer. The state field drives the lifecycle:
 * 0 before a source is set, 1 after setDataSource, 2 after prepareAsync, 3 once prepared, 4 after
 * start, 5 after pause, 6 after stop, 7 counts as completed, and -1 after an error or release.
 */
public class WBLivePlayerWrapper extends BaseMediaPlayer {
    private static final String TAG = WBLivePlayerWrapper.class.getSimpleName();

    /**
     * The bus only gets a weak reference to the wrapper, so being registered does not keep the
     * wrapper alive. Each background status flag is passed to the engine's setBackground.
     */
    private static class BackgroundStatusReceiver {
        private WeakReference<WBLivePlayerWrapper> wrHost;

        BackgroundStatusReceiver(WBLivePlayerWrapper host) {
            wrHost = new WeakReference<>(host);
        }

        @Subscribe
        public void onReceive(IjkGlobalConfig.BackgroundStatus bs) {
            WBLivePlayerWrapper host = wrHost.get();
            // Drops the event when the wrapper has been collected or when ReleaseTask has already
            // cleared the engine reference.
            if (bs != null && host != null && host.mPlayerImpl != null) {
                host.mPlayerImpl.setBackground(bs.flag);
            }
        }
    }

    private int mVideoWidth;   // 视频宽
    private int mVideoHeight;  // 视频高
    private boolean mBuffering; // 是否正在缓冲
    private WBLivePlayerImpl mPlayerImpl; // 播放器引擎
    private int state = 0; // 播放器状态
    private BackgroundStatusReceiver mBackgroundStatusReceiver;
    /**
     * Registered as the engine's HTTP callback in the constructor; setDataSource hands it the
     * source's unique id after the engine accepts the path.
     */
    private WBLivePlayerHttpClient mHttpCallbackClient;

    // 播放器准备完成监听
    private WBLivePlayerTypes.OnPreparedListener mOnPreparedListener = player -> {
        VLogger.v(TAG, "onPrepared");
        // Moving to 3 before notifying lets a listener call start, pause or seekTo from inside
        // onPrepared, since isInPlaybackState already accepts 3.
        state = 3;
        dispatchEvent(listener -> listener.onPrepared(this));
    };
    // SEI(Supplemental Enhancement Information) 辅助增强信息监听
    private WBLivePlayerTypes.SeiCallback mOnSeiListener = new SeiDataListener(this);
    // 播放信息监听
    private WBLivePlayerTypes.OnInfoListener mOnInfoListener = new InfoListener(this);
    // 视频宽高变化
    private WBLivePlayerTypes.OnVideoSizeChangedListener mOnVideoSizeChangedListener =
            new VideoSizeChangedListener(this);
    // 播放完成
    private WBLivePlayerTypes.OnCompletionListener mOnCompleteListener = new CompleteListener(this);
    // 视频播放出错
    private WBLivePlayerTypes.OnErrorListener mOnErrorListener = new ErrorListener(this);
    // 媒体信息与日志回调
    private WBLivePlayerTypes.OnMediaInfoListener mOnMediaInfoListener = new WBLivePlayerTypes.OnMediaInfoListener() {
        @Override
        public void onVideoInfoCallback(WBLivePlayerTypes player, int what, int extra) {
            VLogger.d(TAG, "onVideoInfoCallback: " + what + " - " + extra);
        }

        @Override
        public void onLogCallback(WBLivePlayerTypes player, int level, String log) {
            // Native engine log lines reach VLogger only while the PLAYER_NATIVE_LOG option is
            // enabled, and the level is prefixed to each line.
            if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.PLAYER_NATIVE_LOG)) {
                VLogger.d(TAG, level + ": " + log);
            }
        }

        @Override
        public void onPlayerClosed(WBLivePlayerTypes player) {

        }

        @Override
        public void onPlayerSeiDataCallback(WBLivePlayerTypes player, byte[] data, int interval) {

        }

        @Override
        public void onPlayerVideoTexCallback(WBLivePlayerTypes player, int tex, int width, int height, byte[] timeStamp, int size) {

        }

        @Override
        public void onPlayerAudioDataCallback(WBLivePlayerTypes player, byte[] data, int size) {

        }

        @Override
        public void onPlayerAudioInfoCallback(WBLivePlayerTypes player, int sampleRate, int channel) {

        }
    };
    // 播放统计
    private WBLivePlayerTypes.OnPlayerStatisticListener mOnPlayerStatistic =
            new PlayerStatisticListener(this);
    // 视频帧数据监听
    private WBLivePlayerTypes.OnVideoDataListener mOnVideoDataListener =
            new VideoDataListener(this);
    // 音频帧监听
    private WBLivePlayerTypes.OnAudioDataListener mOnAudioDataListener =
            new AudioDataListener(this);
    // 音频数据信息监听
    private WBLivePlayerTypes.AudioInfoCallback mOnAudioInfoListener =
            new AudioInfoListener(this);

    public WBLivePlayerWrapper() {
        if (mPlayerImpl != null) {
            mPlayerImpl.stop();
            mPlayerImpl.release();
        }
        // The engine is created from the SDK's global context; options can only be applied after
        // this point, because setPlayerOptions returns early while mPlayerImpl is null.
        mPlayerImpl = new WBLivePlayerImpl(WBPlayerSDK.globalConfig().context());
        mPlayerImpl.setUiViewShowMode(2);
        mPlayerImpl.setMediaDataPutOut(true);
        setPlayerOptions();

        // Each callback field is registered once, here; these listener objects hold this wrapper
        // strongly, unlike the bus receiver and ReleaseTask, which hold it weakly.
        mPlayerImpl.setOnPreparedListener(mOnPreparedListener);
        mPlayerImpl.setOnSeiListener(mOnSeiListener);
        mPlayerImpl.setOnInfoListener(mOnInfoListener);
        mPlayerImpl.setOnMediaInfoListener(mOnMediaInfoListener);
        mPlayerImpl.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
        mPlayerImpl.setOnCompletionListener(mOnCompleteListener);
        mPlayerImpl.setOnErrorListener(mOnErrorListener);
        mPlayerImpl.setOnVideoDataListener(mOnVideoDataListener);
        mPlayerImpl.setOnAudioDataListener(mOnAudioDataListener);
        mPlayerImpl.setOnAudioInfoListener(mOnAudioInfoListener);
        mPlayerImpl.setOnPlayerStatisticListener(mOnPlayerStatistic);
        mHttpCallbackClient = new WBLivePlayerHttpClient();
        mPlayerImpl.setHttpCallbackListener(mHttpCallbackClient);
        // The receiver holds the wrapper weakly and is unregistered in release; until then every
        // BackgroundStatus posted on the bus reaches this engine's setBackground.
        mBackgroundStatusReceiver = new BackgroundStatusReceiver(this);
        PlayerBus.getInstance().register(mBackgroundStatusReceiver);
    }

    /**
     * Runs the native release in doInBackground and clears the host's engine and extra-info
     * references in onPostExecute; both steps look the host up through a weak reference, so a
     * collected wrapper is simply skipped.
     */
    private static class ReleaseTask extends AsyncTask {
        private WeakReference<WBLivePlayerWrapper> wrHost;

        ReleaseTask(WBLivePlayerWrapper host) {
            wrHost = new WeakReference<>(host);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            WBLivePlayerWrapper host = wrHost.get();
            // The engine reference is still set here, because release leaves mPlayerImpl alone and
            // only onPostExecute nulls it.
            WBLivePlayerImpl impl = host != null ? host.mPlayerImpl : null;
            if (impl != null) {
                VLogger.v(TAG, "release native player");
                impl.release();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            WBLivePlayerWrapper host = wrHost.get();
            if (host != null) {
                // Nulling happens after the native release, so later calls that check mPlayerImpl
                // become no-ops or return defaults such as position 0.
                host.mPlayerImpl = null;
                if (host.mExtraInfo != null) {
                    host.mExtraInfo.clear();
                    host.mExtraInfo = null;
                }
            }
        }
    }

    private void dispatchError(final int what, final int extra, final String msg) {
        VLogger.w(TAG, "error: " + what + " - " + msg);
        // State becomes -1 before listeners run, so isError and isInPlaybackState already reflect
        // the failure inside onError.
        state = -1;
        dispatchEvent(listener -> listener.onError(this, what, extra, msg));
    }

    private void dispatchEvent(PlaybackListenerAction action) {
        // Events are silently dropped when the base class has no listener dispatcher.
        if (mListenerDispatcher != null) {
            mListenerDispatcher.dispatch(action, true);
        }
    }

    /**
     * Converts value according to the field's declared type and calls the matching typed setter.
     * For numeric types, -1 is both the conversion default and the skip marker, so an option whose
     * value is -1, or one that converts to the default, is never sent; for example an
     * Integer.class value of 8 sets 8, while -1 sets nothing. Booleans are always sent, empty
     * strings are skipped, and any other valueType is ignored.
     */
    private void setOptionCompat(String category, Object value, Class<?> valueType) {
        if (valueType == Boolean.class) {
            boolean optionValue = FieldValues.toBoolean(value);
            mPlayerImpl.setBooleanOption(category, optionValue);
        } else if (valueType == Integer.class) {
            int optionValue = FieldValues.toInt(value, -1);
            if (optionValue != -1) {
                mPlayerImpl.setIntOption(category, optionValue);
            }
        } else if (valueType == Long.class) {
            long optionValue = FieldValues.toLong(value, -1L);
            if (optionValue != -1L) {
                mPlayerImpl.setLongOption(category, optionValue);
            }
        } else if (valueType == Float.class) {
            float optionValue = FieldValues.toFloat(value, -1.f);
            if (optionValue != -1.f) {
                mPlayerImpl.setFloatOption(category, optionValue);
            }
        } else if (valueType == Double.class) {
            double optionValue = FieldValues.toDouble(value, -1d);
            if (optionValue != -1d) {
                mPlayerImpl.setDoubleOption(category, optionValue);
            }
        } else if (valueType == String.class) {
            String optionValue = FieldValues.toText(value);
            if (!TextUtils.isEmpty(optionValue)) {
                mPlayerImpl.setStringOption(category, optionValue);
            }
        }
    }

    private void setPlayerOptions() {
        if (mPlayerImpl == null) {
            return;
        }
        // Reads every registered live option; a null holder, a null field list or an empty list
        // means no options are applied and the engine keeps its own defaults.
        FieldValues values = LivePlayerOptions.ensureRegistered();
        List<DataField> fields = values != null ? values.getFields() : null;
        if (fields == null || fields.isEmpty()) {
            return;
        }
        for (DataField field : fields) {
            // Fields without a category or without a current value are skipped one by one rather
            // than aborting the loop.
            if (field == null || TextUtils.isEmpty(field.category)) {
                continue;
            }
            Object value = values.getValue(field);
            if (value != null) {
                setOptionCompat(field.category, value, field.valueType);
            }
        }
    }

    // 将直播播放器的信息码转换为通用的播放信息码
    private int filterInfo(int what) {
        int info;
        switch (what) {
            case 1100:
                info = 701;
                break;
            case 1102:
                info = 702;
                break;
            case 1205:
                info = 3;
                break;
            default:
                info = -1;
                break;
        }
        return info;
    }

    @Override
    public boolean isPaused() {
        return state == 5;
    }

    @Override
    public boolean isPlaying() {
        return state == 4;
    }

    @Override
    public boolean isCompleted() {
        return state == 7;
    }

    @Override
    public boolean isError() {
        return state == -1;
    }

    @Override
    public boolean isBuffering() {
        return mBuffering;
    }

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public boolean isInPlaybackState() {
        // Idle (0), source set (1), preparing (2), stopped (6) and error (-1) are excluded, so
        // start, pause and seekTo throw in those states, including after stop.
        return state == 3
                || state == 4
                || state == 5
                || state == 7;
    }

    @Override
    public void prepareAsync() {
        // Only a player that has a source and has not started preparing moves to 2; any other call
        // is ignored without an exception.
        if (state == 1 && mPlayerImpl != null) {
            VLogger.v(TAG, "prepareAsync");
            state = 2;
            mPlayerImpl.prepareAsync();
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        VLogger.v(TAG, "setScreenOnWhilePlaying: " + screenOn);
        if (mPlayerView != null) {
            mPlayerView.setKeepScreenOn(screenOn);
        }
    }

    @Override
    public void setVolume(float leftVolume) {
        if (mPlayerImpl != null) {
            VLogger.v(TAG, "setVolume: " + leftVolume);
            // Audio output is enabled only for a positive volume: 0 turns audio off before setting
            // the volume, while 0.5 turns it on and sets 0.5.
            mPlayerImpl.setEnableAudio(leftVolume > 0);
            mPlayerImpl.setVolume(leftVolume);
        }
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            if (mPlayerImpl != null) {
                // State is set before the engine call, so isPlaying is already true when the base
                // class's start runs.
                state = 4;
                mPlayerImpl.start();
                super.start();
            }
        } else {
            throw new IllegalStateException("Invalid start when: "
                    + PlayerState.textOf(state));
        }
    }

    /**
     * Looping, speed, start offset, surface and scaling mode are not forwarded to the engine; each
     * of these setters only logs a warning.
     */
    @Override
    public void setLooping(boolean looping) {
        VLogger.w(TAG, "Unsupported for setLooping");
    }

    @Override
    public void setSpeed(float speed) {
        VLogger.w(TAG, "Unsupported for setSpeed");
    }

    @Override
    public boolean isSupportSpeed() {
        return false;
    }

    @Override
    public void setStartOffset(int position) {
        VLogger.w(TAG, "Unsupported for setStartOffset");
    }

    @Override
    public void setSurface(Surface surface) {
        VLogger.w(TAG, "Unsupported for setSurface, use setPlayerView instead");
    }

    @Override
    public void setVideoScalingMode(int mode) {
        VLogger.w(TAG, "Use VideoPlayerView.videoScalingMode instead");
    }

    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            if (mPlayerImpl != null) {
                // Seeking leaves state unchanged, so a paused player still reports isPaused
                // afterwards.
                mPlayerImpl.seek(msec);
                super.seekTo(msec);
            }
        } else {
            throw new IllegalStateException("Invalid seek when: "
                    + PlayerState.textOf(state));
        }
    }

    @Override
    public void pause() {
        if (isInPlaybackState()) {
            if (mPlayerImpl != null) {
                // As in start, the state changes before the engine and the base class are told.
                state = 5;
                mPlayerImpl.pause();
                super.pause();
            }
        } else {
            throw new IllegalStateException("Invalid pause when: "
                    + PlayerState.textOf(state));
        }
    }

    @Override
    public void stop() {
        // The display record is written on every call, even when the engine is gone and nothing
        // else happens.
        PlaybackLogger.recordVideoDisplay(this);
        if (mPlayerImpl != null) {
            // State moves to 6 only while an engine exists; that takes the player out of
            // isInPlaybackState, so start, pause and seekTo throw afterwards.
            state = 6;
            mPlayerImpl.stop();
            super.stop();
        }
    }

    @Override
    public void reset() {
        VLogger.v(TAG, "reset");
        state = 0;
        release();
    }

    @Override
    public void release() {
        super.release();
        // Marking the error state first makes isError true and isInPlaybackState false for any
        // call that arrives while the native release is pending.
        state = -1;
        mBuffering = false;
        // Dropping these fields removes the wrapper's own references to the callback objects; the
        // registrations made on the engine in the constructor are not undone here.
        mOnPreparedListener = null;
        mOnSeiListener = null;
        mOnInfoListener = null;
        mOnMediaInfoListener = null;
        mOnVideoDataListener = null;
        mOnAudioDataListener = null;
        mOnAudioInfoListener = null;
        mOnVideoSizeChangedListener = null;
        mOnCompleteListener = null;
        mOnErrorListener = null;
        mHttpCallbackClient = null;
        mOnPlayerStatistic = null;
        // A failing unregister is swallowed, and in that case mBackgroundStatusReceiver stays set
        // because the assignment after it is skipped.
        try {
            PlayerBus.getInstance().unregister(mBackgroundStatusReceiver);
            mBackgroundStatusReceiver = null;
        } catch (Exception ignored) {
        }
        // 在异步任务里会释放native层资源
        submitTask(new ReleaseTask(this));
    }

    @Override
    public int getCurrentPosition() {
        // The engine's position is narrowed to int; with no engine the result is 0, and
        // getDuration follows the same rule.
        return mPlayerImpl != null ? (int) mPlayerImpl.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return mPlayerImpl != null ? (int) mPlayerImpl.getDuration() : 0;
    }

    @Override
    public VideoTrack getCurrentTrack() {
        return mSource != null ? mSource.getPlayTrack() : null;
    }

    @Override
    public VideoTrack getAudioTrack() {
        return null;
    }

    @Override
    public void switchTrack(VideoTrack target) {
        VLogger.w(TAG, "Unsupported for switchTrack");
    }

    @Override
    public void setDataSource(VideoSource source) {
        // Only an idle player (state 0) accepts a source; after a call that reaches the engine,
        // state is 1 or -1 and a repeat call throws.
        if (state != 0) {
            throw new IllegalStateException("Invalid setDataSource when: "
                    + PlayerState.textOf(state));
        }
        // A null source or a released engine is ignored: no error is dispatched and state stays 0.
        if (source != null && mPlayerImpl != null) {
            String path = source.getPath();
            // An empty path fails fast with error 9002 and leaves the player in state -1 without
            // touching the engine.
            if (TextUtils.isEmpty(path)) {
                dispatchError(9002, 0, "Media path is null!");
                return;
            }
            try {
                mPlayerImpl.setDataSource(path);
                if (mHttpCallbackClient != null) {
                    mHttpCallbackClient.setMediaId(source.getUniqueId());
                }
            } catch (IOException e) {
                // An IOException from the engine becomes error 5001 carrying the path, and the
                // media id is then left unset on the HTTP client.
                dispatchError(5001, 0, "invalid source: " + path);
                return;
            }
            // State moves to 1 only after the engine has accepted the path, which is the condition
            // prepareAsync checks for.
            state = 1;
            super.setDataSource(source);
        }
    }

    @Override
    public List<VideoTrack> getAllTracks() {
        return mSource != null ? mSource.getTracks() : null;
    }

    @Override
    public Map<String, Object> getPlayLog() {
        Map<String, Object> playLog = new HashMap<>();
        if (mPlayerImpl != null) {
            // The engine's end log is decoded with the platform default charset and parsed as one
            // JSON object whose top-level pairs are copied into the map.
            byte[] endLog = mPlayerImpl.getEndLog();
            if (endLog != null && endLog.length > 0) {
                try {
                    JSONObject json = new JSONObject(new String(endLog));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        Object value = json.opt(key);
                        // Empty keys and missing values are skipped; nested objects and arrays are
                        // stored as JSON values, not flattened.
                        if (!TextUtils.isEmpty(key) && value != null) {
                            playLog.put(key, value);
                        }
                    }
                } catch (JSONException e) {
                    // Only the JSONObject constructor can throw here, so a malformed log yields an
                    // empty map rather than a partial one.
                    VLogger.e(TAG, e);
                }
            }
        }
        return playLog;
    }

    @Override
    public void setPlayerView(VideoPlayerView playerView) {
        // The view is stored even when it is null or the engine is gone, so
        // setScreenOnWhilePlaying always targets the latest view.
        mPlayerView = playerView;
        VLogger.v(TAG, "setPlayerView: " + playerView);
        if (mPlayerImpl != null && playerView != null) {
            int w = playerView.getMeasuredWidth();
            int h = playerView.getMeasuredHeight();
            Surface s = playerView.getSurface();
            VLogger.v(TAG, "setSurface: " + s + ": " + w + "*" + h);
            VLogger.v(TAG, "videoScalingMode: " + playerView.getVideoScalingMode());
            // Transparency is on only when getAttribution(1, 2) returns 1; this flag and the
            // measured size go to the engine together with the view's surface.
            boolean transparent = (getAttribution(1, 2) == 1);
            mPlayerImpl.setVideoSurface(s, w, h, transparent);
            dispatchEvent(listener -> listener.onSurfaceSet(this));
            // For a transparent surface backed by a TextureView, the view is also made non-opaque
            // so content behind it can show through; other view types are left unchanged.
            if (transparent) {
                View subView = playerView.getPlayerView();
                if (subView instanceof TextureView) {
                    boolean isOpaque = false;
                    ((TextureView) subView).setOpaque(isOpaque);
                }
            }
        }
    }

    @Override
    public boolean canReuse() {
        // Each wrapper drives one source, since setDataSource accepts a source only from state 0.
        return false;
    }

    @Override
    public String getCodecType() {
        return null;
    }

    @Override
    public int getLoopCount() {
        return 0;
    }

    @Override
    public PlayerPropertyResolverCompat getPropertyResolver() {
        return null;
    }

    @Override
    public float getSpeed() {
        // Speed is fixed at 1.0, matching setSpeed and isSupportSpeed, neither of which changes
        // it.
        return 1.0F;
    }

    @Override
    public Surface getSurface() {
        return null;
    }

    @Override
    public float getVolume() {
        return 1.0F;
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public boolean isReleased() {
        return false;
    }
}
