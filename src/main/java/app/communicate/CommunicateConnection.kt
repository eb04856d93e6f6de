/*
 * Base URL, bearer token and device ID for building message requests.
 */
package app.communicate

data class CommunicateConnection(
    val url: String,
    val token: String,
    val deviceId: String,
)
