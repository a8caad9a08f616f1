/*
 * Reads the switch limits from one JSON object into final fields and keeps the object itself
 * alongside them.
 */
package com.sina.weibo.player.strategy;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * When a play should ask for another strategy ("switch_condition" of the manifest): buffering and
 * decoding limits.
 */
public class SwitchCondition {
    public final JSONObject json;
    public final long firstFrameBufferingDuration;
    public final int bufferingCount;
    public final long bufferingDuration;
    public final float decodeFpsRate;
    public final List<String> decodeFpsCodecs = new ArrayList<>();
    public final int validPlayDuration;

    /**
     * json must be non-null. An absent limit defaults to the maximum of its type, decode_fps_rate
     * defaults to 0 and valid_play_duration to 3000.
     */
    public SwitchCondition(JSONObject json) {
        this.json = json;
        firstFrameBufferingDuration = json.optLong("first_frame_buffering_duration", Long.MAX_VALUE);
        bufferingCount = json.optInt("buffering_count", Integer.MAX_VALUE);
        bufferingDuration = json.optLong("buffering_duration", Long.MAX_VALUE);
        decodeFpsRate = (float) json.optDouble("decode_fps_rate", 0);
        JSONArray codecs = json.optJSONArray("decode_fps_codecs");
        // Each element is read with optString, so ["h264", 5] gives "h264" and "5"; a missing
        // array leaves the list empty.
        for (int i = 0; codecs != null && i < codecs.length(); i++) decodeFpsCodecs.add(codecs.optString(i));
        validPlayDuration = json.optInt("valid_play_duration", 3000);
    }
}
