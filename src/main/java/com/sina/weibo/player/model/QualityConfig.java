/*
 * Parses the "configs" array of a JSON object into Items, skipping non-object entries, and picks
 * the Item for a scene and uicode. Items keep list order and retrieve takes the first match of
 * each kind, so earlier entries win over later duplicates.
 */
package com.sina.weibo.player.model;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Quality limits by scene and uicode, as a manifest or the registered config gives them: a list
 * of items, each for a scene (and optionally a uicode); "default" matches any scene.
 */
public class QualityConfig {
    /**
     * Empty when the JSON or its "configs" array is missing; retrieve then returns null.
     */
    private final List<Item> items = new ArrayList<>();

    public QualityConfig(JSONObject json) {
        if (json == null) return;
        org.json.JSONArray list = json.optJSONArray("configs");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null) items.add(new Item(item));
        }
    }

    /**
     * The item of the scene and uicode, else of the scene, else the default item, else null.
     */
    public Item retrieve(String scene, String uicode) {
        // Example: items (feed, uicode A), (feed, no uicode), (default). retrieve(feed, A) returns
        // the first at once, retrieve(feed, B) the second, and retrieve(detail, A) the third. An
        // item of the scene with a different uicode is never chosen.
        Item sceneOnly = null, fallback = null;
        for (Item item : items) {
            if (TextUtils.equals(item.scene, scene)) {
                // A null or empty uicode skips the exact match, so only a scene-only or default
                // item can come back.
                if (!TextUtils.isEmpty(uicode) && TextUtils.equals(item.uicode, uicode)) return item;
                if (TextUtils.isEmpty(item.uicode) && sceneOnly == null) sceneOnly = item;
            } else if ("default".equals(item.scene) && fallback == null) {
                fallback = item;
            }
        }
        return sceneOnly != null ? sceneOnly : fallback;
    }

    public static class Item {
        public String scene;
        public String uicode;
        public String configSource;
        public int qualityIndexLimitOnWifi;
        public int qualityIndexLimitOnNotWifi;
        public int fpsLimitOnWifi;
        public int fpsLimitOnNotWifi;
        public int sceneLimitOnWifi;
        public int sceneLimitOnNoWifi;
        public boolean enableViewSizeLimit;
        public float viewSizeThreshold;
        public boolean enableSceneLimitOnUserSelected;
        public boolean ignoreUserSelected;
        public boolean forceSwitchQuality;
        public int switchSpeedStrategy;

        public Item() {
        }

        public Item(JSONObject json) {
            // A missing scene means "default", a missing uicode stays null and a missing
            // config_source means "manifest"; absent limits and flags read as 0 and false.
            scene = json.optString("scene", "default");
            uicode = json.optString("uicode", null);
            configSource = json.optString("config_source", "manifest");
            qualityIndexLimitOnWifi = json.optInt("quality_index_limit_wifi");
            qualityIndexLimitOnNotWifi = json.optInt("quality_index_limit_not_wifi");
            fpsLimitOnWifi = json.optInt("fps_limit_wifi");
            fpsLimitOnNotWifi = json.optInt("fps_limit_not_wifi");
            sceneLimitOnWifi = json.optInt("scene_limit_wifi");
            sceneLimitOnNoWifi = json.optInt("scene_limit_not_wifi");
            enableViewSizeLimit = json.optBoolean("view_size_limit_enable");
            viewSizeThreshold = (float) json.optDouble("view_size_threshold", 0);
            enableSceneLimitOnUserSelected = json.optBoolean("scene_limit_on_user_selected");
            ignoreUserSelected = json.optBoolean("ignore_user_selected");
            forceSwitchQuality = json.optBoolean("force_switch_quality");
            switchSpeedStrategy = json.optInt("switch_speed_strategy");
        }
    }
}
