/*
 * Registers six boolean display settings under one category when the class is first loaded, and
 * reads them back by the position of a DisplayOptions constant. Each accessor passes
 * options.ordinal() straight to the shared FieldValues holder, so a constant's position in its
 * enum, not its name, picks the entry. The getters that take a default hand it through to the
 * holder unchanged. A null options argument throws NullPointerException at the ordinal() call
 * before the holder is reached.
 */
package com.sina.weibo.player.view;

import app.core.fields.DataField;
import app.core.fields.FieldRegistry;
import app.core.fields.FieldValues;

public final class DisplayOptionsHelper {

    /**
     * Used both as the registration category and as each DataField's own category argument, so all
     * six fields land in the same group.
     */
    public static final String CATEGORY = "Display";

    // Entries are looked up by DisplayOptions ordinal, so their order follows the enum
    private static FieldValues sHolder = FieldRegistry.registerArray(
            CATEGORY,
            new DataField[]{
                    new DataField("video_surface_view_on_sdr",
                            Boolean.class,
                            "",
                            "\u4f7f\u7528SurfaceView\u64ad\u653eSDR\u89c6\u9891",
                            true,
                            CATEGORY),
                    new DataField("player_show_debug_info",
                            Boolean.class,
                            "",
                            "\u663e\u793a\u89c6\u9891\u4fe1\u606f\u6d6e\u5c42",
                            false,
                            CATEGORY),
                    new DataField("video_clear_surface_v2_disable",
                            Boolean.class,
                            "",
                            "\u7981\u7528surface\u6e05\u5c4f\u529f\u80fd",
                            true,
                            CATEGORY),
                    new DataField("video_clear_surface_enabled",
                            Boolean.class,
                            "",
                            "\u542f\u7528\u64ad\u653e\u5668\u6e05\u5c4f\u529f\u80fd",
                            true,
                            CATEGORY),
                    new DataField("video_round_corner_disabled",
                            Boolean.class,
                            "",
                            "\u7981\u7528\u89c6\u9891\u5706\u89d2\u5904\u7406",
                            true,
                            CATEGORY),
                    new DataField("record_surface_destroy_disabled",
                            Boolean.class,
                            "",
                            "\u7981\u7528onSurfaceDestroy\u65f6\u6807\u8bb0PlayOnSurfaceAvailable\u529f\u80fd",
                            true,
                            CATEGORY)
            });

    /**
     * Reads the entry at the constant's ordinal as a double; defaultValue is only forwarded, and
     * the holder decides when it applies.
     */
    public static double doubleValue(DisplayOptions options, double defaultValue) {
        return sHolder.getDouble(options.ordinal(), defaultValue);
    }

    public static float floatValue(DisplayOptions options, float defaultValue) {
        return sHolder.getFloat(options.ordinal(), defaultValue);
    }

    /**
     * Same lookup as the other getters, by ordinal, with the caller's fallback forwarded to the
     * holder.
     */
    public static int intValue(DisplayOptions options, int defaultValue) {
        return sHolder.getInt(options.ordinal(), defaultValue);
    }

    /**
     * Takes no fallback, so the result comes from the holder alone; the defaults registered above
     * are true for every entry except player_show_debug_info, which is false.
     */
    public static boolean isEnable(DisplayOptions options) {
        return sHolder.getBoolean(options.ordinal());
    }

    public static long longValue(DisplayOptions options, long defaultValue) {
        return sHolder.getLong(options.ordinal(), defaultValue);
    }

    /**
     * Takes no fallback value; what comes back for an entry without a string value is up to
     * FieldValues.
     */
    public static String stringValue(DisplayOptions options) {
        return sHolder.getString(options.ordinal());
    }
}
