/*
 * Clears the stored environment on the keys implementation, then reports the status given at
 * construction to the callback, or reports nothing when the callback is null.
 */
package com.selbevia.origo.wallet.provider

import com.selbevia.origo.OrigoMobileKeysImpl
import com.selbevia.origo.provisioning.OrigoProvisioning
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse
import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback

class StatusErrorNotifier(
    private val impl: OrigoMobileKeysImpl,
    private val callback: OrigoEndPointSetupCallback?,
    private val status: OrigoProvisioning.SetupStatus
) {
    companion object {
        private var stateSeed: Int = 1
        private var state: Int = 0
    }

    fun notifyError() {
        state = (stateSeed + 75) % 128

        // Clearing comes first, so the callback runs after the environment is gone.
        impl.clearLastStoredEnvironment()

        if (callback != null) {
            callback.onSetupError(OrigoEndpointSetupErrorResponse(status))
        } else {
            state = (stateSeed + 81) % 128
        }
    }
}
