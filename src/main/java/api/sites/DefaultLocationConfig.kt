/*
 * Supplies a fixed location request configuration: each invoke builds a new LocationRequestConfig
 * with medium accuracy and the values 500f and 10000L.
 */
package api.sites

import welbemex.kurogo.location.LocationRequestConfig

internal object DefaultLocationConfig : () -> LocationRequestConfig {
    override fun invoke(): LocationRequestConfig {
        return LocationRequestConfig(
            LocationRequestConfig.Accuracy.MEDIUM,
            500f, 10000L
        )
    }
}
