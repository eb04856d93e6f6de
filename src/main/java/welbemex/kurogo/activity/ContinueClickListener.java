/*
 * Dialog button handler that finishes a suspended location-settings request: a click clears the
 * owner's settings result and then completes the deferred that the waiting side is suspended on.
 */
package welbemex.kurogo.activity;

import android.content.DialogInterface;

import kotlin.Unit;

import kotlinx.coroutines.CompletableDeferred;

public final class ContinueClickListener implements DialogInterface.OnClickListener {
    public final LocationSettingsRequester owner;
    public final CompletableDeferred deferred;

    public ContinueClickListener(LocationSettingsRequester locationSettingsRequester, CompletableDeferred completableDeferred) {
        this.owner = locationSettingsRequester;
        this.deferred = completableDeferred;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The result is cleared before the deferred completes, so code resuming on completion
        // already sees null.
        this.owner.setSettingsResult(null);
        // Completing with Unit wakes whatever is awaiting the deferred; this listener passes no
        // other value.
        this.deferred.complete(Unit.INSTANCE);
    }
}
