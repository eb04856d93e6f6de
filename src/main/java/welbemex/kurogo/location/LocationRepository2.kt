/*
 * Caches the latest successful location from a LocationSource in memory and in SharedPreferences,
 * and serves it until it is older than maxAgeMillis. The init block restores both the result and
 * its timestamp from preferences, so a new instance can answer from an earlier run. getLocation
 * first tries the fresh cache, then joins a lookup already in flight through a shared
 * CompletableDeferred, and otherwise starts one itself. Only Success results are stored; errors
 * and empty results are returned but leave the cache unchanged, so the next call asks the source
 * again.
 */
package welbemex.kurogo.location

import android.content.SharedPreferences
import android.location.Location
import android.os.Build
import com.fasterxml.jackson.databind.ObjectMapper
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.firstOrNull
import welbemex.kurogo.extensions.getDouble
import welbemex.kurogo.extensions.getFloat
import welbemex.kurogo.extensions.getLong
import welbemex.kurogo.extensions.getString
import welbemex.kurogo.extensions.parseJson

/**
 * A repository that keeps the last successful location result of [locationProvider] in shared preferences and returns
 * it as long as it is not older than [maxAgeMillis] milliseconds. Requests made while a location lookup is pending wait
 * for the result of that lookup.
 */
class LocationRepository2(
    private val locationProvider: LocationSource,
    private val locationRequestConfig: LocationRequestConfig,
    private val maxAgeMillis: Long,
    private val getCurrentTimestampMillis: () -> Long,
    private val getSharedPreferences: () -> SharedPreferences
) {

    companion object {
        const val PREF_LOCATION_RESULT = "LocationProviderLocationRepository-locationResult"
        const val PREF_TIMESTAMP = "LocationProviderLocationRepository-timestamp"
    }

    private var cachedResult: LocationResult2?
    private var cachedTimestampMillis: Long
    /**
     * Set only while a lookup runs; later callers await it instead of starting their own.
     */
    private var pending: CompletableDeferred<LocationResult2?>? = null

    init {
        val preferences = getSharedPreferences()
        cachedResult = preferences.getString(PREF_LOCATION_RESULT, null)?.parseJson()?.run {
            // The location is stored as a JSON string nested inside the outer JSON, so it is
            // parsed a second time; a missing key makes !! throw during construction.
            val loc = getString("location")!!.parseJson()
            val location = Location(loc.getString("provider")).apply {
                // Fields missing from the stored JSON fall back to zero.
                accuracy = loc.getFloat("accuracy") ?: 0.0f
                altitude = loc.getDouble("altitude") ?: 0.0
                bearing = loc.getFloat("bearing") ?: 0.0f
                elapsedRealtimeNanos = loc.getLong("elapsedRealtimeNanos") ?: 0L
                latitude = loc.getDouble("latitude") ?: 0.0
                longitude = loc.getDouble("longitude") ?: 0.0
                speed = loc.getFloat("speed") ?: 0.0f
                time = loc.getLong("time") ?: 0L

                bearingAccuracyDegrees = loc.getFloat("bearingAccuracyDegrees") ?: 0.0f
                speedAccuracyMetersPerSecond = loc.getFloat("speedAccuracyMetersPerSecond") ?: 0.0f
                verticalAccuracyMeters = loc.getFloat("verticalAccuracyMeters") ?: 0.0f

                // elapsedRealtimeUncertaintyNanos exists only from Android Q, matching the guard
                // used when writing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    elapsedRealtimeUncertaintyNanos = loc.getDouble("elapsedRealtimeUncertaintyNanos") ?: 0.0
                }
            }
            LocationResult2.Success(location)
        }
        cachedTimestampMillis = preferences.getLong(PREF_TIMESTAMP, 0L)
    }

    fun cachedLocation(): LocationResult2? {
        val result = cachedResult ?: return null
        val now = getCurrentTimestampMillis()
        // For example, with maxAgeMillis 60000 and a stored timestamp of 1000, a call at 61000
        // still returns the result and a call at 61001 returns null.
        if (now - cachedTimestampMillis > maxAgeMillis) {
            return null
        }
        return result
    }

    suspend fun getLocation(): LocationResult2? {
        val currentLocation = cachedLocation()
        if (currentLocation != null) {
            return currentLocation
        }
        val pendingRequest = pending
        if (pendingRequest != null) {
            return pendingRequest.await()
        }

        val request = CompletableDeferred<LocationResult2?>()
        pending = request

        val result = try {
            // firstOrNull takes the first emission and stops collecting; it gives null when the
            // source completes without emitting.
            locationProvider.observeLocations(locationRequestConfig).firstOrNull()
        } catch (e: Throwable) {
            pending = null
            request.completeExceptionally(e)
            throw e
        }
        if (result is LocationResult2.Success) {
            cachedResult = result
            cachedTimestampMillis = getCurrentTimestampMillis()
            // The timestamp records when the result was stored, not the fix time of the location,
            // so age counts from receipt.
            getSharedPreferences().edit()
                .putString(PREF_LOCATION_RESULT, result.toJson())
                .putLong(PREF_TIMESTAMP, cachedTimestampMillis)
                .apply()
        }

        // pending is cleared before completing, so a caller arriving afterwards sees the new cache
        // or starts a new lookup.
        pending = null
        request.complete(result)
        return request.await()
    }

}

/**
 * Wraps the location JSON as a string value under the key location, the shape the init block reads
 * back.
 */
private fun LocationResult2.Success.toJson(): String {
    val mapper = ObjectMapper()
    val node = mapper.createObjectNode()
    node.put("location", location.toJson())
    return mapper.writeValueAsString(node)
}

private fun Location.toJson(): String {
    val mapper = ObjectMapper()
    val node = mapper.createObjectNode()
    node.put("accuracy", accuracy)
    node.put("altitude", altitude)
    node.put("bearing", bearing)
    node.put("elapsedRealtimeNanos", elapsedRealtimeNanos)
    node.put("latitude", latitude)
    node.put("longitude", longitude)
    node.put("provider", provider)
    node.put("speed", speed)
    node.put("time", time)
    node.put("bearingAccuracyDegrees", bearingAccuracyDegrees)
    node.put("speedAccuracyMetersPerSecond", speedAccuracyMetersPerSecond)
    node.put("verticalAccuracyMeters", verticalAccuracyMeters)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        node.put("elapsedRealtimeUncertaintyNanos", elapsedRealtimeUncertaintyNanos)
    }
    return mapper.writeValueAsString(node)
}
