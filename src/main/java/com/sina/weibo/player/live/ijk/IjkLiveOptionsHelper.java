/*
 * Registers the live switches as one array of boolean fields when the class loads. Each
 * IjkLiveOptions value is then answered by reading the field at that constant's ordinal position.
 */
package com.sina.weibo.player.live.ijk;

import app.core.fields.DataField;
import app.core.fields.FieldRegistry;
import app.core.fields.FieldValues;

/**
 * Reads IjkLiveOptions values from the fields registered under "IjkLive", indexed by ordinal.
 */
public final class IjkLiveOptionsHelper {
    public static final String CATEGORY = "IjkLive";

    /**
     * There are seven entries, one per constant, in declaration order. Adding, removing or
     * reordering on either side shifts every lookup: for example, DISABLE_IJK_PLAY_LIVE is ordinal
     * 6 and reads live_ijk_play_disable.
     */
    private static final FieldValues sHolder = FieldRegistry.registerArray(CATEGORY, new DataField[]{
            new DataField("live_new_log_service_enable", Boolean.class, "", "upload live logs through the media log service", true, CATEGORY),
            new DataField("live_new_log_service_trace", Boolean.class, "", "count live log uploads", true, CATEGORY),
            new DataField("live_strategy_switch_domain", Boolean.class, "", "switch the live domain on failure", true, CATEGORY),
            new DataField("live_strategy_hevc_downgrade", Boolean.class, "", "downgrade HEVC on slow decoding", true, CATEGORY),
            new DataField("live_strategy_uncompare_url_disable", Boolean.class, "", "compare live urls", true, CATEGORY),
            new DataField("live_general_manifest_disable", Boolean.class, "", "disable the live manifest", true, CATEGORY),
            new DataField("live_ijk_play_disable", Boolean.class, "", "play live without IJK", true, CATEGORY),
    });

    private IjkLiveOptionsHelper() {
    }

    public static boolean isEnable(IjkLiveOptions option) {
        // The ordinal is the only link between the enum and the field, and FieldValues decides
        // what an unset field reads as.
        return sHolder.getBoolean(option.ordinal());
    }
}
