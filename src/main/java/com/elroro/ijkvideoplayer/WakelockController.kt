/*
 * One shared flag records whether the keep-screen-on window flag is set, so repeated keep or
 * release calls change the window only when that state changes.
 */
package com.elroro.ijkvideoplayer

import android.app.Activity
import android.view.WindowManager

object WakelockController {
    var isKeepScreenOn = false

    fun keepScreenOn(activity: Activity) {
        if (!isKeepScreenOn) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            isKeepScreenOn = true
        }
    }

    fun releaseScreenOn(activity: Activity) {
        if (isKeepScreenOn) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            isKeepScreenOn = false
        }
    }
}
