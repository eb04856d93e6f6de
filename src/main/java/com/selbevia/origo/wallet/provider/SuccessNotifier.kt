/*
 * Reports a finished setup through onSetupSuccess when a callback is present, and invoke returns
 * Unit, typed as Any, either way.
 */
package com.selbevia.origo.wallet.provider

import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback

class SuccessNotifier(private val callback: OrigoEndPointSetupCallback?) {

    /**
     * Nothing in the body suspends.
     */
    suspend operator fun invoke(): Any {
        stateSeed = (stateIndex + 49) % 128
        if (callback != null) {
            callback.onSetupSuccess()
        } else {
            stateIndex = (stateSeed + 43) % 128
        }
        return Unit
    }

    private companion object {
        var stateSeed: Int = 1
        var stateIndex: Int = 0
    }
}
