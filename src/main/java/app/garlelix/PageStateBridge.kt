package app.garlelix

import welbemex.kurogo.activity.HostActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import welbemex.kurogo.location.LocationSource
import app.url.KgoUrl

class PageStateBridge(
    coroutineScope: CoroutineScope,
    pageStateChangeGarleLixKgoUrl: MutableSharedFlow<KgoUrl>,
    locationProvider: LocationSource,
    getActivity: suspend () -> HostActivity,
    goBack: () -> Unit,
) {
    // Not assigned by the constructor
    lateinit var scope: CoroutineScope
    /**
     * Holds the caller's flow instance, so emissions on either reference reach the same
     * collectors.
     */
    val pageStateChanges: MutableSharedFlow<KgoUrl> = pageStateChangeGarleLixKgoUrl
    val locationProvider: LocationSource = locationProvider
    /**
     * Like scope, these must be assigned before first read or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activityProvider: suspend () -> HostActivity
    lateinit var goBack: () -> Unit
}
