/*
 * Shares launch state and collaborators between the login request handlers and the continuations
 * that react to login outcomes. On construction it starts two collections in the given scope. Each
 * non-null login API response goes to a LoginResponseContinuation, and each activity result that
 * passes FilteredActivityResultFlow goes to an ActivityResultContinuation; both are built around
 * this presenter.
 */
package app.login3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import welbemex.kurogo.activity.ActivityLifecycleMonitor
import welbemex.kurogo.activity.ActivityResult
import app.ui.AwaitExtrasAction
import welbemex.kurogo.api.updated.LoginApiResponse

/**
 * Holds what is needed to launch the external login UI and observes login responses and
 * cancelled login activity results.
 */
class ExternalLoginContentPresenter(
    coroutineScope: GlobalScope,
    val activityLifecycleMonitor: ActivityLifecycleMonitor,
    loginApiResponse: StateFlow<LoginApiResponse?>,
    activityResult: MutableSharedFlow<ActivityResult>,
    waitForTheme: AwaitExtrasAction,
) {
    /**
     * Guarded by synchronizing on this presenter; once it is true,
     * ExternalLoginKgoUrlContentRequestHandler answers further requests with LoginInProgress.
     */
    internal var launched: Boolean = false
    val coroutineScope: CoroutineScope = coroutineScope
    val waitForTheme: suspend () -> Unit = waitForTheme
    init {
        loginApiResponse.filterNotNull().onEach(LoginResponseContinuation(this)::invoke)
            .launchIn(coroutineScope)
        FilteredActivityResultFlow(activityResult.filterNotNull()).onEach(
            ActivityResultContinuation(this)::invoke
        ).launchIn(coroutineScope)
    }
}
