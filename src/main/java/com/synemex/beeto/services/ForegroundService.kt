package com.synemex.beeto.services

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.synemex.beeto.util.NotificationHelper

/**
 * Keeps the app in the foreground while it works in the background, showing the notification that
 * NotificationHelper builds on channel "beeto_foreground".
 */
class ForegroundService : Service() {
    private var notificationHelper: NotificationHelper? = null

    override fun onCreate() {
        super.onCreate()
        notificationHelper = NotificationHelper(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        notificationHelper?.startForegroundNotification()
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        notificationHelper?.stopForegroundNotification()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
