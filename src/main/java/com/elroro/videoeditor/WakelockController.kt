/*
 * Sets or clears the window flag that keeps the screen on while the given activity's window is
 * visible.
 */
package com.elroro.videoeditor

import android.app.Activity
import android.view.WindowManager

/**
 * 屏幕保持唤醒
 */
object WakelockController {
    fun keepScreenOn(context: Activity) {
        context.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }


    fun releaseScreenOn(context: Activity) {
        context.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
