package app.ui

import api.sites.SiteConfigApiResponse

/** Provides the update service's current site-config state. */
class ApiStateProvider(private val b: AppContainer) : Function0<SiteConfigApiResponse?> {
    override fun invoke(): SiteConfigApiResponse? {
        // Returns a snapshot of the state; later updates are not observed.
        return b.apiSessionRepository.urlState.value
    }
}
