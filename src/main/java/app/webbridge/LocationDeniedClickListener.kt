/*
 * Answers a geolocation watch once the location-denied alert is clicked. Whichever button is
 * pressed, it sends BridgeErrors.get(254) as an error payload through the bridge. The callback id
 * is read from the handler's statusCallbackId at click time, not at construction.
 */
package app.webbridge

import android.content.DialogInterface
import app.errors.BridgeErrors
import timber.log.Timber

class LocationDeniedClickListener(
        private val webBridge: ActivityBridge,
        private val handler: Modo4WebBridgeGeolocationHandler,
    ) : DialogInterface.OnClickListener {
        override fun onClick(
            dialog: DialogInterface?,
            which: Int,
        ) {
            val error = BridgeErrors.get(254)
            Timber.d(
                "Calling JavaScript callback because location services is unavailable or permission has not been granted",
            )
            webBridge.onJavaScriptCallbackPayload(
                JavaScriptCallbackPayload(
                    handler.statusCallbackId,
                    error = error,
                ),
            )
        }
    }
