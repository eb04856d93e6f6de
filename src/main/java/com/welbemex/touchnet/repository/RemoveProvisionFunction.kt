package com.welbemex.touchnet.repository

import com.welbemex.touchnet.api.AccountSyncCollector
import com.welbemex.touchnet.api.ApiResult
import com.welbemex.touchnet.api.ProvisionManager
import kotlinx.coroutines.launch

class RemoveProvisionFunction(
    private val provisionManager: ProvisionManager
) : Function0<Unit> {

    /**
     * Publishes the fixed Shared state first, then starts account sync collection in the manager's
     * own scope.
     */
    override fun invoke() {
        provisionManager.publishFixedState(ApiResult.Shared)
        provisionManager.scope.launch(block = AccountSyncCollector(provisionManager))
    }
}
