// Stand-in for com.assaabloy.mobilekeys.api.MobileKeysApi (the ASSA ABLOY mobile keys SDK, not
// served): the SDK's entry point, one per process, handing out the device's MobileKeys.
package com.assaabloy.mobilekeys.api;

public final class MobileKeysApi {
    private static final MobileKeysApi INSTANCE = new MobileKeysApi();

    private final MobileKeys mobileKeys = new MobileKeys();

    public static MobileKeysApi getInstance() {
        return INSTANCE;
    }

    public MobileKeys getMobileKeys() {
        return mobileKeys;
    }
}
