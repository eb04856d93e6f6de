/*
 * Holds location request settings; the public constructor is the only outside way to build one,
 * and it fixes the interval at 60,000 ms and the fastest interval at 10,000 ms.
 */
package welbemex.kurogo.location

data class LocationRequestConfig private constructor(
    val accuracy: Accuracy,
    val intervalMillis: Long,
    val fastestIntervalMillis: Long,
    val minimumDistanceMeters: Float,
    val timeoutMillis: Long?,
) {
    constructor(
        accuracy: Accuracy,
        minimumDistanceMeters: Float,
        timeoutMillis: Long?,
    ) : this(accuracy, 60_000L, 10_000L, minimumDistanceMeters, timeoutMillis)

    enum class Accuracy {
        HIGH,
        MEDIUM,
        LOW,
        UNSPECIFIED,
    }
}
