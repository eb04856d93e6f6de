// Stand-in for com.assaabloy.mobilekeys.api.ble.TapOpeningTrigger (the mobile keys SDK, not
// served): opening by tapping the phone, watched through the device's sensors.
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

public class TapOpeningTrigger extends OpeningTrigger {
    private final Context context;

    public TapOpeningTrigger(Context context) {
        // The context is only kept; this stub watches no sensor, unlike the SDK's trigger.
        this.context = context;
    }
}
