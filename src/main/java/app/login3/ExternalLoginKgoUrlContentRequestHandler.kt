/*
 * Turns a login request that must leave the app's tabs into a launch of TabLoginActivity for
 * result. The filter claims the presenter's launched flag under its lock. Then, in the presenter's
 * scope, it waits for the theme, builds an intent carrying the redirect URL and the top bar color,
 * and starts it with request code 30. FilteredActivityResultFlow later matches that same code to
 * pass on cancellations.
 */
package app.login3

import android.content.Context
import android.content.Intent
import app.nordara.RedirectPolicy
import app.contentrequest.ContentRequestResult
import app.contentrequest.ErrorKind
import welbemex.kurogo.activity.HostActivity
import launcher.ActivityLauncher
import timber.log.Timber
import app.logging.LogTags
import app.resources3.StringResources
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import welbemex.kurogo.activity.TabLoginActivity
import welbemex.kurogo.content.WebContentRequest
import webcontent.WebContentFilter

/**
 * Handles an external login action request for a KGO URL by launching [TabLoginActivity].
 * Only the first request launches the login; later requests fail.
 */
internal class ExternalLoginKgoUrlContentRequestHandler(
    private val externalLoginContentPresenter: ExternalLoginContentPresenter,
    private val context: Context,
    private val topNavigationBarThemeBackgroundColor: Flow<Int>
) : WebContentFilter {

    companion object {
        private val logTag = LogTags.tag(23, "ExternalLoginKgoUrlContentRequestHandler")
    }

    override fun filter(
        contentRequest: WebContentRequest
    ): ContentRequestResult = contentRequest.kgoUrl.let { loginKgoUrl ->
        externalLoginContentPresenter.run {
            // Locking on the shared presenter makes the check and set of launched one step, so two
            // requests arriving together cannot both start a login activity.
            synchronized(externalLoginContentPresenter) {
                if (launched) {
                    ContentRequestResult.NotHandled(contentRequest, ErrorKind.LoginInProgress)
                } else {
                    launched = true
                    // The launch runs asynchronously, and filter returns Rejected at once without
                    // waiting for the theme or the activity start.
                    coroutineScope.launch {
                        waitForTheme()
                        // Requires the monitored activity to be a HostActivity, which serves as
                        // both the intent's context and the launcher's host.
                        val activity = activityLifecycleMonitor.getActivity() as HostActivity
                        Intent(activity, TabLoginActivity::class.java).apply {
                            putExtra(
                                "LoginActivity",
                                RedirectPolicy.createRedirectUrl(loginKgoUrl, null)
                            )
                            // The extra's key is read from a string resource. Its value is the
                            // first color the flow emits, or null if the flow completes without
                            // emitting.
                            putExtra(
                                context.getString(
                                    StringResources.top_navigation_bar_theme_background_color
                                ),
                                topNavigationBarThemeBackgroundColor.firstOrNull()
                            )
                        }.let { intent ->
                            // 30 is the login activity's request code
                            ActivityLauncher.startForResult(
                                activity,
                                intent,
                                30
                            )
                        }
                    }
                    ContentRequestResult.Rejected
                }
            }
        }
    }

    override fun accepts(
        contentRequest: WebContentRequest
    ): Boolean = contentRequest.kgoUrl.run {
        // Accepts only tab-free URLs that carry the login action parameter and that RedirectPolicy
        // does not block. InternalLoginKgoUrlContentRequestHandler makes the opposite isBlocked
        // check, so it takes the blocked ones.
        opensWithoutTabs() && hasParam("_kgologin_action") &&
                !RedirectPolicy.isBlocked(this)
    }.also {
        Timber.d(
            "canHandleContentRequest: $it"
        )
    }
}
