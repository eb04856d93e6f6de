/*
 * Whenever the site config hash changes in the owner's non-null responses, collects the latest
 * non-null shared state, fetches its site config endpoint with location query parameters and sends
 * the result into the producer channel.
 */
package welbemex.kurogo.api.updated

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filterNotNull

internal class RequestStateProducer(
    private val owner: ApiSessionRepository,
) {
    suspend fun produce(scope: ProducerScope<String?>) {
        owner.nonNullResponses.distinctUntilChangedBy { it.siteConfigApiHash }.collectLatest {
            owner.sharedState.filterNotNull().collectLatest { helloState ->
                val locations = owner.locationProviderLazy.value.cachedLocation()
                val params = if (locations != null) owner.locationParams(locations) else null
                // Without a known location the request goes out without location parameters.
                val resultParams = params ?: emptyMap()
                val r1 = helloState.apiEndpoints?.siteConfig
                val result = owner.apiClient.fetchWithQuery(r1, resultParams)
                scope.send(result)
            }
        }
    }
}
