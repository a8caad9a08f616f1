/*
 * Tracks buffering episodes of one player by listening to its playback callbacks and recording
 * each episode as a BufferInfo. onSourceSet opens the first-frame episode, info codes and seek
 * callbacks open or close later ones, and stop or error closes whatever is open. startBuffer
 * appends a new entry to mBufferInfos at once and keeps it in mTempBufferInfo; endBuffer later
 * fills in its end fields in place. At most one episode is open at a time, which the
 * isBufferStarted compare-and-set and the mTempBufferInfo check enforce. The static helpers
 * compute first-frame time, stall count and total stall time from such a list, treating an entry
 * without an end time as still running.
 */
package com.sina.weibo.player.strategy;

import com.sina.weibo.player.WBPlayerSDK;
import com.sina.weibo.player.core.PlaybackListenerAdapter;
import com.sina.weibo.player.core.WBMediaPlayer;
import com.sina.weibo.player.model.VideoSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：播放期检测Buffer
 */
public class PlayerBufferDetector extends PlaybackListenerAdapter {

    /**
     * Buffer 的类型
     */
    public static class BufferType {
        public static final int FIRST_FRAME = 0; // 首帧缓冲
        public static final int PLAYING = 1; // 播放期间缓冲
        public static final int SEEKING = 2; // Seek 引起的缓冲

        /**
         * Throws for any value outside the three constants, which also makes BufferInfo.toString
         * throw for such a type.
         */
        public static String desc(int type) {
            switch (type) {
                case FIRST_FRAME:
                    return "FIRST_FRAME";
                case PLAYING:
                    return "PLAYING";
                case SEEKING:
                    return "SEEKING";
                default:
                    throw new IllegalArgumentException("unknown type!");
            }
        }
    }

    public static class BufferEndType {
        public static final int NORMAL = 0; // 正常结束
        public static final int CANCEL = 1; // 取消缓冲

        public static String desc(int type) {
            switch (type) {
                case NORMAL:
                    return "NORMAL";
                case CANCEL:
                    return "CANCEL";
                default:
                    throw new IllegalArgumentException("unknown type!");
            }
        }
    }

    // 代表一次的缓冲信息
    public static class BufferInfo {
        /**
         * Zero while the episode is still open; it is filled in only by endBuffer.
         */
        public long duration; // 缓冲时长,毫秒
        /**
         * Stays 0 while the episode is open, and the static calculators use this to detect an
         * unfinished entry.
         */
        public long endTime;
        public int endType; // 缓冲结束的类型, @{#BufferEndType}
        public long position; // 缓冲开始时的播放位置
        public long startTime;
        public int type; // 缓冲类型,@{#BufferType}

        @Override
        public String toString() {
            return "BufferInfo{" +
                    "duration=" + duration +
                    ", position=" + position +
                    ", type=" + BufferType.desc(type) +
                    ", cancel=" + BufferEndType.desc(endType) +
                    '}';
        }

    }

    // 缓冲监听器
    public interface OnBufferListener {
        /**
         * Called without the detector's own monitor held, but under the listener lock, so a
         * listener swap waits for a running callback.
         */
        void onBufferEnd(int endReason, BufferInfo bufferInfo); // 缓冲结束

        void onBufferStart(int reason, BufferInfo bufferInfo); // 缓冲开始
    }

    /**
     * Guards only mBufferListener. The buffer state uses the instance monitor instead, so listener
     * callbacks never run while that monitor is held.
     */
    private final Object lock = new Object();

    private OnBufferListener mBufferListener;

    /**
     * Created lazily on the first buffer and never cleared, so entries accumulate across
     * successive sources on the same detector.
     */
    private List<BufferInfo> mBufferInfos;

    private AtomicBoolean isFirstFrame = new AtomicBoolean();
    private AtomicBoolean isBuffering = new AtomicBoolean();
    private AtomicBoolean isSeeking = new AtomicBoolean();

    private AtomicBoolean isBufferStarted = new AtomicBoolean();
    private BufferInfo mTempBufferInfo;

    /**
     * If the buffering flag is still set when an episode closes, something other than the
     * buffer-end event ended it, for example a seek, stop or error, and it counts as CANCEL. A 702
     * event clears the flag first and so gives NORMAL.
     */
    private int bufferEndType() {
        int reason = -1;

        if (isBuffering.get()) {
            reason = BufferEndType.CANCEL;
        } else {
            reason = BufferEndType.NORMAL;
        }

        return reason;
    }

