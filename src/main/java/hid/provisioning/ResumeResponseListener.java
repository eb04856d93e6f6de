/*
 * Parses the reply to a resume request. An OK Status reports result 5 with the positive code 6000.
 * Anything else reports 11 without resetting the reporter. Failure codes are the server's
 * ErrorCode when it is non-empty, -6001 when the server gives only a StackTrace, and -6101 for a
 * JSON parse error.
 */
package hid.provisioning;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResumeResponseListener implements Response.Listener<JSONObject> {
    public final ReaderInfoReporter provisioner;

    public ResumeResponseListener(ReaderInfoReporter reporter) {
        provisioner = reporter;
    }

    @Override
    public final void onResponse(JSONObject response) {
        String statusData;
        try {
            response.toString();
            statusData = response.getString("Status");
            if (!statusData.equals("OK")) {
                String statusMessage;
                JSONObject responseStatus = response.getJSONObject("ResponseStatus");
                // Only an empty ErrorCode selects the StackTrace branch; a missing ErrorCode key
                // throws and reports -6101.
                if (responseStatus.getString("ErrorCode").length() > 0) {
                    statusMessage = "HID MobileID Resume failed! \n" + responseStatus.getString("Message");
                    statusData = responseStatus.getString("ErrorCode");
                    ReaderInfoReporter.notifyResult(11, "", statusMessage, statusData, "", provisioner.callback);
                } else {
                    statusMessage = "HID MobileID Resume failed! \n" + responseStatus.getString("StackTrace");
                    ReaderInfoReporter.notifyResult(11, "", statusMessage, "-6001", "", provisioner.callback);
                }
            } else {
                ReaderInfoReporter.notifyResult(5, "", "HID MobileID Resumed Successfully.", "6000", "", provisioner.callback);
            }
        } catch (JSONException ex) {
            // ex.toString() is used here, so the message carries the exception class name, unlike
            // the activation, picture and provisioning listeners, which append getMessage().
            statusData = "HID MobileID Resume failed! \n" + ex.toString();
            ReaderInfoReporter.notifyResult(11, "", statusData, "-6101", "", provisioner.callback);
        }
    }
}
