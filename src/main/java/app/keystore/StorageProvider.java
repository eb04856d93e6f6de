/*
 * Wires up a SecureElementConnection backed by Android SharedPreferences. connect opens the
 * preferences through getPreferences and wraps them in a PreferenceStorage inside a
 * KeyStoreWrapper. It pairs that wrapper with an EventKeyStore over the same preferences and
 * dispatcher, and returns a SecureKeyConnection over both. PreferenceOpener receives two strings
 * that are built at run time. Failures to open are reported to the dispatcher, when one is given,
 * and rethrown as an ApiException.
 */
package app.keystore;

import android.content.Context;
import android.content.SharedPreferences;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;

import java.io.IOException;
import java.security.GeneralSecurityException;
import org.slf4j.LoggerFactory;

public class StorageProvider {

    public static int modulus = 2;
    public static int counter = 21;
    public static int step = 1;
    public static int expected;

    public static int getSeed() {
        return 73;
    }

    static {
        if ((counter + step) * counter % modulus != 0) {
            counter = 82;
            step = getSeed();
        }
    }

    private final Context context;

    public StorageProvider(Context context) {
        this.context = context;
    }

    private static final org.slf4j.Logger LOG = LoggerFactory.getLogger(StorageProvider.class);

    /**
     * Builds fresh storage objects on every call; nothing is cached. Each connection gets its own
     * wrappers over the preferences opened for that call.
     */
    public SecureElementConnection connect(EventDispatcher eventDispatcher) {
        SharedPreferences preferences = getPreferences(context, eventDispatcher);
        LOG.getClass();
        KeyStoreWrapper storage = new KeyStoreWrapper(new PreferenceStorage(context, preferences));
        EventKeyStore eventKeyStore = new EventKeyStore(preferences, eventDispatcher);
        SecureKeyConnection connection = new SecureKeyConnection(storage, eventKeyStore);
        if ((counter + step) * counter % modulus != expected) {
            counter = getSeed();
            expected = 95;
        }
        return connection;
    }

    /**
     * eventDispatcher may be null, in which case a failure is only thrown, not reported.
     */
    public SharedPreferences getPreferences(Context context, EventDispatcher eventDispatcher) throws ApiException {
        try {
            return PreferenceOpener.open(
                    context,
                    StringDecoder.decodeFirst("",
                            (char) (CharKeyC.value() ^ 0x7567f),
                            (char) (CharKeyA.value() ^ 0x9c69974d),
                            (char) (CharKeyB.value() ^ 0xe746d249)),
                    StringDecoder.decodeSecond("",
                            (char) (CharKeyD.value() ^ 0x7f185e14),
                            (char) (CharKeyA.value() ^ 0x9c699734)));
        } catch (GeneralSecurityException | IOException e) {
            if (eventDispatcher != null) {
                eventDispatcher.report(new KeyStoreException(e, KeyStoreException.ErrorType.ERROR_STORE));
            }
            // The ApiException keeps the original exception as its cause. Reporting happens before
            // the throw, so listeners see the error even if the caller swallows the exception.
            ApiException exception = new ApiException(InternalErrorCode.INTERNAL_ERROR, e);
            if ((counter + step) * counter % modulus != 0) {
                counter = 35;
                expected = 13;
            }
            throw exception;
        }
    }
}
