package com.synemex.beeto

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import com.synemex.beeto.channel.ChannelServiceRegistry
import com.synemex.beeto.channel.DeviceChannelService

/**
 * App声明周期监听类
 */
object AppLifecycleObserver : Application.ActivityLifecycleCallbacks {

    /**
     * Holds one callback only; each setDestroyCallback call replaces the previous one.
     */
    private var destroyCallback: (() -> Unit)? = null

    fun getDeviceChannel(): DeviceChannelService? {
        val channel = ChannelServiceRegistry.getInstance().getService("weibo.flutter.foundation.device")
        if (channel == null) {
            return null
        }
        return channel as DeviceChannelService
    }

    fun notifyState(state: Int) {
    }

    fun setDestroyCallback(callback: () -> Unit) {
        this.destroyCallback = callback
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Log.e("AppLifecycleObserver", "onActivityCreated")
    }

    override fun onActivityStarted(activity: Activity) {
        Log.e("AppLifecycleObserver", "onActivityStarted")
    }

    override fun onActivityResumed(activity: Activity) {
        Log.e("AppLifecycleObserver", "onActivityResumed")
    }

    override fun onActivityPaused(activity: Activity) {
        Log.e("AppLifecycleObserver", "onActivityPaused")
    }

    override fun onActivityStopped(activity: Activity) {
        Log.e("AppLifecycleObserver", "onActivityStopped")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        Log.e("AppLifecycleObserver", "onActivitySaveInstanceState")
    }

    /**
     * Runs for every destroyed activity, not just the last, so state 2 and the callback fire once
     * per activity.
     */
    override fun onActivityDestroyed(activity: Activity) {
        Log.e("AppLifecycleObserver", "onActivityDestroyed")
        // The channel is notified before the callback runs.
        getDeviceChannel()?.notifyAppState(2)
        destroyCallback?.invoke()
    }
}
