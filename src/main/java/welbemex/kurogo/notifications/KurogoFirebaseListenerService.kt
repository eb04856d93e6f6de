/*
 * Turns Firebase Cloud Messaging messages into system notifications or local broadcasts, and
 * stores refreshed tokens. Each message first makes sure the notification channel keyed by the
 * Kurogo URL exists. It then records one event for each configured message type found in the
 * payload. Next it branches on sender: messages from the configured sender ID whose source is
 * "modo-communicate" are shown as notifications, with a group summary once enough are showing.
 * Every other message is rebroadcast locally as an Intent whose action is the sender.
 * NotificationIdGenerator supplies both the notification IDs and the PendingIntent request codes.
 */
package welbemex.kurogo.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.handlers.NotificationMessageFilter
import timber.log.Timber
import app.notifications.applyNotificationStyle
import app.notifications.PushNotificationActions

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.squareup.picasso.Picasso

import java.io.IOException
import java.util.stream.Collectors
import java.util.zip.CRC32

import app.resources3.DrawableRes
import app.resources3.StringResources

import app.url.KgoUrlCreator

import welbemex.kurogo.activity.NotificationActivity
import welbemex.kurogo.application.AppConfig
import welbemex.kurogo.application.KurogoApplication

class KurogoFirebaseListenerService : FirebaseMessagingService() {

    class NotificationIdGenerator {
        companion object {
            @JvmStatic
            fun generateNotificationId(message: RemoteMessage): Int {
                // Use the ID sent in the payload if it is available
                val dataMap = message.data
                // A payload "id" wins over the derived value; parseInt throws
                // NumberFormatException for a non-numeric id, and nothing in this class catches
                // it.
                val providedId = dataMap["id"]
                if (providedId != null && !TextUtils.isEmpty(providedId)) {
                    return Integer.parseInt(providedId)
                }

                // Otherwise derive an ID from the body, the URL and the current time
                val data =
                    (if (TextUtils.isEmpty(dataMap["body"])) "" else dataMap["body"].toString()) + (if (TextUtils.isEmpty(
                            dataMap["url"]
                        )
                    ) ""
                    else dataMap["url"].toString()) + System.currentTimeMillis()

                // The current time is part of the input, so two calls for the same message a
                // millisecond apart give different IDs; onMessageReceived calls this twice, so
                // without an "id" the notification ID and the request code usually differ.
                val crc = CRC32()
                crc.update(data.toByteArray())
                // CRC32 yields an unsigned 32-bit value in a Long; toInt keeps the low 32 bits, so
                // values above Int.MAX_VALUE turn negative, e.g. 0xFFFFFFFF becomes -1.
                return crc.value.toInt()
            }
        }

    }

