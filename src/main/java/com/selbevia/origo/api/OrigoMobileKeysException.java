/*
 * A checked exception that carries an OrigoMobileKeysApiErrorCode beside its message; callers read
 * the code through getErrorCode instead of parsing the text.
 */
package com.selbevia.origo.api;

/** A failure of the Origo mobile keys layer, with its error code. */
public class OrigoMobileKeysException extends Exception {
    private final OrigoMobileKeysApiErrorCode errorCode;

    public OrigoMobileKeysException(OrigoMobileKeysApiErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public OrigoMobileKeysApiErrorCode getErrorCode() {
        return errorCode;
    }
}
