/*
 * Puts a fine-location permission check in front of another location source. Each collection
 * checks the permission first. If it is missing, the code asks through PermissionRequester and
 * suspends on a CompletableDeferred kept in pendingPermission, so concurrent collections wait for
 * that one answer instead of asking again. A refusal sends a single error result and ends the
 * flow. Otherwise every result of the inner source is relayed downstream.
 */
package welbemex.kurogo.location

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import androidx.core.content.ContextCompat
import app.nordara.PermissionRequester
import app.ui.ActivityProbe

class PermissionAwareLocationProvider(
  innerLocationProvider: LocationRepository,
  private val getActivity: ActivityProbe
) : LocationSource {

  private val innerProvider: LocationSource = innerLocationProvider

  /**
   * This stays set after it completes, so a later collection that still lacks the permission
   * reuses the first answer.
   */
  var pendingPermission: CompletableDeferred<Boolean>? = null

  override fun observeLocations(locationRequestConfig: LocationRequestConfig): Flow<LocationResult2> {
    return channelFlow {
      val context = getActivity()
      // 0 means the fine location permission is already granted
      if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != 0) {
        val permissionGranted: Boolean = pendingPermission?.await() ?: run {
          val action: CompletableDeferred<Boolean> = CompletableDeferred()
          pendingPermission = action
          PermissionRequester.request(
            context,
            "android.permission.ACCESS_FINE_LOCATION",
            PermissionResultCallback(this@PermissionAwareLocationProvider, action)
          )
          action.await()
        }
        if (!permissionGranted) {
          send(LocationResult2.Error(RequestLocationException.LocationUnknown.INSTANCE))
          return@channelFlow
        }
      }
      innerProvider.observeLocations(locationRequestConfig).collect { location ->
        send(location)
      }
    }
  }


}
