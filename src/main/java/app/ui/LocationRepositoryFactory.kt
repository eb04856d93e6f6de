package app.ui

import welbemex.kurogo.location.LocationRequestConfig
import welbemex.kurogo.location.LocationProviderLocationRepository
import welbemex.kurogo.location.LocationSource

internal class LocationRepositoryFactory(
    private val controller: AppContainer
) : (LocationRequestConfig, Long) -> LocationProviderLocationRepository {
    /**
     * Builds a new repository on each call. The source cast throws if it is null or not a
     * LocationSource. The Long goes through unchanged.
     */
    override fun invoke(config: LocationRequestConfig, longValue: Long): LocationProviderLocationRepository =
        LocationProviderLocationRepository(
            controller.locationRepository.value as LocationSource,
            config,
            longValue,
            LocationRepositoryLambda(controller),
            AppPreferencesProvider2
        )
}
