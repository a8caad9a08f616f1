/*
 * Registers the HDR switches once, when the class loads, and reads each one by its enum ordinal,
 * so each new HdrOptions constant needs a DataField at the same index here.
 */
package com.sina.weibo.player.hdr;

import app.core.fields.DataField;
import app.core.fields.FieldRegistry;
import app.core.fields.FieldValues;

/**
 * Reads HdrOptions values from the fields registered under "HDR", indexed by ordinal.
 */
public final class HdrOptionsHelper {
    public static final String CATEGORY = "HDR";

    private static final FieldValues sHolder = FieldRegistry.registerArray(CATEGORY, new DataField[]{
            new DataField("video_hdr_clear_surface_before_play", Boolean.class, "", "clear the surface before HDR playback", true, CATEGORY),
    });

    private HdrOptionsHelper() {
    }

    public static boolean isEnable(HdrOptions option) {
        return sHolder.getBoolean(option.ordinal());
    }
}
