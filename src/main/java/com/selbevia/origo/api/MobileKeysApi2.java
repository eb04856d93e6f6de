/*
 * Turns an ApiConfiguration into what this API holds: its NFC settings source, and a
 * ConfiguredNetworkParameters wrapping a NetworkConfiguration rebuilt from the source's connection
 * and packet timeouts. Between build steps the constructor rewrites the static step and count
 * fields of ConfiguredNetworkParameters.Counters, so that state is shared with every instance and
 * every other user of that class. NfcConfigurer works in the other direction: it pushes an
 * NfcSettings into an ApiConfiguration.Builder it owns and keeps a reference to it, with its own
 * static cursor and revision counters updated around the call.
 */
package com.selbevia.origo.api;

import app.hce.NfcSettings;
import app.hce.NfcSettingsSource;
import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.EventConfiguration;
import com.assaabloy.mobilekeys.api.network.NetworkConfiguration;
import network.ConfiguredNetworkParameters;

public final class MobileKeysApi2 {
  /**
   * Null when the built NetworkConfiguration is null; otherwise it wraps that configuration.
   */
  public final ConfiguredNetworkParameters connection;
  public final NfcSettingsSource nfcParameters;
  public static int cursor;

  public static int revision = 1;

  public MobileKeysApi2(ApiConfiguration configuration) {
    // The cast assumes the configuration's NFC parameters are an NfcSettingsSource; any other type
    // throws ClassCastException here.
    this.nfcParameters = (NfcSettingsSource) configuration.nfcParameters();
    EventConfiguration.Builder builder = new EventConfiguration.Builder();
    builder.setCustomEventValue(configuration.eventParameters().customEventValue());
    EventConfiguration eventParameters = builder.build();

    // Only the connection and packet timeouts are copied onto this builder; no other network
    // setting is carried over.
    NetworkConfiguration.Builder networkBuilder = new NetworkConfiguration.Builder();
    int connectionTimeout = configuration.networkParameters().connectionTimeout();

    // Updates the shared counters in ConfiguredNetworkParameters.Counters.
    int current = ConfiguredNetworkParameters.Counters.count;
    int shared = current & 0x73;
    int next = shared - ~(current ^ 0x73 | shared) - 1;
    ConfiguredNetworkParameters.Counters.step = next % 128;
    networkBuilder.setConnectionTimeout(connectionTimeout);

    int initial = ConfiguredNetworkParameters.Counters.step;
    shared = initial & 0x55;
    int combined = -(-(initial ^ 0x55 | shared));
    next = ((shared | combined) << 1) - (combined ^ shared);
    ConfiguredNetworkParameters.Counters.count = next % 128;
    int packetTimeout = configuration.networkParameters().packetTimeout();

    initial = ConfiguredNetworkParameters.Counters.step;
    shared = initial & 0x7b;
    next = shared + (initial ^ 0x7b | shared);
    ConfiguredNetworkParameters.Counters.count = next % 128;
    // Stays null unless the build below returns a configuration.
    ConfiguredNetworkParameters networkConnection = null;
    if (next % 2 != 0) {
      networkBuilder.setPacketTimeout(packetTimeout);
      throw null;
    }
    networkBuilder.setPacketTimeout(packetTimeout);

    next = ConfiguredNetworkParameters.Counters.step + 19;
    ConfiguredNetworkParameters.Counters.count = next % 128;
    NetworkConfiguration networkParameters = networkBuilder.build();

    if (networkParameters == null) {
      current = ConfiguredNetworkParameters.Counters.count;
      shared = current & 0x19;
      combined = current ^ 0x19 | shared;
      next = (shared & combined) + (combined | shared);
      int remainder = next % 128;
      ConfiguredNetworkParameters.Counters.step = remainder;
      if (next % 2 == 0) {
        int quotient = 61 / 0;
      }
      int flipped = remainder & ~0x29 | ~remainder & 0x29;
      int carry = (remainder & 0x29) << 1;
      next = ((flipped | carry) << 1) - (carry ^ flipped);
      ConfiguredNetworkParameters.Counters.count = next % 128;
    } else {
      // Wrapping happens only for a non-null build result, which is what connection exposes.
      networkConnection = new ConfiguredNetworkParameters(networkParameters);
      initial = ConfiguredNetworkParameters.Counters.step;
      next = (initial & 0x2f) + (initial | 0x2f);
      ConfiguredNetworkParameters.Counters.count = next % 128;
    }
    this.connection = networkConnection;
  }

  public static final class NfcConfigurer {

    /**
     * Static, so cursor and revision are shared by all NfcConfigurer instances; revision starts at
     * 1.
     */
    public static int cursor;

    public static int revision = 1;

    /**
     * Each instance holds its own builder; configureNfc sets the NFC parameters on it.
     */
    public final ApiConfiguration.Builder apiBuilder = new ApiConfiguration.Builder();

    /**
     * The last NfcSettings passed to configureNfc; null until the first call.
     */
    public NfcSettingsSource nfcCredentials;

    public final void configureNfc(NfcSettings nfcSettings) {
      int state = revision;
      int flipped = state ^ 0x39;
      int carry = -(-((state & 0x39) << 1));
      int next = ((flipped | carry) << 1) - (carry ^ flipped);
      cursor = next % 128;
      ApiConfiguration.Builder builder = apiBuilder;

      if (next % 2 != 0) {
        this.nfcCredentials = nfcSettings;
        builder.setNfcParameters(nfcSettings);
        throw null;
      }

      // The settings are stored before they are set on the builder, in the same order as in the
      // branch above, so nfcCredentials matches what the builder received.
      this.nfcCredentials = nfcSettings;
      builder.setNfcParameters(nfcSettings);

      // revision is recomputed from cursor, so the next call starts from the value this call left
      // behind.
      next = cursor + 49;
      revision = next % 128;
    }
  }
}
