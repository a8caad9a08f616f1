/*
 * Plays and seeks one NvsTimeline on an NvsStreamingContext, rendering into a caller-supplied
 * SurfaceTexture, and reports events to an optional PlaybackListener and a log recorder. The
 * constructor registers one inner NvsPlaybackListener for every streaming-context callback; it
 * forwards SDK events to playbackListener and mLogRecorder. The timeline is connected to the
 * texture lazily, on the first seek or playback, and surfaceConnected keeps that connection from
 * being made twice. release stops the engine, clears the callbacks and nulls the context and
 * timeline, after which the public methods that check streamingContext return early or return
 * defaults. setLogRecorder must be called before release, stopPlayback, startPlayback or any
 * callback that uses mLogRecorder, because they dereference it without a null check.
 */
package com.sina.weibo.avkit.editor.nvs;

import android.graphics.SurfaceTexture;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTrack;
import com.meicam.sdk.NvsVideoResolution;
import com.sina.weibo.avkit.editor.VideoEditPlayer;
import com.sina.weibo.avkit.editor.VideoEditSdk;
import com.sina.weibo.avkit.editor.utils.Asserts;
import com.sina.weibo.avkit.editor.utils.log.ELog;

class WBNvsVideoEditPlayer extends VideoEditPlayer {

    /**
     * Set to null by release; most public methods test it for null to tell whether the player has
     * been released.
     */
    private NvsStreamingContext streamingContext;
    /**
     * Set to true before the connect call, so it stays true even when
     * connectTimelineWithSurfaceTexture returns false; only disconnectSurface clears it.
     */
    private boolean             surfaceConnected;
    private NvsTimeline         timeline;

    /**
     * The last texture passed to setSurfaceTexture, possibly null; seekTo and startPlayback need
     * it to be non-null.
     */
    private SurfaceTexture          surfaceTexture;
    private PlayerActionListener    playerActionListener;
    private PlaybackListener        playbackListener;

    /**
     * Set only by release, and only when the context was still present at that call.
     */
    private boolean released;
    private WBNvsLogRecorder mLogRecorder;

    /**
     * The callbacks are registered right away, so events from the context reach this player from
     * construction on.
     */
    WBNvsVideoEditPlayer(NvsStreamingContext streamingContext, NvsTimeline timeline) {
        this.streamingContext = streamingContext;
        this.timeline = timeline;

        attachStreamingContext();
    }

    private void attachStreamingContext() {
        // A single instance implements every callback interface, and detachStreamingContext clears
        // each of these setters again.
        NvsPlaybackListener playbackListener = new NvsPlaybackListener();
        streamingContext.setSeekingCallback(playbackListener);
        streamingContext.setPlaybackCallback(playbackListener);
        streamingContext.setPlaybackCallback2(playbackListener);
        streamingContext.setStreamingEngineCallback(playbackListener);
        streamingContext.setPlaybackDelayCallback(playbackListener);
        streamingContext.setPlaybackExceptionCallback(playbackListener);
        streamingContext.setHardwareErrorCallback(playbackListener);
    }

    /**
     * Matches the texture's buffer to the timeline resolution, so a 720x1280 timeline gives a
     * 720x1280 buffer; nothing changes when getVideoRes returns null.
     */
    private void changeSurfaceSize(SurfaceTexture surfaceTexture) {
        NvsVideoResolution videoRes = timeline.getVideoRes();
        if (videoRes != null) {
            surfaceTexture.setDefaultBufferSize(videoRes.imageWidth, videoRes.imageHeight);
        }
    }

    /**
     * Does nothing for a null texture or while a connection is already recorded, so switching
     * textures requires disconnectSurface first, as setSurfaceTexture does.
     */
    private void connectSurface(SurfaceTexture surfaceTexture) {
        if (surfaceTexture == null) {
            return;
        }

        if (surfaceConnected) {
            return;
        }

        surfaceConnected = true;
        boolean connectResult = streamingContext.connectTimelineWithSurfaceTexture(timeline, surfaceTexture);
        if (!connectResult) {
            ELog.e("streamingContext.connectTimelineWithSurfaceTexture fail");
        }
    }

    private void detachStreamingContext() {
        streamingContext.setSeekingCallback(null);
        streamingContext.setPlaybackCallback(null);
        streamingContext.setPlaybackCallback2(null);
        streamingContext.setStreamingEngineCallback(null);
        streamingContext.setPlaybackDelayCallback(null);
        streamingContext.setPlaybackExceptionCallback(null);
        streamingContext.setHardwareErrorCallback(null);
    }

