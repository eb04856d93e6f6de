// Stand-in for com.assaabloy.mobilekeys.api.MobileKey (the mobile keys SDK, not served): a key
// delivered to the endpoint.
package com.assaabloy.mobilekeys.api;

public final class MobileKey {
    private final String identifier;

    public MobileKey(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public String toString() {
        return identifier;
    }
}
