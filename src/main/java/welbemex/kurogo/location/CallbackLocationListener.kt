/*
 * Adapts the platform LocationListener interface to four optional function values, so a caller can
 * pass lambdas instead of subclassing. Each override passes its arguments unchanged to the
 * matching function, and a null function turns that event into a no-op.
 */
package welbemex.kurogo.location

import android.location.Location
import android.location.LocationListener
import android.os.Bundle

class CallbackLocationListener(
  private val onLocationChanged: Function1<Location, Unit>?,
  private val onStatusChanged: Function3<String?, Int, Bundle?, Unit>?,
  private val onProviderEnabled: Function1<String, Unit>?,
  private val onProviderDisabled: Function1<String, Unit>?
) : LocationListener {

  override fun onLocationChanged(location: Location) { onLocationChanged?.invoke(location)}

  override fun onProviderDisabled(provider: String) { onProviderDisabled?.invoke(provider) }

  override fun onProviderEnabled(provider: String) { onProviderEnabled?.invoke(provider) }

  override fun onStatusChanged(
    provider: String?,
    status: Int,
    extras: Bundle?
  ) { onStatusChanged?.invoke(provider, status, extras)}

}
