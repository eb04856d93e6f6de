/*
 * Wraps one java.security Provider in a public final field that is set once.
 */
package security.provider;

import java.security.Provider;

public class ProviderHolder {

    public final Provider provider;

    public ProviderHolder(final Provider provider) {
        this.provider = provider;
    }
}
