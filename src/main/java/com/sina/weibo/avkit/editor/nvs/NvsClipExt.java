/*
 * Stores a keep-audio-pitch flag as an attachment on an NvsClip under a fixed key. Reading returns
 * false when the attachment is missing, null or not a Boolean, so a cleared clip reads false.
 */
package com.sina.weibo.avkit.editor.nvs;

import com.meicam.sdk.NvsClip;

class NvsClipExt {
    private static final String EXTRA_KEEP_AUDIO_PITCH = "extra_keep_audio_pitch";

    static void setKeepAudioPitch(NvsClip clip, boolean keep) {
        clip.setAttachment(EXTRA_KEEP_AUDIO_PITCH, keep);
    }

    static boolean getKeepAudioPitch(NvsClip clip) {
        Object value = clip.getAttachment(EXTRA_KEEP_AUDIO_PITCH);
        return value instanceof Boolean ? (Boolean) value : false;
    }

    static void clearProperties(NvsClip clip) {
        clip.setAttachment(EXTRA_KEEP_AUDIO_PITCH, null);
    }
}
