/*
 * Handles a Volley transport failure of the provisioning request. It reports result 11 with code
 * -2202 and the Volley message, and logs that message. Only after that does it reset the reporter,
 * so the callback runs before the reset.
 */
package hid.provisioning;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public final class ProvisioningErrorListener implements Response.ErrorListener {
    public final ReaderInfoReporter provisioner;

    public ProvisioningErrorListener(ReaderInfoReporter instance) {
        provisioner = instance;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        String errorMessage = "HID Provisioning failed!. \nError: " + error.getMessage();
        ReaderInfoReporter.notifyResult(11, "", errorMessage, "-2202", "", provisioner.callback);
        VolleyLog.d("%s", "Error: " + error.getMessage());
        provisioner.reset();
    }
}
