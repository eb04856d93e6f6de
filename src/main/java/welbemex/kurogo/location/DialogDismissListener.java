/*
 * When the dialog is dismissed, this listener sets the presenter's dialog to null, so the
 * presenter no longer holds the closed dialog.
 */
package welbemex.kurogo.location;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final LocationAlertPresenter dialog;

    public DialogDismissListener(LocationAlertPresenter dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.dialog.setDialog(null);
    }
}
