/*
 * Turns each LoggingEvent into a Parse object named after its subtype, adds shared device and
 * build fields, and queues it for saving. Nothing is built or sent when loggingEnabled is false.
 * HttpRequestLoggingInterceptor and LogcatLogger both read that flag from DeviceInformation and
 * pass it alongside the event.
 */
package welbemex.kurogo.logging

import android.os.Build
import com.parse.ParseObject
import timber.log.Timber

/** Logs events to Parse */
class ParseLogger: LogListener {
    override fun onEventLogged(event: LoggingEvent, loggingEnabled: Boolean) {
        if (loggingEnabled) {
            val parseObject = when (event) {
                is LoggingEvent.HttpRequest -> ParseObject("HttpRequest").apply {
                    put("requestRoundTripTimeMilliseconds", event.requestTimeRoundTripMilliseconds)
                    put("internalUrl", event.internalUrl)
                    put("statusCode", event.statusCode)
                }
                is LoggingEvent.Login -> ParseObject("Login").apply {
                    put("authority", event.authority)
                    put("context", event.context)
                }
                is LoggingEvent.Logout -> ParseObject("Logout").apply {
                    put("authority", event.authority)
                    put("context", event.context)
                }
                is LoggingEvent.Log -> ParseObject("Log").apply {
                    put("message", event.message)
                    put("pid", event.pid)
                    put("tid", event.tid)
                    // The priority letter is stored as a one-character string.
                    put("priority", event.priorityLetter.toString())
                }
            }
            
            val deviceInformation = event.deviceInformation
            // Missing values become -1 for the battery and an empty string for text fields, so
            // every common column is always written.
            val batteryPercent: Float = deviceInformation.batteryPercentage ?: -1f
            val buildId: String = deviceInformation.buildId ?: ""
            val version: String = deviceInformation.version ?: ""
            val appBundleId: String = deviceInformation.appBundleId ?: ""
            val sessionId: String = deviceInformation.sessionId ?: ""
            val launchId: String = deviceInformation.launchId ?: ""
            val installationId: String = deviceInformation.installationId ?: ""

            // Set common fields
            parseObject.put("buildConfiguration", "release")
            parseObject.put("buildId", buildId)
            parseObject.put("version", version)
            parseObject.put("appId", appBundleId)
            parseObject.put("sessionId", sessionId)
            parseObject.put("launchId", launchId)
            parseObject.put("installationId", installationId)
            // Manufacturer, model and OS version come from the running device, not from
            // DeviceInformation.
            parseObject.put("deviceManufacturer", Build.MANUFACTURER)
            parseObject.put("deviceModel", Build.MODEL)
            parseObject.put("osVersion", Build.VERSION.RELEASE)
            parseObject.put("osName", "Android")
            parseObject.put("batteryPercentage", batteryPercent)

            try {
                // saveEventually queues the object for a later save instead of blocking. Any
                // exception thrown while queuing is only logged through Timber, and the event is
                // dropped.
                parseObject.saveEventually()
            } catch (e: Exception) {
                Timber.e("Exception: $e")
            }
        }
    }
}
