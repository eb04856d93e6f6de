/*
 * Handles a Volley transport failure of the picture request: it reports result 11 with code -7802
 * and the Volley message, then logs that message. Unlike the activation and provisioning error
 * listeners, it does not reset the reporter.
 */
package hid.provisioning;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

public final class MobileIdPictureErrorListener implements Response.ErrorListener {
    public final ReaderInfoReporter provisioner;

    public MobileIdPictureErrorListener(ReaderInfoReporter instance) {
        provisioner = instance;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        String errorMessage = "ID Mobile ID get picture failed! \nError: " + error.getMessage();
        ReaderInfoReporter.notifyResult(11, "", errorMessage, "-7802", "", provisioner.callback);
        VolleyLog.d("%s", "Error: " + error.getMessage());
    }
}
