// Stand-in for com.assaabloy.mobilekeys.api.ApiConfiguration (the mobile keys SDK, not served): the
// settings the SDK is initialized with, set through its Builder.
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.hce.NfcParameters;
import com.assaabloy.mobilekeys.api.network.NetworkParameters;

public final class ApiConfiguration {
    private final Builder builder;

    private ApiConfiguration(Builder builder) {
        this.builder = builder;
    }

    public String applicationId() {
        return builder.applicationId;
    }

    public String applicationDescription() {
        return builder.applicationDescription;
    }

    public String environment() {
        return builder.environment;
    }

    public EventParameters eventParameters() {
        return builder.eventParameters;
    }

    public NfcParameters nfcParameters() {
        return builder.nfcParameters;
    }

    public NetworkParameters networkParameters() {
        return builder.networkParameters;
    }

    public String appIdForNotification() {
        return builder.appIdForNotification;
    }

    public static final class Builder {
        private String applicationId;
        private String applicationDescription;
        private String environment;
        private EventParameters eventParameters;
        private NfcParameters nfcParameters;
        private NetworkParameters networkParameters;
        private String appIdForNotification;

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setApplicationDescription(String applicationDescription) {
            this.applicationDescription = applicationDescription;
            return this;
        }

        public Builder setEnvironment(String environment) {
            this.environment = environment;
            return this;
        }

        public Builder setEventParameters(EventParameters eventParameters) {
            this.eventParameters = eventParameters;
            return this;
        }

        public Builder setNfcParameters(NfcParameters nfcParameters) {
            this.nfcParameters = nfcParameters;
            return this;
        }

        public Builder setNetworkParameters(NetworkParameters networkParameters) {
            this.networkParameters = networkParameters;
            return this;
        }

        public Builder setAppIdForNotification(String appIdForNotification) {
            this.appIdForNotification = appIdForNotification;
            return this;
        }

        public ApiConfiguration build() {
            return new ApiConfiguration(this);
        }
    }
}
