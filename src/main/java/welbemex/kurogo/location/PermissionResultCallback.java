package welbemex.kurogo.location;

import kotlinx.coroutines.CompletableDeferred;

import app.nordara.PermissionHelper;

public final class PermissionResultCallback implements PermissionHelper.PermissionCallback {
    public final PermissionAwareLocationProvider prompt;
    public final CompletableDeferred<Boolean> result;

    public PermissionResultCallback(
            PermissionAwareLocationProvider permissionAwareLocationProvider,
            CompletableDeferred<Boolean> completableDeferred) {
        this.prompt = permissionAwareLocationProvider;
        this.result = completableDeferred;
    }

    @Override
    public final void onCancelled() {
        this.prompt.pendingPermission = null;
        Boolean obj = Boolean.FALSE;
        this.result.complete(obj);
    }

    @Override
    public final void onConfirmed() {
        this.prompt.pendingPermission = null;
        Boolean obj = Boolean.TRUE;
        this.result.complete(obj);
    }
}
