/*
 * Describes one rendition, built either from a URL and resource type or from a JSON object whose
 * keys fill each field. Parsing derives the numeric quality and resolution from the label when
 * their keys are absent, keeps play_config as JSON text and records whether the track has a URL.
 */
package com.sina.weibo.player.model;

import org.json.JSONObject;

/**
 * One playable rendition of a video (or an audio stream of a manifest): its URL, quality and the
 * hints the player uses. Quality labels are ordered by qualityLabelInt (e.g. 720 for "720p").
 */
public class VideoTrack {
    public String videoUrl;
    public String resourceType;
    public String mime;
    public String label;
    public String qualityLabel;
    public int qualityLabelInt;
    public int resolution;
    public int fps;
    public int bitrate;
    public int duration;
    public long size;
    public String videoCodecs;
    public String videoDecoder;
    public double loudness;
    public int prefetchSize;
    public int tcpReceiveBuffer;
    public String playerType;
    public String playConfig;
    /**
     * Both stay true for the URL constructor; the JSON constructor sets them from abr_enable
     * (default true) and from whether url is non-empty.
     */
    public boolean abrEnable = true;
    public boolean hasPlayInfo = true;
    public boolean isP2PEnable;

    public VideoTrack(String videoUrl, String resourceType) {
        this.videoUrl = videoUrl;
        this.resourceType = resourceType;
    }

    public VideoTrack(JSONObject json) {
        videoUrl = json.optString("url", null);
        resourceType = json.optString("resource_type", null);
        mime = json.optString("mime", null);
        label = json.optString("label", null);
        qualityLabel = json.optString("quality_label", null);
        // quality_index wins when present; otherwise the label's leading digits are used, e.g.
        // "1080p60" gives 1080. resolution in turn defaults to this quality value.
        qualityLabelInt = json.optInt("quality_index", parseQuality(qualityLabel));
        resolution = json.optInt("resolution", qualityLabelInt);
        fps = json.optInt("fps");
        bitrate = json.optInt("bitrate");
        duration = json.optInt("duration");
        size = json.optLong("size");
        videoCodecs = json.optString("video_codecs", null);
        videoDecoder = json.optString("video_decoder", null);
        loudness = json.optDouble("loudness", 0);
        prefetchSize = json.optInt("prefetch_size");
        tcpReceiveBuffer = json.optInt("tcp_receive_buffer");
        playerType = json.optString("player_type", null);
        JSONObject config = json.optJSONObject("play_config");
        // play_config counts only when it is a JSON object; it is stored as text and is null when
        // absent or not an object.
        playConfig = config != null ? config.toString() : null;
        abrEnable = json.optBoolean("abr_enable", true);
        hasPlayInfo = videoUrl != null && !videoUrl.isEmpty();
    }

    /**
     * "720p" or "1080p60" gives 720 and 1080; anything else 0.
     */
    private static int parseQuality(String label) {
        if (label == null) return 0;
        int end = 0;
        while (end < label.length() && Character.isDigit(label.charAt(end))) end++;
        return end > 0 ? Integer.parseInt(label.substring(0, end)) : 0;
    }

    @Override
    public String toString() {
        return "VideoTrack[" + qualityLabel + ", " + videoUrl + "]";
    }
}
