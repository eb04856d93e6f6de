/*
 * Returns (hashCode + salt) * product with int wraparound; e.g. "ab" (3105), salt 1, product 2
 * gives 6212.
 */
package app.crypto.aesgcmsiv;

public final class HashMixer {
    public static int hash(final String nfcStartupUserAgentVendor, final int salt, final int product) {
        int hash = (nfcStartupUserAgentVendor.hashCode() + salt) * product;
        return hash;
    }
}
