/*
 * Drives playback of the source shown by either a VideoPlayerView or a ContainerProvider,
 * whichever the constructor received. openVideo first checks whether a pooled player already holds
 * resolved play info for the source. If it does, playback starts at once; otherwise a background
 * VideoResolveTask resolves the source and then calls playVideo. playVideo takes a player from
 * PlayerPool and binds it to the container. It then either keeps the player's current stream and
 * swaps the surface, or sets a new data source and prepares it. When the view's surface is not
 * ready, flags defer play until checkPlayOnSurfaceAvailable posts a main-thread message;
 * stopPlayback cancels the task, clears the flags and releases the player.
 */
package com.sina.weibo.player.play;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.core.PlayerPool;
import com.sina.weibo.player.core.WBMediaPlayer;
import com.sina.weibo.player.hdr.HdrHelper;
import com.sina.weibo.player.ijk.IjkDashWrapper;
import com.sina.weibo.player.logger2.PlaybackLogger;
import com.sina.weibo.player.logger2.model.ResolveInfo;
import com.sina.weibo.player.model.PlayParams;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.model.VideoTrack;
import com.sina.weibo.player.utils.ThreadPoolManager;
import com.sina.weibo.player.utils.VLogger;
import com.sina.weibo.player.view.VideoPlayerView;

import java.lang.ref.WeakReference;

public final class PlaybackDirector {

    private static final String TAG = "PlaybackDirector";

    /**
     * Message code that mainHandler maps to playVideo. checkPlayOnSurfaceAvailable posts it, and
     * stopPlayback removes it on the view path.
     */
    private static final int MSG_PLAY_VIDEO = 1;

    /**
     * Bound to the main looper, so a deferred playVideo runs on the UI thread and only after the
     * current message finishes.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAY_VIDEO:
                    playVideo();
                    break;
            }
        }
    };

    /**
     * Set by playVideo when the view's surface is unavailable. checkPlayOnSurfaceAvailable
     * consumes it, or stopPlayback clears it and reports a canceled open.
     */
    private boolean mPlayOnSurfaceAvailable;
    /**
     * Set from outside through recordResumePlayOnSurfaceAvailable. It also triggers playVideo when
     * the surface arrives, but when stopPlayback clears it no cancel event is sent.
     */
    private boolean mResumePlayOnSurfaceAvailable;

    /**
     * Each constructor sets only one of these two fields. Every helper checks the view first, so
     * the view path wins if both are ever non-null.
     */
    private VideoPlayerView mVideoContainer;
    private ContainerProvider mContainerProvider;
    /**
     * Kept so that stopPlayback can cancel it and resolveTaskIsRunning can block a duplicate open.
     */
    private VideoResolveTask mResolveTask;
    private TaskListener mTaskListener;
    private EventListener mEventListener;

    public PlaybackDirector(VideoPlayerView container) {
        mVideoContainer = container;
    }

