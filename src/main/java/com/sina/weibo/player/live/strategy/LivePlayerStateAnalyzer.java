/*
 * Listens to one player's callbacks and to bus events to fill a play-state record for the current
 * live source, which the global strategy can later attach to a switch reason. onSourceSet binds
 * the player. It creates the record and opens an initial buffering entry only when a strategy and
 * condition exist and the protocol is supported. Later info, error and stop callbacks open and
 * close buffering entries on that record. Records are looked up by the host's current source id,
 * and they are removed from the shared state when a log session for that media arrives.
 */
package com.sina.weibo.player.live.strategy;

import android.text.TextUtils;

import com.sina.weibo.player.core.PlaybackListenerAdapter;
import com.sina.weibo.player.core.WBMediaPlayer;
import com.sina.weibo.player.live.logger.RecordStrategyTraceTask;
import com.sina.weibo.player.live.strategy.LivePlayState.Record;
import com.sina.weibo.player.logger2.LogSession;
import com.sina.weibo.player.logger2.PlaybackLogger;
import com.sina.weibo.player.logger2.model.PlayBuffer;
import com.sina.weibo.player.logger2.util.ValidPlayDurationCalculatorV2;
import com.sina.weibo.player.model.MediaInfo;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.model.VideoTrack;
import com.sina.weibo.player.strategy.SwitchCondition;
import com.sina.weibo.player.strategy.VideoStrategy;
import com.sina.weibo.player.utils.PlayerBus;
import com.sina.weibo.player.utils.VLogger;

