package com.sina.weibo.player.ijk;

import app.core.fields.DataField;
import app.core.fields.FieldRegistry;
import app.core.fields.FieldValues;

/**
 * The engine's own options ("IjkNative"): each field is handed to the native player as an extra
 * option under its name when the host's value is set (WBIjkPlayer.setExtOptions).
 */
public final class IjkNativeOptions {
    public static final String CATEGORY = "IjkNative";

    private static FieldValues sHolder;

    private IjkNativeOptions() {
    }

    public static synchronized FieldValues ensureRegistered() {
        if (sHolder == null) {
            sHolder = FieldRegistry.registerArray(CATEGORY, new DataField[]{
                    new DataField("video_enable_mediacodec_opengl_render", Integer.class, "", "render hardware decoding through OpenGL", true, CATEGORY),
                    new DataField("p_video_sei_monitor_every_frame_enable", Integer.class, "", "read SEI data of every frame", true, CATEGORY),
            });
        }
        return sHolder;
    }
}
