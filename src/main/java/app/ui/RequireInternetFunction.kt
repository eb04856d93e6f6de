package app.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Reference to [AppContainer]'s `requireInternetConnectionWithMessage`: the offline dialog, on the main dispatcher. */
class RequireInternetFunction(private val b: AppContainer) : suspend () -> Unit {
    override suspend fun invoke() {
        // Switches to the main dispatcher and suspends until the dialog sees a connection.
        withContext(Dispatchers.Main) { NotConnectedDialogTask(b)() }
    }
}
