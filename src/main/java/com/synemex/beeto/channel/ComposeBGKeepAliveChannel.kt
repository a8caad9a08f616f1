/*
 * Exposes an uploadCount method on a named Flutter channel. The count arrives from the Dart side
 * as a string and is passed to AppLifecycleObserver.notifyState, which keeps the foreground
 * service running while the count is above zero.
 */
package com.synemex.beeto.channel

import android.app.Activity
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import com.synemex.beeto.AppLifecycleObserver

/**
 * Compose 相关的后台保活服务
 */
class ComposeBGKeepAliveChannel(activity: Activity, messenger: BinaryMessenger) : BaseChannelService(channelName, activity, messenger) {
    companion object {
        const val channelName = "weibo.flutter.foundation.ComposeBGKeepAliveChannelService"
    }

    private val uploadCountHandler: UploadCountHandler = UploadCountHandler()

    lateinit var activity: Activity
    lateinit var messenger: BinaryMessenger

    init {
        this.activity = activity
        this.messenger = messenger

        // Registering the handler in init makes uploadCount answerable as soon as the channel is
        // constructed.
        this.addHandler(uploadCountHandler)
    }

    private inner class UploadCountHandler: MethodHandler {
        override fun getMethodName(): String {
            return "uploadCount"
        }

        override fun handle(call: MethodCall?, result: PendingResult?) {
            // When the base context is null, this returns without calling result at all.
            if (this@ComposeBGKeepAliveChannel.context == null) return
            val arg = call?.arguments as? String
            // A missing or non-string argument counts as 0, which stops the service. A string that
            // is not an integer makes toInt throw NumberFormatException. Example: "2" keeps the
            // service running.
            val count = arg?.toInt() ?: 0
            AppLifecycleObserver.notifyState(count)
            result?.success(null)
        }
    }
}