    /**
     * Disconnects by connecting the timeline to a null texture, and only when a connection is
     * recorded.
     */
    private void disconnectSurface() {
        if (surfaceConnected) {
            surfaceConnected = false;
            boolean disconnectResult = streamingContext.connectTimelineWithSurfaceTexture(timeline, null);
            if (!disconnectResult) {
                ELog.e("streamingContext.connectTimelineWithSurfaceTexture fail");
            }
        }
    }

    @Override
    public long getCurrentPosition() {
        if (streamingContext == null) {
            return 0;
        }

        return streamingContext.getTimelineCurrentPosition(timeline);
    }

    @Override
    public long getDuration() {
        if (timeline == null) {
            return 0;
        }

        // Use the longer of the first audio track and the timeline itself.
        NvsTrack audioTrack = timeline.getAudioTrackByIndex(0);
        // The result is the larger of the two durations: a first audio track of 12 and a timeline
        // of 10 give 12, and with no audio track the timeline's duration is used alone.
        if (audioTrack != null) {
            return Math.max(audioTrack.getDuration(), timeline.getDuration());
        } else {
            return timeline.getDuration();
        }
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    public boolean isPlaying() {
        if (streamingContext == null) {
            return false;
        }

        // 3: streaming engine is in playback state
        return streamingContext.getStreamingEngineState() == 3;
    }

    @Override
    public boolean isReleased() {
        return released;
    }

    /**
     * The delay log completes even on a repeated call; the log recorder must already be set.
     */
    @Override
    protected void release() {
        ELog.i("release editor");
        mLogRecorder.delay.recordComplete();
        if (streamingContext == null) {
            return;
        }

        // The disconnect reads streamingContext and timeline, so it has to run before they are
        // nulled below.
        disconnectSurface();
        streamingContext.stop();
        detachStreamingContext();

        playerActionListener = null;
        playbackListener = null;
        streamingContext = null;
        timeline = null;
        released = true;
    }

    @Override
    public void seekTo(long timeMs) {
        // no seek flag
        seekTo(timeMs, 0);
    }

    @Override
    public void seekToShowCaption(long timeMs) {
        // 2: show caption poster while seeking
        seekTo(timeMs, 2);
    }

    /**
     * The recorder is used without null checks by release, stopPlayback, startPlayback and several
     * SDK callbacks.
     */
    void setLogRecorder(WBNvsLogRecorder logRecorder) {
        mLogRecorder = logRecorder;
    }

    @Override
    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    @Override
    public void setPlayerActionListener(PlayerActionListener playerActionListener) {
        this.playerActionListener = playerActionListener;
    }

    /**
     * The listener sees the old and the new texture before the switch; passing null leaves the
     * timeline disconnected and makes later seeks and playback fail the not-null check.
     */
    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        ELog.i("setSurfaceTexture = " + surfaceTexture);
        if (streamingContext == null) {
            return;
        }

        if (playerActionListener != null) {
            playerActionListener.onPlayerActionSetSurfaceTexture(this, this.surfaceTexture, surfaceTexture);
        }

        // The old connection is dropped first because connectSurface ignores calls while
        // surfaceConnected is true.
        disconnectSurface();
        this.surfaceTexture = surfaceTexture;
        connectSurface(surfaceTexture);
    }

    @Override
    public void startPlayback() {
        startPlayback(0, -1);
    }

    /**
     * The listener is notified and the engine stopped only when the engine is in playback state,
     * but the video stop is logged in every case, with the current timeline position.
     */
    @Override
    public void stopPlayback() {
        if (streamingContext == null) {
            return;
        }

        if (isPlaying()) {
            if (playerActionListener != null) {
                playerActionListener.onPlayerActionStopPlayback(this);
            }

            streamingContext.stop();
        }

        mLogRecorder.video.stop(streamingContext.getTimelineCurrentPosition(timeline));
    }

    /**
     * Shared by seekTo and seekToShowCaption, which differ only in seekFlag; a texture must have
     * been set, and a failed seek is only logged.
     */
    private void seekTo(long timeMs, int seekFlag) {
        if (streamingContext == null) {
            return;
        }

        if (playerActionListener != null) {
            playerActionListener.onPlayerActionSeekTo(this, timeMs);
        }

        connectSurface(Asserts.checkNotNull(surfaceTexture));
        boolean seekResult = streamingContext.seekTimeline(timeline, timeMs, 1, seekFlag);
        if (!seekResult) {
            ELog.e("NvsStreamingContext#seekTimeline return false. " + timeMs);
        }
    }

