/*
 * Bundles the constructor arguments into properties. scope, activityProvider and goBack can be
 * reassigned later, while pageStateChanges and locationProvider stay fixed.
 */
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
    // Assigned by the constructor
    var scope: CoroutineScope = coroutineScope
    /**
     * This is the caller's own flow instance, so emissions through either reference reach the same
     * collectors.
     */
    val pageStateChanges: MutableSharedFlow<KgoUrl> = pageStateChangeGarleLixKgoUrl
    val locationProvider: LocationSource = locationProvider
    /**
     * Like scope, these are assigned from the constructor arguments.
     */
    var activityProvider: suspend () -> HostActivity = getActivity
    var goBack: () -> Unit = goBack
}
