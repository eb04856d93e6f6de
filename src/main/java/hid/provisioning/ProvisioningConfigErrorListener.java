/*
 * Handles a Volley transport failure of the provisioning config request: it reports result 11 with
 * code -1301 and the Volley message, then logs that message. It does not call reset on the
 * reporter.
 */
package hid.provisioning;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public final class ProvisioningConfigErrorListener implements Response.ErrorListener {
    public final ReaderInfoReporter provisioner;

    public ProvisioningConfigErrorListener(ReaderInfoReporter instance) {
        provisioner = instance;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        String errorMessage = "HID Provisioning Config failed!. \nError: " + error.getMessage();
        ReaderInfoReporter.notifyResult(11, "", errorMessage, "-1301", "", provisioner.callback);
        VolleyLog.d("%s", "Error: " + error.getMessage());
    }
}
