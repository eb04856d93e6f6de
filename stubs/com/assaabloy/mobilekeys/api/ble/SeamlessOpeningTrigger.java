// Stand-in for com.assaabloy.mobilekeys.api.ble.SeamlessOpeningTrigger (the mobile keys SDK, not
// served): opening by coming near the reader, with no gesture.
package com.assaabloy.mobilekeys.api.ble;

public class SeamlessOpeningTrigger extends OpeningTrigger {
}
