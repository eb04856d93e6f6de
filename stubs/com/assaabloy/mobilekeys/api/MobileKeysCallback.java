// Stand-in for com.assaabloy.mobilekeys.api.MobileKeysCallback (the mobile keys SDK, not served):
// how an endpoint transaction ended.
package com.assaabloy.mobilekeys.api;

public interface MobileKeysCallback {
    void handleMobileKeysTransactionCompleted();

    void handleMobileKeysTransactionFailed(MobileKeysException exception);
}
