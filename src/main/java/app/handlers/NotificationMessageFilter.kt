/*
 * Only the data payload is checked, and an empty string still counts as present.
 */
package app.handlers

import com.google.firebase.messaging.RemoteMessage

/**
 * Decides whether a push message carries something to show: a title or a body in its data.
 */
object NotificationMessageFilter {
    fun accepts(message: RemoteMessage): Boolean =
        message.data["title"] != null || message.data["body"] != null
}
