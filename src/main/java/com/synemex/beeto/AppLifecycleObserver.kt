/*
 * Tracks activity lifecycles across the process so it can keep an application context and react
 * when the main activity is destroyed for good. notifyState uses that stored context to start or
 * stop ForegroundService, so it does nothing until some activity has been created.
 * getDeviceChannel looks up the device channel in ChannelServiceRegistry on every call. The
 * destroy handler sends state 2 through that channel and then runs whatever callback
 * setDestroyCallback stored.
 */
package com.synemex.beeto

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import android.util.Log
import com.synemex.beeto.channel.ChannelServiceRegistry
import com.synemex.beeto.channel.DeviceChannelService
import com.synemex.beeto.services.ForegroundService

/**
 * App声明周期监听类
 */
object AppLifecycleObserver : Application.ActivityLifecycleCallbacks {

    /**
     * Holds a single callback, so a later setDestroyCallback call replaces the earlier one.
     */
    private var destroyCallback: (() -> Unit)? = null

    /**
     * Stores the application context rather than the activity, so this singleton does not keep a
     * destroyed activity alive. It stays null until the first onActivityCreated.
     */
    private var appContext: Context? = null

    fun getDeviceChannel(): DeviceChannelService? {
        // Returns null when nothing is registered under this name. The cast below throws
        // ClassCastException if a different service type is registered under it.
        val channel = ChannelServiceRegistry.getInstance().getService("weibo.flutter.foundation.device")
        if (channel == null) {
            return null
        }
        return channel as DeviceChannelService
    }

    /**
     * The count of uploads running in the background: the foreground service keeps the app alive while it is above 0.
     */
    fun notifyState(state: Int) {
        val context = appContext ?: return
        val intent = Intent(context, ForegroundService::class.java)
        // Example: a count of 3 starts the service, while 0 or any negative value stops it. Below
        // Android O, ContextCompat falls back to a plain startService.
        if (state > 0) ContextCompat.startForegroundService(context, intent) else context.stopService(intent)
    }

    fun setDestroyCallback(callback: () -> Unit) {
        this.destroyCallback = callback
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Log.e("AppLifecycleObserver", "onActivityCreated")
        appContext = activity.applicationContext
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
     * Runs for every destroyed activity, but state 2 and the callback fire only when MainActivity,
     * which sets the callback, is destroyed and not recreated for a configuration change.
     */
    override fun onActivityDestroyed(activity: Activity) {
        Log.e("AppLifecycleObserver", "onActivityDestroyed")
        if (activity !is MainActivity || activity.isChangingConfigurations) return
        getDeviceChannel()?.notifyAppState(2)
        destroyCallback?.invoke()
    }
}