    public PlaybackDirector(ContainerProvider provider) {
        mContainerProvider = provider;
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    public void setTaskListener(TaskListener listener) {
        mTaskListener = listener;
    }

    public void openVideo() {
        VLogger.i(TAG, "openVideo");

        // Only the RUNNING status counts here, so a second openVideo during resolution returns
        // without doing anything.
        if (resolveTaskIsRunning()) {
            return;
        }

        if (mVideoContainer == null && mContainerProvider == null) {
            return;
        }

        final VideoSource videoSource = getAttachedVideo();
        if (videoSource == null) {
            return;
        }

        PlaybackLogger.recordOnOpenVideo(videoSource, getContext());
        recordDisplaySize();

        // A true result means the pooled player's play info was copied into videoSource, so
        // resolving is skipped. A false result sends the source through VideoResolver first.
        if (checkPlay(videoSource)) {
            playVideo();
        } else {
            // The task captures the current source now. When it completes it plays only if the
            // container still holds an equal source.
            mResolveTask = new VideoResolveTask(this);
            ThreadPoolManager.execute(mResolveTask);
        }
    }

    public void playVideo() {
        VLogger.i(TAG, "playVideo");

        final VideoSource videoSource = getAttachedVideo();
        if (videoSource == null) {
            return;
        }

        // Only the view path can defer. With a provider, a false enablePlayVideo drops the request
        // and no flag is set.
        if (mVideoContainer != null) {
            mVideoContainer.reviseDisplayIfNeeded();
            if (!mVideoContainer.isAvailable()) {
                VLogger.w(TAG, "surface not available!!!");
                PlaybackLogger.recordLogTasks(videoSource, "RecordOnSurfaceNotAvailable");
                mPlayOnSurfaceAvailable = true;
                return;
            }
        } else if (mContainerProvider != null) {
            if (!mContainerProvider.enablePlayVideo()) {
                return;
            }
        }

        // A null player ends the attempt after logging, and no DIRECTOR_OPENING_VIDEO event is
        // sent.
        WBMediaPlayer player = PlayerPool.getInstance().requirePlayer(videoSource);
        if (player == null) {
            PlaybackLogger.recordLogTasks(videoSource, "RecordPlayerNull");
            return;
        }

        if (mEventListener != null) {
            mEventListener.onPlayEvent(EventListener.DIRECTOR_OPENING_VIDEO);
        }

        if (mVideoContainer != null) {
            mVideoContainer.setSharedPlayer(player);
        } else if (mContainerProvider != null) {
            mContainerProvider.onBinderPlayer(player);
        }

        // If the pooled player already holds an equal source, its prepared stream is kept and only
        // the surface moves. Otherwise the player is reset and prepared again.
        if (videoSource.equals(player.getDataSource())) {
            playBySwitchingSurface();
        } else {
            playByStartOverEverything();
        }
    }

    public void stopPlayback() {
        VLogger.i(TAG, "stopPlayback");

        // Both PENDING and RUNNING tasks are canceled here. onPostExecute also checks isCancelled,
        // so a result that arrives late never reaches playVideo.
        if (mResolveTask != null && mResolveTask.getStatus() != AsyncTask.Status.FINISHED) {
            mResolveTask.cancel(true);
            mResolveTask = null;

            VideoSource videoSource = getAttachedVideo();
            PlaybackLogger.recordOnResolveCanceled(videoSource);
            if (mTaskListener != null) {
                mTaskListener.onTaskCanceled();
            }

            notifyDirectorCanceled();
        }

        if (mVideoContainer != null) {
            // A play still waiting for the surface counts as a canceled open, so it gets the same
            // log entry and DIRECTOR_CANCELED event as a canceled task.
            if (mPlayOnSurfaceAvailable) {
                mPlayOnSurfaceAvailable = false;
                VideoSource videoSource = getAttachedVideo();
                PlaybackLogger.recordOnResolveCanceled(videoSource);
                notifyDirectorCanceled();
            }

            if (mResumePlayOnSurfaceAvailable) {
                mResumePlayOnSurfaceAvailable = false;
            }
        }

        // The player is stopped and released before the container detaches it.
        WBMediaPlayer player = getAttachedPlayer();
        if (player != null) {
            player.stop();
            player.release();
        }

        if (mVideoContainer != null) {
            mVideoContainer.setSharedPlayer(null);
            // Drops any MSG_PLAY_VIDEO posted by checkPlayOnSurfaceAvailable but not yet handled,
            // so a stopped director does not start again.
            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
            }
        } else if (mContainerProvider != null) {
            mContainerProvider.unBinderPlayer();
        }
    }

    /**
     * Meant to be called when the surface becomes available. Either flag causes one posted
     * MSG_PLAY_VIDEO, and the first flag takes precedence if both are set.
     */
    public void checkPlayOnSurfaceAvailable() {
        if (mPlayOnSurfaceAvailable) {
            mPlayOnSurfaceAvailable = false;
            if (mainHandler != null) {
                mainHandler.sendEmptyMessage(MSG_PLAY_VIDEO);
            }
        } else if (mResumePlayOnSurfaceAvailable) {
            mResumePlayOnSurfaceAvailable = false;
            if (mainHandler != null) {
                mainHandler.sendEmptyMessage(MSG_PLAY_VIDEO);
            }
        }
    }

