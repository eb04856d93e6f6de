// Stand-in for com.assaabloy.mobilekeys.api.ble.ScanConfiguration (the mobile keys SDK, not
// served): which opening triggers and lock service codes the SDK's BLE scan uses, and whether it
// may scan in the background; set through its Builder.
package com.assaabloy.mobilekeys.api.ble;

import java.util.ArrayList;
import java.util.List;

public final class ScanConfiguration {
    private final List<OpeningTrigger> openingTriggers;
    private final int[] lockServiceCodes;
    private final boolean allowBackgroundScanning;

    private ScanConfiguration(Builder builder) {
        openingTriggers = new ArrayList<>(builder.openingTriggers);
        lockServiceCodes = builder.lockServiceCodes.clone();
        allowBackgroundScanning = builder.allowBackgroundScanning;
    }

    public static final class Builder {
        private final List<OpeningTrigger> openingTriggers;
        private final int[] lockServiceCodes;
        private boolean allowBackgroundScanning;

        public Builder(List<OpeningTrigger> openingTriggers, int... lockServiceCodes) {
            this.openingTriggers = openingTriggers;
            this.lockServiceCodes = lockServiceCodes;
        }

        public Builder setAllowBackgroundScanning(boolean allowBackgroundScanning) {
            this.allowBackgroundScanning = allowBackgroundScanning;
            return this;
        }

        public ScanConfiguration build() {
            return new ScanConfiguration(this);
        }
    }
}
