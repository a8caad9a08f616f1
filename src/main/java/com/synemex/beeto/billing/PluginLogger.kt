/*
 * Writes plugin messages to Android logcat under one fixed tag; logDebug output appears only after
 * setDebugEnabled(true), while logAlways writes regardless of that flag.
 */
package com.synemex.beeto.billing

import android.util.Log

/**
 * 插件日志工具。
 */
object PluginLogger {
    private const val TAG = "WbPayPlugin"

    private var debugEnabled: Boolean = false

    @JvmStatic
    fun logDebug(message: Any) {
        if (debugEnabled) {
            Log.d(TAG, message.toString())
        }
    }

    @JvmStatic
    fun logAlways(message: Any) {
        Log.d(TAG, message.toString())
    }

    @JvmStatic
    fun isDebugEnabled(): Boolean {
        return debugEnabled
    }

    @JvmStatic
    fun setDebugEnabled(enabled: Boolean) {
        debugEnabled = enabled
    }
}
