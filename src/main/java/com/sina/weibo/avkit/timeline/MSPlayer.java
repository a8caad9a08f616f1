/*
 * Plays an editing timeline through the streaming context taken from an MSEditingTimeline, drawing
 * into a SurfaceTexture. The constructor registers one MSPlaybackListener for every engine
 * callback. That listener passes position, first-frame, end and error events to the Player
 * listeners, feeds an optional log recorder, and keeps errors for collectConsumeMetrics. Stall
 * detection runs through mRecordHandler: each playback position reschedules a delayed message, and
 * if no new position arrives within mDelayThreshold the handler marks a stall until the next
 * position. start connects the surface before playing, and release detaches the surface and every
 * callback.
 */
package com.sina.weibo.avkit.timeline;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;
import android.view.TextureView;

import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.sina.weibo.avkit.editor.utils.log.ELog;
import com.sina.weibo.media.editor.Player;
import com.sina.weibo.media.editor.core.EditingAsset;
import com.sina.weibo.media.editor.core.EditingError;
import com.sina.weibo.media.editor.core.TimeRange;
import com.sina.weibo.media.editor.session.EditingAssetConsumer;

import java.util.ArrayList;
import java.util.List;

class MSPlayer extends Player {

    private final static String ERROR_DOMAIN = "nvs_player";

    private final static int MESSAGE_WHAT_STALL = 100;

    private final NvsStreamingContext mStreamingContext;
    private final NvsTimeline mTimeline;
    private SurfaceTexture mSurfaceTexture;
    private final long mTimelineDuration;
    /**
     * Two frame intervals in milliseconds; a stall is reported when no new playback position
     * arrives within this time.
     */
    private final long mDelayThreshold;

    private NvsPlayerLogRecorder mPlayerLogRecorder;
    private List<EditingError> mErrorList;
    /**
     * Tracks whether the timeline is bound to mSurfaceTexture; connectSurface skips its work while
     * this is true.
     */
    private boolean mSurfaceConnected;

    /**
     * Set by the handler when a stall begins and cleared by the next playback position, which then
     * reports the end of the stall.
     */
    private boolean mStallIsRecording;

    protected MSPlayer(EditingAsset asset) {
        super(asset);
        MSEditingTimeline timeline = (MSEditingTimeline) asset;
        mStreamingContext = timeline.getNvsStreamingContext();
        mTimeline = timeline.getNvsTimeline();
        mTimelineDuration = timeline.duration();
        MSPlaybackListener listener = new MSPlaybackListener();
        mStreamingContext.setSeekingCallback(listener);
        mStreamingContext.setSeekingCallback(listener);
        mStreamingContext.setPlaybackCallback(listener);
        mStreamingContext.setPlaybackCallback2(listener);
        mStreamingContext.setStreamingEngineCallback(listener);
        mStreamingContext.setPlaybackDelayCallback(listener);
        mStreamingContext.setPlaybackExceptionCallback(listener);
        mStreamingContext.setHardwareErrorCallback(listener);

        NvsRational fps = mTimeline.getVideoFps();
        // Integer division truncates: at 30/1 fps this is 1000 / 30 = 33, times 2 = 66 ms.
        mDelayThreshold = (fps.den * 1000L / fps.num) * 2;

        mErrorList = new ArrayList<>();
    }


    /**
     * One object receives every engine callback, so all events share mStreamingState and reach the
     * player's listeners in one place.
     */
    class MSPlaybackListener implements
            NvsStreamingContext.SeekingCallback,
            NvsStreamingContext.PlaybackCallback,
            NvsStreamingContext.PlaybackCallback2,
            NvsStreamingContext.StreamingEngineCallback,
            NvsStreamingContext.PlaybackDelayCallback,
            NvsStreamingContext.PlaybackExceptionCallback,
            NvsStreamingContext.HardwareErrorCallback {

        private int mStreamingState;
        private long mCurrentPosition;

        private MSPlaybackListener() {}

        /**
         * The stall message is rescheduled only while the engine reports state 3, the value
         * isPlaying treats as playing. Removing the old message first keeps at most one pending,
         * so the delay always counts from the latest position.
         */
        private void prepareRecordStall() {
            if (mStreamingState != 3) {
                return;
            }
            mRecordHandler.removeMessages(MESSAGE_WHAT_STALL);
            mRecordHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_STALL, mDelayThreshold);
        }

