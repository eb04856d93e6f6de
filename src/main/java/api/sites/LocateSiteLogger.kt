/*
 * Each locate-site response is written into the session storage under a fixed key, serialized with
 * PromptJsonSerializer.
 */
package api.sites

import welbemex.kurogo.api.updated.ApiSessionRepository

class LocateSiteLogger(
    private val site: ApiSessionRepository,
) : suspend (LocateSiteApiResponse) -> Unit {
    override suspend fun invoke(response: LocateSiteApiResponse) {
        site.storage.put("locateSiteResponseJson", response, PromptJsonSerializer)
    }
}
