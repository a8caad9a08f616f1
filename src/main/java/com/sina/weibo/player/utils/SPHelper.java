/*
 * Opens the private preferences file named after the package plus "_preferences", the platform
 * default's name; it needs the SDK context to be set.
 */
package com.sina.weibo.player.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.player.WBPlayerSDK;

public class SPHelper {
    public static SharedPreferences getDefaultPreference() {
        Context context = WBPlayerSDK.globalConfig().context();
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}
