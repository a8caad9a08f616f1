/*
 * Watches live playback and, once frames are rendering, polls the decoder's frames-per-second
 * reading and restarts playback when it drops below a configured rate. Info events 704 and 3 gate
 * detection through shouldDetect, set up the media's LivePlayState record and start a delayed
 * check on a main-looper Handler. The check reschedules itself until a low rate is found. It then
 * stores the rate on the record, expires it and reopens the video through the player view.
 * Buffering, pause, stop, completion and error cancel the pending check, and onRelease drops the
 * player and every queued callback.
 */
package com.sina.weibo.player.live.strategy;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.player.core.PlaybackListenerAdapter;
import com.sina.weibo.player.core.PlayerPropertyResolverCompat;
import com.sina.weibo.player.core.WBMediaPlayer;
import com.sina.weibo.player.live.logger.RecordStrategyTraceTask;
import com.sina.weibo.player.logger2.PlaybackLogger;
import com.sina.weibo.player.model.MediaInfo;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.model.VideoTrack;
import com.sina.weibo.player.strategy.SwitchCondition;
import com.sina.weibo.player.strategy.VideoStrategy;
import com.sina.weibo.player.utils.VLogger;
import com.sina.weibo.player.view.VideoPlayerView;

import java.util.List;

public class LiveDecodeFpsStrategy extends PlaybackListenerAdapter {

    /**
     * Set in onInitialize and cleared in onRelease; each helper copies it to a local and stops
     * early when it is null.
     */
    private WBMediaPlayer mPlayer;

    /**
     * Bound to the main looper, so the fps check and the playback restart both run on the main
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns true only when a positive decode rate is below the condition's decodeFpsRate and a
     * record exists for the media. For example, a reading of 18 against a rate of 24 stores 18 on
     * the record, expires it as "codec" and returns true, while a reading of 25 returns false.
     * With no condition the target stays -1, so any positive reading returns false.
     */
    private boolean checkDecodeFps() {
        WBMediaPlayer player = mPlayer;
        if (player == null) return false;

        VideoSource source = player.getDataSource();
        String mediaId = source != null ? source.getUniqueId() : null;
        if (TextUtils.isEmpty(mediaId)) {
            return false;
        }

        PlayerPropertyResolverCompat resolver = player.getPropertyResolver();
        // 40058: decode frames per second property
        float decodeFps = resolver != null ? resolver.getPropertyFloat(40058) : -1;
        // A missing resolver yields -1, and any non-positive reading counts as not measured yet,
        // so the runnable simply tries again later.
        if (decodeFps <= 0) {
            return false;
        }
        float target = -1;
        SwitchCondition condition = LivePlayStrategy.global().getCondition();
        if (condition != null) {
            target = condition.decodeFpsRate;
        }
        VLogger.v(LivePlayStrategy.TAG, "check fps: decode = " + decodeFps + ", condition = " + target);
        if (decodeFps >= target) {
            return false;
        }
        // The record comes from createRecord at detection start; if it has since been removed, no
        // switch is made.
        LivePlayState.Record record = LivePlayStrategy.global().playState().find(mediaId);
        if (record == null) {
            return false;
        }
        record.decodeFps = decodeFps;

        LivePlayStrategy.global().makeExpired("codec", record);

        return true;
    }

    /**
     * create returns the existing record for a known media id, so repeated start events refill the
     * same record with the current protocol, params, URL and codec.
     */
    private void createRecord() {
        WBMediaPlayer player = mPlayer;
        VideoSource source = player != null ? player.getDataSource() : null;
        String mediaId = source != null ? source.getUniqueId() : null;
        if (TextUtils.isEmpty(mediaId)) {
            return;
        }
        LivePlayState.Record record = LivePlayStrategy.global().playState().create(mediaId);
        if (record != null) {
            record.protocol = source.getBusinessInfo("video_protocol", MediaInfo.class);
            record.playParams = source.getPlayParams();
            VideoTrack track = source.getPlayTrack();
            if (track != null) {
                record.playingUrl = track.videoUrl;
                record.videoCodec = track.videoCodecs;
            }
        }
    }

    /**
     * Gives the delay in milliseconds: 3000 without a condition, otherwise validPlayDuration. The
     * same value is used for the first check and for every retry.
     */
    private int getDetectInterval() {
        int interval = 3000;
        SwitchCondition condition = LivePlayStrategy.global().getCondition();
        if (condition != null) {
            interval = condition.validPlayDuration;
        }
        return interval;
    }