    public void recordResumePlayOnSurfaceAvailable(boolean flag) {
        mResumePlayOnSurfaceAvailable = flag;
    }

    public void notifyBindSource() {
        if (mEventListener != null) {
            mEventListener.onPlayEvent(EventListener.VIEW_BIND_SOURCE);
        }
    }

    /**
     * VIEW_BIND_PLAYER is sent only when a player is actually attached.
     */
    public void notifyBindPlayer() {
        WBMediaPlayer sharedPlayer = getAttachedPlayer();
        if (mEventListener != null && sharedPlayer != null) {
            mEventListener.onPlayEvent(EventListener.VIEW_BIND_PLAYER);
        }
    }

    public void notifyDirectorCanceled() {
        if (mEventListener != null) {
            mEventListener.onPlayEvent(EventListener.DIRECTOR_CANCELED);
        }
    }

    public boolean resolveTaskIsRunning() {
        return mResolveTask != null && mResolveTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    /**
     * Returns false when the play params, a non-error pooled player, its data source or its play
     * track is missing, or when a forced quality switch recycles the player. In each false case
     * openVideo resolves the source again.
     */
    private boolean checkPlay(VideoSource source) {
        PlayParams playParams = source.getPlayParams();
        if (playParams == null) {
            return false;
        }

        WBMediaPlayer player = PlayerPool.getInstance().getPlayer(source);
        if (player == null || player.isError()) {
            return false;
        }

        VideoSource playerVideoSource = player.getDataSource();
        if (playerVideoSource == null) {
            return false;
        }

        VideoTrack playTrack = playerVideoSource.getPlayTrack();
        if (playTrack == null) {
            return false;
        }

        // Copies the pooled source's resolved info into this source so that it can play without
        // being resolved.
        source.copyPlayInfo(playerVideoSource);

        // When the resolve info carries a scene strategy, the quality config is rebuilt from the
        // scene, the uicode and that strategy before any track is chosen.
        ResolveInfo resolveInfo = source.getBusinessInfo("resolve_info", ResolveInfo.class);
        if (resolveInfo != null && source.getPlayParams() != null) {
            if (!TextUtils.isEmpty(resolveInfo.sceneStrategy)) {
                source.getPlayParams().qualityConfig = PlayParamPolicy.retrieveQualityConfig(
                        source.getPlayParams().scene, source.getPlayParams().uicode, resolveInfo.sceneStrategy);
            }
        }

        // In the dash model the same player changes tracks in place through switchTrack.
        // FAST_SWITCH is saved only when switchSpeedStrategy equals 1.
        if (TextUtils.equals("dashMediaId", playTrack.resourceType)) {
            VideoTrack hdrTrack = HdrHelper.getHdrTrack(playerVideoSource);
            if (playParams != null && playParams.qualityConfig != null && playParams.qualityConfig.switchSpeedStrategy == 1) {
                player.saveExtraInfo(IjkDashWrapper.FAST_SWITCH, true);
            }
            // HDR is forced only when all four conditions hold. userSelectedQuality is set to the
            // HDR track's label so that the params match what is playing.
            if (HdrHelper.isCurrentOpenHdr()
                    && HdrHelper.isOnlySupportSingleResHdr(playerVideoSource)
                    && HdrHelper.isForcePlayHdr(source)
                    && hdrTrack != null) {
                if (playParams != null) {
                    playParams.userSelectedQuality = hdrTrack.qualityLabelInt;
                }
                player.switchTrack(hdrTrack);
            } else {
                VideoTrack selectedTrack = PlayTrackSelector.select(player.getAllTracks(), playParams);

                // external user select normal definition should set track to be null
                VideoTrack selectTrack = playParams != null && playParams.userSelectedQuality <= 0 ? null : selectedTrack;
                player.switchTrack(selectTrack);
            }
        } else { // TRACKS Model
            // In the tracks model a quality change needs a fresh player. For example, if 720 is
            // playing and the selector picks 1080 while forceSwitchQuality is set, the player is
            // recycled and false is returned. If forceSwitchQuality is not set, 720 keeps playing
            // and true is returned.
            VideoTrack selectedTrack = PlayTrackSelector.select(playerVideoSource.getTracks(), playParams);
            boolean switchTrack = selectedTrack != null && playTrack.qualityLabelInt != selectedTrack.qualityLabelInt;
            if (switchTrack && playParams != null && playParams.qualityConfig != null
                    && playParams.qualityConfig.forceSwitchQuality) {
                if (mVideoContainer != null) {
                    mVideoContainer.setDefinitionSwitching(true);
                } else if (mContainerProvider != null) {
                    mContainerProvider.onForceSwitchQualityPrePlay();
                }
                player.saveExtraInfo("player_stop_cause", "stop_on_changing_definition");
                player.setAttribution(8, 2);
                PlayerPool.getInstance().recyclePlayer(player);
                return false;
            }
        }

        return true;
    }

    /**
     * A static class with a WeakReference, so a pending task does not keep the director or its
     * view alive. Every callback returns early when the host has been collected.
     */
    private static class VideoResolveTask extends AsyncTask<Void, Void, VideoSource> {

        private WeakReference<PlaybackDirector> wrHost;
        private VideoSource mTargetVideo;

        VideoResolveTask(PlaybackDirector director) {
            wrHost = new WeakReference<>(director);
            // Taken on the thread that calls openVideo, before the task is handed to the thread
            // pool.
            mTargetVideo = director.getAttachedVideo();
        }

        @Override
        protected void onPreExecute() {
            PlaybackDirector host = wrHost.get();
            if (host == null) {
                return;
            }

            VLogger.v(TAG, "onPreOpeningVideo");
            if (host.mEventListener != null) {
                host.mEventListener.onPlayEvent(EventListener.DIRECTOR_PRE_OPEN_VIDEO);
            }
            if (host.mTaskListener != null) {
                host.mTaskListener.onTaskBegan();
            }
        }

        @Override
        protected VideoSource doInBackground(Void... args) {
            PlaybackDirector host = wrHost.get();
            // Runs on the worker thread, so onTaskExecuting is not called on the main thread.
            if (host != null && host.mTaskListener != null) {
                host.mTaskListener.onTaskExecuting();
            }

            // use the mTargetVideo instead of calling the getAttachedVideo(), because the host may be null.
            VideoSource videoSource = mTargetVideo;
            VideoResolver.resolveVideoSource(videoSource);
            return videoSource;
        }

        @Override
        protected void onPostExecute(VideoSource videoSource) {
            PlaybackDirector host = wrHost.get();
            // The result is dropped if the host is gone, the container now holds a different
            // source, or the task was canceled. In those cases neither onTaskFinish nor playVideo
            // runs.
            if (videoSource != null && host != null
                    && videoSource.equals(host.getAttachedVideo())
                    && !isCancelled()) {
                if (host.mTaskListener != null) {
                    host.mTaskListener.onTaskFinish();
                }
                PlaybackLogger.recordLogTasks(videoSource, "RecordOnTaskFinish");
                host.playVideo();
            }
        }

        @Override
        protected void onCancelled() {

        }
    }

    /**
     * Null when neither a view nor a provider was given, and callers treat that as nothing to
     * play.
     */
    private VideoSource getAttachedVideo() {
        if (mVideoContainer != null) {
            return mVideoContainer.getSource();
        } else if (mContainerProvider != null) {
            return mContainerProvider.getVideoSource();
        }
        return null;
    }

    private WBMediaPlayer getAttachedPlayer() {
        if (mVideoContainer != null) {
            return mVideoContainer.getSharedPlayer();
        } else if (mContainerProvider != null) {
            return mContainerProvider.getWBMediaPlayer();
        }
        return null;
    }

    private Context getContext() {
        if (mVideoContainer != null) {
            return mVideoContainer.getContext();
        } else if (mContainerProvider != null) {
            return mContainerProvider.getContext();
        }
        return null;
    }

    /**
     * Keeps the player's stream and rebinds only the surface. A completed player is tagged as a
     * restart before start() begins playing it again.
     */
    private void playBySwitchingSurface() {
        VLogger.d(TAG, "play video by switching surface");

        WBMediaPlayer player = getAttachedPlayer();
        if (player == null) {
            return;
        }

        // When this option is on, the container's current source is set on the reused player, so
        // an equal but separate source object replaces the old one.
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.VIDEO_SCENE_CHANGE_REUSE_PLAYER)) {
            player.setDataSource(getAttachedVideo());
        }

