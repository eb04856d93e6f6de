/*
 * Runs a readback for each stored mobile key that has a readback URL. It loads the keys through
 * MobileKeyRepository and gives each one its own ReadbackUploader.
 */
package app.keystore;

import com.assaabloy.mobilekeys.api.MobileKey;

import org.slf4j.Logger;

import java.util.List;
import org.slf4j.LoggerFactory;

public class KeyReadbackSyncer {
    private static final Logger log = LoggerFactory.getLogger(KeyReadbackSyncer.class);
    private final SecureElementAccess secureElementAccess;

    public KeyReadbackSyncer(SecureElementAccess secureElementAccess) {
        this.secureElementAccess = secureElementAccess;
    }

    private void processKeys(List<MobileKey> keys) {
        for (MobileKey key : keys) {
            try {
                String readbackUrl = key.getReadbackURL();
                // A key with a null or empty URL is skipped without contacting any endpoint.
                if (readbackUrl == null || readbackUrl.length() <= 0) continue;
                ReadbackUploader uploader = new ReadbackUploader(secureElementAccess, key.getExternalId(), key.getIdentifier().value());
                uploader.performReadback(readbackUrl);
            } catch (Exception e) {
                Logger logger = log;
                String keyId = key.getIdentifier().value();
                logger.getClass();
            }
        }
    }

    /**
     * Synchronized so that overlapping calls run one after another. A failure while loading keys
     * ends the run without any key being processed.
     */
    public synchronized void syncKeys() {
        try {
            MobileKeyRepository keyManager = new MobileKeyRepository(secureElementAccess);
            processKeys(keyManager.loadAllKeys());
        } catch (Exception e) {
            log.getClass();
        }
    }
}
