/*
 * Supplies a Flow of location results for a given request configuration.
 */
package welbemex.kurogo.location;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;

public interface LocationSource {
    @NotNull
    Flow<LocationResult2> observeLocations(@NotNull LocationRequestConfig requestConfig);
}
