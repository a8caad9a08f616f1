package com.sina.weibo.player.strategy;

import org.json.JSONObject;

/**
 * A play strategy that the manifest service hands out ("strategy"), e.g. the host to use; its
 * text is its JSON.
 */
public class VideoStrategy {
    public final JSONObject json;

    public VideoStrategy(JSONObject json) {
        this.json = json;
    }

    public String getHost() {
        return json.optString("host", null);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
