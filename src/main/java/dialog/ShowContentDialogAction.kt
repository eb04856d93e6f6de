/*
 * Wraps showing a modal content dialog as a suspend action; the given coroutine scope goes unused.
 */
package dialog

import welbemex.kurogo.activity.HostActivity
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class ShowContentDialogAction(
    private val fragment: ModalContentDialogFragment,
    private val host: HostActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        Timber.d("ContentDialogFragment.show() - calling fragment.show()")
        // Registers the dialog with the host's support fragment manager under a fixed tag.
        fragment.show(host.supportFragmentManager, "content_dialog")
    }
}
