/*
 * Fetches the meal plan status once: it takes the first connection-and-login pair from owner.api2,
 * queries the status with that pair's operator session id, and emits the result, or null if the
 * call failed.
 */
package com.welbemex.touchnet.repository

import com.welbemex.touchnet.api.AccountStatusResult
import com.welbemex.touchnet.api.TouchNetOneCardApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.firstOrNull

class FirstValueEmitter(private val owner: TouchNetRepository) :
        suspend (FlowCollector<AccountStatusResult?>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<AccountStatusResult?>) {
        // If api2 yields nothing, or the pair lacks a session id, the collector receives no value
        // at all.
        val connectionAndLogin = owner.api2.firstOrNull() ?: return
        val sessionId = connectionAndLogin.operatorLoginResult.operatorSessionId ?: return
        val result = TouchNetOneCardApi.getMealPlanStatus(
            connectionAndLogin.apiConnection,
            owner.apiCall,
            sessionId
        )
        collector.emit(result.getOrNull())
    }
}
