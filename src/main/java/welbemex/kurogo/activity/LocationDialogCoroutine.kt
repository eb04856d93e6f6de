package welbemex.kurogo.activity

import androidx.appcompat.app.AlertDialog
import app.resources3.StringResources
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LocationDialogCoroutine(
    private val owner: LocationSettingsRequester
) {
    /**
     * Concurrent callers share one pending deferred, so only one dialog shows and every caller
     * resumes on the same button press.
     */
    suspend fun run(scope: CoroutineScope) {
        val local = CompletableDeferred<Unit>()
        // Read and stored in one step, before the dialog is built, so a caller arriving meanwhile
        // (the sites' and the locate-site's lookups run on other threads) reuses it rather than
        // opening a second dialog.
        val existing = synchronized(owner) { owner.settingsResult.also { if (it == null) owner.settingsResult = local } }
        val def =
            if ( existing != null ) {
                existing
            }
            else {
                val activity = owner.getActivity()
                // Not cancelable, so back press or outside taps cannot close it; only a button
                // listener holding the deferred can.
                val builder = AlertDialog.Builder(activity)
                    .setTitle(StringResources.location_services_title)
                    .setMessage(StringResources.location_services_rqrd_body)
                    .setPositiveButton(
                        StringResources.common_settings,
                        SettingsClickListener(scope, owner, local)
                    )
                    .setNegativeButton(
                        StringResources.btn_continue,
                        ContinueClickListener(owner, local)
                    )
                    .setCancelable(false)

                // need to send to main thread
                scope.launch(context = Dispatchers.Main) {
                    builder.show()
                }
                local
            }
        def.await()
    }
}
