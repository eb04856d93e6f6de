package hid.provisioning;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

/**
 * Reports resume transport failures as 11 with code -9201. ResumeNetworkErrorListener reports the
 * same message under -6201.
 */
public final class ResumeErrorListener implements Response.ErrorListener {
    public final ReaderInfoReporter provisioner;

    public ResumeErrorListener(ReaderInfoReporter instance) {
        provisioner = instance;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        VolleyLog.a("jb.c", "Error: " + error.getMessage());
        String errorMessage = "HID MobileID Resume failed! \nError: " + error.getMessage();
        ReaderInfoReporter.notifyResult(11, "", errorMessage, "-9201", "", provisioner.callback);
    }
}
