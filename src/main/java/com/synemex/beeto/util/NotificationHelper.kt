/*
 * Builds and shows the persistent notification that lets ForegroundService run in the foreground.
 * Construction creates a low-importance notification channel on Android O and later.
 * startForegroundNotification builds a notification on that channel from one cached builder and
 * promotes the service with it. stopForegroundNotification cancels the app's notifications and
 * demotes the service, which also removes its notification.
 */
package com.synemex.beeto.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.synemex.beeto.MainActivity
import com.synemex.beeto.services.ForegroundService
import io.flutter.plugins.firebasemessaging.R

class NotificationHelper(private val service: ForegroundService): ContextWrapper(service) {
    private var notificationManager: NotificationManager? = null
    private var notificationBuilder: NotificationCompat.Builder? = null

    init {
        createNotificationChannel()
    }

    private fun createNotificationChannel() {
        notificationManager = (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The builder below must use this same channel id. Otherwise, on Android O and later,
            // the notification has no channel to post to.
            val channelId = "beeto_foreground"
            val channelName = "upload_foreground_channel"
            val channelImportance = NotificationManager.IMPORTANCE_LOW
            val notificationChannel = NotificationChannel(channelId, channelName, channelImportance)
            // Secret visibility keeps the notification off the lock screen, and the channel shows
            // no badge.
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_SECRET
            notificationChannel.setShowBadge(false)
            notificationManager?.createNotificationChannel(notificationChannel)
        }
    }

    private fun getNotificationBuilder(): NotificationCompat.Builder? {
        if (notificationBuilder == null) {
            val intent = Intent(this, MainActivity::class.java)
            intent.action = Intent.ACTION_MAIN
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            // The launcher action, category and these flags make a tap open the app the way its
            // launcher icon does.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            val pending = PendingIntent.getActivity(this,10001, intent, PendingIntent.FLAG_UPDATE_CURRENT)

            notificationBuilder = NotificationCompat.Builder(this, "beeto_foreground")
                .setContentTitle(getString(io.flutter.plugins.firebasemessaging.R.string.application_name))
                .setContentText(getString(io.flutter.plugins.firebasemessaging.R.string.service_foreground_content))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pending)
        }
        return notificationBuilder
    }

    fun startForegroundNotification() {
        val notification = getNotificationBuilder()?.build()
        // startForeground posts this notification under id 101 while the service runs in the
        // foreground.
        service.startForeground(101, notification)
    }

    fun stopForegroundNotification() {
        // cancelAll removes every notification this app has posted, not just the foreground one.
        notificationManager?.cancelAll()
        service.stopForeground(true)
    }
}
