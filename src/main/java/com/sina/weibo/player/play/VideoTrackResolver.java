/*
 * Reads back what resolving stored on a source: the track chosen to play and the full track list,
 * each answering null for a null source.
 */
package com.sina.weibo.player.play;

import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.model.VideoTrack;

import java.util.List;

/**
 * The tracks that resolving gave a source.
 */
public final class VideoTrackResolver {
    private VideoTrackResolver() {
    }

    public static VideoTrack resolvePlayingTrack(VideoSource source) {
        return source != null ? source.getPlayTrack() : null;
    }

    public static List<VideoTrack> resolveTracks(VideoSource source) {
        return source != null ? source.getTracks() : null;
    }
}
