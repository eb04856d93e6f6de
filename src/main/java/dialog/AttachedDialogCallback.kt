/*
 * Adapts a fragment callback into a no-argument function that logs, then calls it with the stored
 * fragment.
 */
package dialog

import timber.log.Timber


class AttachedDialogCallback(private val callback: (ModalContentDialogFragment) -> Unit, private val fragment: ModalContentDialogFragment) : () -> Unit {
    override fun invoke() {
        Timber.d("ContentDialogFragment.show() - fragment is now attached")
        callback(fragment)
    }
}