    /**
     * Called when a message is received.
     *
     * @param message Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        // Runs before any notify so that the channel named in the builders below already exists.
        createNotificationChannels()

        val from = message.from

        val data = message.data
        // Null when the key is absent; only the exact value "modo-communicate" selects the
        // notification path below.
        val source = if (data.containsKey("source")) data["source"] else null

        // Record an event for every listed message type present in the payload
        val application = KurogoApplication.instance
        val appConfigState = application.configState
        val messageTypeKeys = appConfigState.messageTypes
        val validTypeKeys: MutableList<String> = ArrayList()
        // Keeps the configured keys that also occur in the payload, in configuration order; keys
        // in the payload but not in the configuration are ignored.
        for (messageTypeKey in messageTypeKeys) {
            if (data.containsKey(messageTypeKey)) {
                validTypeKeys.add(messageTypeKey)
            }
        }

        // A null payload value becomes "", so every action has a non-null payload.
        val messageTypeActions = validTypeKeys.stream()
            .map { typeKey: String ->
                PushNotificationActions(
                    typeKey,
                    data[typeKey] ?: ""
                )
            }.collect(Collectors.toList())
        // Each action gets its own single-entry map, so a payload carrying two configured types
        // leads to two record calls.
        messageTypeActions.stream().forEach({ action: PushNotificationActions ->
            val args: MutableMap<String, String> = HashMap()
            args[action.type] = action.payload
            appConfigState.event.record(args)
        })

        // The static sender ID is trimmed of leading and trailing characters up to space; the
        // value read from application meta-data is used as returned.
        var gcmSenderId: String? = KurogoApplication.gcmSenderId
        if (gcmSenderId.isNullOrEmpty()) {
            gcmSenderId = application.getMetaData("GCMSenderId")
        } else {
            gcmSenderId = gcmSenderId.trim { it <= ' ' }
        }
        // Both the sender match and the source check are needed; anything else, including a
        // message with no "from", takes the plugin broadcast path.
        if (gcmSenderId == from && source != null && source == "modo-communicate") {
            Timber.i("Received Firebase notification")
            val notificationId = NotificationIdGenerator.generateNotificationId(message)
            val kurogoChannelId = KurogoApplication.getKurogoUrl()
            // This builder is created whatever the filter decides, so when the filter rejects the
            // message, the notify below gets a builder with none of the settings from this block,
            // and the try there logs any exception.
            val notificationBuilder = NotificationCompat.Builder(
                this,
                kurogoChannelId!!
            )
            if (NotificationMessageFilter.accepts(message)) {
                Timber.d("MessageNotificationHandler handling notification")
                val dataMap = message.data
                val title: String? = dataMap["title"]
                val body: String? = dataMap["body"]
                val linkTo: String? = dataMap["url"]
                val notificationIntent = Intent(this, NotificationActivity::class.java)
                // The activity starts in a new task and clears any task already holding it.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                if (TextUtils.isEmpty(linkTo)) {
                    // Set the URL to go to if the notification is tapped
                    notificationIntent.putExtra(
                        "url",
                        KgoUrlCreator.create("kgo://web/kurogo_message_center")?.absoluteUrl
                    )
                }
                // The request code is part of a PendingIntent's identity; a distinct code keeps
                // this intent from replacing the extras of an earlier notification's intent under
                // FLAG_UPDATE_CURRENT.
                val requestCode = NotificationIdGenerator.generateNotificationId(message)
                // Together with the check above, the "url" extra is the message centre URL when
                // the payload has no url, and the payload url otherwise.
                if (!TextUtils.isEmpty(linkTo)) {
                    notificationIntent.putExtra("url", linkTo)
                }
                val pendingIntent = PendingIntent.getActivity(
                    this,
                    requestCode,
                    notificationIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
                notificationBuilder.setContentTitle(title)
                notificationBuilder.setContentText(body)
                notificationBuilder.setSmallIcon(DrawableRes.notification_icon)
                notificationBuilder.setTicker(title)
                notificationBuilder.setContentIntent(pendingIntent)
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX)
                notificationBuilder.setAutoCancel(true)
                // Group "1" ties this notification to the summary posted further down with the
                // same group.
                notificationBuilder.setGroup("1")
                val imageUrl: String? = dataMap["image_url"]
                var largeIcon: Bitmap? = null
                // Picasso's get() loads synchronously and throws when called on the main thread;
                // on an IOException the large icon stays null and the notification is still built.
                if (imageUrl != null) {
                    try {
                        val creator = Picasso.get().load(imageUrl)
                        largeIcon = creator.get()
                    } catch (e: IOException) {
                        Timber.d("Exception retrieving notification image: $e")
                        e.printStackTrace()
                    }
                }
                applyNotificationStyle(
                    this, notificationBuilder, body, title, largeIcon
                )
            }
            try {
                // Uses the ID generated at the start of this branch, so a repeated payload "id"
                // replaces the earlier notification.
                val notificationManager = this.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.notify(notificationId, notificationBuilder.build())
            } catch (e: Exception) {
                Timber.d("Exception handling notification: $e")
            }
            // Post a summary notification once several notifications are showing
            if (NotificationMessageFilter.accepts(message)) {
                Timber.d("SummaryNotificationHandler handling notification")
                val notificationManager = KurogoApplication.instance.getSystemService("notification") as NotificationManager?
                if (notificationManager != null) {
                    val summaryNotificationIntent = Intent(this, NotificationActivity::class.java)

                    // activeNotifications counts every notification of this app still showing,
                    // including the one just posted and any earlier summary, so the summary
                    // appears once at least four are showing.
                    if (notificationManager.activeNotifications.size >= 4) {
                        // Set the URL to go to if the notification is tapped
                        summaryNotificationIntent.putExtra(
                            "url",
                            KgoUrlCreator.create("kgo://web/kurogo_message_center")?.absoluteUrl
                        )
                        Timber.d("Summary notification intent URL: " + summaryNotificationIntent.getStringExtra("url"))

                        // The fixed request code and notification ID 1 make each new summary
                        // replace the last one; a message whose payload id is "1" shares that
                        // notification ID, and the two replace each other.
                        val requestCode = 1
                        val pendingIntent = PendingIntent.getActivity(this,
                            requestCode,
                            summaryNotificationIntent,
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        )

                        val summaryNotificationBuilder = NotificationCompat.Builder(
                            KurogoApplication.instance,
                            KurogoApplication.getKurogoUrl()!!
                        )
                        summaryNotificationBuilder.setContentTitle(AppConfig.getAppName())
                        summaryNotificationBuilder.setSmallIcon(DrawableRes.notification_icon)
                        summaryNotificationBuilder.setContentIntent(pendingIntent)
                        summaryNotificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX)
                        summaryNotificationBuilder.setAutoCancel(true)
                        summaryNotificationBuilder.setGroup("1")
                        // Marks this as the summary of group "1", so the system can fold the
                        // grouped notifications under it.
                        summaryNotificationBuilder.setGroupSummary(true)
                        try {
                            notificationManager.notify(1, summaryNotificationBuilder.build())
                        } catch (e: Exception) {
                            Timber.d("Exception handling summary notification: $e")
                        }
                    }
                }
            }
        } else {
            Timber.i("Received plugin notification")

            // The sender becomes the Intent action, so only local receivers registered for that
            // exact action string get the broadcast.
            val notificationIntent = Intent(from)
            if (!message.data.isEmpty()) {
                Timber.d("PluginNotificationHandler handling notification")
                val data = message.data

                if (!data.isEmpty()) {
                    // Each payload entry is copied as a String extra under its own key.
                    val bundle = Bundle()
                    for ((key, value) in data) {
                        bundle.putString(key, value)
                    }
                    notificationIntent.putExtras(bundle)
                }
            }
            // With no current activity the broadcast is never sent and the message is dropped.
            val activity = KurogoApplication.instance.currentActivity
            if (activity != null) {
                val manager = LocalBroadcastManager.getInstance(activity)
                manager.sendBroadcast(notificationIntent)
            }
        }
    }

    override fun onNewToken(newToken: String) {
        Timber.d("Refreshed token")
        // Stores the token under a fixed global preference key; each refresh overwrites the
        // previous value.
        AppConfig.saveGlobalPref("notifications.gcm.token", newToken)
        createNotificationChannels()
    }

    fun createNotificationChannels() {
        Timber.d("Creating notification channels (Android Oreo and newer only)")

        val mNotificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Only create the channel if it doesn't exist yet
        val notificationChannelID = KurogoApplication.getKurogoUrl()
        // An existing channel is left untouched; channel importance, lights and vibration cannot
        // be changed once created, so new settings here only reach fresh installs or a new channel
        // ID.
        if (mNotificationManager.getNotificationChannel(notificationChannelID) == null) {
            val notificationChannelName = getString(StringResources.channel_name)


            val channel = NotificationChannel(
                notificationChannelID,
                notificationChannelName,
                NotificationManager.IMPORTANCE_HIGH
            )

            channel.enableLights(true)
            channel.lightColor = Color.WHITE
            channel.enableVibration(true)
            channel.setShowBadge(true)
            mNotificationManager.createNotificationChannel(channel)
            Timber.d("Created notification channel with ID '$notificationChannelID'")
        } else {
            Timber.d("Notification channel with ID '$notificationChannelID' already exists")
        }
    }
}
