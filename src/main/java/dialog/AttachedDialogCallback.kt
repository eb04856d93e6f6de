package dialog

import logging.Logger

class AttachedDialogCallback(private val callback: (ModalContentDialogFragment) -> Unit, private val fragment: ModalContentDialogFragment) : () -> Unit {
    /**
     * Hands the fragment given at construction to the wrapped callback each call.
     */
    override fun invoke() {
        Logger.log("ContentDialogFragment.show() - fragment is now attached")
        callback(fragment)
    }
}