        if (mVideoContainer != null) {
            player.setPlayerView(mVideoContainer);
        } else if (mContainerProvider != null) {
            mContainerProvider.onBinderPlayerSurface(player);
        }

        if (player.isCompleted()) {
            player.saveExtraInfo("player_start_cause", "restart");
        } else if (player.isPaused()) {
            player.setAttribution(7, 1);
        }
        player.start();
    }

    /**
     * Full reset: new data source, surface binding, then asynchronous prepare. start is not called
     * here.
     */
    private void playByStartOverEverything() {
        VLogger.d(TAG, "play video from starting over everything");

        WBMediaPlayer player = getAttachedPlayer();
        if (player == null) {
            return;
        }

        player.setDataSource(getAttachedVideo());
        if (mVideoContainer != null) {
            player.setPlayerView(mVideoContainer);
        } else if (mContainerProvider != null) {
            mContainerProvider.onBinderPlayerSurface(player);
        }

        player.prepareAsync();
    }

    /**
     * Logs the smaller of the container's measured size and the inner player view's size. For
     * example, a 1080x600 container holding a 1080x608 view logs 1080x600. Only the view path
     * records a size.
     */
    private void recordDisplaySize() {
        if (mVideoContainer != null && mVideoContainer.getPlayerView() != null) {
            int width = Math.min(mVideoContainer.getMeasuredWidth(), mVideoContainer.getPlayerView().getWidth());
            int height = Math.min(mVideoContainer.getMeasuredHeight(), mVideoContainer.getPlayerView().getHeight());
            PlaybackLogger.recordVideoDisplaySize(getAttachedVideo(), width, height);
        }
    }

    /**
     * A task calls onTaskBegan and then onTaskExecuting, followed by either onTaskFinish or,
     * through stopPlayback, onTaskCanceled.
     */
    public interface TaskListener {

        void onTaskBegan();

        void onTaskExecuting();

        void onTaskFinish();

        void onTaskCanceled();

    }

    /**
     * Codes passed to onPlayEvent. The VIEW_ codes come from the notify methods, and the DIRECTOR_
     * codes come from the open, play and cancel paths.
     */
    public interface EventListener {

        int VIEW_BIND_SOURCE = 1;
        int VIEW_BIND_PLAYER = 2;
        int DIRECTOR_PRE_OPEN_VIDEO = 3;
        int DIRECTOR_OPENING_VIDEO = 4;
        int DIRECTOR_CANCELED = 5;

        void onPlayEvent(int event);
    }

    /**
     * Lets a non-view host supply the source and context, take or drop the player, attach its
     * surface, and veto or prepare for playback.
     */
    public interface ContainerProvider {

        Context getContext();

        void onBinderPlayer(WBMediaPlayer player);

        void onBinderPlayerSurface(WBMediaPlayer player);

        void unBinderPlayer();

        VideoSource getVideoSource();

        WBMediaPlayer getWBMediaPlayer();

        boolean enablePlayVideo();

        void onForceSwitchQualityPrePlay();
    }
}
