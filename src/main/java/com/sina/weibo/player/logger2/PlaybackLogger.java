/*
 * Keeps one VideoLogRecorder per source unique id in a concurrent map and turns each event into a
 * LogTask queued on that recorder, so all edits of one play log run in submission order on the log
 * thread. open() must come first, because submit() drops tasks for an id with no recorder or with
 * an ended one. close() marks the recorder ended at once and then queues the quit, end, upload and
 * session-post tasks. The last of these removes the map entry and posts a LogSession on the player
 * bus, while valid-play time arrives from the bus as segments added to the matching log.
 */
package com.sina.weibo.player.logger2;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sina.weibo.player.WBPlayerSDK;
import com.sina.weibo.player.core.WBMediaPlayer;
import com.sina.weibo.player.logger2.model.HttpDnsInfo;
import com.sina.weibo.player.logger2.model.PlayError;
import com.sina.weibo.player.logger2.model.VideoPlayLog;
import com.sina.weibo.player.logger2.task.CreateVideoLogTask;
import com.sina.weibo.player.logger2.task.RecordOnOpenVideoTask;
import com.sina.weibo.player.logger2.task.RecordOnPlaybackEndTask;
import com.sina.weibo.player.logger2.task.RecordOnPlayerInfoTask;
import com.sina.weibo.player.logger2.task.RecordOnPlayerRequestTask;
import com.sina.weibo.player.logger2.task.RecordOnPlayerResponseTask;
import com.sina.weibo.player.logger2.task.UploadPlayLogTask;
import com.sina.weibo.player.logger2.util.ValidPlayDurationCalculatorV2;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.utils.AppSceneDetector;
import com.sina.weibo.player.utils.PlayerBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.util.bus.Subscribe;

/**
 * The play logs, one per playing source id: opened when a source is opened or set on a player,
 * fed by the players, the HTTP callback and the display, and uploaded when the play ends.
 */
public final class PlaybackLogger {
    private static final Map<String, VideoLogRecorder> RECORDERS = new ConcurrentHashMap<>();

    static {
        // Subscribes once, when the class loads. Each time segment adds its duration to the open
        // log of its media id, and a segment is dropped when that play has no open log.
        PlayerBus.getInstance().register(new Object() {
            @Subscribe
            public void onPlayTime(ValidPlayDurationCalculatorV2.TimeSegment segment) {
                submit(segment.mediaId, new LogTask("ValidPlayTime") {
                    @Override
                    protected void handleLog(VideoPlayLog log) {
                        log.validPlayDuration += segment.duration;
                    }
                });
            }
        });
    }

    private PlaybackLogger() {
    }

    /**
     * A null source gives a null id, which every lookup treats as "no recorder".
     */
    private static String idOf(VideoSource source) {
        return source != null ? source.getUniqueId() : null;
    }

    static String appRunningState() {
        AppSceneDetector detector = WBPlayerSDK.globalConfig().getSceneDetector();
        // Returns null when the host configured no scene detector.
        return detector != null ? detector.getAppRunningState() : null;
    }

    /**
     * The open log of the source, or a new one when there is none.
     */
    static VideoLogRecorder open(VideoSource source, boolean reusePlayer, int startType) {
        String id = idOf(source);
        // A null or empty id opens nothing, and the caller gets null.
        if (TextUtils.isEmpty(id)) return null;
        VideoLogRecorder recorder = RECORDERS.get(id);
        // An open log is shared, so a second open for the same source joins the running play
        // instead of starting another. An ended log is replaced by a new recorder with a new
        // session id.
        if (recorder != null && !recorder.ended) return recorder;
        recorder = new VideoLogRecorder(source, LogSession.generate());
        RECORDERS.put(id, recorder);
        // Creation is queued first, so it runs before any task submitted later for this play.
        recorder.submit(new CreateVideoLogTask(source, System.currentTimeMillis(), recorder.sessionId,
                appRunningState(), startType, reusePlayer));
        return recorder;
    }

    /**
     * Ends the play's log: its end is recorded and the logs go out.
     */
    static void close(WBMediaPlayer player, String quitStatus) {
        VideoSource source = player.getDataSource();
        String id = idOf(source);
        VideoLogRecorder recorder = id != null ? RECORDERS.get(id) : null;
        // Closing twice does nothing, because ended is set here before any queued task runs. Later
        // close calls and submits are therefore refused at once.
        if (recorder == null || recorder.ended) return;
        recorder.ended = true;
        // Player values are read now, on the calling thread, because the tasks run later on the
        // log thread, when the player may have moved on.
        Map<String, Object> playerLog = player.getPlayLog();
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        int loops = player.getLoopCount();
        boolean mute = player.getVolume() == 0;
        recorder.submit(new LogTask("RecordQuit") {
            @Override
            protected void handleLog(VideoPlayLog log) {
                // A status set earlier, such as "cancel" from recordOnResolveCanceled or "error"
                // from recordError, is kept; quitStatus here only fills a gap.
                if (log.quitStatus == null) log.quitStatus = quitStatus;
                if (playerLog != null) log.playerLog = playerLog;
            }
        });
        recorder.submit(new RecordOnPlaybackEndTask(source, position, duration, loops, null,
                appRunningState(), mute, System.currentTimeMillis(), true));
        // The upload is queued after the end task, and tasks run in submission order, so the end
        // is recorded before anything goes out.
        recorder.submit(new UploadPlayLogTask());
        recorder.submit(new LogTask("PostSession") {
            @Override
            protected void handleLog(VideoPlayLog log) {
                // remove(id, recorder) removes only this recorder. A newer play opened under the
                // same id after ended was set therefore keeps its entry.
                RECORDERS.remove(id, recorder);
                PlayerBus.getInstance().post(new LogSession(id, recorder.sessionId));
            }
        });
    }

