// Stand-in for com.assaabloy.mobilekeys.api.ble.OpeningTrigger (the mobile keys SDK, not served):
// a user action that opens a reader the phone has found over BLE.
package com.assaabloy.mobilekeys.api.ble;

public abstract class OpeningTrigger {
}
