/*
 * Holds one process-wide live playback strategy and switch condition, and keeps a pending switch
 * reason between calls. makeExpired() stores a reason code with a play-state record.
 * reasonIfNeedSwitch() exposes that reason as JSON until the next accepted update(), which logs a
 * strategy trace for the record and then clears the reason. playState() hands out the shared
 * LivePlayState that the analyzer fills. The static isProtocolSupported() checks decide whether a
 * source can use the strategy at all.
 */
package com.sina.weibo.player.live.strategy;

import android.text.TextUtils;

import com.sina.weibo.player.dash.MpdResolver;
import com.sina.weibo.player.dash.MpdUtils;
import com.sina.weibo.player.live.ijk.IjkLiveOptions;
import com.sina.weibo.player.live.ijk.IjkLiveOptionsHelper;
import com.sina.weibo.player.live.logger.RecordStrategyTraceTask;
import com.sina.weibo.player.live.strategy.LivePlayState.Record;
import com.sina.weibo.player.logger2.PlaybackLogger;
import com.sina.weibo.player.model.MediaInfo;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.strategy.PlayStrategyConfig;
import com.sina.weibo.player.strategy.SwitchCondition;
import com.sina.weibo.player.strategy.VideoStrategy;
import com.sina.weibo.player.utils.VLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class LivePlayStrategy implements PlayStrategyConfig.Store {

    public static final String TAG = "LivePlayStrategy";

    /**
     * Cap on accepted updates. update() tests it with greater-than, so 21 updates succeed (counter
     * values 0 through 20) and the 22nd call is refused.
     */
    private static final int MAX_SWITCH_TIMES = 20;

    private static LivePlayStrategy sStore;

    private SwitchCondition mCondition;
    private VideoStrategy mStrategy;
    private SwitchReason mReason;

    private LivePlayState mRecorder;

    /**
     * Counts accepted updates for the lifetime of the singleton; nothing in this class resets it,
     * so the cap stays reached once hit.
     */
    private int mSwitchTimes;

    private LivePlayStrategy() {

    }

    /**
     * Lazily creates the single instance, re-checking inside the class lock so concurrent first
     * calls end up sharing one object.
     */
    public static LivePlayStrategy global() {
        if (sStore == null) {
            synchronized (LivePlayStrategy.class) {
                if (sStore == null) {
                    sStore = new LivePlayStrategy();
                }
            }
        }

        return sStore;
    }

    public SwitchCondition getCondition() {
        return mCondition;
    }

    @Override
    public VideoStrategy getStrategy() {
        return mStrategy;
    }

    /**
     * Empty codes or a null record are ignored; a later valid call replaces any reason still
     * pending.
     */
    public void makeExpired(String code, Record record) {
        if (!TextUtils.isEmpty(code) && record != null) {
            this.mReason = new SwitchReason(code, record);
        }
    }

    /**
     * Created on first use; later calls return the same object, so records persist across players
     * that use the singleton.
     */
    public LivePlayState playState() {
        if (mRecorder == null) {
            mRecorder = new LivePlayState();
        }
        return mRecorder;
    }

    @Override
    public JSONObject reasonIfNeedSwitch() {
        return mReason != null ? mReason.toJson() : null;
    }

    @Override
    public boolean update(final VideoStrategy strategy, final SwitchCondition condition) {
        if (mSwitchTimes > MAX_SWITCH_TIMES) {
            VLogger.w(TAG, "strategy switches too much");
            mCondition = null;
            mReason = null;
            return false;
        }
        if (strategy == null || condition == null) {
            return false;
        }
        if (!isLiveStrategyEnabled()) {
            return false;
        }

        VLogger.v(TAG, "update strategy: " + strategy);
        mSwitchTimes++;

        mStrategy = strategy;
        mCondition = condition;

        // The trace ties the new strategy and condition to the record that caused the switch. The
        // reason is then cleared so that it is reported only once.
        final Record record = mReason != null ? mReason.record : null;
        if (record != null) {
            VLogger.v(TAG, "after update, record strategy switch trace");
            PlaybackLogger.submit(record.mediaId, new RecordStrategyTraceTask(mStrategy, mCondition, record));
        }
        mReason = null;

        return true;
    }

    private boolean isLiveStrategyEnabled() {
        return IjkLiveOptionsHelper.isEnable(IjkLiveOptions.LIVE_STRATEGY_HEVC_DOWNGRADE)
                || IjkLiveOptionsHelper.isEnable(IjkLiveOptions.LIVE_STRATEGY_SWITCH_DOMAIN);
    }

    public static boolean isProtocolSupported(VideoSource source) {
        return (source != null) && isProtocolSupported(source.getBusinessInfo("video_protocol", MediaInfo.class));
    }

    /**
     * Needs a MediaInfo with a resolver that accepts its manifest; a null MediaInfo or a missing
     * resolver yields false. The VideoSource overload reads that MediaInfo from the video_protocol
     * business key.
     */
    public static boolean isProtocolSupported(MediaInfo mediaInfo) {
        if (mediaInfo != null) {
            MpdResolver resolver = MpdUtils.findResolver(mediaInfo);
            if (resolver != null && resolver.isManifestSupported(mediaInfo)) {
                return true;
            }
        }
        return false;
    }

    private static class SwitchReason {

        private final String reason;
        private final Record record;

        public SwitchReason(String rt, Record record) {
            this.reason = rt;
            this.record = record;
        }

        /**
         * A JSONException is swallowed, so the object may come back partly filled. record is
         * non-null here because makeExpired only builds a reason with one.
         */
        JSONObject toJson() {
            JSONObject object = new JSONObject();
            try {
                object.put("reason_code", reason);
                object.put("reason_desc", record.toJson());
            } catch (JSONException e) {
                // ignored
            }
            return object;
        }

    }

}
