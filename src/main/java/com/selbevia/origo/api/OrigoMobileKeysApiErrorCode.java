/*
 * Error codes carried by OrigoMobileKeysException; sdkError always uses ORIGO_SDK_ERROR.
 */
package com.selbevia.origo.api;

/** The outcome of an Origo call: no error, or the keys SDK reported a failure. */
public enum OrigoMobileKeysApiErrorCode {
    ORIGO_NO_ERROR,
    ORIGO_SDK_ERROR
}
