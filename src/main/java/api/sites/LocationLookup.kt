/*
 * Asks the client for a location repository on every invoke, passing the client's lazyDefaults
 * value and the fixed value 300000L.
 */
package api.sites

import welbemex.kurogo.api.updated.ApiSessionRepository
import welbemex.kurogo.location.LocationRepository2

internal class LocationLookup(val client: ApiSessionRepository) : () -> LocationRepository2 {
    override operator fun invoke(): LocationRepository2 {
        return client.createLocationRepository(client.lazyDefaults.value, 300000L)
    }
}
