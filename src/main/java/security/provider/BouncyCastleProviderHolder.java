/*
 * Wraps a Bouncy Castle provider in a ProviderHolder, preferring the one registered as "BC" and
 * otherwise reusing a single instance shared across holders.
 */
package security.provider;

import java.security.Provider;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class BouncyCastleProviderHolder extends ProviderHolder {
    public static volatile BouncyCastleProvider sharedProvider = null;

    public BouncyCastleProviderHolder() {
        super(selectProvider());
    }

    // Uses the registered "BC" provider if it is Bouncy Castle, otherwise a lazily created shared instance.
    private static Provider selectProvider() {
        // Locking the class makes the null check and the creation of sharedProvider one step, so
        // concurrent constructors create at most one instance.
        synchronized (BouncyCastleProviderHolder.class) {
            Provider provider = Security.getProvider("BC");
            // instanceof is also false for null, so a missing BC registration falls back to the
            // shared instance too.
            if (!(provider instanceof BouncyCastleProvider)) {
                if (sharedProvider == null) {
                    sharedProvider = new BouncyCastleProvider();
                }
                provider = sharedProvider;
            }
            return provider;
        }
    }
}
