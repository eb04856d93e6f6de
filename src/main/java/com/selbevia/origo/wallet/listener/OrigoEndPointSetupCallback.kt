/*
 * Has a single method, called when an endpoint setup succeeds.
 */
package com.selbevia.origo.wallet.listener

/** Told how the wallet's endpoint setup ended; the success notifier calls it. */
interface OrigoEndPointSetupCallback {
    fun onSetupSuccess()
}
