/*
 * Stores and reads two attachments on a timeline video effect: a WBNvsVideoFx object and a string
 * key, each under its own fixed attachment name. Every accessor first checks for a null effect,
 * logs an error and then returns null or does nothing, so callers get null instead of an
 * exception. clearProperties sets both attachments to null, so later getCustomFx and getFxKey
 * calls on that effect return null.
 */
package com.sina.weibo.avkit.editor.nvs;

import com.meicam.sdk.NvsTimelineVideoFx;
import com.sina.weibo.avkit.editor.utils.log.ELog;

class NvsTimelineVideoFxExt {
    private static final String EXTRA_CUSTOM_FX = "extra_custom_fx";
    private static final String EXTRA_FX_KEY = "extra_fx_key";

    static void clearProperties(NvsTimelineVideoFx timelineVideoFx) {

        if (timelineVideoFx == null) {
            ELog.e("timelineVideoFx is null");
            return;
        }
        timelineVideoFx.setAttachment(EXTRA_CUSTOM_FX, null);
        timelineVideoFx.setAttachment(EXTRA_FX_KEY, null);
    }

    static WBNvsVideoFx getCustomFx(NvsTimelineVideoFx timelineVideoFx) {

        if (timelineVideoFx == null) {
            ELog.e("timelineVideoFx is null");
            return null;
        }
        // The cast expects that only setCustomFx wrote under this name; any other type stored here
        // throws ClassCastException.
        return (WBNvsVideoFx) timelineVideoFx.getAttachment(EXTRA_CUSTOM_FX);
    }

    static String getFxKey(NvsTimelineVideoFx timelineVideoFx) {

        if (timelineVideoFx == null) {
            ELog.e("timelineVideoFx is null");
            return null;
        }
        return (String) timelineVideoFx.getAttachment(EXTRA_FX_KEY);
    }

    static void setCustomFx(NvsTimelineVideoFx timelineVideoFx, WBNvsVideoFx wbNvsVideoFx) {

        if (timelineVideoFx == null) {
            ELog.e("timelineVideoFx is null");
            return;
        }
        timelineVideoFx.setAttachment(EXTRA_CUSTOM_FX, wbNvsVideoFx);
    }

    static void setFxKey(NvsTimelineVideoFx timelineVideoFx, String fxKey) {

        if (timelineVideoFx == null) {
            ELog.e("timelineVideoFx is null");
            return;
        }
        timelineVideoFx.setAttachment(EXTRA_FX_KEY, fxKey);
    }
}
