// Stand-in for com.assaabloy.mobilekeys.api.ble.TwistAndGoOpeningTrigger (the mobile keys SDK, not
// served): opening by twisting the phone, watched through the device's sensors.
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

public class TwistAndGoOpeningTrigger extends OpeningTrigger {
    private final Context context;

    public TwistAndGoOpeningTrigger(Context context) {
        // The context is only kept; this stub watches no sensor, unlike the SDK's trigger.
        this.context = context;
    }
}
