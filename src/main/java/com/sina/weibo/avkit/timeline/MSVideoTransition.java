/*
 * Wraps an SDK video transition and routes typed property access: when the transition carries a
 * WBMSCustomTransitionFx attachment, which MSVideoTrack.setClipTransition adds, values live in
 * that fx's extra-data map; otherwise they go to the SDK transition's own int, string and float
 * values. Duration is always read and written on the SDK transition.
 */
package com.sina.weibo.avkit.timeline;

import com.meicam.sdk.NvsVideoTransition;
import com.sina.weibo.media.editor.core.VideoTransition;

import java.util.Map;

class MSVideoTransition extends VideoTransition {
    /**
     * Must match the key MSVideoTrack.setClipTransition attaches under.
     */
    public static final String CUSTOM_TRANSITION = "custom_transition";
    private final NvsVideoTransition mNvsVideoTransition;
    private final WBMSCustomTransitionFx mCustomTransition;

    public MSVideoTransition(NvsVideoTransition videoTransition) {
        mNvsVideoTransition = videoTransition;
        // Null when no custom attachment exists, which selects the SDK property path in every
        // accessor.
        mCustomTransition = (WBMSCustomTransitionFx)videoTransition.getAttachment(CUSTOM_TRANSITION);
    }

    /**
     * Only called after mCustomTransition was checked non-null.
     */
    private Object getExtraData(String key) {
        Map<String, Object> extraData = mCustomTransition.getExtraData();
        if (extraData != null) {
            return extraData.get(key);
        }
        return null;
    }

    @Override
    public int getIntProperty(String key) {
        if (mCustomTransition != null) {
            Object extraData = getExtraData(key);
            if (extraData != null) {
                // Unboxing requires an Integer stored under the key; a missing key or missing map
                // reads as 0.
                return (int)extraData;
            }
            return 0;
        }

        return mNvsVideoTransition.getIntVal(key);
    }

    @Override
    public void setIntProperty(String key, int value) {
        if (mCustomTransition != null) {
            mCustomTransition.setExtraData(key, value);
        } else {
            mNvsVideoTransition.setIntVal(key, value);
        }
    }

    @Override
    public long getDuration() {
        return mNvsVideoTransition.getVideoTransitionDuration();
    }

    @Override
    public void setDuration(long time) {
        mNvsVideoTransition.setVideoTransitionDuration(time, 0);
    }

    public String getStringProperty(String key) {
        if (mCustomTransition != null) {
            Object extraData = getExtraData(key);
            if (extraData != null) {
                // A missing key reads as an empty string here, while the SDK path returns whatever
                // getStringVal gives.
                return (String) extraData;
            }
            return "";
        }
        return mNvsVideoTransition.getStringVal(key);
    }

    public void setStringProperty(String key, String value) {
        if (mCustomTransition != null) {
            mCustomTransition.setExtraData(key, value);
        } else {
            mNvsVideoTransition.setStringVal(key, value);
        }
    }

    public void setFloatProperty(String key, float value) {
        if (mCustomTransition != null) {
            mCustomTransition.setExtraData(key, value);
        } else {
            mNvsVideoTransition.setFloatVal(key, value);
        }
    }

    public float getFloatProperty(String key) {
        if (mCustomTransition != null) {
            Object extraData = getExtraData(key);
            if (extraData != null) {
                // The cast requires a Float stored under the key, as setFloatProperty stores; a
                // missing key reads as 0.
                return (float) extraData;
            }
            return 0;
        }
        return (float)mNvsVideoTransition.getFloatVal(key);
    }
}
