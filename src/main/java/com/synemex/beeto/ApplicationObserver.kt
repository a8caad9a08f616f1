/*
 * Watches lifecycle events through annotated callbacks and pushes app state to the device channel:
 * 1 on resume and 0 on pause. The channel is looked up fresh each time, so a missing registration
 * just skips that notification. The other events are only logged.
 */
package com.synemex.beeto

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.synemex.beeto.channel.ChannelServiceRegistry
import com.synemex.beeto.channel.DeviceChannelService

/// 监听应用在前台和后台的切换状态
class ApplicationObserver : LifecycleObserver {

    private val tag = "ApplicationObserver"

    fun getDeviceChannel(): DeviceChannelService? {
        // Same lookup as in AppLifecycleObserver: it returns null when nothing is registered, and
        // the cast throws if the name maps to another type.
        val channel = ChannelServiceRegistry.getInstance().getService("weibo.flutter.foundation.device")
        if (channel == null) {
            return null
        }
        return channel as DeviceChannelService
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        Log.d(tag, "onCreate")
    }

    //进入前台
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        Log.d(tag, "onStart")
    }

    //进入前台
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        Log.d(tag, "onResume")
        getDeviceChannel()?.notifyAppState(1)
    }

    //进入后台
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // The state is sent before the log line, and the safe call silently drops it while no
        // device channel exists.
        getDeviceChannel()?.notifyAppState(0)
        Log.d(tag, "onPause")
    }

    //进入后台
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        Log.d(tag, "onStop")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        Log.d(tag, "onDestroy")
    }
}
