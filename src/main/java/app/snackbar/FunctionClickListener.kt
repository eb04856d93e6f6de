/*
 * Adapts a no-argument lambda to a click listener, ignoring the view.
 */
package app.snackbar

import android.view.View

class FunctionClickListener(val onClick: () -> Unit) : View.OnClickListener {
	override fun onClick(view: View?) {
		onClick.invoke()
	}
}
