/*
 * Stores extra objects on SDK effects and transitions through their attachment map, each under a
 * fixed key. A custom renderer or effect key therefore travels with the SDK object and can be read
 * back from it later, as MSEffectClip does. Getters return null when nothing is attached or the
 * object is null, and setters do nothing on a null object.
 */
package com.sina.weibo.avkit.timeline;

import com.meicam.sdk.NvsObject;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoTransition;

/** Keeps the custom renderer and the key of an effect or transition as attachments on it. */
class NvsTimelineVideoFxExt {
    private static final String CUSTOM_FX = "customFx";
    private static final String CUSTOM_TRANSITION = "customTransition";
    private static final String FX_KEY = "fxKey";

    /**
     * The typed getters cast what they find, so each key must only ever hold what its matching
     * setter stores; the two getters on CUSTOM_FX share one key across timeline and clip effects.
     */
    private static Object get(NvsObject object, String key) {
        return object == null ? null : object.getAttachment(key);
    }

    private static void set(NvsObject object, String key, Object value) {
        if (object != null) {
            object.setAttachment(key, value);
        }
    }

    static WBMSCustomTransitionFx getCustomTransition(NvsVideoTransition transition) {
        return (WBMSCustomTransitionFx) get(transition, CUSTOM_TRANSITION);
    }

    static void setCustomTransition(NvsVideoTransition transition, WBMSCustomTransitionFx fx) {
        set(transition, CUSTOM_TRANSITION, fx);
    }

    static WBMSVideoFx getTimelineCustomFx(NvsTimelineVideoFx fx) {
        return (WBMSVideoFx) get(fx, CUSTOM_FX);
    }

    static void setTimelineCustomFx(NvsTimelineVideoFx fx, WBMSVideoFx customFx) {
        set(fx, CUSTOM_FX, customFx);
    }

    static WBMSVideoFx getCustomFx(NvsVideoFx fx) {
        return (WBMSVideoFx) get(fx, CUSTOM_FX);
    }

    static void setCustomFx(NvsVideoFx fx, WBMSVideoFx customFx) {
        set(fx, CUSTOM_FX, customFx);
    }

    static String getFxKey(NvsTimelineVideoFx fx) {
        return (String) get(fx, FX_KEY);
    }

    static void setFxKey(NvsTimelineVideoFx fx, String key) {
        set(fx, FX_KEY, key);
    }
}
