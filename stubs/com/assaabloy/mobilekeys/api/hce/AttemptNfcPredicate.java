// Stand-in for com.assaabloy.mobilekeys.api.hce.AttemptNfcPredicate (the mobile keys SDK, not
// served): decides whether NFC is attempted. No member of it is called from the built code.
package com.assaabloy.mobilekeys.api.hce;

public interface AttemptNfcPredicate {
}
