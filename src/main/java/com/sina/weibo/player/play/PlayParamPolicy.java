/*
 * Builds PlayParams for a scene and resolves the QualityConfig.Item they carry through a fallback
 * chain. The chain tries the registered configs, then the SDK's global LocalQualityConfig, then
 * LocalQualityConfig.DEFAULT. The class also stores and reads the user's quality choice and
 * quality-mode choice in the default SharedPreferences, with separate keys for Wi-Fi and mobile.
 * retrieveQualityConfig reads the stored mode only when the mode switch is on.
 */
package com.sina.weibo.player.play;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sina.weibo.player.WBPlayerSDK;
import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.model.PlayParams;
import com.sina.weibo.player.model.QualityConfig;
import com.sina.weibo.player.net.NetUtils;
import com.sina.weibo.player.register.RegisteredConfig;
import com.sina.weibo.player.utils.SPHelper;

/**
 * Manufacture request parameters to create a play request based on some policy.
 */
public final class PlayParamPolicy {

    public static final String SCENE_DEFAULT = "default";
    public static final String SCENE_PIP = "pip";
    public static final String SCENE_VIDEO_STREAM = "stream";
    public static final String SCENE_FULLSCREEN = "fullscreen";
    public static final String SCENE_CASTING = "casting"; // 投屏

    public static final String QUALITY_MODE_HD = "hd";
    public static final String QUALITY_MODE_FLOW = "economic";
    /**
     * Same text as SCENE_DEFAULT; it is also the value read back when no mode has been stored.
     */
    public static final String QUALITY_MODE_AUTO = "default";

    public static PlayParams create(String scene) {
        return create(scene, null);
    }

    /**
     * 获取本地保存的用户清晰度选择
     * */
    public static int getUserSelection(boolean wifi) {
        // Returns -1 when nothing is stored for this network type, including after
        // recordUserSelection was called with a non-positive quality.
        return SPHelper.getDefaultPreference().getInt(makeQualitySelectionKey(wifi), -1);
    }

    /**
     * 获取用户选择的清晰度模式，未选择时为自动模式
     *
     * */
    public static String getUserSelectionQualityMode(boolean wifi) {
        return SPHelper.getDefaultPreference().getString(makeQualityModeSelectionKey(wifi), QUALITY_MODE_AUTO);
    }


    /**
     * 清晰度模式开关是否开启
     *
     * */
    public static boolean isSetPlayQualityModelEnable(){
        return PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.VIDEO_QUALITY_MODEL_ENABLE);
    }


    /**
     * 用户选择的清晰度模式的存储 key
     *
     * */
    private static String makeQualityModeSelectionKey(boolean wifi){
        // Gives e.g. 'video_selected_quality_model_wifi', a different key from the plain quality
        // key, so the two choices are stored independently.
        StringBuilder sb = new StringBuilder("video_selected_quality_model_");
        sb.append(wifi ? "wifi" : "mobile");
        return sb.toString();
    }

    /**
     * 用户选择的清晰度的存储 key
     * */
    private static String makeQualitySelectionKey(boolean wifi) {
        StringBuilder sb = new StringBuilder("video_selected_quality_");
        sb.append(wifi ? "wifi" : "mobile");
        return sb.toString();
    }

    public static void recordUserSelection(boolean wifi, int quality) {
        SharedPreferences preferences = SPHelper.getDefaultPreference();
        String key = makeQualitySelectionKey(wifi);
        // A non-positive quality deletes the key instead of storing it, so getUserSelection
        // returns -1 afterwards.
        if (quality > 0) {
            preferences.edit().putInt(key, quality).apply();
        } else {
            preferences.edit().remove(key).apply();
        }
    }

    /**
     * 记录用户选择的清晰度模式
     *
     * */

    public static void recordUserSelectionQualityMode(boolean wifi, String quality_mode) {
        SharedPreferences preferences = SPHelper.getDefaultPreference();
        String key = makeQualityModeSelectionKey(wifi);
        preferences.edit().putString(key, quality_mode).apply();
    }


    /**
     * 获取清晰度配置
     *
     * */
    public static QualityConfig.Item retrieveQualityConfig(String scene, String uicode, String quota) {
        QualityConfig.Item qualityConfig = null;
        LocalQualityConfig localQualityConfig = null;
        // 开启了清晰度模式时，按用户选择的模式获取配置
        if (isSetPlayQualityModelEnable()){
            // Network state 2 is taken as Wi-Fi, the same test PlayTrackSelector uses, so the mode
            // is read for the current network type.
            boolean wifi = NetUtils.getNetworkState() == 2;
            String quality_mode = getUserSelectionQualityMode(wifi);
            switch (quality_mode){
                case QUALITY_MODE_FLOW:
                    qualityConfig = RegisteredConfig.globalQualityFlowConfigs(scene,uicode,quota);
                    break;
                case QUALITY_MODE_HD:
                    qualityConfig = RegisteredConfig.getHDQualityConfig(scene,uicode,quota);
                    break;
                case QUALITY_MODE_AUTO:
                default:
                    qualityConfig = RegisteredConfig.getAutoQualityConfig(scene,uicode,quota);
                    break;
            }
            // If the mode-specific lookup gives null, the general registered config is tried
            // before any local source.
            if (qualityConfig == null){
                qualityConfig = RegisteredConfig.getQualityConfig(scene, uicode, quota);
            }
        }else {
            qualityConfig = RegisteredConfig.getQualityConfig(scene, uicode, quota);
        }

        if (qualityConfig != null) {
            return qualityConfig;
        }
        // Next comes the SDK-wide LocalQualityConfig when one is set, and last the built-in
        // DEFAULT, whose result is returned as is.
        localQualityConfig = WBPlayerSDK.globalConfig().getQualityConfig();
        qualityConfig = localQualityConfig != null ? localQualityConfig.retrieve(scene, uicode) : null;
        if (qualityConfig != null) {
            return qualityConfig;
        }
        return LocalQualityConfig.DEFAULT.retrieve(scene, uicode);
    }

    public static PlayParams create(String scene, String uicode) {
        PlayParams params = new PlayParams();
        // An empty scene becomes SCENE_DEFAULT on the params, but the config lookup below still
        // receives the caller's original scene.
        params.scene = TextUtils.isEmpty(scene) ? SCENE_DEFAULT : scene;
        params.uicode = uicode;
        // On this path the quota argument is always QUALITY_MODE_AUTO.
        params.qualityConfig = retrieveQualityConfig(scene, uicode, QUALITY_MODE_AUTO);
        return params;
    }
}
