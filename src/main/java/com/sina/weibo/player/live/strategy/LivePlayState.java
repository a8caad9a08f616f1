/*
 * Keeps one Record per live media id in a lazily created concurrent map, so the fps and domain
 * strategies can share playback facts about the same stream. Records carry what was played,
 * buffering spans, decode rate and HTTP results, and toJson flattens them into report fields.
 */
package com.sina.weibo.player.live.strategy;

import android.text.TextUtils;

import com.sina.weibo.player.logger2.model.PlayBuffer;
import com.sina.weibo.player.logger2.model.PlayError;
import com.sina.weibo.player.model.MediaInfo;
import com.sina.weibo.player.model.PlayParams;
import com.sina.weibo.player.utils.VLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LivePlayState {

    /**
     * Buffering getters derive their values from the buffers list, where the first entry counts as
     * the wait for the first frame.
     */
    public static class Record {
        public final String mediaId;
        public MediaInfo protocol;
        public PlayParams playParams;
        public String playingUrl;
        public String videoCodec;
        public String playerDecoder;
        public int playedTime;
        public float decodeFps;
        public int httpResponseCode;
        public int httpRequestRedirectCount;
        /**
         * Path-to-URL replacements from the last domain switch, applied to later requests for this
         * media.
         */
        public Map<String, String> strategyUrls;

        public CopyOnWriteArrayList<PlayBuffer> buffers;
        public PlayError error;

        public Record(String mediaId) {
            this.mediaId = mediaId;
        }

        /**
         * Null entries are skipped; an absent list gives 0.
         */
        public long allBufferCost() {
            long cost = 0;
            if (buffers != null) {
                for (PlayBuffer buffer : buffers) {
                    if (buffer == null) continue;
                    cost += buffer.cost();
                }
            }
            return cost;
        }

        public int bufferCount() {
            return buffers != null ? buffers.size() : 0;
        }

        /**
         * Returns 0 when there are no buffers or the first entry is null.
         */
        public long firstFrameBuffer() {
            long cost = 0;
            if (buffers != null && !buffers.isEmpty()) {
                PlayBuffer firstBuffer = buffers.get(0);
                if (firstBuffer != null) {
                    cost = firstBuffer.cost();
                }
            }
            return cost;
        }

        /**
         * The HTTP fields appear only after a positive response code was recorded, and the error
         * code only when an error is set. A JSONException stops filling and returns the fields
         * written so far.
         */
        public JSONObject toJson() {
            JSONObject json = new JSONObject();

            try {
                json.put("video_buffering_count", bufferCount());
                json.put("video_firstframe_time", firstFrameBuffer());
                json.put("video_buffering_duration", allBufferCost());
                json.put("video_valid_play_duration", playedTime);
                json.put("video_decode_fps_rate", decodeFps);
                json.put("video_url", playingUrl);
                json.put("video_codec", videoCodec);
                json.put("video_decoder", playerDecoder);
                if (error != null) {
                    json.put("video_error_info_code", error.code);
                }
                if (httpResponseCode > 0) {
                    json.put("video_response_status_code", httpResponseCode);
                    json.put("video_request_redirect_count", httpRequestRedirectCount);
                }
            } catch (JSONException ignore) {
            }

            return json;
        }
    }

    /**
     * Created on first create, so find and remove return null until then.
     */
    private Map<String, Record> mRecords;

    LivePlayState() {
    }

    /**
     * Idempotent per id: an existing record is returned unchanged, so callers may safely call it
     * again on repeated events. An empty id gives null.
     */
    public Record create(String mediaId) {
        if (TextUtils.isEmpty(mediaId)) return null;

        if (mRecords == null) {
            mRecords = new ConcurrentHashMap<>();
        }
        Record record = mRecords.get(mediaId);
        if (record == null) {
            record = new Record(mediaId);
            mRecords.put(mediaId, record);

            VLogger.i(LivePlayStrategy.TAG, "create record: " + mediaId);
        }
        return record;
    }

    public Record find(String mediaId) {
        if (!TextUtils.isEmpty(mediaId) && mRecords != null) {
            return mRecords.get(mediaId);
        }
        return null;
    }

    /**
     * Returns the removed record so callers such as reset can copy its fields into a replacement.
     */
    public Record remove(String mediaId) {
        if (!TextUtils.isEmpty(mediaId) && mRecords != null) {
            Record record = mRecords.remove(mediaId);
            if (record != null) {
                VLogger.i(LivePlayStrategy.TAG, "remove record: " + mediaId);
                return record;
            }
        }
        return null;
    }
}
