/*
 * Emits the repository's current login response for each upstream hello pair whose old and new
 * values are equal, and emits null whenever the pair differs.
 */
package api.sites

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import welbemex.kurogo.api.updated.ApiSessionRepository
import welbemex.kurogo.api.updated.LoginApiResponse

class LoginStateFlow(
    private val upstream: Flow<ApiSessionRepository.OldAndNewHello>,
    private val viewModel: ApiSessionRepository,
) : Flow<LoginApiResponse?> {
    override suspend fun collect(responseCollector: FlowCollector<LoginApiResponse?>) {
        val collector = FlowCollector { pair: ApiSessionRepository.OldAndNewHello ->
            responseCollector.emit(if (pair.old == pair.new) viewModel.loginResponse else null)
        }

        upstream.collect(collector)
    }
}
