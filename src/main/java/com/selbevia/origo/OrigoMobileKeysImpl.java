/*
 * Forwards endpoint setup, endpoint update and the key queries to the keys SDK's MobileKeys
 * object. For the two endpoint transactions, each call wraps the caller's callback in a new
 * CallbackAdapter, which relays completion and converts a failure. The two queries instead catch
 * the SDK's exception and rethrow it converted. Both paths convert through sdkError, so callers
 * only meet the OrigoMobileKeys types.
 */
package com.selbevia.origo;

import android.content.Context;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.selbevia.origo.api.OrigoMobileKey;
import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode;
import com.selbevia.origo.api.OrigoMobileKeysCallback;
import com.selbevia.origo.api.OrigoMobileKeysException;

import java.util.ArrayList;
import java.util.List;

/**
 * Origo's layer over the keys SDK's MobileKeys: the endpoint setup with an invitation code, the
 * endpoint updates that deliver the keys, and the keys held. The SDK's answers and failures reach
 * the caller's OrigoMobileKeysCallback, its exceptions come out as OrigoMobileKeysException.
 */
public final class OrigoMobileKeysImpl {

    public final MobileKeys mobileKeys;
    public final Context context;

    public OrigoMobileKeysImpl(MobileKeys mobileKeys, Context context) {
        this.mobileKeys = mobileKeys;
        this.context = context;
    }

    public MobileKeys getMobileKeys() {
        return mobileKeys;
    }

    public void endpointSetup(OrigoMobileKeysCallback callback, String invitationCode) {
        // The invitation code goes to the SDK unchanged; the method returns nothing, so the
        // outcome comes only through the callback.
        mobileKeys.endpointSetup(new CallbackAdapter(callback), invitationCode);
    }

    public void endpointUpdate(OrigoMobileKeysCallback callback) {
        mobileKeys.endpointUpdate(new CallbackAdapter(callback));
    }

    /**
     * An SDK exception during the check is rethrown converted; it is never answered with false.
     */
    public boolean isEndpointSetupComplete() throws OrigoMobileKeysException {
        try {
            return mobileKeys.isEndpointSetupComplete();
        } catch (MobileKeysException e) {
            throw sdkError(e);
        }
    }

    /**
     * Each SDK key is wrapped in an OrigoMobileKey, in the SDK's order. No keys give an empty
     * list, and an exception discards any keys already wrapped.
     */
    public List<OrigoMobileKey> listMobileKeys() throws OrigoMobileKeysException {
        try {
            List<OrigoMobileKey> keys = new ArrayList<>();
            for (MobileKey key : mobileKeys.listMobileKeys()) {
                keys.add(new OrigoMobileKey(key));
            }
            return keys;
        } catch (MobileKeysException e) {
            throw sdkError(e);
        }
    }

    /**
     * Every SDK failure maps to ORIGO_SDK_ERROR with the SDK exception's message; the SDK
     * exception itself is not attached.
     */
    static OrigoMobileKeysException sdkError(MobileKeysException e) {
        return new OrigoMobileKeysException(OrigoMobileKeysApiErrorCode.ORIGO_SDK_ERROR, e.getMessage());
    }

    /** Passes the SDK's answer to a transaction on to the Origo callback. */
    public static final class CallbackAdapter implements MobileKeysCallback {
        /**
         * Receives every answer this adapter relays, one adapter per transaction.
         */
        public final OrigoMobileKeysCallback callback;

        public CallbackAdapter(OrigoMobileKeysCallback callback) {
            this.callback = callback;
        }

        @Override
        public void handleMobileKeysTransactionCompleted() {
            callback.handleMobileKeysTransactionCompleted();
        }

        @Override
        public void handleMobileKeysTransactionFailed(MobileKeysException exception) {
            callback.handleMobileKeysTransactionFailed(sdkError(exception));
        }
    }
}
