/*
 * Appends one JSON entry describing a strategy switch to the play's videoStrategyRecords array,
 * creating that array on first use. Each entry holds the strategy parsed from its toString text,
 * the condition's JSON and, when one is given, the metrics record. An entry without a metrics
 * record is accepted only while the array is still empty.
 */
package com.sina.weibo.player.live.logger;

import com.sina.weibo.player.live.strategy.LivePlayState;
import com.sina.weibo.player.logger2.LogTask;
import com.sina.weibo.player.logger2.model.VideoPlayLog;
import com.sina.weibo.player.strategy.SwitchCondition;
import com.sina.weibo.player.strategy.VideoStrategy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordStrategyTraceTask extends LogTask {

    private final VideoStrategy strategy;
    private final SwitchCondition condition;
    private final LivePlayState.Record record;

    public RecordStrategyTraceTask(VideoStrategy strategy,
                                   SwitchCondition condition,
                                   LivePlayState.Record record) {
        this.strategy = strategy;
        this.condition = condition;
        this.record = record;
    }

    /**
     * Returns null when strategy or condition is missing. It also returns null when record is null
     * and the array already has entries, so a record-less entry can only ever be the first.
     */
    private JSONObject buildJson(VideoPlayLog playLog) {
        if (strategy == null || condition == null) {
            return null;
        }
        if (record == null) {
            JSONArray records = playLog.videoStrategyRecords;
            if (records != null && records.length() > 0) {
                return null;
            }
        }
        JSONObject json = new JSONObject();
        try {
            // strategy.toString() must yield JSON. If parsing fails, the exception is swallowed
            // and an empty object is still returned and appended.
            json.put("strategy", new JSONObject(strategy.toString()));
            if (condition.json != null) {
                json.put("condition", condition.json);
            }
            if (record != null) {
                json.put("metric", record.toJson());
            }
        } catch (JSONException ignored) {
        }
        return json;
    }

    @Override
    protected void handleLog(VideoPlayLog playLog) {
        JSONObject json = buildJson(playLog);
        if (json == null) {
            return;
        }
        JSONArray records = playLog.videoStrategyRecords;
        // The array lives on the VideoPlayLog, so entries from successive tasks of one play
        // accumulate in the same array.
        if (records == null) {
            records = new JSONArray();
            playLog.videoStrategyRecords = records;
        }
        records.put(json);
    }

}
