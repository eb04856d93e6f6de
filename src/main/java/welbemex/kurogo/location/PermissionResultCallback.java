/*
 * Turns a permission prompt's answer into a CompletableDeferred so that a suspended caller can
 * await it. A grant completes it with true and a denial completes it with false. Either way, the
 * provider's pending permission is cleared first.
 */
package welbemex.kurogo.location;

import kotlinx.coroutines.CompletableDeferred;

import app.nordara.PermissionRequester;

public final class PermissionResultCallback implements PermissionRequester.PermissionCallback {
    public final PermissionAwareLocationProvider prompt;
    public final CompletableDeferred<Boolean> result;

    public PermissionResultCallback(
            PermissionAwareLocationProvider permissionAwareLocationProvider,
            CompletableDeferred<Boolean> completableDeferred) {
        this.prompt = permissionAwareLocationProvider;
        this.result = completableDeferred;
    }

    @Override
    public final void onDenied() {
        // Clearing the pending permission before completing means that code resuming on the result
        // already sees no request in flight.
        this.prompt.setPendingPermission(null);
        Boolean obj = Boolean.FALSE;
        this.result.complete(obj);
    }

    @Override
    public final void onGranted() {
        this.prompt.setPendingPermission(null);
        Boolean obj = Boolean.TRUE;
        this.result.complete(obj);
    }
}