    /**
     * 将缓冲信息列表转为 JSON 数组
     */
    public static JSONArray bufferInfos2Json(List<BufferInfo> bufferInfos) {
        // A null list gives null. If a JSONException occurs, the entries added so far are still
        // returned. The cancelled key carries the raw end type (0 or 1), and an open entry shows
        // duration 0.
        if (bufferInfos != null) {
            JSONArray result = new JSONArray();
            JSONObject json;
            try {
                for (BufferInfo it : bufferInfos) {
                    json = new JSONObject();
                    json.put("type", it.type);
                    json.put("position", it.position);
                    json.put("duration", it.duration);
                    json.put("cancelled", it.endType);
                    result.put(json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        return null;
    }

    /**
     * Priority is first frame, then seeking, then playing. Because onSeeking only closes an
     * episode, a 701 event arriving while isSeeking is still set is classified as SEEKING. Calling
     * this with no flag set is a state error.
     */
    private int bufferStartReason() {
        int reason = -1;

        if (isFirstFrame.get()) {
            reason = BufferType.FIRST_FRAME;
        } else if (isSeeking.get()) {
            reason = BufferType.SEEKING;
        } else if (isBuffering.get()) {
            reason = BufferType.PLAYING;
        } else {
            throw new IllegalStateException("Wrong state!");
        }

        return reason;
    }

    /**
     * 计算首帧缓冲时长
     *
     * @return 返回毫秒数
     */
    public static long calFirstFrameBufferTime(List<BufferInfo> bufferInfos) {
        long time = 0;
        if (bufferInfos != null && !bufferInfos.isEmpty()) {
            // Only the first entry is checked, because onSourceSet opens the first-frame episode
            // before any other can start.
            BufferInfo buffer = bufferInfos.get(0);
            if (buffer != null && buffer.type == BufferType.FIRST_FRAME) {
                if (buffer.endTime > 0) {
                    time = buffer.duration;
                } else {
                    long curTime = System.currentTimeMillis();
                    // The episode is still open, so the elapsed time is used instead: started at
                    // 1000 and now 1500 gives 500 ms.
                    time = curTime - buffer.startTime;
                }
            }
        }
        return time;
    }

    /**
     * 计算播放期间卡顿次数
     */
    public static int calPlayingBufferCount(List<BufferInfo> bufferInfos) {
        int count = 0;
        if (bufferInfos != null) {
            BufferInfo buffer;
            for (int i = 0; i < bufferInfos.size(); i++) {
                buffer = bufferInfos.get(i);
                if (buffer != null && buffer.type == BufferType.PLAYING) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 计算播放期间卡顿总时长
     *
     * @return 返回毫秒数
     */
    public static long calTotalPlayingBufferDuration(List<BufferInfo> bufferInfos) {
        long time = 0;
        if (bufferInfos != null) {
            BufferInfo buffer;
            for (int i = 0; i < bufferInfos.size(); i++) {
                buffer = bufferInfos.get(i);
                if (buffer != null && buffer.type == BufferType.PLAYING) {
                    // Only the last entry can still be open, since a new episode is appended only
                    // after the previous one closed. For example, a closed 300 ms stall plus an
                    // open one that started 200 ms ago gives 500.
                    if (i == bufferInfos.size() - 1) {
                        if (buffer.endTime <= 0) {
                            long curTime = System.currentTimeMillis();
                            time += curTime - buffer.startTime;
                        } else {
                            time += buffer.duration;
                        }
                    } else {
                        time += buffer.duration;
                    }
                }
            }
        }
        return time;
    }

    private void endBuffer(WBMediaPlayer player) {
        // A cheap pre-check outside the lock; the compare-and-set inside the lock decides which
        // caller actually closes the episode, so a concurrent second call returns without
        // reporting twice.
        if (isBufferStarted.get()) {
            // Evaluated before the lock, from the flags the caller just updated.
            int bufferEndReason = bufferEndType();
            BufferInfo end;

            synchronized (this) { // 保持线程安全
                if (mTempBufferInfo == null || !isBufferStarted.compareAndSet(true, false)) {
                    return;
                }
                mTempBufferInfo.endTime = System.currentTimeMillis();
                mTempBufferInfo.duration = mTempBufferInfo.endTime - mTempBufferInfo.startTime;
                mTempBufferInfo.endType = bufferEndReason;

                end = mTempBufferInfo;
                // The entry stays in mBufferInfos; clearing this reference lets startBuffer open
                // the next episode.
                mTempBufferInfo = null;
            }

            synchronized (lock) {
                if (mBufferListener != null) {
                    mBufferListener.onBufferEnd(bufferEndReason, end);
                }
            }
        }
    }

    /**
     * @return BufferInfo列表的引用
     */
    public List<BufferInfo> getBufferInfos() {
        // Returns the live list rather than a copy, so entries keep being added and open entries
        // keep changing after this returns.
        synchronized (this) {
            return mBufferInfos;
        }
    }

    private void log(WBMediaPlayer player) {
        if(!WBPlayerSDK.globalConfig().isDebugEnable()){
            return;
        }

        JSONArray detectData; // 检测到的数据列表
        detectData = null;
        synchronized (this) { // 保持线程安全
            if (mBufferInfos == null) {
                return;
            }
            detectData = bufferInfos2Json(mBufferInfos);
        }
        if (detectData != null) {
            try {
                detectData.getString(2);
            }catch (JSONException e){

            }
        }
    }

    @Override
    public void onError(WBMediaPlayer player, int what, int extra, String message) {
        isFirstFrame.set(false);
        endBuffer(player);
        log(player);
    }

    @Override
    public void onInfo(WBMediaPlayer player, int what, int extra) {
        switch (what) {
            case 701: // 缓冲开始
                // While the first frame is pending, buffer start and end events are ignored, so
                // the first-frame episode is not split or closed early.
                if (isFirstFrame.get()) {
                    return;
                }
                isBuffering.set(true);
                startBuffer(player);
                break;
            case 702: // 缓冲结束
                if (isFirstFrame.get()) {
                    return;
                }
                isBuffering.set(false);
                endBuffer(player);
                break;
            case 3:
            case 704: // 开始渲染
                // Only the first render event clears both flags, which makes the first-frame
                // episode end as NORMAL. Later render events still close any open episode, and its
                // end type follows the buffering flag.
                if (isFirstFrame.compareAndSet(true, false)) { // 首帧播放
                    isBuffering.set(false); // 设置当前不是首帧缓冲
                }
                endBuffer(player);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSeekCompleteAndPlay(WBMediaPlayer player) {
        if (isFirstFrame.get()) {
            return;
        }
        isSeeking.set(false);
        endBuffer(player);
    }

    @Override
    public void onSeeking(WBMediaPlayer player, int current, int total) {
        if (isFirstFrame.get()) {
            return;
        }
        // Closes the current episode, which ends as CANCEL if it was a stall, and marks the state
        // so the next buffer start counts as a seek.
        isSeeking.set(true);
        endBuffer(player);
    }

    @Override
    public void onSourceSet(WBMediaPlayer player, VideoSource source) {
        // Both flags are set before startBuffer, so the reason resolves to FIRST_FRAME. If an
        // episode is still open, the compare-and-set in startBuffer fails and no new entry is
        // recorded.
        isFirstFrame.set(true);
        isBuffering.set(true);

        startBuffer(player);
    }

    @Override
    public void onStop(WBMediaPlayer player) {
        isFirstFrame.set(false);
        endBuffer(player);
        log(player);
    }

    /**
     * 设置缓冲监听器
     */
    public void setOnBufferListener(OnBufferListener listener) {

        synchronized (lock) { // 确保一直为最新的 listener
            mBufferListener = listener;
        }
    }

    private void startBuffer(WBMediaPlayer player) {
        // Claims the single open-episode slot before reading the reason, so concurrent starts
        // record only one entry.
        if (isBufferStarted.compareAndSet(false, true)) {
            int bufferStartReason = bufferStartReason();
            // The player position is read outside the lock and stored as the episode's start
            // position.
            int pos = player.getCurrentPosition();
            BufferInfo start;

            synchronized (this) { // 保持线程安全
                if (mTempBufferInfo != null) {
                    throw new IllegalStateException("onBufferStart and onBufferEnd is not paired!");
                }
                mTempBufferInfo = new BufferInfo();
                mTempBufferInfo.type = bufferStartReason;
                mTempBufferInfo.startTime = System.currentTimeMillis();
                mTempBufferInfo.position = pos;
                if (mBufferInfos == null) {
                    mBufferInfos = new ArrayList<>();
                }
                mBufferInfos.add(mTempBufferInfo);
                start = mTempBufferInfo;
            }

            synchronized (lock) {
                if (mBufferListener != null) {
                    mBufferListener.onBufferStart(bufferStartReason, start);
                }
            }
        }
    }
}
