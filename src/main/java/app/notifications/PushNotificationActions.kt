package app.notifications

/**
 * Tracks notification action types and payloads.
 */
data class PushNotificationActions(val type: String, val payload: String)
