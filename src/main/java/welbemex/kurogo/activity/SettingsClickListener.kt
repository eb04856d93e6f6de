/*
 * Handles the dialog's positive button by launching a coroutine that runs ensureLocationEnabled
 * and then releases the callers waiting on the deferred.
 */
package welbemex.kurogo.activity

import android.content.DialogInterface
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SettingsClickListener (
    private val scope: CoroutineScope,
    private val checker: LocationSettingsRequester,
    private val deferred: CompletableDeferred<Unit>
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        scope.launch {
            checker.ensureLocationEnabled()
            // Clearing the shared slot lets a later request open a fresh dialog instead of reusing
            // this finished one.
            checker.settingsResult = null
            deferred.complete(Unit)
        }
    }
}
