/*
 * Registers the play-log switches as an array of boolean fields when the class first loads. Each
 * LoggerOptions value is answered by the field at that constant's ordinal.
 */
package com.sina.weibo.player.logger2;

import app.core.fields.DataField;
import app.core.fields.FieldRegistry;
import app.core.fields.FieldValues;

/**
 * Reads LoggerOptions values from the fields registered under "PlayerLogger", indexed by ordinal.
 */
public final class LoggerOptionsHelper {
    public static final String CATEGORY = "PlayerLogger";

    /**
     * There are seven fields, in the same order as the seven LoggerOptions constants. For example,
     * MOCK_PLAYER_LOG_UPLOAD is ordinal 3 and reads video_mock_log_upload, so reordering either
     * side makes a lookup read the wrong switch without any error.
     */
    private static final FieldValues sHolder = FieldRegistry.registerArray(CATEGORY, new DataField[]{
            new DataField("video_new_log_service_enable", Boolean.class, "", "upload play logs through the media log service", true, CATEGORY),
            new DataField("video_new_log_force_http", Boolean.class, "", "media log service over http", true, CATEGORY),
            new DataField("video_new_log_service_trace", Boolean.class, "", "count media log uploads", true, CATEGORY),
            new DataField("video_mock_log_upload", Boolean.class, "", "keep play logs local", true, CATEGORY),
            new DataField("video_log_sampling_enable", Boolean.class, "", "sample play logs", true, CATEGORY),
            new DataField("video_log_auto_test", Boolean.class, "", "play log auto test", true, CATEGORY),
            new DataField("video_check_log_route", Boolean.class, "", "check the play log route", true, CATEGORY),
    });

    private LoggerOptionsHelper() {
    }

    public static boolean isEnable(LoggerOptions option) {
        return sHolder.getBoolean(option.ordinal());
    }
}
