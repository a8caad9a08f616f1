/*
 * Parses the registration JSON once into immutable fields. Static getters reach the latest
 * registration through VideoPlayCapability on every call. Quality sections become QualityConfig
 * objects looked up by scene and uicode, and the log and timeout values stay plain numbers.
 */
package com.sina.weibo.player.register;

import com.sina.weibo.player.model.LogConfig;
import com.sina.weibo.player.model.QualityConfig;

import org.json.JSONObject;

/**
 * The client config that device registration returns ("client_confs"): quality limits by mode
 * (scene: the automatic default, "hd_quality_configs", "flow_quality_configs",
 * "auto_quality_configs"), play-log retention and sampling, the manifest timeout. The static
 * getters read the config of the last registration, or answer nothing before it.
 */
public final class RegisteredConfig {
    private final QualityConfig sceneQuality;
    private final QualityConfig hdQuality;
    private final QualityConfig flowQuality;
    private final QualityConfig autoQuality;
    private final LogConfig logSampling;
    private final int stashedLogMaxCount;
    private final long stashedLogExpire;
    private final int logMaxUploadCount;
    private final int httpTimeout;

    /**
     * Only reached through parse, so json is non-null here. A missing section leaves its field
     * null, and a missing number reads as 0.
     */
    private RegisteredConfig(JSONObject json) {
        sceneQuality = quality(json, "scene_quality_configs");
        hdQuality = quality(json, "hd_quality_configs");
        flowQuality = quality(json, "flow_quality_configs");
        autoQuality = quality(json, "auto_quality_configs");
        JSONObject sampling = json.optJSONObject("log_sampling_config");
        logSampling = sampling != null ? new LogConfig(sampling) : null;
        stashedLogMaxCount = json.optInt("stashed_log_max_count");
        stashedLogExpire = json.optLong("stashed_log_expire");
        logMaxUploadCount = json.optInt("log_max_upload_count");
        httpTimeout = json.optInt("manifest_http_timeout");
    }

    /**
     * Answers null when the key is absent or is not an object, and that mode's getter then answers
     * null too.
     */
    private static QualityConfig quality(JSONObject json, String key) {
        JSONObject config = json.optJSONObject(key);
        return config != null ? new QualityConfig(config) : null;
    }

    public static RegisteredConfig parse(JSONObject json) {
        // A null json gives null rather than an empty config.
        return json != null ? new RegisteredConfig(json) : null;
    }

    /**
     * Each getter calls this anew, so a newer registration shows up on the next call without
     * anything here being refreshed.
     */
    private static RegisteredConfig current() {
        return VideoPlayCapability.getRegisteredConfig();
    }

    private static QualityConfig.Item retrieve(QualityConfig config, String scene, String uicode) {
        return config != null ? config.retrieve(scene, uicode) : null;
    }

    /**
     * Answers null before registration, when the section is absent, or when its lookup for the
     * scene and uicode finds nothing.
     */
    public static QualityConfig.Item getQualityConfig(String scene, String uicode, String quota) {
        RegisteredConfig config = current();
        return config != null ? retrieve(config.sceneQuality, scene, uicode) : null;
    }

    public static QualityConfig.Item getHDQualityConfig(String scene, String uicode, String quota) {
        RegisteredConfig config = current();
        return config != null ? retrieve(config.hdQuality, scene, uicode) : null;
    }

    public static QualityConfig.Item globalQualityFlowConfigs(String scene, String uicode, String quota) {
        RegisteredConfig config = current();
        return config != null ? retrieve(config.flowQuality, scene, uicode) : null;
    }

    public static QualityConfig.Item getAutoQualityConfig(String scene, String uicode, String quota) {
        RegisteredConfig config = current();
        return config != null ? retrieve(config.autoQuality, scene, uicode) : null;
    }

    /**
     * Null when no registration has happened yet or when it carried no log_sampling_config object.
     */
    public static LogConfig getDefaultLogSamplingConfig() {
        RegisteredConfig config = current();
        return config != null ? config.logSampling : null;
    }

    public static int getStashedLogMaxCount() {
        RegisteredConfig config = current();
        // 0 stands both for no registration and for a missing key, so callers cannot tell the two
        // apart.
        return config != null ? config.stashedLogMaxCount : 0;
    }

    public static long getStashedLogExpire() {
        RegisteredConfig config = current();
        return config != null ? config.stashedLogExpire : 0;
    }

    public static int getLogMaxUploadCount() {
        RegisteredConfig config = current();
        return config != null ? config.logMaxUploadCount : 0;
    }

    public static int getHttpTimeout() {
        RegisteredConfig config = current();
        // Reads manifest_http_timeout as an int; it is 0 before registration or when the key is
        // absent.
        return config != null ? config.httpTimeout : 0;
    }
}
