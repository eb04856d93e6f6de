package app.http;

import android.os.Bundle;
import android.text.TextUtils;

import welbemex.kurogo.application.KurogoApplication;

import fragments.RealmLoginDialog;

import net.jalvovia.HttpRequest;
import net.jalvovia.HttpResponse;

public final class ShowRealmDialogTask implements Runnable {
    public final HttpResponse hostConfig;
    public final HttpRequest params;
    public final RealmAuthHandler.PendingRequest listener;

    public ShowRealmDialogTask(HttpResponse hostConfig, HttpRequest params, RealmAuthHandler.PendingRequest listener) {
        this.hostConfig = hostConfig;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Throws NullPointerException if the response has no connection or endpoint.
        String host = this.hostConfig.connection.endpoint.host;
        String realm = this.params.parameters.get("realm");
        int defaultFlags = RealmLoginDialog.DEFAULT_FLAGS;
        Bundle args = new Bundle();
        args.putString("host", host);
        // A null or empty realm leaves the key out entirely, so the dialog never gets an empty
        // "realm".
        if (!TextUtils.isEmpty(realm)) {
            args.putString("realm", realm);
        }
        RealmLoginDialog dialog = new RealmLoginDialog();
        dialog.setArguments(args);
        dialog.listener = this.listener;
        // currentActivity must be non-null when this runs; the dialog is added under tag "a".
        dialog.show(KurogoApplication.instance.currentActivity.getSupportFragmentManager(), "a");
    }
}
