// Stand-in for com.assaabloy.mobilekeys.api.EndpointInfo (the mobile keys SDK, not served): facts
// about the device's endpoint, here the version of the SDK's API it runs.
package com.assaabloy.mobilekeys.api;

public final class EndpointInfo {
    private final String mobileKeysApiVersion;

    public EndpointInfo(String mobileKeysApiVersion) {
        this.mobileKeysApiVersion = mobileKeysApiVersion;
    }

    public String getMobileKeysAPIVersion() {
        return mobileKeysApiVersion;
    }
}
