/*
 * Reports the result of adding a card to the wallet to the setup callback listener, from a
 * coroutine launched in the given scope, then closes the setup activity.
 */
package com.selbevia.origo.wallet

import com.selbevia.origo.provisioning.OrigoProvisioning
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SetupResultContinuation(private val status: OrigoProvisioning.CardStatus,
                              private val activity: WalletSetupActivity) {
     fun runInScope(scope: CoroutineScope) {
        scope.launch {
            // Only ACTIVE counts as success; any other status reports ADD_CARD_TO_WALLET_FAILED.
            // With no listener set, neither callback runs.
            if (status === OrigoProvisioning.CardStatus.ACTIVE) {
                activity.mobileKeys.origoWalletSetupCallbackListener?.run {
                    // The provision response has to be initialized before success is reported
                    activity.provisionResponse
                    onSuccess()
                }
            } else {
                activity.mobileKeys.origoWalletSetupCallbackListener?.run {
                    onFailure(OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.ADD_CARD_TO_WALLET_FAILED))
                }
            }
            // Reached on both branches, with or without a listener, so the activity closes once
            // the result has been reported.
            activity.finish()
        }
    }
}
