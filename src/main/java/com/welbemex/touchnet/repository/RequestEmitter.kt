/*
 * Performs a single operator login: it takes the first connection from owner.mealPlanLoader, logs
 * in through owner.apiCall and emits the connection paired with its login result.
 */
package com.welbemex.touchnet.repository

import com.welbemex.touchnet.api.ApiResult
import com.welbemex.touchnet.api.TouchNetOneCardApi
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.firstOrNull

class RequestEmitter(private val owner: TouchNetRepository):
    suspend (FlowCollector<TouchNetRepository.ApiConnectionAndOperatorLoginResult?>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<TouchNetRepository.ApiConnectionAndOperatorLoginResult?>) {
        // An empty mealPlanLoader ends the flow without emitting.
        val connection = owner.mealPlanLoader.firstOrNull() ?: return
        val result = TouchNetOneCardApi.login(connection, owner.apiCall)
        result.onSuccess {
            collector.emit(TouchNetRepository.ApiConnectionAndOperatorLoginResult(
                connection, it
            ))
        }
        // Only I/O failures set SessionError; other login failures emit nothing.
        if (result.exceptionOrNull() is IOException) {
            owner.currentProvisionState.emit(ApiResult.SessionError)
        }
    }
}
