/*
 * Builds an AppConfig from ConfigReader keys. It returns null when "app_id" is missing, otherwise
 * it also fills privacyMode.
 */
package com.volcengine.onekit.config;

import android.content.Context;

import com.volcengine.onekit.util.ConfigReader;

/**
 * Class for storing app configuration information
 */
public class AppConfig {
    public String appId;
    public boolean privacyMode;

    public static AppConfig load(Context context) {
        AppConfig appConfig = new AppConfig();
        appConfig.appId = ConfigReader.getString(context, "app_id");
        // Callers must handle null; no other field is read when app_id is absent.
        if (null == appConfig.appId) {
            return null;
        }
        appConfig.privacyMode = ConfigReader.getBoolean(context, "privacy_mode");

        // these values are read but not kept
        ConfigReader.getValue(context, "version");
        ConfigReader.getString(context, "imagex_token");
        ConfigReader.getEncodedValue(context, "imagex_encoded_auth_code");
        return appConfig;
    }
}
