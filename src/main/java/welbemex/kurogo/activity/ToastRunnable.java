/*
 * Runnable that shows a short toast of one string resource, used to post toasts onto an activity's
 * UI thread.
 */
package welbemex.kurogo.activity;

import android.widget.Toast;

import welbemex.kurogo.application.KurogoApplication;

public final class ToastRunnable implements Runnable {
    public final int messageResId;

    public ToastRunnable(int i) {
        this.messageResId = i;
    }

    @Override
    public final void run() {
        // The application context is used, so the toast does not hold the activity. 0 is
        // Toast.LENGTH_SHORT.
        Toast.makeText(KurogoApplication.instance, this.messageResId, 0).show();
    }
}
