package welbemex.kurogo.location

import android.location.Location

/**
 * Class that holds either a [Success] or an [Error], to be returned from a location source.
 */
sealed class LocationResult2 {
    /**
     * Success wraps the platform Location, and Error wraps the reason no location was obtained.
     */
    data class Success(val location: Location) : LocationResult2()
    data class Error(val error: RequestLocationException) : LocationResult2()
}
