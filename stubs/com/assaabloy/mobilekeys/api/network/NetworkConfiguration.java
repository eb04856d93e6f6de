// Stand-in for com.assaabloy.mobilekeys.api.network.NetworkConfiguration (the mobile keys SDK, not
// served): the timeouts of the SDK's calls to its backend, in milliseconds, set through its Builder.
package com.assaabloy.mobilekeys.api.network;

public class NetworkConfiguration implements NetworkParameters {
    private final int connectionTimeout;
    private final int packetTimeout;

    private NetworkConfiguration(Builder builder) {
        // Both timeouts are only stored here, whereas the SDK bounds its backend calls by them.
        connectionTimeout = builder.connectionTimeout;
        packetTimeout = builder.packetTimeout;
    }

    @Override
    public int connectionTimeout() {
        return connectionTimeout;
    }

    @Override
    public int packetTimeout() {
        return packetTimeout;
    }

    public static class Builder {
        private int connectionTimeout;
        private int packetTimeout;

        public Builder setConnectionTimeout(int connectionTimeout) {
            this.connectionTimeout = connectionTimeout;
            return this;
        }

        public Builder setPacketTimeout(int packetTimeout) {
            this.packetTimeout = packetTimeout;
            return this;
        }

        public NetworkConfiguration build() {
            return new NetworkConfiguration(this);
        }
    }
}
