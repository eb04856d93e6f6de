/*
 * Whenever the navigation or user menu hash changes in the owner's non-null responses, collects
 * the latest non-null shared state, fetches its menus endpoint and sends the result into the
 * producer channel.
 */
package welbemex.kurogo.api.updated

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filterNotNull

internal class CombinedStateProducer(
    private val owner: ApiSessionRepository,
) {
    suspend fun produce(scope: ProducerScope<String?>) {
        val flows = arrayOf(
            owner.nonNullResponses.distinctUntilChangedBy { it.navigationMenuApiHash },
            owner.nonNullResponses.distinctUntilChangedBy { it.userMenuApiHash },
        )
        // Re-fetch whenever either menu hash changes.
        combine(*flows) { } .collectLatest {
            // The nested collectLatest cancels an unfinished fetch when a newer hash change or
            // state arrives.
            owner.sharedState.filterNotNull().collectLatest { helloState ->
                val menuEndpoint = helloState.apiEndpoints?.menus
                val result = owner.apiClient.fetchDefault(menuEndpoint)
                scope.send(result)
            }
        }
    }
}
