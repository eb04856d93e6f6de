/*
 * Shows a short toast for a string resource ID, using the container's app context.
 */
package app.ui

import android.widget.Toast

class ToastFunction(
    private val owner: AppContainer,
) : (Int) -> Unit {
    override fun invoke(resId: Int) {
        Toast.makeText(owner.appContext, resId, Toast.LENGTH_SHORT).show()
    }
}
