/*
 * Handles a Volley transport failure of the activation request that ActivationTimer builds. It
 * resets the shared reporter first and logs the Volley message. It then reports result 11 with
 * code -3201, with that message appended to the text.
 */
package hid.provisioning;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public final class ActivateErrorListener implements Response.ErrorListener {
    public final ReaderInfoReporter provisioner;

    public ActivateErrorListener(ReaderInfoReporter instance) {
        provisioner = instance;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        provisioner.reset();
        VolleyLog.d("%s", "Error: " + error.getMessage());
        String errorMessage = "HID Mobile ID activation failed! \nError: " + error.getMessage();
        ReaderInfoReporter.notifyResult(11, "", errorMessage, "-3201", "", provisioner.callback);
    }
}