import app.util.bus.Subscribe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LivePlayerStateAnalyzer extends PlaybackListenerAdapter {

    private WBMediaPlayer mHost;

    /**
     * Registration here pairs with the unregister in onRelease; until release, the bus keeps
     * delivering events to this object.
     */
    public LivePlayerStateAnalyzer() {
        PlayerBus.getInstance().register(this);
    }

    /**
     * create may return null, in which case nothing is recorded. Track fields are copied only when
     * a play track exists.
     */
    private void createRecord(VideoSource vs) {
        String mediaId = vs.getUniqueId();
        Record record = LivePlayStrategy.global().playState().create(mediaId);
        if (record != null) {
            VideoTrack track = vs.getPlayTrack();
            if (track != null) {
                record.playingUrl = track.videoUrl;
                record.videoCodec = track.videoCodecs;
            }
            record.playParams = vs.getPlayParams();
            record.protocol = vs.getBusinessInfo("video_protocol", MediaInfo.class);
        }
    }

    private Record find() {
        VideoSource source = mHost != null ? mHost.getDataSource() : null;
        String mediaId = source != null ? source.getUniqueId() : null;
        return LivePlayStrategy.global().playState().find(mediaId);
    }

    /**
     * Only the newest entry is touched, and only while it is still open, so repeated end calls
     * keep the first end time. force marks the entry canceled, as error and stop do; the info
     * codes close it uncanceled.
     */
    private void recordBufferEnd(boolean force) {
        Record record = find();
        if (record == null) {
            return;
        }
        List<PlayBuffer> buffers = record.buffers;
        if (buffers == null) {
            return;
        }

        PlayBuffer pb = buffers.get(buffers.size() - 1);

        if (pb != null && pb.endTime <= 0) {
            pb.canceled = force;
            pb.endTime = System.currentTimeMillis();
        }
    }

    /**
     * An entry stays open until it is ended, so a start request while the last entry is open is
     * dropped. Example: onSourceSet opens a type 0 entry; a 701 before any closing code adds
     * nothing, while a 701 after a 702 adds a type 1 entry at the current position.
     */
    private void recordBufferStart(int type) {
        Record record = find();
        if (record == null) {
            return;
        }
        CopyOnWriteArrayList<PlayBuffer> buffers = record.buffers;
        if (buffers == null) {
            buffers = new CopyOnWriteArrayList<PlayBuffer>();
            record.buffers = buffers;
        }

        if (buffers.isEmpty()) {
            buffers.add(new PlayBuffer(type, mHost.getCurrentPosition(), System.currentTimeMillis()));
        } else {
            PlayBuffer pb = buffers.get(buffers.size() - 1);
            // only open a new buffer once the previous one has ended
            if (pb != null && pb.endTime > 0) {
                buffers.add(new PlayBuffer(type, mHost.getCurrentPosition(), System.currentTimeMillis()));
            }

        }

    }

    /**
     * Empty codec types are ignored, so an earlier known decoder is not overwritten.
     */
    private void recordDecoderType(String codecType) {
        Record record = find();
        if (!TextUtils.isEmpty(codecType) && record != null) {
            record.playerDecoder = codecType;
        }
    }

    /**
     * Besides deciding, this submits a strategy trace with no record for the media whenever it
     * returns true.
     */
    private boolean shouldDetect() {
        VideoSource source = mHost != null ? mHost.getDataSource() : null;
        String mediaId = source != null ? source.getUniqueId() : null;
        if (!TextUtils.isEmpty(mediaId) && LivePlayStrategy.isProtocolSupported(source)) {
            VideoStrategy strategy = LivePlayStrategy.global().getStrategy();
            SwitchCondition condition = LivePlayStrategy.global().getCondition();

            if (strategy != null && condition != null) {
                PlaybackLogger.submit(mediaId, new RecordStrategyTraceTask(strategy, condition, null));
                return true;
            } else {
                VLogger.w(LivePlayStrategy.TAG, "no strategy");
                return false;
            }
        } else {
            VLogger.w(LivePlayStrategy.TAG, "play state analyzer unsupported");
            return false;
        }
    }

    @Subscribe
    public void handleLogSession(LogSession session) {
        if (session == null) {
            return;
        }

        // Drops the record once a log session for that media id is published, so the shared state
        // does not keep finished media.
        LivePlayStrategy.global().playState().remove(session.mediaId);
    }

    @Subscribe
    public void handlePlayTimeUpdate(ValidPlayDurationCalculatorV2.TimeSegment ts) {
        // Zero or negative segments are skipped; positive ones add to the record's played time.
        if (ts == null || ts.duration <= 0) {
            return;
        }

        Record record = find();
        if (record != null) {
            record.playedTime += ts.duration;
        }

    }

    @Override
    public void onCodecTypeSelect(WBMediaPlayer player) {
        // The decoder is recorded both here and in onStart; the later non-empty value wins.
        String codecType = player.getCodecType();
        recordDecoderType(codecType);
    }

    @Override
    public void onError(WBMediaPlayer player, int code, int extra, String msg) {
        recordBufferEnd(true);
    }

    @Override
    public void onInfo(WBMediaPlayer player, int code, int extra) {
        // these info codes close the open buffer record, 701 opens a new one
        switch (code) {
            case 10002:
            case 3:
            case 702:
            case 704:
                recordBufferEnd(false);
                break;
            case 701:
                recordBufferStart(1);
                break;
        }
    }

    @Override
    public void onRelease(WBMediaPlayer player) {
        // With the host cleared, find() no longer resolves this player's record, so later
        // callbacks record nothing.
        mHost = null;
        try {
            PlayerBus.getInstance().unregister(this);
        } catch (Exception ex) {
            // ignored
        }
    }

    @Override
    public void onSourceSet(WBMediaPlayer player, VideoSource source) {
        mHost = player;
        // The record must exist before recordBufferStart runs, because that method returns early
        // when find() has nothing.
        boolean detect = shouldDetect();
        if (detect) {
            createRecord(source);
            recordBufferStart(0);
        }
    }

    @Override
    public void onStart(WBMediaPlayer player) {
        String codecType = player.getCodecType();
        recordDecoderType(codecType);
    }

    @Override
    public void onStop(WBMediaPlayer player) {
        recordBufferEnd(true);
    }

}
