/*
 * Repeatedly creates sessions from the current connection-and-login pair and emits each one,
 * running for as long as owner.api2 supplies a pair.
 */
package com.welbemex.touchnet.repository

import com.welbemex.touchnet.api.AccountSessionResult
import com.welbemex.touchnet.api.ApiResult
import com.welbemex.touchnet.api.TouchNetOneCardApi
import java.io.IOException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.firstOrNull

class PeriodicRefresher(private val owner: TouchNetRepository)
    : suspend (FlowCollector<AccountSessionResult?>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<AccountSessionResult?>) {
        collectLoop(owner, collector)
    }

    // Creates a session, emits it, then waits and repeats until no connection is available.
    private suspend fun collectLoop(
        owner: TouchNetRepository,
        collector: FlowCollector<AccountSessionResult?>
    ) {
        while (true) {
            // The pair is read again each round, so every session uses whatever api2 offers at
            // that moment, and an empty api2 ends the flow.
            val connectionAndLogin = owner.api2.firstOrNull() ?: return
            val sessionId = connectionAndLogin.operatorLoginResult.operatorSessionId
            // A missing operator session id skips creation but still waits the full delay before
            // the next attempt.
            if (sessionId != null) {
                val result = TouchNetOneCardApi.createSession(
                        connectionAndLogin.apiConnection,
                        owner.apiCall,
                        sessionId,
                        15
                )
                result.onSuccess { collector.emit(it) }
                // Only an IOException is reported to currentProvisionState as SessionError; other
                // failures emit nothing and the loop continues.
                if (result.exceptionOrNull() is IOException) {
                    owner.currentProvisionState.emit(ApiResult.SessionError)
                }
            }
            delay(14 * 60 * 1000L) /* delay = 14 minutes */
        }
    }
}
