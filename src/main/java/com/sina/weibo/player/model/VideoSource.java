/*
 * Carries a video from creation through resolving. create fixes the unique id, which also serves
 * as the initial play-position key, and setters fill in path, type, headers, tracks, the chosen
 * track and play params. Business info is a lock-guarded map of arbitrary objects read back by
 * type, and copyPlayInfo lets a source reuse another's resolved result.
 */
package com.sina.weibo.player.model;

import android.text.TextUtils;

import com.sina.weibo.player.cache.VideoCacheHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A video to play: its id, URL and type, what resolving gave (tracks, the play track, play
 * params) and business info by key ("video_protocol", "video_manifest", "video_cover",
 * "resolve_info", ...).
 */
public class VideoSource {
    private final String uniqueId;
    private String path;
    private String videoType;
    private String playPositionKey;
    private Map<String, String> headers;
    private PlayParams playParams;
    private VideoTrack playTrack;
    private List<VideoTrack> tracks;
    /**
     * Guarded by its own lock in all three accessors, so business info can be put and read from
     * different threads; the other fields have no locking.
     */
    private final Map<String, Object> businessInfo = new HashMap<>();

    private VideoSource(String uniqueId) {
        this.uniqueId = uniqueId;
        // The position key stays the unique id until setPlayPositionKey replaces it.
        this.playPositionKey = uniqueId;
    }

    public static VideoSource create(String uniqueId) {
        return new VideoSource(uniqueId);
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getPlayPositionKey() {
        return playPositionKey;
    }

    public void setPlayPositionKey(String playPositionKey) {
        this.playPositionKey = playPositionKey;
    }

    /**
     * The key of the player's cache entry: the one a prefetch of this id and path uses.
     */
    public String getCacheKey() {
        // Reads the unique id and the current path at each call; nothing is cached here.
        return VideoCacheHelper.generateVideoCacheKey(uniqueId, path, "url");
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public PlayParams getPlayParams() {
        return playParams;
    }

    public void setPlayParams(PlayParams playParams) {
        this.playParams = playParams;
    }

    public VideoTrack getPlayTrack() {
        return playTrack;
    }

    public void setPlayTrack(VideoTrack playTrack) {
        this.playTrack = playTrack;
    }

    public List<VideoTrack> getTracks() {
        return tracks;
    }

    public void setTracks(List<VideoTrack> tracks) {
        this.tracks = tracks;
    }

    public void putBusinessInfo(String key, Object value) {
        if (TextUtils.isEmpty(key)) return;
        synchronized (businessInfo) {
            // A null value removes the key, so putting null clears an entry; a null or empty key
            // is ignored.
            if (value != null) businessInfo.put(key, value);
            else businessInfo.remove(key);
        }
    }

    public <T> T getBusinessInfo(String key, Class<T> type) {
        Object value;
        synchronized (businessInfo) {
            value = businessInfo.get(key);
        }
        // A missing key, a value of another type or a null type all give null, e.g. a String
        // stored under "video_cover" asked for as Integer.
        return type != null && type.isInstance(value) ? type.cast(value) : null;
    }

    public <T> T removeBusinessInfo(String key, Class<T> type) {
        Object value;
        synchronized (businessInfo) {
            value = businessInfo.remove(key);
        }
        // The entry is removed even when its type does not match; the value is then gone and null
        // is returned.
        return type != null && type.isInstance(value) ? type.cast(value) : null;
    }

    /**
     * Takes what resolving gave another source of the same video: path, tracks, play track.
     */
    public void copyPlayInfo(VideoSource other) {
        if (other == null) return;
        path = other.path;
        tracks = other.tracks;
        playTrack = other.playTrack;
        // Path, tracks and play track are overwritten even with null, and the track list object is
        // shared with the other source; play params are taken only when this source has none.
        if (playParams == null) playParams = other.playParams;
    }

    @Override
    public String toString() {
        return "VideoSource[" + uniqueId + ", " + path + "]";
    }
}