    public static void submit(String mediaId, LogTask task) {
        VideoLogRecorder recorder = mediaId != null ? RECORDERS.get(mediaId) : null;
        if (recorder != null && !recorder.ended) recorder.submit(task);
    }

    private static void submit(VideoSource source, LogTask task) {
        submit(idOf(source), task);
    }

    public static String getPlayingVideoSessionId(String mediaId) {
        VideoLogRecorder recorder = mediaId != null ? RECORDERS.get(mediaId) : null;
        // The session id of an ended log is still returned until its PostSession task has removed
        // the recorder.
        return recorder != null ? recorder.sessionId : null;
    }

    public static void recordOnOpenVideo(VideoSource source, Context context) {
        // Opens the log with reusePlayer false and start type 0, then queues the open record.
        VideoLogRecorder recorder = open(source, false, 0);
        if (recorder != null) recorder.submit(new RecordOnOpenVideoTask(source, context));
    }

    public static void recordOnPlayerInitialized(VideoSource source) {
        recordLogTasks(source, "RecordPlayerInitialized");
    }

    public static void recordLogTasks(VideoSource source, String name) {
        // This task changes no log field; its only mark is the name that LogTask.run appends to
        // the task trail.
        submit(source, new LogTask(name) {
            @Override
            protected void handleLog(VideoPlayLog log) {
            }
        });
    }

    public static void recordOnResolveCanceled(VideoSource source) {
        submit(source, new LogTask("ResolveCanceled") {
            @Override
            protected void handleLog(VideoPlayLog log) {
                log.quitStatus = "cancel";
            }
        });
    }

    public static void recordVideoDisplaySize(VideoSource source, int width, int height) {
        submit(source, new LogTask("RecordDisplaySize") {
            @Override
            protected void handleLog(VideoPlayLog log) {
                log.canvasWidth = width;
                log.canvasHeight = height;
            }
        });
    }

    public static void recordVideoDisplay(WBMediaPlayer player) {
        // The display type is read on the calling thread, and -1 is logged when the player has no
        // view.
        final int type = player.getPlayerView() != null ? player.getPlayerView().getDisplayType() : -1;
        submit(player.getDataSource(), new LogTask("RecordDisplay") {
            @Override
            protected void handleLog(VideoPlayLog log) {
                log.videoDisplayMode = String.valueOf(type);
            }
        });
    }

    public static void setAudioNormal(VideoSource source, double audioNormal) {
        submit(source, new LogTask("RecordAudioNormal") {
            @Override
            protected void handleLog(VideoPlayLog log) {
                log.audioNormal = audioNormal;
            }
        });
    }

    public static void recordHttpDnsInfo(String mediaId, HttpDnsInfo info) {
        // A null info is dropped before queuing, so this method never adds a null entry to the
        // list.
        if (info == null) return;
        submit(mediaId, new LogTask("RecordHttpDns") {
            @Override
            protected void handleLog(VideoPlayLog log) {
                log.httpDnsInfos.add(info);
            }
        });
    }

    public static void recordOnPlayerRequest(String mediaId, String url, String header) {
        submit(mediaId, new RecordOnPlayerRequestTask(url, header));
    }

    public static void recordOnPlayerResponse(String mediaId, String response) {
        submit(mediaId, new RecordOnPlayerResponseTask(response));
    }

    static void recordOnInfo(WBMediaPlayer player, int what) {
        // Position and time are captured now, not when the task runs.
        submit(player.getDataSource(), new RecordOnPlayerInfoTask(what, player.getCurrentPosition(), System.currentTimeMillis()));
    }

    static void recordFirstFrame(WBMediaPlayer player) {
        final long now = System.currentTimeMillis();
        submit(player.getDataSource(), new LogTask("RecordFirstFrame") {
            @Override
            protected void handleLog(VideoPlayLog log) {
                // Only the first call sets the time, so later first-frame events, for example
                // after a loop, leave it unchanged.
                if (log.firstFrameTime == 0) log.firstFrameTime = now;
            }
        });
    }

    static void recordSeeking(WBMediaPlayer player, boolean seeking) {
        submit(player.getDataSource(), new LogTask(seeking ? "RecordSeekStart" : "RecordSeekEnd") {
            @Override
            protected void handleLog(VideoPlayLog log) {
                log.seeking = seeking;
            }
        });
    }

    static void recordLoop(WBMediaPlayer player) {
        submit(player.getDataSource(), new LogTask("RecordLoop") {
            @Override
            protected void handleLog(VideoPlayLog log) {
                log.ignoreBufferOnLoop = true;
            }
        });
    }

    static void recordError(WBMediaPlayer player, int what, int extra, String message) {
        submit(player.getDataSource(), new LogTask("RecordError") {
            @Override
            protected void handleLog(VideoPlayLog log) {
                log.error = new PlayError(what, extra, message);
                // The error status overwrites any earlier one. A following close then keeps it,
                // because quitStatus is no longer null.
                log.quitStatus = "error";
            }
        });
    }
}
