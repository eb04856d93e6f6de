// Stand-in for com.assaabloy.mobilekeys.api.hce.HceConnectionListener (the mobile keys SDK, not
// served): hears a reader's NFC (HCE) session with the phone open and close.
package com.assaabloy.mobilekeys.api.hce;

public interface HceConnectionListener {
    void onHceSessionOpened();

    void onHceSessionClosed(int closeReason);
}
