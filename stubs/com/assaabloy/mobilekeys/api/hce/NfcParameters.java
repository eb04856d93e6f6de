// Stand-in for com.assaabloy.mobilekeys.api.hce.NfcParameters (the mobile keys SDK, not served):
// the NFC settings given to the SDK. No member of it is called from the built code.
package com.assaabloy.mobilekeys.api.hce;

public interface NfcParameters {
}
