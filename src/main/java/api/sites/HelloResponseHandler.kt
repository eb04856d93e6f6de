/*
 * Handles hello events: on a Done event it turns the owner's loading flag off and stores the
 * response under helloResponseJson using SiteConfigJsonSerializer; other events are ignored.
 */
package api.sites

import welbemex.kurogo.api.updated.ApiSessionRepository
import welbemex.kurogo.api.updated.HelloApiResponse

internal class HelloResponseHandler(
    private val owner: ApiSessionRepository
): suspend (HelloEvent<HelloApiResponse>) -> Unit {

    override suspend fun invoke(response: HelloEvent<HelloApiResponse>) {
        if (response is Done<*>) {
            owner.loadingState.value = false
            // The cast throws if the Done payload is not a HelloApiResponse.
            val helloResponse = response.endpointDataResponse as HelloApiResponse
            owner.storage.put(
                "helloResponseJson",
                helloResponse,
                SiteConfigJsonSerializer
            )
        }
    }

}
