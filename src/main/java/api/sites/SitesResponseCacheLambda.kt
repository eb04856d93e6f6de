/*
 * Stores a SitesApiResponse in session storage under the key "sitesResponseJson", handing
 * SitesJsonWriter::getString to storage.put along with it.
 */
package api.sites

import welbemex.kurogo.api.updated.ApiSessionRepository

class SitesResponseCacheLambda(val service: ApiSessionRepository) : suspend (SitesApiResponse) -> Unit {
    override suspend fun invoke(sitesResponse: SitesApiResponse) {
        service.storage.put("sitesResponseJson", sitesResponse, SitesJsonWriter::getString)
    }
}
