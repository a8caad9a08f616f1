package com.sina.weibo.player.dash;

import com.sina.weibo.player.model.QualityConfig;
import com.sina.weibo.player.model.VideoTrack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The manifest of one media: its id and protocol, the server's quality suggestion and limits, and
 * the stream details ("details", each with a "type": 1 video, 2 audio). rawJson is what is saved
 * to the manifest cache; localPath is the saved file once it is.
 */
public class MpdInfo {
    public final JSONObject rawJson;
    public String mediaId;
    public String protocol;
    public String localPath;
    public boolean hasHdr;
    public int suggestedQuality;
    public boolean qualityIndexSuggestionForce;
    public QualityConfig qualityConfig;
    private final boolean enableP2P;

    /**
     * A manifest read back from the cache.
     */
    public MpdInfo(String json, boolean fromLocal) throws JSONException {
        this(new JSONObject(json));
    }

    public MpdInfo(JSONObject json) {
        this.rawJson = json;
        mediaId = json.optString("media_id", null);
        protocol = json.optString("protocol", null);
        hasHdr = json.optBoolean("has_hdr");
        suggestedQuality = json.optInt("suggested_quality");
        qualityIndexSuggestionForce = json.optBoolean("quality_index_suggestion_force");
        JSONObject quality = json.optJSONObject("quality_config");
        qualityConfig = quality != null ? new QualityConfig(quality) : null;
        enableP2P = json.optBoolean("enable_p2p");
    }

    public boolean isEnableP2P() {
        return enableP2P;
    }

    /**
     * The JSON text of each stream detail of that type.
     */
    public List<String> getDetailsByType(int type) {
        JSONArray details = rawJson.optJSONArray("details");
        if (details == null) return null;
        List<String> result = new ArrayList<>();
        for (int i = 0; i < details.length(); i++) {
            JSONObject detail = details.optJSONObject(i);
            if (detail != null && detail.optInt("type") == type) result.add(detail.toString());
        }
        return result;
    }

    /**
     * The video streams as tracks.
     */
    public List<VideoTrack> parsePlayTrack() {
        List<String> videos = getDetailsByType(1);
        if (videos == null) return null;
        List<VideoTrack> tracks = new ArrayList<>(videos.size());
        for (String video : videos) {
            try {
                tracks.add(new VideoTrack(new JSONObject(video)));
            } catch (JSONException ignored) {
            }
        }
        return tracks;
    }
}
