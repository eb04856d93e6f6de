// Stand-in for com.assaabloy.mobilekeys.api.AnalyticsConfiguration (the mobile keys SDK, not
// served): whether the SDK sends its usage analytics.
package com.assaabloy.mobilekeys.api;

public final class AnalyticsConfiguration {
    private boolean enabled = true;

    public synchronized void setEnabled(boolean enabled) {
        // The flag is only stored here and nothing reads it, whereas the SDK switches its
        // analytics reporting by it.
        this.enabled = enabled;
    }
}
