// Stand-in for com.assaabloy.mobilekeys.api.MobileKeys (the mobile keys SDK, not served): the
// device's endpoint. endpointSetup with an invitation code sets the endpoint up and books the key
// issued for that invitation; endpointUpdate delivers the booked keys. Each transaction answers its
// MobileKeysCallback on the main thread, as the SDK does.
package com.assaabloy.mobilekeys.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MobileKeys {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<MobileKey> keys = new ArrayList<>();
    private final List<MobileKey> issued = new ArrayList<>();
    private String invitationCode;

    /** A new setup replaces the endpoint: its keys go, the invitation's key is issued. */
    public synchronized void endpointSetup(MobileKeysCallback callback, String invitationCode) {
        if (invitationCode == null || invitationCode.trim().isEmpty()) {
            fail(callback, "Invalid invitation code");
            return;
        }
        this.invitationCode = invitationCode;
        keys.clear();
        issued.clear();
        // This stub makes the key locally from the code itself, whereas the SDK gets the
        // invitation's keys from its backend.
        issued.add(new MobileKey("key-" + invitationCode));
        main.post(callback::handleMobileKeysTransactionCompleted);
    }

    public synchronized void endpointUpdate(MobileKeysCallback callback) {
        if (invitationCode == null) {
            fail(callback, "Endpoint is not set up");
            return;
        }
        keys.addAll(issued);
        issued.clear();
        main.post(callback::handleMobileKeysTransactionCompleted);
    }

    public synchronized boolean isEndpointSetupComplete() throws MobileKeysException {
        return invitationCode != null;
    }

    public synchronized List<MobileKey> listMobileKeys() throws MobileKeysException {
        return new ArrayList<>(keys);
    }

    public EndpointInfo getEndpointInfo() throws MobileKeysException {
        // This is always the stub's fixed API_VERSION, whereas the SDK reports the version it
        // actually runs.
        return new EndpointInfo(MobileKeysApi.API_VERSION);
    }

    private void fail(MobileKeysCallback callback, String message) {
        MobileKeysException error = new MobileKeysException(message);
        main.post(() -> callback.handleMobileKeysTransactionFailed(error));
    }
}
