/*
 * Attaches a WBNvsVideoFx to a video effect and reads it back under one fixed attachment name; a
 * null effect is logged and yields null or no change.
 */
package com.sina.weibo.avkit.editor.nvs;

import com.meicam.sdk.NvsVideoFx;
import com.sina.weibo.avkit.editor.utils.log.ELog;

class NvsVideoFxExt {
    private static final String EXTRA_CUSTOM_FX = "extra_custom_fx";

    static WBNvsVideoFx getCustomFx(NvsVideoFx videoFx) {

        if (videoFx == null) {
            ELog.e("videoFx is null");
            return null;
        }
        return (WBNvsVideoFx) videoFx.getAttachment(EXTRA_CUSTOM_FX);
    }

    static void setCustomFx(NvsVideoFx videoFx, WBNvsVideoFx wbNvsVideoFx) {

        if (videoFx == null) {
            ELog.e("videoFx is null");
            return;
        }
        videoFx.setAttachment(EXTRA_CUSTOM_FX, wbNvsVideoFx);
    }
}
