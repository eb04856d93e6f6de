/*
 * Handles the result of redeeming an invitation code. On ORIGO_NO_ERROR it continues with endpoint
 * setup, using the stored invitation code and application properties. On any other status it logs
 * the status and message, clears the last stored environment on the OrigoMobileKeysImpl instance
 * and reports the failure to the Origo callback. The constructor captures every value
 * onRedeemResult reads, and all fields are final, so the handler must be built with all five
 * values before it is handed over as a RedeemCallback.
 */
package app.core;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.assaabloy.mobilekeys.api.EndpointSetupConfiguration;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.selbevia.origo.OrigoMobileKeysImpl;
import com.selbevia.origo.api.OrigoApplicationProperty;
import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode;
import com.selbevia.origo.api.OrigoMobileKeysCallback;
import com.selbevia.origo.api.OrigoMobileKeysException;
import com.selbevia.origo.network.provider.OrigoDataProvider;

/** Continues endpoint setup on success; otherwise logs the error and reports it to the callback. */
public final class SetupErrorHandler implements OrigoDataProvider.RedeemCallback {

    /**
     * Instance whose mobileKeys field runs endpoint setup on success and whose
     * clearLastStoredEnvironment runs on failure.
     */
    public final OrigoMobileKeysImpl mobileKeys;
    /**
     * The constructor takes an OrigoMobileKeysImpl.CallbackAdapter, which is stored through its
     * MobileKeysCallback type and receives the endpoint setup outcome.
     */
    public final MobileKeysCallback setupCallback;
    public final String invitationCode;
    /**
     * The array reference itself is stored, and it goes into the EndpointSetupConfiguration only
     * on the success path.
     */
    public final OrigoApplicationProperty[] applicationProperties;
    /**
     * Notified only on the failure path, with an exception that carries the same status and
     * message.
     */
    public final OrigoMobileKeysCallback origoCallback;

    public SetupErrorHandler(OrigoMobileKeysImpl mobileKeys, OrigoMobileKeysImpl.CallbackAdapter setupCallback,
      String invitationCode, OrigoApplicationProperty[] applicationProperties, OrigoMobileKeysCallback origoCallback) {

        this.mobileKeys = mobileKeys;
        this.setupCallback = setupCallback;
        this.invitationCode = invitationCode;
        this.applicationProperties = applicationProperties;
        this.origoCallback = origoCallback;
    }

    @Override
    public final void onRedeemResult(OrigoMobileKeysApiErrorCode status, Object obj, String msg) {
        int step = OrigoMobileKeysImpl.t + 51;
        OrigoMobileKeysImpl.u = step % 128;
        int parity = step % 2;
        OrigoMobileKeysImpl keys = mobileKeys;
        int nextStep = OrigoMobileKeysImpl.u + 79;
        OrigoMobileKeysImpl.t = nextStep % 128;
        int nextParity = nextStep % 2;

        // Status is compared with equals, so a null status throws NullPointerException before
        // either branch runs.
        if (status.equals(OrigoMobileKeysApiErrorCode.ORIGO_NO_ERROR)) {
            EndpointSetupConfiguration configuration = new EndpointSetupConfiguration.Builder()
                    .setApplicationProperties(applicationProperties).build();
            keys.mobileKeys.endpointSetup(setupCallback, this.invitationCode, configuration);
        } else {
            StringBuilder builder = new StringBuilder();
            char prefixKey = (char) KeyEvent.getDeadChar(0, 0);
            int prefixOffset = 1642 - TextUtils.indexOf("", '0');
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            // Subtracts the sign of the timeout from 46, so a positive timeout gives 45, zero
            // gives 46 and a negative value 47.
            int prefixLength = 46 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
            Object[] prefix = new Object[1];
            OrigoMobileKeysImpl.j(prefixKey, prefixOffset, prefixLength, prefix);
            // The log text takes the form prefix, status, separator, msg; each text fragment is
            // read from slot 0 of the array passed to j, then cast and interned.
            StringBuilder withStatus = builder.append(((String) prefix[0]).intern()).append(status);
            char separatorKey = (char) (44816 - TextUtils.lastIndexOf("", '0'));
            int separatorOffset = TextUtils.indexOf("", "", 0) + 1638;
            int separatorLength = TextUtils.indexOf("", '0') + 6;
            Object[] separator = new Object[1];
            OrigoMobileKeysImpl.j(separatorKey, separatorOffset, separatorLength, separator);
            String logMessage = withStatus.append(((String) separator[0]).intern()).append(msg).toString();
            keys.a.debug(logMessage);

            // The environment is cleared before the callback is notified, in that order.
            keys.clearLastStoredEnvironment();
            OrigoMobileKeysException exception = new OrigoMobileKeysException(status, msg);
            this.origoCallback.handleMobileKeysTransactionFailed(exception);
            int errorStep = OrigoMobileKeysImpl.u + 79;
            OrigoMobileKeysImpl.t = errorStep % 128;
            int errorParity = errorStep % 2;
        }
        int finalStep = OrigoMobileKeysImpl.t + 53;
        OrigoMobileKeysImpl.u = finalStep % 128;
        if (finalStep % 2 == 0) {
            throw null;
        }
    }
}
