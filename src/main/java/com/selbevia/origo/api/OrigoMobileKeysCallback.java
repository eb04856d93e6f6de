/*
 * Receives the end of an endpoint setup or update, with any failure already converted to an
 * OrigoMobileKeysException.
 */
package com.selbevia.origo.api;

/** How an endpoint transaction run through OrigoMobileKeysImpl ended. */
public interface OrigoMobileKeysCallback {
    void handleMobileKeysTransactionCompleted();

    void handleMobileKeysTransactionFailed(OrigoMobileKeysException exception);
}
