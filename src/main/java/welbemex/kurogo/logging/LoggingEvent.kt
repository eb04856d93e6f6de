/*
 * Defines the events that the logging listeners accept, and each one carries the DeviceInformation
 * it was built with. ParseLogger maps every subtype to its own Parse class in an exhaustive when,
 * so a new subtype needs a matching branch there.
 */
package welbemex.kurogo.logging

sealed class LoggingEvent(deviceInformation: DeviceInformation) {
    abstract val deviceInformation: DeviceInformation

    data class HttpRequest(
        val requestTimeRoundTripMilliseconds: Long,
        val internalUrl: String,
        val statusCode: Int,
        override val deviceInformation: DeviceInformation
    ): LoggingEvent(deviceInformation)

    data class Login(
        val authority: String,
        val context: String,
        override val deviceInformation: DeviceInformation
    ): LoggingEvent(deviceInformation)

    data class Logout(
        val authority: String,
        val context: String,
        override val deviceInformation: DeviceInformation
    ): LoggingEvent(deviceInformation)

    data class Log(
        val message: String,
        val pid: Int,
        val tid: Int,
        val priorityLetter: Char,
        override val deviceInformation: DeviceInformation
    ): LoggingEvent(deviceInformation)
}
