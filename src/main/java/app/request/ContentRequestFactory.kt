/*
 * Keeps the dependencies that content request code shares: a coroutine scope, the activity
 * lifecycle monitor, login parameters and a state flow of the sites API response. Its one method
 * builds a BiometricLoginController on the monitor's activity, and the four lateinit fields must
 * be assigned before first read.
 */
package app.request

import android.content.Context
import app.content.DownloadStarter
import app.http.PageRepository
import app.login.BiometricLoginController
import app.login2.LoginParamsHandler
import api.sites.SitesApiResponse
import welbemex.kurogo.activity.HostActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import welbemex.kurogo.activity.ActivityLifecycleMonitor
import welbemex.kurogo.content.WebContentRequest
import app.ui.ContentShower
import app.ui.IntegerExtractingFlow
import app.ui.PipelineFactory
import app.ui.PluginContentRequestFunction
import webcontent.WebContentFilter

class ContentRequestFactory(
    coroutineScope: GlobalScope,
    context: Context,
    val loginParamsHandler: LoginParamsHandler,
    siteRequestRepository: PageRepository,
    val sitesApiResponse: StateFlow<SitesApiResponse?>,
    activityLifecycleMonitor: ActivityLifecycleMonitor,
    contentDownloader: DownloadStarter,
    createWebContentHttpUrlSchemeContentRequestHandler: PipelineFactory,
    contentShower: ContentShower?,
    topNavigationBarThemeBackgroundColor: IntegerExtractingFlow,
    requestNativeContentFromPlugin: PluginContentRequestFunction,
) {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var createContentRequestHandler: () -> WebContentFilter

    /**
     * Same lateinit rule as createContentRequestHandler.
     */
    lateinit var handleModalContent: (WebContentRequest) -> Unit

    /**
     * Same lateinit rule as createContentRequestHandler.
     */
    lateinit var topNavigationBarBackgroundColor: Flow<Int>

    /**
     * Same lateinit rule as createContentRequestHandler.
     */
    lateinit var requestPluginContent: suspend (WebContentRequest) -> Unit

    /**
     * Passed to every BiometricLoginController this factory creates.
     */
    val scope: CoroutineScope = coroutineScope

    /**
     * Read here and by GetActivityLambda, which uses its currentActivity.
     */
    val lifecycleMonitor: ActivityLifecycleMonitor = activityLifecycleMonitor

    /**
     * Creates a [BiometricLoginController] on the current activity for [url_s].
     */
    suspend fun createBiometricAuthenticationChallengeUi(
        url_s: String,
        onLoginSuccess: (UrlString: String) -> Unit,
        onLoginExit: (logoutUrl: String) -> Unit,
    ): BiometricLoginController {
        // Suspends until the monitor returns an activity, which must be a HostActivity or the cast
        // throws.
        return BiometricLoginController(
            lifecycleMonitor.getActivity() as HostActivity, scope, url_s, onLoginSuccess, onLoginExit
        )
    }

}
