package com.sina.weibo.player.model;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sampling of the play logs by trace level ("common", "error"; "default" for the rest).
 */
public class LogConfig {
    private static final LogConfig DEFAULT = new LogConfig(null);

    private final Map<String, ConfigItem> items = new HashMap<>();

    public LogConfig(JSONObject json) {
        if (json == null) return;
        for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String type = keys.next();
            JSONObject item = json.optJSONObject(type);
            if (item != null) items.put(type, new ConfigItem(item.optDouble("sample_rate", 1), item.optInt("strategy", 1)));
        }
    }

    public static LogConfig getDefaultLogconfig() {
        return DEFAULT;
    }

    public ConfigItem getCurrentConfigByType(String type) {
        ConfigItem item = type != null ? items.get(type) : null;
        return item != null ? item : items.get("default");
    }

    /**
     * The share of plays logged, and how the log goes out: 0 stashed, 1 at once, 2 at once after
     * flushing the stash.
     */
    public static class ConfigItem {
        public final double sample_rate;
        public final int strategy;

        public ConfigItem(double sampleRate, int strategy) {
            this.sample_rate = sampleRate;
            this.strategy = strategy;
        }
    }
}
