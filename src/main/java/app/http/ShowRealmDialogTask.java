/*
 * Shows a login dialog for an HTTP authentication challenge. The host comes from the request
 * behind the response and the realm from the challenge's auth params. Both go into the dialog's
 * arguments, the pending request becomes the dialog's listener, and the dialog is shown on the
 * current activity.
 */
package app.http;

import android.os.Bundle;
import android.text.TextUtils;

import welbemex.kurogo.application.KurogoApplication;

import fragments.RealmLoginDialog;

import okhttp3.Challenge;
import okhttp3.Response;

public final class ShowRealmDialogTask implements Runnable {
    public final Response hostConfig;
    public final Challenge params;
    public final DialogAuthenticator.PendingRequest listener;

    public ShowRealmDialogTask(Response hostConfig, Challenge params, DialogAuthenticator.PendingRequest listener) {
        this.hostConfig = hostConfig;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public final void run() {
        String host = this.hostConfig.request().url().host();
        // Throws NullPointerException if the response had no challenge.
        String realm = this.params.authParams().get("realm");
        int defaultFlags = RealmLoginDialog.DEFAULT_FLAGS;
        Bundle args = new Bundle();
        args.putString("host", host);
        // The realm key is added only when it is non-empty, so the dialog gets no realm entry at
        // all when the challenge has none.
        if (!TextUtils.isEmpty(realm)) {
            args.putString("realm", realm);
        }
        RealmLoginDialog dialog = new RealmLoginDialog();
        dialog.setArguments(args);
        dialog.listener = this.listener;
        // Needs a current activity, and because showing a dialog fragment commits a fragment
        // transaction, this should run on the main thread.
        dialog.show(KurogoApplication.instance.getCurrentActivity().getSupportFragmentManager(), "a");
    }
}
