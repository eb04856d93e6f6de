/*
 * Wraps a NetworkConfiguration and exposes its connection and packet timeouts through the
 * NetworkParameters interface, reading each timeout from the wrapped configuration.
 */
package network;

import com.assaabloy.mobilekeys.api.network.NetworkConfiguration;
import com.assaabloy.mobilekeys.api.network.NetworkParameters;

public final class ConfiguredNetworkParameters implements NetworkParameters {
	/**
	 * These two static ints are shared by every instance. connectionTimeout reads connectionState
	 * and writes packetState, while packetTimeout reads packetState and writes connectionState, so
	 * their values depend on the order of calls across all instances.
	 */
	public static int packetState;
	public static int connectionState = 1;
	public final NetworkConfiguration configuration;

	public ConfiguredNetworkParameters(NetworkConfiguration configuration) {
		this.configuration = configuration;
	}

	// Counter arithmetic inserted by the obfuscator; the odd branch throws.
	@Override
	public final int connectionTimeout() {
		int state = connectionState;
		int sum = (state & 0x31) + (state | 0x31);
		packetState = sum % 128;
		int timeout;
		if (sum % 2 != 0) {
			timeout = this.configuration.connectionTimeout();
			int unused = 2 / 0;
		} else {
			timeout = this.configuration.connectionTimeout();
		}
		return timeout;
	}

	// Counter arithmetic inserted by the obfuscator; the even branch throws.
	@Override
	public final int packetTimeout() {
		int state = packetState;
		int low = state & 0x2b;
		int high = state | 0x2b;
		int sum = (low & high) + (high | low);
		connectionState = sum % 128;
		if (sum % 2 == 0) {
			this.configuration.packetTimeout();
			throw null;
		}
		return this.configuration.packetTimeout();
	}

	public static final class Counters {
		public static int count;
		public static int step = 1;
	}
}
