/*
 * Adapts dismissing the owning modal into a plain () -> Unit callback.
 */
package dialog

class ModalDismissAction(private val owner: ModalContentDialogFragment) : () -> Unit {
    override fun invoke() {
        owner.dismiss()
    }
}
