/*
 * Wraps a DialogAttachedCallback as a no-argument function that calls it with the stored dialog.
 */
package app.biometric.dialog

import welbemex.kurogo.applock.DialogAttachedCallback

class DialogCallbackAction (val action: DialogAttachedCallback, val fragment: ObscureScreenDialog) : Function0<Unit> {
    override fun invoke() {
        action.invoke(fragment)
    }
}
