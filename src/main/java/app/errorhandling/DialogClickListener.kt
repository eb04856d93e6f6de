/*
 * One listener serves any button, since which is ignored.
 */
package app.errorhandling

import android.content.DialogInterface

/** Closes the error dialog when its button is pressed. */
class DialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
