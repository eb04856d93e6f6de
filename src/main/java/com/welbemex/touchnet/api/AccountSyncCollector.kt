/*
 * Reads the first account session emitted, sets its id on the shared request and reports the
 * account synced; an empty flow returns silently.
 */
package com.welbemex.touchnet.api

import kotlinx.coroutines.flow.firstOrNull

class AccountSyncCollector(private val repository: ProvisionManager) {

    suspend fun collect() {
        val accountSessionResult = repository.accountSessionResult.firstOrNull() ?: return
        repository.buildRequest().sessionId = accountSessionResult.accountSessionId

        val provision = repository.touchNetHidMobileIDProvision
        provision.notifyAccountSynced(true)
    }

}
