// Stand-in for com.assaabloy.mobilekeys.api.MobileKeysException (the mobile keys SDK, not served).
package com.assaabloy.mobilekeys.api;

public class MobileKeysException extends Exception {
    public MobileKeysException(String message) {
        super(message);
    }
}
