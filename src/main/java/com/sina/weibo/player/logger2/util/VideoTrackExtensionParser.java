/*
 * Pulls single top-level entries out of a track's playConfig JSON text and returns each as a
 * string.
 */
package com.sina.weibo.player.logger2.util;

import com.sina.weibo.player.model.VideoTrack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the extension parts of a track's play config: "transcode_info" and "ab_info".
 */
public final class VideoTrackExtensionParser {
    private VideoTrackExtensionParser() {
    }

    private static String part(VideoTrack track, String key) {
        if (track == null || track.playConfig == null) return null;
        try {
            // The config text is parsed anew on every call. A null track or config, a missing key
            // or unparseable text all yield null, and a nested object comes back as its JSON text.
            Object value = new JSONObject(track.playConfig).opt(key);
            return value != null ? value.toString() : null;
        } catch (JSONException e) {
            return null;
        }
    }

    public static String parseTranscodeInfo(VideoTrack track) {
        return part(track, "transcode_info");
    }

    public static String parseAbInfo(VideoTrack track) {
        return part(track, "ab_info");
    }
}
