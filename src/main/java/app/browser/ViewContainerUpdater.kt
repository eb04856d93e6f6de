package app.browser

import android.view.View
import android.view.ViewGroup

/**
 * Function for replacing a [ViewGroup]'s content View and updating its visibility.
 *
 * @param containerProvider Provider for the [ViewGroup] to update; nothing happens if it returns
 * null.
 */
class ViewContainerUpdater(
    private val owner: ScreenDependencies, private val containerProvider: () -> ViewGroup?
) : (View?) -> Unit {
    override fun invoke(view: View?) {
        containerProvider()?.let { container ->
            with(owner) {
                // Old content is cleared even for a null view, so a hidden container never keeps a
                // stale child.
                container.removeAllViews()
                if (view != null) {
                    container.addView(view)
                    container.visibility = View.VISIBLE
                } else {
                    container.visibility = View.GONE
                }
            }
        }
    }
}
