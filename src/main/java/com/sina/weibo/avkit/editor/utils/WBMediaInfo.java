/*
 * Collects a media file's facts in its constructor: the byte size from the file system, then
 * duration, frame size, rotation, bitrate and MIME type from MediaMetadataRetriever. A null path
 * or a path that isn't a regular file leaves every field but path at its default. A file the
 * retriever can't open keeps only fileSize.
 */
package com.sina.weibo.avkit.editor.utils;

import android.media.MediaMetadataRetriever;

import java.io.File;

/** What a log records of a media file: its size and, when the platform can read them, its stream facts. */
public class WBMediaInfo {
    String path;
    long fileSize;
    long duration;
    int width;
    int height;
    int rotation;
    long bitrate;
    String mimeType;

    public WBMediaInfo(String path) {
        this.path = path;
        if (path == null || !new File(path).isFile()) {
            return;
        }
        fileSize = new File(path).length();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            rotation = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            bitrate = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        } catch (RuntimeException e) {
            // not a file the platform can read: only the size is known
        } finally {
            // release runs whether or not reading succeeded, and its own failure is swallowed, so
            // the constructor doesn't throw from here.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Metadata values arrive as decimal strings. A missing or non-numeric value becomes 0 instead
     * of failing: "12500" gives 12500, and null or "abc" gives 0.
     */
    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