    /**
     * The steps run in order: size the buffer to the timeline, connect the surface, then start
     * playback; the buffer is resized on every start in case the timeline resolution changed.
     */
    @Override
    public void startPlayback(long startTime, long endTime) {
        ELog.i("startPlayback: start = " + startTime + " end = " + endTime);
        if (streamingContext == null) {
            return;
        }

        if (playerActionListener != null) {
            playerActionListener.onPlayerActionStartPlayback(this, startTime, endTime);
        }

        changeSurfaceSize(Asserts.checkNotNull(surfaceTexture));
        connectSurface(Asserts.checkNotNull(surfaceTexture));
        boolean playbackResult = streamingContext.playbackTimeline(timeline, startTime, endTime, 1, true, 0);
        if (!playbackResult) {
            // The serialized timeline is included in the log only in debug builds; otherwise
            // "null" is appended.
            ELog.e("NvsStreamingContext.playbackTimeline return false. " + (VideoEditSdk.debug() ? NvsTimelineSerializer.toJson(timeline) : null));
        }

        // The video start is logged even when playbackTimeline returned false.
        mLogRecorder.video.start(startTime);
    }

    /**
     * This is an inner class so each callback can read the player's current playbackListener,
     * which may be unset or cleared by release.
     */
    private class NvsPlaybackListener implements NvsStreamingContext.SeekingCallback,
            NvsStreamingContext.PlaybackCallback, NvsStreamingContext.PlaybackCallback2,
            NvsStreamingContext.StreamingEngineCallback, NvsStreamingContext.PlaybackDelayCallback,
            NvsStreamingContext.PlaybackExceptionCallback, NvsStreamingContext.HardwareErrorCallback {

        @Override
        public void onFirstVideoFramePresented(NvsTimeline timeline) {
            ELog.i("onFirstVideoFramePresented");
            if (playbackListener != null) {
                playbackListener.onVideoFirstFrameRendered(WBNvsVideoEditPlayer.this);
            }

            mLogRecorder.video.firstFramePresented();
        }

        @Override
        public void onHardwareError(int errorType, String stringInfo) {
            ELog.e("onHardwareError errorType = " + errorType + " stringInfo = " + stringInfo);
            mLogRecorder.hardware.error(errorType, stringInfo);
        }

        @Override
        public void onPlaybackDelayed(NvsTimeline timeline, long timestamp, boolean isVideoDelayed) {
            ELog.e("onPlaybackDelayed delayTimeInMs = " + timestamp);
            mLogRecorder.delay.delay(timestamp);
        }

        @Override
        public void onPlaybackEOF(NvsTimeline timeline) {
            ELog.i("onPlaybackEOF");
            if (playbackListener != null) {
                playbackListener.onPlaybackComplete(WBNvsVideoEditPlayer.this);
            }
        }

        @Override
        public void onPlaybackException(NvsTimeline timeline, int exceptionType, String stringInfo) {
            ELog.e("onPlaybackException exceptionType = " + exceptionType + " exceptionType = " + stringInfo);
            if (playbackListener != null) {
                playbackListener.onPlaybackError(WBNvsVideoEditPlayer.this, exceptionType, stringInfo);
            }

            mLogRecorder.video.error(exceptionType, stringInfo);
        }

        @Override
        public void onPlaybackPreloadingCompletion(NvsTimeline timeline) {
            ELog.i("onPlaybackPreloadingCompletion");
        }

        @Override
        public void onPlaybackStopped(NvsTimeline timeline) {
            ELog.i("onPlaybackStopped");
            if (playbackListener != null) {
                playbackListener.onPlaybackStopped(WBNvsVideoEditPlayer.this);
            }

            // Reads the position through the player's own timeline field rather than the callback
            // argument.
            mLogRecorder.video.stop(streamingContext.getTimelineCurrentPosition(WBNvsVideoEditPlayer.this.timeline));
        }

        @Override
        public void onPlaybackTimelinePosition(NvsTimeline timeline, long currentPos) {
            ELog.i("onPlaybackTimelinePosition: position = " + currentPos);
            if (playbackListener != null) {
                playbackListener.onPlaybackPosition(WBNvsVideoEditPlayer.this, currentPos);
            }
        }

        @Override
        public void onSeekingTimelinePosition(NvsTimeline timeline, long currentPos) {
            ELog.i("onSeekingTimelinePosition position = " + currentPos);
        }

        /**
         * The reported flag comes from isPlaying, which queries the engine again instead of
         * interpreting the state argument.
         */
        @Override
        public void onStreamingEngineStateChanged(int state) {
            ELog.i("onStreamingEngineStateChanged = " + WBNvsUtils.streamingEngineState2String(state));
            if (playbackListener != null) {
                playbackListener.onPlaybackStateChanged(WBNvsVideoEditPlayer.this, isPlaying());
            }
        }
    }
}
