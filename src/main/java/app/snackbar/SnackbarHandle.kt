/*
 * Dismisses the wrapped snackbar directly, with no reuse or config tracking.
 */
package app.snackbar

import com.google.android.material.snackbar.Snackbar

class SnackbarHandle(private val snackbar: Snackbar)  : ContentState {

	override fun dismiss() {
		snackbar.dismiss()
	}
}
