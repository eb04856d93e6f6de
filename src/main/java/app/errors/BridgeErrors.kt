/*
 * Builds a new BridgeError on each call, with its text read from KurogoApplication.instance's
 * resources at that moment. Any code not listed falls to the unsupported-call error.
 */
package app.errors

import welbemex.kurogo.R
import welbemex.kurogo.application.KurogoApplication

/** The errors the page bridge reports by code: 253 location timed out, 254 location off or not permitted, any other an unsupported call. */
object BridgeErrors {
    @JvmStatic
    fun get(code: Int): BridgeError {
        val res = KurogoApplication.instance.resources
        return when (code) {
            253 -> BridgeError(code, res.getString(R.string.error_location_timeout), res.getString(R.string.error_location_timeout_detail))
            // This code carries a title but no detail message.
            254 -> BridgeError(code, res.getString(R.string.error_location_disabled), null)
            else -> BridgeError(code, res.getString(R.string.error_unsupported_bridge), res.getString(R.string.error_unsupported_bridge_detail))
        }
    }
}
