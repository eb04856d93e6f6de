/*
 * Dialog button handler that dismisses the dialog and then finishes the host activity, for any
 * button; which is ignored.
 */
package app.ui;

import android.content.DialogInterface;

import welbemex.kurogo.activity.HostActivity;

public final class DismissAndFinishListener implements DialogInterface.OnClickListener {
    public final HostActivity activity;

    public DismissAndFinishListener(HostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.finish();
    }
}
