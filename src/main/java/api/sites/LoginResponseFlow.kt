/*
 * Maps login states to their login API responses by casting each state to LoginState.Finished, so
 * any other state, including null, makes the cast throw and ends collection.
 */
package api.sites

import app.login.LoginState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import welbemex.kurogo.api.updated.LoginApiResponse

class LoginResponseFlow(
    private val upstream: Flow<LoginState?>,
) : Flow<LoginApiResponse?> {
    override suspend fun collect(responseCollector: FlowCollector<LoginApiResponse?>) {
        val collector = FlowCollector { state: LoginState? ->
            val loginApiResponse = (state as LoginState.Finished).loginApiResponse
            responseCollector.emit(loginApiResponse)
        }

        upstream.collect(collector)
    }
}
