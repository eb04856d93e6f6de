/*
 * Supplies a PreferencesCache by calling getApiResponseRepository on the given
 * ApiSessionRepository each time it is invoked.
 */
package api.sites

import welbemex.kurogo.api.updated.ApiSessionRepository
import welbemex.kurogo.api.updated.PreferencesCache

class SiteApiAccessor(val service: ApiSessionRepository) : Function0<PreferencesCache> {
    override fun invoke(): PreferencesCache {
        return service.getApiResponseRepository()
    }
}
