/*
 * Holds session fields, including a token and its expiry in seconds.
 */
package app.messaging

data class CommunicateSessionData(
    val appId: String,
    val target: String,
    val host: String,
    val deviceId: String,
    val token: String,
    val expirationTimestampSeconds: Long
)
