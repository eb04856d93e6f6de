/*
 * Handles a Volley transport failure of the resume request: it logs the Volley message, then
 * reports result 11 with code -6201. It does not reset the reporter, matching
 * ResumeResponseListener's failure paths.
 */
package hid.provisioning;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public final class ResumeNetworkErrorListener implements Response.ErrorListener {
    public final ReaderInfoReporter provisioner;

    public ResumeNetworkErrorListener(ReaderInfoReporter instance) {
        provisioner = instance;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        VolleyLog.d("%s", "Error: " + error.getMessage());
        String errorMessage = "HID MobileID Resume failed! \nError: " + error.getMessage();
        ReaderInfoReporter.notifyResult(11, "", errorMessage, "-6201", "", provisioner.callback);
    }
}
