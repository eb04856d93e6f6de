/*
 * Handles the result of a redeem request made during endpoint setup. A status other than
 * ORIGO_NO_ERROR is logged through mobileKeys.a, the last stored environment is cleared, and an
 * UNKNOWN_ERROR setup response goes to the listener held by mobileKeys. On success with a non-null
 * OrigoProvisionResponse, positioning, organization and synchronization settings are written into
 * SecurePrefs under keys resolved by decodeString. After that, setupCallback is told the
 * transaction completed. The static counters t and u of OrigoMobileKeysImpl are read and rewritten
 * on entry and on exit.
 */
package app.core;

import com.selbevia.origo.OrigoMobileKeysImpl;
import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode;
import com.selbevia.origo.api.sds.SecurePrefs;
import com.selbevia.origo.network.provider.OrigoDataProvider;
import com.selbevia.origo.provisioning.OrigoProvisioning;
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse;
import com.selbevia.origo.provisioning.data.response.OrigoPositioningResponse;
import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse;
import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback;

/**
 * Both fields are set once in the constructor, and only onRedeemResult reads them.
 */
public final class EndpointSetupHandler implements OrigoDataProvider.RedeemCallback {

    public final OrigoMobileKeysImpl mobileKeys;
    public final OrigoEndPointSetupCallback setupCallback;

    public EndpointSetupHandler(OrigoMobileKeysImpl mk, OrigoEndPointSetupCallback cb) {
        mobileKeys = mk;
        setupCallback = cb;
    }

    // Resolves an encoded string constant through OrigoMobileKeysImpl.
    private static String decodeString(char seed, int offset, int length) {
        // The value comes back through a one-element out array filled by OrigoMobileKeysImpl.j,
        // and the cast expects j to have stored a String there.
        Object[] result = new Object[1];
        OrigoMobileKeysImpl.j(seed, offset, length, result);
        return ((String) result[0]).intern();
    }

    @Override
    public final void onRedeemResult(OrigoMobileKeysApiErrorCode status, Object data, String errMsg) {
        // u becomes (t + 17) mod 128, so t = 120 gives 137 and u = 9.
        int entry = OrigoMobileKeysImpl.t + 17;
        OrigoMobileKeysImpl.u = entry % 128;
        int entryParity = entry % 2;
        int check = OrigoMobileKeysImpl.t + 55;
        OrigoMobileKeysImpl.u = check % 128;
        if (check % 2 == 0) {
            status.equals(OrigoMobileKeysApiErrorCode.ORIGO_NO_ERROR);
            throw null;
        }
        // Any status other than ORIGO_NO_ERROR takes the failure path, whatever data holds.
        if (!status.equals(OrigoMobileKeysApiErrorCode.ORIGO_NO_ERROR)) {
            StringBuilder logMsg = new StringBuilder();
            String prefix = decodeString((char) 53792, 1588, 50);
            logMsg.append(prefix).append(status);
            String suffix = decodeString((char) 44817, 1638, 5);
            logMsg.append(suffix).append(errMsg);
            // The logged text is prefix, status, suffix and errMsg joined in that order, so a null
            // errMsg shows up as the text null.
            mobileKeys.a.debug(logMsg.toString());
            mobileKeys.clearLastStoredEnvironment();
            // The error goes to the listener held by mobileKeys, not to setupCallback, and it is
            // always UNKNOWN_ERROR whatever the status was.
            OrigoEndPointSetupCallback listener = mobileKeys.getOrigoEndPointSetupCallbackListener();
            listener.b(new OrigoEndpointSetupErrorResponse(OrigoProvisioning.SetupStatus.UNKNOWN_ERROR));
        } else {
            // A null data value skips every write and the completion call, and the cast fails for
            // any object that is not an OrigoProvisionResponse.
            OrigoProvisionResponse provResp = (OrigoProvisionResponse) data;
            if (provResp != null) {
                mobileKeys.p = null;
                OrigoPositioningResponse position = provResp.getProvisioningData().getOrigoPositioningResponse();

                // Each string is stored under its own resolved key, and a null positioning or
                // synchronization object raises NullPointerException before the remaining writes.
                SecurePrefs.StringStore.putString2(decodeString((char) 0, 1262, 16), position.getApiKey());
                SecurePrefs.StringStore.putString2(decodeString((char) 0, 1200, 16), position.getType());
                SecurePrefs.StringStore.putString2(decodeString((char) 0, 1278, 16), position.getDeviceTrackingId());
                SecurePrefs.StringStore.putString2(decodeString((char) 0, 1294, 16), position.getProvisioningId());
                SecurePrefs.StringStore.putString2(decodeString((char) 0, 1310, 16), provResp.getOrganization().getId());
                SecurePrefs.StringStore.putString2(decodeString((char) 0, 1326, 16), position.getSynchronization().getSyncType());

                String readIntervalKey = decodeString((char) 29955, 1342, 16);
                // Read interval, frequency and retry interval are stored as longs and retry
                // attempt as an int, each through its typed SecurePrefs setter.
                SecurePrefs.putLong(readIntervalKey, position.getSynchronization().getReadInterval());

                String freqKey = decodeString((char) 55675, 1358, 16);
                SecurePrefs.putLong(freqKey, position.getSynchronization().getFrequency());

                String retryAttemptKey = decodeString((char) 27526, 1374, 16);
                SecurePrefs.putInt(retryAttemptKey, position.getSynchronization().getRetryAttempt());

                String retryIntervalKey = decodeString((char) 0, 1390, 16);
                SecurePrefs.putLong(retryIntervalKey, position.getSynchronization().getRetryInterval());

                String siteIdsKey = decodeString((char) 20037, 1406, 16);
                SecurePrefs.putStringSet(siteIdsKey, position.getSiteIds());

                String flagKey = decodeString((char) 0, 125, 16);
                // branchState becomes the sum mod 128, so a branchCounter of 101 gives 128 and a
                // branchState of 0.
                int flagCounter = SecurePrefs.branchCounter + 27;
                SecurePrefs.branchState = flagCounter % 128;
                // Whether true or false is stored follows the parity of SecurePrefs.branchCounter + 27.
                // For example, 1 gives 28, which is even, so false is written.
                if (flagCounter % 2 == 0) {
                    SecurePrefs.putBoolean(flagKey, false);
                } else {
                    SecurePrefs.putBoolean(flagKey, true);
                }

                // The returned location handle is discarded, and the completion call comes only
                // after every setting has been written.
                mobileKeys.getOrigoLocationHandle();
                setupCallback.handleMobileKeysTransactionCompleted();
            }
            // On the success path t becomes (u + 21) mod 128, so u = 110 gives t = 3.
            int exit = OrigoMobileKeysImpl.u + 21;
            OrigoMobileKeysImpl.t = exit % 128;
            int exitParity = exit % 2;
        }
        // Both paths end here, where u becomes (t + 71) mod 128, so t = 60 gives u = 3.
        int done = OrigoMobileKeysImpl.t + 71;
        OrigoMobileKeysImpl.u = done % 128;
        int doneParity = done % 2;
    }
}
