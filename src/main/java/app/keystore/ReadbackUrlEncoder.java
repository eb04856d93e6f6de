/*
 * Declares how readback requests and timestamps are formatted; both results are declared non-null.
 */
package app.keystore;

import org.jetbrains.annotations.NotNull;

public interface ReadbackUrlEncoder {
    @NotNull String buildRequest(long timestampMillis, String keyIdentifier, String externalKey, String protocol);
    @NotNull String formatTimestamp(long timestampMillis);
}
