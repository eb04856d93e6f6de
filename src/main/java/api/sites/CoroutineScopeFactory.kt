/*
 * Builds a new ApiRequestManager per call from the session's request runner and session scope;
 * adding Dispatchers.IO replaces only the dispatcher, so any Job in that scope stays shared.
 */
package api.sites

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.plus
import welbemex.kurogo.api.updated.ApiRequestManager
import welbemex.kurogo.api.updated.ApiSessionRepository

class CoroutineScopeFactory(val service: ApiSessionRepository) : Function0<ApiRequestManager> {
    override fun invoke(): ApiRequestManager {
        val apiFetcher = service.apiRequestRunner
        val coroutineScope = service.scope + Dispatchers.IO

        return ApiRequestManager(
            apiFetcher,
            coroutineScope
        )
    }
}
