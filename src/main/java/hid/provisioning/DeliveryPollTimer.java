/*
 * Polls every 5 s over a 40 s window. Each tick asks the reporter's mobileKeys for an endpoint
 * update, passing the reporter as the callback, but only once endpoint setup reports complete; an
 * exception is printed and polling carries on. When the window ends, onFinish reports 11 with code
 * -7001 unless the timer was cancelled first.
 */
package hid.provisioning;

import android.os.CountDownTimer;

import com.selbevia.origo.api.OrigoMobileKeysException;

public final class DeliveryPollTimer extends CountDownTimer {
    public final ReaderInfoReporter provisioner;

    public DeliveryPollTimer(ReaderInfoReporter instance) {
        super(40000L, 5000L);
        provisioner = instance;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        try {
            if (provisioner.mobileKeys.isEndpointSetupComplete()) {
                provisioner.mobileKeys.endpointUpdate(provisioner);
            }
        } catch (OrigoMobileKeysException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onFinish() {
        String errorMessage = "HID Delivering Mobile ID failed!. \nError: HID Mobile ID not delivered from HID.";
        ReaderInfoReporter.notifyResult(11, "", errorMessage, "-7001", "", provisioner.callback);
    }
}
