package app.ui

import welbemex.kurogo.location.LocationRequestConfig
import welbemex.kurogo.location.LocationRepository2

internal class LocationRepositoryFactory(
    private val controller: AppContainer
) : (LocationRequestConfig, Long) -> LocationRepository2 {
    /**
     * Builds a new repository on each call over the container's location provider. The Long
     * goes through unchanged.
     */
    override fun invoke(config: LocationRequestConfig, longValue: Long): LocationRepository2 =
        LocationRepository2(
            controller.locationProvider,
            config,
            longValue,
            TimestampFunction(controller),
            AppPreferencesProvider2
        )
}
