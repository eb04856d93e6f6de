// Stand-in for com.assaabloy.mobilekeys.api.EventConfiguration (the mobile keys SDK, not served):
// EventParameters set through its Builder.
package com.assaabloy.mobilekeys.api;

public final class EventConfiguration implements EventParameters {
    private final Short customEventValue;

    private EventConfiguration(Short customEventValue) {
        this.customEventValue = customEventValue;
    }

    @Override
    public Short customEventValue() {
        return customEventValue;
    }

    public static final class Builder {
        private Short customEventValue;

        public Builder setCustomEventValue(Short customEventValue) {
            this.customEventValue = customEventValue;
            return this;
        }

        public EventConfiguration build() {
            return new EventConfiguration(customEventValue);
        }
    }
}
