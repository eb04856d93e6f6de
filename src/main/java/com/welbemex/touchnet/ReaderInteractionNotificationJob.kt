/*
 * Turns a reader interaction event into a maximum-importance system notification that opens
 * TouchNetActivity when tapped. The event's contents are never read, so every call posts the same
 * title and text. The notification ID and the tag are the same on every call, so a newer event
 * replaces the shown notification instead of adding another. The channel is created on each call.
 * Once a channel exists, creating it again does not change its importance.
 */
package com.welbemex.touchnet

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.welbemex.touchnet.api.ApiResult
import welbemex.kurogo.application.AppConfig
import app.notifications.applyNotificationStyle
import res.Drawables

class ReaderInteractionNotificationJob(private val service: TouchNetService) {
    suspend operator fun invoke(event: ApiResult.ReaderInteractionEvent<*>) {
        val context = service
        val intent = Intent(context, TouchNetActivity::class.java)
        // The request code comes from resources and is the same on every call, so
        // FLAG_UPDATE_CURRENT updates one PendingIntent instead of making a new one each time.
        val requestCode =
            context.applicationContext.resources.getInteger(TouchnetIntegers.touch_net_activity_notification_start_activity_request_code)
        val notificationId = TouchnetIds.reader_interaction_event_notification_id
        val channelId =
            context.getString(TouchnetStrings.reader_interaction_event_notification_channel_id)
        val channelName =
            context.getString(TouchnetStrings.reader_interaction_event_notification_channel_name)
        val title = AppConfig.getAppName()
        val message =
            context.getString(TouchnetStrings.reader_interaction_event_notification)
        val ticker =
            context.getString(TouchnetStrings.reader_interaction_event_notification)
        // The pattern alternates off and on times in milliseconds: no delay, then a single 500 ms
        // vibration.
        val vibratePattern = longArrayOf(0L, 500L)
        val notificationManager = NotificationManagerCompat.from(context)
        // FLAG_IMMUTABLE is required when creating a PendingIntent from Android 12 on.
        val pendingIntent = PendingIntent.getActivity(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notificationBuilder =
            NotificationCompat.Builder(context, channelId)
        notificationBuilder.setSmallIcon(Drawables.notification_icon)
        // Green light, on for 300 ms and off for 1000 ms, on devices that support notification
        // lights.
        notificationBuilder.setLights(Color.GREEN, 300, 1000)
        notificationBuilder.setAutoCancel(true)
        notificationManager.createNotificationChannel(
            NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_MAX
            ).also { it.setShowBadge(true) })
        notificationBuilder.setChannelId(channelId)
        notificationBuilder.setContentIntent(pendingIntent)
        notificationBuilder.setTicker(ticker)
        notificationBuilder.setContentTitle(title)
        notificationBuilder.setContentText(message)
        notificationBuilder.setVibrate(vibratePattern)
        applyNotificationStyle(
            context,
            notificationBuilder,
            message,
            title,
            null
        )
        val notification = notificationBuilder.build()
        notificationManager.notify(null, notificationId, notification)
    }
}
