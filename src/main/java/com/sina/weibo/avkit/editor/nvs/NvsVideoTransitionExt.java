/*
 * Links a WBNvsTransitionFx to a video transition through one fixed attachment name, so the custom
 * transition can be found again from the transition object. Both methods log and then return null
 * or do nothing when the transition is null.
 */
package com.sina.weibo.avkit.editor.nvs;

import com.meicam.sdk.NvsVideoTransition;
import com.sina.weibo.avkit.editor.utils.log.ELog;

class NvsVideoTransitionExt {
    private static final String EXTRA_CUSTOM_TRANSITION = "extra_custom_transition";

    static WBNvsTransitionFx getCustomTransition(NvsVideoTransition videoTransition) {

        if (videoTransition == null) {
            ELog.e("videoTransition is null");
            return null;
        }
        return (WBNvsTransitionFx) videoTransition.getAttachment(EXTRA_CUSTOM_TRANSITION);
    }

    static void setCustomTransition(NvsVideoTransition videoTransition, WBNvsTransitionFx wbNvsTransitionFx) {

        if (videoTransition == null) {
            ELog.e("videoTransition is null");
            return;
        }
        videoTransition.setAttachment(EXTRA_CUSTOM_TRANSITION, wbNvsTransitionFx);
    }
}
