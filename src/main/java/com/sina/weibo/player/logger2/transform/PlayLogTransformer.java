package com.sina.weibo.player.logger2.transform;

import com.sina.weibo.player.logger2.model.VideoPlayLog;
import com.sina.weibo.player.logger2.upload.LogRecord;

import org.json.JSONArray;

/**
 * Puts the strategy switches of a play into a record: all of them, their count, the first and
 * the last.
 */
public final class PlayLogTransformer {
    private PlayLogTransformer() {
    }

    public static void transformVideoStrategyRecords(LogRecord record, VideoPlayLog playLog) {
        JSONArray records = playLog.videoStrategyRecords;
        if (record == null || records == null || records.length() == 0) return;
        record.put("video_strategy_record", records.toString());
        record.put("video_strategy_count", records.length());
        record.put("video_strategy_first", records.opt(0));
        record.put("video_strategy_last", records.opt(records.length() - 1));
    }
}
