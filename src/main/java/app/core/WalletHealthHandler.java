/*
 * Passes each wallet health error report to OrigoMobileKeysImpl.b with the same error response and
 * message, and rewrites the shared static counters t and u of OrigoMobileKeysImpl around that
 * call.
 */
package app.core;

import com.selbevia.origo.OrigoMobileKeysImpl;
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse;
import com.selbevia.origo.wallet.listener.OrigoWalletHealthCallback;

public final class WalletHealthHandler implements OrigoWalletHealthCallback {

    public final OrigoMobileKeysImpl mobileKeys;

    public WalletHealthHandler(OrigoMobileKeysImpl mk) {
        mobileKeys = mk;
    }

    @Override
    public final void a(OrigoEndpointSetupErrorResponse errorResp, String errMsg) {
        // u becomes (t + 25) mod 128, so t = 103 gives u = 0.
        int entry = OrigoMobileKeysImpl.t + 25;
        OrigoMobileKeysImpl.u = entry % 128;
        int entryParity = entry % 2;
        mobileKeys.b(errorResp, errMsg);
        if (entryParity == 0) {
            throw null;
        }
        int exit = OrigoMobileKeysImpl.u + 73;
        OrigoMobileKeysImpl.t = exit % 128;
        if (exit % 2 != 0) {
            int failure = 97 / 0;
        }
    }
}
