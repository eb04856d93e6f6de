// Stand-in for com.assaabloy.mobilekeys.api.network.NetworkParameters (the mobile keys SDK, not
// served): the timeouts of the SDK's calls to its backend, in milliseconds.
package com.assaabloy.mobilekeys.api.network;

public interface NetworkParameters {
    int connectionTimeout();

    int packetTimeout();
}
