package com.welbemex.touchnet.repository

import com.welbemex.touchnet.api.AccountSyncCollector
import com.welbemex.touchnet.api.ApiResult
import com.welbemex.touchnet.api.ProvisionManager
import kotlinx.coroutines.launch

class RemoveProvisionFunction(
    private val provisionManager: ProvisionManager
) : Function0<Unit> {

    /**
     * Publishes RemovingCard first, then removes the pass with the account session in the
     * manager's own scope.
     */
    override fun invoke() {
        provisionManager.publishState(ApiResult.RemovingCard)
        provisionManager.coroutineScope.launch { AccountSyncCollector(provisionManager).collect() }
    }
}
