/*
 * Handles a button on the lock dialog: whichever button is pressed, the activity starts the
 * manager's launch intent only if isLockRequired() still says a lock is needed at that moment.
 */
package welbemex.kurogo.applock;

import android.content.DialogInterface;
import android.content.Intent;

import welbemex.kurogo.activity.HostActivity;

public final class LockDialogClickListener implements DialogInterface.OnClickListener {
    public final AppLockManager viewModel;
    public final HostActivity activity;

    public LockDialogClickListener(AppLockManager manager, HostActivity activity) {
        this.viewModel = manager;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (viewModel.isLockRequired()) {
            activity.startActivity((Intent) viewModel.launchIntent.getValue());
        }
    }
}
