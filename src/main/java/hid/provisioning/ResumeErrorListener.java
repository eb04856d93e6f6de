package hid.provisioning;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

/**
 * Reports suspend transport failures as 11 with code -9201, of the suspend family (-9xxx) like
 * SuspendResponseListener's codes. ResumeNetworkErrorListener reports resume failures under -6201.
 */
public final class ResumeErrorListener implements Response.ErrorListener {
    public final ReaderInfoReporter provisioner;

    public ResumeErrorListener(ReaderInfoReporter instance) {
        provisioner = instance;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        VolleyLog.d("%s", "Error: " + error.getMessage());
        String errorMessage = "HID MobileID Suspend failed! \nError: " + error.getMessage();
        ReaderInfoReporter.notifyResult(11, "", errorMessage, "-9201", "", provisioner.callback);
    }
}