    /**
     * Only drops the pending check and keeps the record; the next 704 or 3 info event can start
     * detection again.
     */
    private void resetTimer(String reason) {
        VLogger.v(LivePlayStrategy.TAG, "reset timer: " + reason);
        mHandler.removeCallbacks(mCheckDecodeFpsAction);
    }

    /**
     * Detection needs a supported protocol, a non-empty playing codec, and a strategy and
     * condition with a positive fps rate. The trace task is submitted as soon as those pass, even
     * when the codec list then rejects the stream. Codecs must equal a configured entry exactly.
     */
    private boolean shouldDetect() {
        WBMediaPlayer player = mPlayer;
        VideoSource source = player != null ? player.getDataSource() : null;
        if (source == null || !LivePlayStrategy.isProtocolSupported(source)) {
            VLogger.w(LivePlayStrategy.TAG, "LiveHevcStrategy unsupported");
            return false;
        }

        VideoTrack currentTrack = source.getPlayTrack();
        String codecs = currentTrack != null ? currentTrack.videoCodecs : null;
        if (TextUtils.isEmpty(codecs)) {
            return false;
        }

        VideoStrategy strategy = LivePlayStrategy.global().getStrategy();
        SwitchCondition condition = LivePlayStrategy.global().getCondition();

        if (strategy == null || condition == null || condition.decodeFpsRate <= 0) {
            VLogger.w(LivePlayStrategy.TAG, "LiveHevcStrategy: no strategy");
            return false;
        }

        RecordStrategyTraceTask task = new RecordStrategyTraceTask(strategy, condition, null);
        PlaybackLogger.submit(source.getUniqueId(), task);


        List<String> targetCodecs = condition.decodeFpsCodecs;
        if (targetCodecs == null || targetCodecs.isEmpty()) {
            return false;
        }

        VLogger.v(LivePlayStrategy.TAG, "codec: playing = " + codecs + ", config = " + targetCodecs);

        for (String target : targetCodecs) {
            if (codecs.equals(target)) {
                VLogger.v(LivePlayStrategy.TAG, "setup LiveHevcStrategy.target: " + target);
                return true;
            }
        }

        return false;
    }

    /**
     * A non-positive interval leaves detection off. Removing before posting keeps at most one
     * check queued when start events repeat.
     */
    private void startTimer() {
        int interval = getDetectInterval();
        if (interval > 0) {
            mHandler.removeCallbacks(mCheckDecodeFpsAction);
            mHandler.postDelayed(mCheckDecodeFpsAction, interval);
            VLogger.v(LivePlayStrategy.TAG, "setup decode fps action after: " + interval);
        }
    }

    @Override
    public void onCompletion(WBMediaPlayer mp) {
        resetTimer("complete");
    }

    @Override
    public void onError(WBMediaPlayer mp, int what, int extra, String errorMessage) {
        resetTimer("error");
    }

    @Override
    public void onInfo(WBMediaPlayer mp, int what, int extra) {
        // 701 is handled as buffering and pauses the check; 704 and 3 both start detection.
        switch (what) {
            case 701:
                // reset timer
                resetTimer("buffering");
                break;
            case 704:
            case 3: {
                if (shouldDetect()) {
                    createRecord();

                    startTimer();
                }
            } break;
        }
    }

    @Override
    public void onInitialize(WBMediaPlayer mp) {
        mPlayer = mp;
    }

    @Override
    public void onPause(WBMediaPlayer mp) {
        resetTimer("pause");
    }

    @Override
    public void onRelease(WBMediaPlayer mp) {
        // removeCallbacksAndMessages(null) clears every runnable queued on this handler, including
        // a check waiting to run.
        mPlayer = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onStop(WBMediaPlayer mp) {
        resetTimer("stop");
    }

    /**
     * Keeps polling at the detect interval while the check fails. After a successful switch it
     * does not reschedule, so the next start event after reopening has to arm it again.
     */
    private Runnable mCheckDecodeFpsAction = new Runnable() {
        @Override
        public void run() {
            boolean ret = checkDecodeFps();

            if (!ret) {
                // check again
                mHandler.postDelayed(this, getDetectInterval());
                return;
            }

            VideoPlayerView playerView = mPlayer.getPlayerView();
            // 内核未销毁
            if (playerView != null) {
                VLogger.v(LivePlayStrategy.TAG, "change strategy");

                // The flag is saved before stopPlayback, so it is already set when the stop and
                // the reopen run.
                mPlayer.saveExtraInfo("flag_not_upload", true);
                playerView.stopPlayback();
                playerView.openVideo();
            }
        }
    };
}