        @Override
        public void onFirstVideoFramePresented(NvsTimeline nvsTimeline) {
            notifyListeners(PlayerNullNotifier.INSTANCE);
            if (mPlayerLogRecorder != null) {
                mPlayerLogRecorder.video.firstFramePresented();
            }
        }

        @Override
        public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {
            // nothing
        }

        @Override
        public void onHardwareError(int errorType, String stringInfo) {
            notifyListeners(new PlayerErrorNotifier(errorType, stringInfo));
            if (mPlayerLogRecorder != null) {
                mPlayerLogRecorder.hardware.error(errorType, stringInfo);
            }
            // Errors are also kept so collectConsumeMetrics can report them; the list is never
            // cleared.
            mErrorList.add(new EditingError(ERROR_DOMAIN + "-HardwareError", errorType, stringInfo));
        }

        @Override
        public void onStreamingEngineStateChanged(int state) {
            mStreamingState = state;
        }

        @Override
        public void onPlaybackTimelinePosition(NvsTimeline nvsTimeline, long position) {
            // A position after a stall closes it: extra listeners get the empty notifier once, and
            // the flag resets.
            if (mStallIsRecording) {
                notifyExtraListeners(PlayerExtraEmptyNotifier.INSTANCE, true);
                mStallIsRecording = false;
            }
            mCurrentPosition = position;
            notifyListeners(new PlayerPositionNotifier(position));
            notifyExtraListeners(new PlayerExtraPositionNotifier(position), true);
            // Rearms the stall timer after every position while playing.
            prepareRecordStall();
        }

        @Override
        public void onSeekingTimelinePosition(NvsTimeline nvsTimeline, long position) {
            // Seek positions reach only the plain listeners and do not touch stall tracking or the
            // extra listeners.
            notifyListeners((Notifier<PlaybackListener>) listener -> listener.onPlayerPositionReceived(position));
        }

        @Override
        public void onPlaybackEOF(NvsTimeline nvsTimeline) {
            notifyListeners(PlayerEmptyNotifier.INSTANCE);
        }

        @Override
        public void onPlaybackDelayed(NvsTimeline nvsTimeline, long offTime, boolean isBehind) {
            if (mPlayerLogRecorder != null) {
                mPlayerLogRecorder.delay.delay(offTime);
            }
        }

        @Override
        public void onPlaybackException(NvsTimeline nvsTimeline, int exceptionType, String exceptionString) {
            notifyListeners(new PlayerMessageNotifier(exceptionType, exceptionString));
            if (mPlayerLogRecorder != null) {
                mPlayerLogRecorder.video.error(exceptionType, exceptionString);
            }
            mErrorList.add(new EditingError(ERROR_DOMAIN + "-PlaybackException", exceptionType, exceptionString));
        }

