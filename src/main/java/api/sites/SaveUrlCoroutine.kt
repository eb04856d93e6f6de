package api.sites

import welbemex.kurogo.api.updated.ApiSessionRepository
import welbemex.kurogo.api.updated.HelloApiResponse

suspend fun ApiSessionRepository.saveUrlCoroutine(entityResponse: HelloApiResponse?) {
    // Stores the base URL reported by the server in the preferences
    entityResponse?.baseUrl?.let { url ->
        siteRequestRepository.preferences.edit().apply {
            // A null response or null baseUrl leaves the stored value untouched.
            putString("KurogoURL", url)
            // This is the editor's apply, which commits the edit.
            apply()
        }
    }
}
