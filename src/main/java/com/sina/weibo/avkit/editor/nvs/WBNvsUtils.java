/*
 * Static helpers for the Meicam-based editor: one turns a streaming engine state number into a
 * name, the other rewrites clip file paths in a serialized timeline.
 */
package com.sina.weibo.avkit.editor.nvs;

import com.sina.weibo.avkit.editor.model.WBPhotoSize;

import java.io.File;
import java.util.List;

class WBNvsUtils {

    static String streamingEngineState2String(int state) {
        // States 0 to 5 map to fixed names, and any other value still prints; for example, 7
        // yields "UNKNOWN(7)".
        switch (state) {
            case 0:
                return "STOPPED";
            case 1:
                return "CAPTURE_PREVIEW";
            case 2:
                return "CAPTURE_RECORDING";
            case 3:
                return "PLAYBACK";
            case 4:
                return "SEEKING";
            case 5:
                return "COMPILE";
            default:
                return "UNKNOWN(" + state + ")";
        }
    }

    /**
     * Points an album timeline read from a package at real files: a clip marked
     * REPLACE_TO_PACKAGE_PATH is looked up under packageDir, and with replacePhotos the other video
     * clips take the user's photos in turn.
     */
    static void albumFixPath(NvsTimelineSerializer.Timeline timeline, String packageDir, List<WBPhotoSize> photos, boolean replacePhotos) {
        // One counter spans every video track, so photos are handed out in order across tracks
        // instead of restarting per track.
        int photo = 0;
        for (NvsTimelineSerializer.Timeline.VideoTrack track : timeline.videoTracks) {
            for (NvsTimelineSerializer.Timeline.VideoTrack.VideoClip clip : track.clips) {
                if (clip.replaceTag == NvsTimelineSerializer.Timeline.Clip.REPLACE_TO_PACKAGE_PATH) {
                    // The stored path is relative to the package: packageDir "pkg" and filePath
                    // "a.mp4" give "pkg/a.mp4" on Android.
                    clip.filePath = packageDir + File.separator + clip.filePath;
                } else if (replacePhotos && photos != null && !photos.isEmpty()) {
                    // The modulo wraps the photo list: with 2 photos and 5 clips to replace, the
                    // clips get photos 0, 1, 0, 1, 0. Package-path clips do not advance the
                    // counter.
                    clip.filePath = photos.get(photo++ % photos.size()).inputPath;
                }
            }
        }
        // Audio clips only get the package prefix; photos never replace them.
        for (NvsTimelineSerializer.Timeline.AudioTrack track : timeline.audioTracks) {
            for (NvsTimelineSerializer.Timeline.AudioTrack.AudioClip clip : track.clips) {
                if (clip.replaceTag == NvsTimelineSerializer.Timeline.Clip.REPLACE_TO_PACKAGE_PATH) {
                    clip.filePath = packageDir + File.separator + clip.filePath;
                }
            }
        }
    }
}