        @Override
        public void onPlaybackStopped(NvsTimeline nvsTimeline) {
            if (mPlayerLogRecorder != null) {
                mPlayerLogRecorder.video.stop(mStreamingContext.getTimelineCurrentPosition(mTimeline));
            }
            // Stopping cancels a pending stall message, so a stop is never reported as a stall.
            mRecordHandler.removeMessages(MESSAGE_WHAT_STALL);
            //停止时暂不发送卡顿结束消息
        }
    }

    public void pause() {
        // Unlike stop, pause also logs the stop position to the recorder.
        mStreamingContext.stop();
        if (mPlayerLogRecorder != null) {
            mPlayerLogRecorder.video.stop(mStreamingContext.getTimelineCurrentPosition(mTimeline));
        }
    }

    @Override
    public boolean isPlaying() {
        return mStreamingContext.getStreamingEngineState() == 3;
    }

    @Override
    public long getCurrentPosition() {
        return mStreamingContext.getTimelineCurrentPosition(mTimeline);
    }

    @Override
    public long getDuration() {
        // The duration cached at construction wins; zero falls back to asking the timeline, and a
        // null timeline gives 0.
        if (mTimelineDuration != 0) {
            return mTimelineDuration;
        }
        if (mTimeline == null) {
            return 0;
        }
        return mTimeline.getDuration();
    }

    @Override
    public void start(TimeRange timeRange) {
        // Connecting first gives the engine a target; it does nothing if no texture has been set
        // or the surface is already bound.
        connectSurface(mTimeline, mSurfaceTexture);
        long start = timeRange == null ? 0 : timeRange.start;
        // With no range, playback runs from 0 and passes an end of -1.
        long end = timeRange == null ? -1 : timeRange.end;
        mStreamingContext.playbackTimeline(mTimeline, start, end,
                1, true, 0);
        if (mPlayerLogRecorder != null) {
            mPlayerLogRecorder.video.start(start);
        }
    }

    @Override
    public void seek(long position) {
        mStreamingContext.seekTimeline(mTimeline, position, 1,
                0);
    }

    @Override
    public void stop() {
        mStreamingContext.stop();
    }

    @Override
    public void release() {
        super.release();
        if (mPlayerLogRecorder != null) {
            mPlayerLogRecorder.delay.recordComplete();
        }
        // Unregistering every callback keeps the engine from calling the listener after release.
        // The stall message is dropped last so a pending one cannot fire.
        if (mStreamingContext != null) {
            disconnectSurface(mTimeline);
            mStreamingContext.stop();
            mStreamingContext.setSeekingCallback(null);
            mStreamingContext.setSeekingCallback(null);
            mStreamingContext.setPlaybackCallback(null);
            mStreamingContext.setPlaybackCallback2(null);
            mStreamingContext.setStreamingEngineCallback(null);
            mStreamingContext.setPlaybackDelayCallback(null);
            mStreamingContext.setPlaybackExceptionCallback(null);
            mStreamingContext.setHardwareErrorCallback(null);
        }
        mRecordHandler.removeMessages(MESSAGE_WHAT_STALL);
    }

    public void setLogRecorder(MSLogRecorder logRecorder) {
        mPlayerLogRecorder = logRecorder.getPlayerLogRecorder();
    }

    @Override
    public void setDisplay(SurfaceTexture texture) {
        // A different texture detaches the old one first so connectSurface reconnects instead of skipping.
        if (mSurfaceTexture != null && mSurfaceTexture != texture) {
            disconnectSurface(mTimeline);
        }
        mSurfaceTexture = texture;
        // Disconnecting again, even for the same texture, clears mSurfaceConnected, so the next
        // call always binds afresh.
        disconnectSurface(mTimeline);
        connectSurface(mTimeline, texture);
    }

    public void setDisplay(Surface texture) {
    }

    public void setDisplay(TextureView view) {
        // Passes the view's current texture, which Android returns as null before it is available;
        // connectSurface then does nothing.
        setDisplay(view.getSurfaceTexture());
    }
    private void connectSurface(NvsTimeline timeline, SurfaceTexture texture) {
        if (texture == null) {
            return;
        }
        if (!mSurfaceConnected) {
            // Stores the SDK's result, so a failed connect leaves the flag false and is retried on
            // the next call.
            mSurfaceConnected = mStreamingContext.connectTimelineWithSurfaceTexture(timeline, texture);
        }
    }

    private void disconnectSurface(NvsTimeline timeline) {
        if (mSurfaceConnected && timeline != null) {
            NvsStreamingContext streamingContext = mStreamingContext;
            if (streamingContext != null) {
                // The flag is cleared before the call, so a failed detach is only logged and is
                // not retried.
                mSurfaceConnected = false;
                if(!streamingContext.connectTimelineWithSurfaceTexture(timeline, null)){
                    ELog.e("streamingContext.connectTimelineWithSurfaceTexture fail");
                }
            }
        }
    }
    /**
     * Built on the looper of the thread that constructs the player. Returning false lets
     * Handler.handleMessage run as well.
     */
    private final Handler mRecordHandler = new Handler(message -> {
        if (message.what == MESSAGE_WHAT_STALL) {
            ELog.i("stall start...");
            notifyExtraListeners(PlayerExtraIdleNotifier.INSTANCE, true);
            mStallIsRecording = true;
        }
        return false;
    });

    public EditingAssetConsumer.ConsumeMetrics collectConsumeMetrics() {
        EditingAssetConsumer.ConsumeMetrics metrics = new EditingAssetConsumer.ConsumeMetrics();
        // Each stored error is passed with a count of 1, in the order the errors occurred.
        for (int i = 0; i < mErrorList.size(); i++) {
            metrics.recordError(mErrorList.get(i), 1);
        }
        return metrics;
    }
}
