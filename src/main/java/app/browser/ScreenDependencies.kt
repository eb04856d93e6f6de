package app.browser

import app.http.PageRefreshOptions
import app.http.UpdatedContentMessageRequest
import app.resources.ResourceProvider
import app.snackbar.SnackbarController
import app.theme.SiteTheme
import app.webbridge.ActivityBridge
import app.webbridge.JavaScriptCallbackPayload
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import welbemex.kurogo.activity.ActivityClassAndLifecycleEvent
import welbemex.kurogo.activity.ActivityLifecycleMonitor
import welbemex.kurogo.activity.ActivityResult

/**
 * Dependencies for a screen
 *
 * @property coroutineScope used to launch coroutines
 * @property resourceProvider provide android resources
 * @property activityLifecycleMonitor used to monitor different activities
 * @property activityResult wait for screen activities to return results
 * @property transientMessageHelper show transient messages (i.e. snackbars)
 * @property siteTheme [Flow] listening for changes to the site theme
 * @property cachedPageUpdates notifies of cached page updates
 * @property updatedContentMessageRequests requests for updated content messages
 * @property openInExternalBrowser for opening a url in an external browser
 * @property createJavaScriptWebBridge for creating an [ActivityBridge]
 * @property makeDownloadRequest make a download request for a file
 * @property activityClassAndLifecycleEvent a [Flow] indicating when an activity has a lifecycle change
 */
class ScreenDependencies(
    val coroutineScope: CoroutineScope,
    val resourceProvider: ResourceProvider,
    val activityLifecycleMonitor: ActivityLifecycleMonitor,
    val activityResult: Flow<ActivityResult>,
    val transientMessageHelper: SnackbarController,
    val siteTheme: Flow<SiteTheme>,
    val cachedPageUpdates: Flow<PageRefreshOptions>,
    val updatedContentMessageRequests: Flow<UpdatedContentMessageRequest>,
    val openInExternalBrowser: (String) -> Unit,
    val createJavaScriptWebBridge: (CoroutineScope, (JavaScriptCallbackPayload) -> Unit) -> ActivityBridge,
    val makeDownloadRequest: suspend (String) -> Unit,
    val activityClassAndLifecycleEvent: Flow<ActivityClassAndLifecycleEvent>,
)
