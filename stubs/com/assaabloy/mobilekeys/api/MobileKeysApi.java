// Stand-in for com.assaabloy.mobilekeys.api.MobileKeysApi (the ASSA ABLOY mobile keys SDK, not
// served): the SDK's entry point, one per process, initialized once with its configuration and
// BLE scan settings, handing out the device's MobileKeys.
package com.assaabloy.mobilekeys.api;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;

public final class MobileKeysApi {
    /** The version of this SDK's API, as its endpoint reports it. */
    static final String API_VERSION = "1.0";

    private static final MobileKeysApi INSTANCE = new MobileKeysApi();

    private final MobileKeys mobileKeys = new MobileKeys();
    private final AnalyticsConfiguration analyticsConfiguration = new AnalyticsConfiguration();
    private Context context;
    private ApiConfiguration configuration;
    private ScanConfiguration scanConfiguration;

    public static MobileKeysApi getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, ApiConfiguration configuration,
            ScanConfiguration scanConfiguration) {
        this.context = context.getApplicationContext();
        this.configuration = configuration;
        this.scanConfiguration = scanConfiguration;
    }

    public synchronized boolean isInitialized() {
        return configuration != null;
    }

    public AnalyticsConfiguration getAnalyticsConfiguration() {
        return analyticsConfiguration;
    }

    public MobileKeys getMobileKeys() {
        return mobileKeys;
    }
}
