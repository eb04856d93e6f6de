/*
 * Shows a reusable snackbar and records its config in a shared set of active configs. All changes
 * to that set happen under a lock on the flow. dismiss removes the config first. A snackbar that
 * is queued but not yet visible gets a one-time callback. That callback dismisses it when shown,
 * unless the config was shown again meanwhile.
 */
package app.snackbar

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class ReusableSnackbarHandle(
	private val snackbar: Snackbar,
	private val config: SnackbarController.Config,
	private val activeReusableConfigs: MutableStateFlow<Set<SnackbarController.Config>>,
) : ContentState {

	fun showReusable() {
		// Showing and adding the config under one lock keeps the onShown check from running
		// between them.
		synchronized(activeReusableConfigs) {
			snackbar.show()
			activeReusableConfigs.update { it + config }
		}
	}
	
	override fun dismiss() {
		synchronized(activeReusableConfigs) {
			activeReusableConfigs.update { it - config }
		}
		if(!snackbar.isShown && snackbar.isShownOrQueued) {
			// Dismiss the snackbar once it is shown, unless its config has become active again
			val callback = object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
				override fun onShown(transientBottomBar: Snackbar) {
					synchronized(activeReusableConfigs) {
						if(config !in activeReusableConfigs.value) {
							transientBottomBar.dismiss()
						}
					}
					
					// The callback removes itself after one use.
					snackbar.removeCallback(this)
				}
			}
			snackbar.addCallback(callback)
		}
		
		snackbar.dismiss()
	}
}
