package app.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Reference to [AppContainer]'s `requireInternetConnectionWithMessage`, which runs its check on the main dispatcher. */
class RequireInternetFunction(private val b: AppContainer) : suspend () -> Unit {
    override suspend fun invoke() {
        // Switches to the main dispatcher and suspends until the check block finishes.
        withContext(Dispatchers.Main, RequireInternetBlock(b, null))
    }
}
